/*
 * Rates the value in health-data slot 3 against three bands whose cutoffs depend on gender and on
 * whether the user is 30 or younger. Band 1 is normal, and other genders make the constructor
 * throw.
 */
package com.syteza.zhealthy.healthy.measure.weight.healthitem;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;

public class Water extends HealthItem {
    private static final int[] LEVELS = new int[] { R.string.weight_detail_water_content_level_1,
            R.string.weight_detail_water_content_level_2, R.string.weight_detail_water_content_level_3 };

    public Water(User user, HealthData healthData) {
        super(user, healthData, 3);
        mNormalIndex = 1;
    }

    @Override
    protected float[] calculateRange() {
        float[] res;
        int age = mUser.getAge();

        switch (mUser.getGender()) {
        case 0:
            // Age 30 still uses the younger table here. For gender 0 at age 30, a value of 50
            // passes 49.5 but not 52.9 and lands in band 1.
            if (age <= 30) {
                res = new float[] { 0f, 49.5f, 52.9f, 100 };
            } else {
                res = new float[] { 0f, 48.1f, 51.5f, 100 };
            }
            break;
        case 1:
            if (age <= 30) {
                res = new float[] { 0f, 53.6f, 57.0f, 100 };
            } else {
                res = new float[] { 0f, 53.3f, 55.6f, 100 };
            }
            break;

        default:
            throw new RuntimeException("no such gender");
        }

        return res;
    }

    @Override
    public int[] getColorsResId() {
        return new int[] { DEFAULT_COLORS[0], DEFAULT_COLORS[1], DEFAULT_COLORS[2] };
    }

    @Override
    public int getNameResId() {
        return R.string.weight_detail_item_name_water_content;
    }

    @Override
    public int getIntroResId() {
        return R.string.weight_detail_intro_water_content;
    }

    @Override
    public int getLevelInfoResId() {
        return LEVELS[mLevelIndex];
    }
}
