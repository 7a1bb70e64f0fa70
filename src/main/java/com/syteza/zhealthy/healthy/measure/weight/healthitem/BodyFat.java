/*
 * Rates the value in health-data slot 2 against four bands whose cutoffs depend on gender and on
 * whether the user is under 30. Band 1 is normal, and a gender other than 0 or 1 makes the
 * constructor throw.
 */
package com.syteza.zhealthy.healthy.measure.weight.healthitem;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;

public class BodyFat extends HealthItem {
    protected final static int[] LEVELS = new int[] { R.string.weight_detail_body_fat_level_1,
            R.string.weight_detail_body_fat_level_2, R.string.weight_detail_body_fat_level_3,
            R.string.weight_detail_body_fat_level_4 };

    public BodyFat(User user, HealthData healthData) {
        super(user, healthData, 2);
        mNormalIndex = 1;
    }

    @Override
    protected float[] calculateRange() {
        float[] res = null;
        int age = mUser.getAge();
        // Age 30 itself already uses the older table. For gender 1 under 30, a value of 18 passes
        // 14 but not 21, giving band 1. A value of 0.1 or less gives band 0, and 30 or more clamps
        // to band 3.
        switch (mUser.getGender()) {
        case 1:
            if (age < 30) {
                res = new float[] { 0.1f, 14f, 21f, 25f, 30f };
            } else {
                res = new float[] { 0.1f, 17f, 24f, 25f, 30f };
            }
            break;
        case 0:
            if (age < 30) {
                res = new float[] { 0.1f, 17f, 25f, 30f, 35f };
            } else {
                res = new float[] { 0.1f, 19f, 28f, 30f, 35f };
            }
            break;

        default:
            throw new RuntimeException("no such gender");
        }

        return res;
    }

    @Override
    public int[] getColorsResId() {
        return DEFAULT_COLORS;
    }

    @Override
    public int getNameResId() {
        return R.string.weight_detail_item_name_body_fat;
    }

    @Override
    public int getIntroResId() {
        return R.string.weight_detail_intro_body_fat;
    }

    @Override
    public int getLevelInfoResId() {
        return LEVELS[mLevelIndex];
    }

}
