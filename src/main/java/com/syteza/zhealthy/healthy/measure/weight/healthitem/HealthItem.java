/*
 * Base for one body-measurement item. The constructor stores the user and health data, asks the
 * subclass for ascending cutoffs, reads the item value from the given slot and places it in a
 * band. Subclasses supply the cutoffs and the resource ids for name, intro, colors and band text,
 * and they choose the normal band.
 */
package com.syteza.zhealthy.healthy.measure.weight.healthitem;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;
import com.syteza.zhealthy.log.L;

public abstract class HealthItem {
    private static final String TAG = "HealthItem";
    protected final static int[] DEFAULT_COLORS = new int[] { R.color.weight_detail_color_1,
            R.color.weight_detail_color_2, R.color.weight_detail_color_3, R.color.weight_detail_color_4 };

    protected int mLevelIndex;

    protected User mUser;
    protected HealthData mHealthData;

    protected int mHealthDataIndex;
    protected float mVal;

    /** {Lower Bound, Line 1, Line 2, ..., Line n, higher Bound} */
    protected float mRange[];

    protected int mNormalIndex;

    /**
     * Order matters here. calculateRange runs inside this constructor, before any subclass
     * constructor body. It can therefore read mUser and mHealthData, but not anything a subclass
     * sets afterwards.
     */
    public HealthItem(User user, HealthData healthData, int healthDataIndex) {
        mUser = user;
        mHealthData = healthData;
        mHealthDataIndex = healthDataIndex;

        mRange = calculateRange();
        mVal = (float) healthData.getItemValue(mHealthDataIndex);

        mLevelIndex = getLevelIndex();
    }

    protected abstract float[] calculateRange();

    /**
     * Band i covers mRange[i] up to, but not including, mRange[i + 1], and values past either end
     * are clamped. That gives mRange.length − 1 bands, so each subclass's LEVELS and colors need
     * that many entries.
     */
    protected int getLevelIndex() {
        if (mVal <= mRange[0]) {
            return 0;
        }

        if (mVal >= mRange[mRange.length - 1]) {
            return mRange.length - 2;
        }

        for (int i = 1; i < mRange.length; i++) {
            if (mVal < mRange[i]) {
                return i - 1;
            }
        }

        // This is reached only when a NaN makes every comparison above false. It logs the cutoffs
        // and falls back to band 0.
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < mRange.length; i++) {
            if (i == mRange.length - 1) {
                sb.append(mRange[i]).append("]");
            } else {
                sb.append(mRange[i]).append(", ");
            }
        }
        L.e(TAG, "mVal = " + mVal + ", mRange = " + sb.toString());

        return 0;
    }

    public float getVal() {
        return mVal;
    }

    public abstract int[] getColorsResId();

    public abstract int getNameResId();

    public abstract int getIntroResId();

    public String getValStr() {
        return mHealthData.getItemValueStr(mHealthDataIndex);
    }

    public boolean isNormal() {
        return mLevelIndex == mNormalIndex;
    }

    public float[] getRange() {
        return mRange;
    }

    public abstract int getLevelInfoResId();
}
