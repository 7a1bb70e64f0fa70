/*
 * Rates the value in health-data slot 8 against cutoffs that are the same for every user, with the
 * lowest band counted as normal.
 */
package com.syteza.zhealthy.healthy.measure.weight.healthitem;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;

public class VisceralFat extends HealthItem {
    private static final int[] LEVELS = new int[] { R.string.weight_detail_visceral_fat_level_1,
            R.string.weight_detail_visceral_fat_level_2, R.string.weight_detail_visceral_fat_level_3 };

    public VisceralFat(User user, HealthData healthData) {
        super(user, healthData, 8);
        mNormalIndex = 0;
    }

    @Override
    protected float[] calculateRange() {
        // A value of exactly 9 already falls in band 1, and 30 or more clamps to band 2.
        return new float[] { 0.1f, 9f, 14f, 30f };
    }

    @Override
    public int[] getColorsResId() {
        // The colors start at the second default color, so the three bands use default colors 2 to
        // 4.
        return new int[] { DEFAULT_COLORS[1], DEFAULT_COLORS[2], DEFAULT_COLORS[3] };
    }

    @Override
    public int getNameResId() {
        return R.string.weight_detail_item_name_visceral_fat;
    }

    @Override
    public int getIntroResId() {
        return R.string.weight_detail_intro_visceral_fat;
    }

    @Override
    public int getLevelInfoResId() {
        return LEVELS[mLevelIndex];
    }
}
