package com.syteza.zhealthy.healthy.measure.weight.healthitem;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;

public class PhysicalAge extends HealthItem {
    private static final int[] LEVELS = new int[]{R.string.weight_detail_physical_age_level_1,
            R.string.weight_detail_physical_age_level_2, R.string.weight_detail_physical_age_level_3};

    public PhysicalAge(User user, HealthData healthData) {
        super(user, healthData, 9);
        mNormalIndex = 0;
    }

    @Override
    protected float[] calculateRange() {
        // Splits just above the user's age: a body age at or below it gives level 0, the normal
        // one, and an older body age gives level 1.
        return new float[] { 0, mUser.getAge() + 1, 100};
    }

    @Override
    public int[] getColorsResId() {
        return new int[] { DEFAULT_COLORS[1], DEFAULT_COLORS[2]};
    }

    @Override
    public int getNameResId() {
        return R.string.weight_detail_item_name_physical_age;
    }

    @Override
    public int getIntroResId() {
        return R.string.weight_detail_intro_physical_age;
    }

    @Override
    public int getLevelInfoResId() {
        // A body age equal to the user's age has its own text.
        return mUser.getAge() == mHealthData.body_age ? LEVELS[2] : LEVELS[mLevelIndex];
    }
}
