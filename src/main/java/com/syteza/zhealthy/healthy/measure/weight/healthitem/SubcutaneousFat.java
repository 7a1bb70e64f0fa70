/*
 * Rates the value in health-data slot 7 against fixed per-gender cutoffs that form three bands,
 * with band 1 as normal. Other genders make the constructor throw.
 */
package com.syteza.zhealthy.healthy.measure.weight.healthitem;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;

public class SubcutaneousFat extends HealthItem {
    private static final int[] LEVELS = new int[] { R.string.weight_detail_subcutaneously_fat_level_1,
            R.string.weight_detail_subcutaneously_fat_level_2, R.string.weight_detail_subcutaneously_fat_level_3 };

    public SubcutaneousFat(User user, HealthData healthData) {
        super(user, healthData, 7);
        mNormalIndex = 1;
    }

    @Override
    protected float[] calculateRange() {
        float[] res;

        switch (mUser.getGender()) {
        case 0:
            // For gender 0, a value of 20 passes 18.5 but not 26.7 and lands in band 1. A value of
            // 60 or more clamps to band 2, and 0.1 or less gives band 0.
            res = new float[] { 0.1f, 18.5f, 26.7f, 60f };
            break;
        case 1:
            res = new float[] { 0.1f, 8.6f, 16.7f, 60f };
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
        return R.string.weight_detail_item_name_subcutaneously_fat;
    }

    @Override
    public int getIntroResId() {
        return R.string.weight_detail_intro_subcutaneously_fat;
    }

    @Override
    public int getLevelInfoResId() {
        return LEVELS[mLevelIndex];
    }

}
