/*
 * Rates the value in health-data slot 4 against three bands, with band 1 as normal. The cutoffs
 * depend on the user's gender and height and are rescaled by the measured weight. A gender other
 * than 0 or 1 makes the constructor throw.
 */
package com.syteza.zhealthy.healthy.measure.weight.healthitem;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

public class MuscleRatio extends HealthItem {
    private final static int[] LEVELS = new int[] { R.string.weight_detail_muscle_ratio_level_1,
            R.string.weight_detail_muscle_ratio_level_2, R.string.weight_detail_muscle_ratio_level_3 };

    public MuscleRatio(User user, HealthData healthData) {
        super(user, healthData, 4);
        mNormalIndex = 1;
    }

    /**
     * Cutoffs are chosen by gender and height, then converted to percent of body weight.
     */
    @Override
    protected float[] calculateRange() {
        float[] res = null;
        float height = (float) mUser.getHeightCM();
        float weight = (float) mHealthData.weight;
        // A zero weight becomes 1 so the scaling stays finite, which leaves the table values
        // multiplied by 100.
        if (0 == weight) {
            weight = 1.0f;
        }

        switch (mUser.getGender()) {
        case 0:
            // Height brackets differ by gender: gender 0 splits at 150 and 160, gender 1 at 160
            // and 170. Each split height belongs to the taller bracket.
            if (height < 150) {
                res = new float[] { 19.1f, 29.1f, 34.7f, 44.7f };
            } else if (height < 160) {
                res = new float[] { 22.9f, 32.9f, 37.5f, 47.5f };
            } else {
                res = new float[] { 26.5f, 36.5f, 42.5f, 52.5f };
            }
            break;
        case 1:
            if (height < 160) {
                res = new float[] { 28.5f, 38.5f, 46.5f, 56.5f };
            } else if (height < 170) {
                res = new float[] { 34f, 44f, 46.5f, 56.5f };
            } else {
                res = new float[] { 39.4f, 49.4f, 59.4f, 69.4f };
            }
            break;

        default:
            throw new RuntimeException("no such gender");
        }
        // For example, gender 1, height 175 and weight 70 turn 39.4, 49.4, 59.4, 69.4 into about
        // 56.3, 70.6, 84.9, 99.1.
        for (int i = 0; i < res.length; i++) {
            res[i] = ZhealthSportsUtils.formatDigitFloat(res[i] / weight * 100, 1);
        }

        return res;
    }

    @Override
    public int[] getColorsResId() {
        // There are three colors, one per band, in the same order as LEVELS.
        return new int[] { DEFAULT_COLORS[0], DEFAULT_COLORS[1], DEFAULT_COLORS[2] };
    }

    @Override
    public int getNameResId() {
        return R.string.weight_detail_item_name_muscle_proportion;
    }

    @Override
    public int getIntroResId() {
        return R.string.weight_detail_intro_muscle_ratio;
    }

    @Override
    public int getLevelInfoResId() {
        return LEVELS[mLevelIndex];
    }
}
