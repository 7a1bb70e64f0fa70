/*
 * Computes a basal rate from the user's gender, age and weight, and builds a band around it. The
 * value in health-data slot 6 is then rated as below that rate (band 0) or at or above it (band 1,
 * normal). A gender other than 0 or 1 makes construction throw.
 */
package com.syteza.zhealthy.healthy.measure.weight.healthitem;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

public class BMR extends HealthItem {
    private static final int[] LEVELS = new int[] { R.string.weight_detail_base_metabolic_rate_level_1,
            R.string.weight_detail_base_metabolic_rate_level_2 };

    public BMR(User user, HealthData healthData) {
        super(user, healthData, 6);
        mNormalIndex = 1;
    }

    @Override
    protected float[] calculateRange() {
        float res = 0;
        int age = mUser.getAge();
        float weight = (float) mHealthData.weight;

        // Each gender picks a linear formula of weight by age bracket: under 3, under 10, under
        // 18, under 30, then 30 or over.
        switch (mUser.getGender()) {
        case 0:
            if (age < 3) {
                res = 61.0f * weight - 51.0f;
            } else if (age < 10) {
                res = 22.5f * weight + 499.0f;
            } else if (age < 18) {
                res = 12.2f * weight + 746.0f;
            } else if (age < 30) {
                res = 14.7f * weight + 496.0f;
            } else {
                res = 8.7f * weight + 820.0f;
            }
            break;
        case 1:
            if (age < 3) {
                res = 60.9f * weight - 54.0f;
            } else if (age < 10) {
                res = 22.7f * weight + 495.0f;
            } else if (age < 18) {
                res = 17.5f * weight + 651.0f;
            } else if (age < 30) {
                res = 15.3f * weight + 679.0f;
            } else {
                res = 11.6f * weight + 879.0f;
            }
            break;

        default:
            throw new RuntimeException("no such gender");
        }

        res = ZhealthSportsUtils.formatDigitFloat(res, 1);
        // The computed rate is the middle cutoff, with bounds 500 below and above. For gender 1,
        // age 25 and weight 70 it is 15.3 × 70 + 679 = 1750, giving 1250, 1750, 2250, so a value
        // of 1800 lands in band 1.
        float max = res + 500;
        float min = res - 500;
        return new float[] { min, res, max };
    }

    @Override
    public int[] getColorsResId() {
        return new int[] { DEFAULT_COLORS[0], DEFAULT_COLORS[1] };
    }

    @Override
    public int getNameResId() {
        return R.string.weight_detail_item_name_basal_metabolic_rate;
    }

    @Override
    public int getIntroResId() {
        return R.string.weight_detail_intro_basal_metabolic_rate;
    }

    @Override
    public int getLevelInfoResId() {
        return LEVELS[mLevelIndex];
    }

}
