/*
 * Bands the value in health-data slot 10 with the same cutoffs as the BMI item, yet reports slot 1
 * as its value. It maps the band to advice text and a single color, and its name, intro, range and
 * normal-check methods throw.
 */
package com.syteza.zhealthy.healthy.measure.weight.healthitem;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;

public class Weight extends HealthItem {
    protected final static int[] LEVELS = new int[] { R.string.weight_detail_health_advice_1,
            R.string.weight_detail_health_advice_2, R.string.weight_detail_health_advice_3,
            R.string.weight_detail_health_advice_4 };

    public Weight(User user, HealthData healthData) {
        super(user, healthData, 10);
    }

    @Override
    protected float[] calculateRange() {
        // This line runs inside the base constructor, before this class's constructor body.
        mNormalIndex = 2;
        return new float[] { 12f, 18.5f, 24f, 28f, 35f };
    }

    @Override
    public int[] getColorsResId() {
        throw new RuntimeException("no implementation");
    }

    @Override
    public int getNameResId() {
        throw new RuntimeException("no implementation");
    }

    @Override
    public int getIntroResId() {
        throw new RuntimeException("no implementation");
    }

    @Override
    public float getVal() {
        // Reads slot 1 rather than mVal, so the shown value and the value used for the band come
        // from different slots.
        return (float) mHealthData.getItemValue(1);
    }

    @Override
    public String getValStr() {
        return mHealthData.getItemValueStr(1);
    }

    @Override
    public boolean isNormal() {
        throw new RuntimeException("no implementation");
    }

    @Override
    public float[] getRange() {
        throw new RuntimeException("no implementation");
    }

    @Override
    public int getLevelInfoResId() {
        return LEVELS[mLevelIndex];
    }

    public int getColorResId() {
        // The four default colors match the four bands, so every band index returned by
        // getLevelIndex is in range.
        return DEFAULT_COLORS[mLevelIndex];
    }
}
