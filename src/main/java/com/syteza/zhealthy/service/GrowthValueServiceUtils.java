/*
 * Starts GrowthValueService with the realtime action, the given step count and expFlag, and the
 * current time as the report time; expFlag 0 makes the service notify rather than upload.
 */
package com.syteza.zhealthy.service;

import android.content.Intent;

import com.syteza.zhealthy.ZHealthyApplication;

public class GrowthValueServiceUtils {

    public static synchronized void realTimeGrowthValue(int totalStep, int expFlag) {
            Intent addGrowthValue = new Intent(ZHealthyApplication.getInstance(), GrowthValueService.class);
            addGrowthValue.setAction("action_growthvalue_commit_realtime");
            addGrowthValue.putExtra("stepcount_growth_value", totalStep);
            addGrowthValue.putExtra("stepcount_growth_value_time", System.currentTimeMillis());
            addGrowthValue.putExtra("stepcount_growth_value_expflag", expFlag);
        ZHealthyApplication.getInstance().startService(addGrowthValue);
    }


}
