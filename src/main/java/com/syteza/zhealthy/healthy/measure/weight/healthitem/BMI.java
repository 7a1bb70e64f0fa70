/*
 * Rates the value in health-data slot 10 against fixed cutoffs that form four bands, each with its
 * own text and color, and counts band 1 as normal.
 */
package com.syteza.zhealthy.healthy.measure.weight.healthitem;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;

public class BMI extends HealthItem {
    protected final static int[] LEVELS = new int[] { R.string.weight_detail_bmi_level_1,
            R.string.weight_detail_bmi_level_2, R.string.weight_detail_bmi_level_3,
            R.string.weight_detail_bmi_level_4 };

    public BMI(User user, HealthData healthData) {
        super(user, healthData, 10);
        mNormalIndex = 1;
    }

    @Override
    protected float[] calculateRange() {
        // Five cutoffs make four bands. A value of 22 gives band 1, because 24 is the first cutoff
        // above it. A value of exactly 24 moves up to band 2.
        return new float[] { 12f, 18.5f, 24f, 28f, 35f };
    }

    @Override
    public int[] getColorsResId() {
        return DEFAULT_COLORS;
    }

    @Override
    public int getNameResId() {
        return R.string.weight_detail_item_name_body_bmi;
    }

    @Override
    public int getIntroResId() {
        return R.string.weight_detail_intro_bmi;
    }

    @Override
    public int getLevelInfoResId() {
        return LEVELS[mLevelIndex];
    }
}
