/*
 * Rates the value in health-data slot 5 against three bands, with band 1 as normal. The cutoffs
 * are fixed per gender and then rescaled by the measured body weight.
 */
package com.syteza.zhealthy.healthy.measure.weight.healthitem;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

public class BoneMass extends HealthItem {
    private static final int[] LEVELS = new int[] { R.string.weight_detail_bone_mass_level_1,
            R.string.weight_detail_bone_mass_level_2, R.string.weight_detail_bone_mass_level_3 };

    public BoneMass(User user, HealthData healthData) {
        super(user, healthData, 5);
        mNormalIndex = 1;
    }

    @Override
    protected float[] calculateRange() {
        float[] res;
        float weight = (float) mHealthData.weight;
        // A zero weight is replaced by 1 so the division below stays finite. The table values then
        // come out simply multiplied by 100.
        if (0 == weight) {
            weight = 1.0f;
        }

        switch (mUser.getGender()) {
        case 0:
            res = new float[] { 2.0f, 2.4f, 2.6f, 3.5f };
            break;
        case 1:
            res = new float[] { 2.5f, 3.1f, 3.3f, 4.0f };
            break;

        default:
            throw new RuntimeException("no such gender");
        }

        for (int i = 0; i < res.length; i++) {
            // Each cutoff becomes its share of body weight times 100. For gender 0 at weight 50,
            // the cutoffs 2.0, 2.4, 2.6, 3.5 become 4.0, 4.8, 5.2, 7.0, so a value of 5.0 lands in
            // band 1.
            res[i] = ZhealthSportsUtils.formatDigitFloat(res[i] / weight * 100, 1);
        }

        return res;
    }

    @Override
    public int[] getColorsResId() {
        return new int[] { DEFAULT_COLORS[0], DEFAULT_COLORS[1], DEFAULT_COLORS[2] };
    }

    @Override
    public int getNameResId() {
        return R.string.weight_detail_item_name_bone_mass;
    }

    @Override
    public int getIntroResId() {
        return R.string.weight_detail_intro_bone_mass;
    }

    @Override
    public int getLevelInfoResId() {
        return LEVELS[mLevelIndex];
    }

}
