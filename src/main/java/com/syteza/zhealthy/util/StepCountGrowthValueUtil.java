/*
 * Keeps a lazily created single instance that holds a table from step-count thresholds to growth
 * values. The table is read from a JSON string in shared preferences, with a five-entry default.
 * updateStepCountGrowthValue reloads the table. Because the map is a TreeMap, the two list getters
 * return values in ascending step order, and their lists line up index by index.
 */
package com.syteza.zhealthy.util;

import com.syteza.zhealthy.ZHealthyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepCountGrowthValueUtil {

    public static final String KEY_STEPCOUNT_GROWTHVALUE = "stepcount_growthvalue";

    private static StepCountGrowthValueUtil mStepCountGrowthValueUtil;

    /**
     * With this default, getStepCountList gives [5000, 6000, 8000, 10000, 15000] and
     * getGrowthValueList gives [0, 1, 2, 3, 4].
     */
    private String DEFAULT_VALUE =
            "[{\"step\":5000, \"exp\":0}, {\"step\":6000, \"exp\":1}, {\"step\":8000, \"exp\":2}, {\"step\":10000, \"exp\":3}, {\"step\":15000, \"exp\":4}]";

    // The key of the step count.
    public final String STEP_KEY = "step";
    // The flag of the growth value.
    public final String EXP_FLAG = "exp";

    private Map<Integer, Integer> mStepCountGrowthValueMap = new TreeMap<Integer, Integer>();

    private StepCountGrowthValueUtil() {
        updateStepCountGrowthValue();
    }

    public static StepCountGrowthValueUtil getInstance() {
        if(null == mStepCountGrowthValueUtil) {
            mStepCountGrowthValueUtil =  new StepCountGrowthValueUtil();
        }
        return mStepCountGrowthValueUtil;
    }

    /**
     * Returns the live map, so callers see later reloads, and any change a caller makes alters the
     * shared table.
     */
    public Map<Integer, Integer> getStepCountGrowthValueMap() {
        return mStepCountGrowthValueMap;
    }

    public void updateStepCountGrowthValue() {

        // Get the step count and growth value string from ZHealthySpUtil.
        String stepGrowthOrigin = ZHealthySpUtil.getString(ZHealthyApplication.getInstance(),KEY_STEPCOUNT_GROWTHVALUE,
                DEFAULT_VALUE);

        // If the stored string is not a JSON array, the constructor throws before clear, so the
        // previous table stays in place. A missing step or exp field throws in the middle of the
        // loop instead, leaving only the entries read so far. A repeated step value keeps the last
        // exp.
        try {
            JSONArray jsonArray = new JSONArray(stepGrowthOrigin);
            JSONObject jsonObject = null;
            mStepCountGrowthValueMap.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                mStepCountGrowthValueMap.put(jsonObject.getInt(STEP_KEY), jsonObject.getInt(EXP_FLAG));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public List<Integer> getStepCountList() {
        List<Integer> stepCountList = new ArrayList<Integer>();
        for (Map.Entry<Integer, Integer> entry : mStepCountGrowthValueMap.entrySet())
        {
            stepCountList.add(entry.getKey());
        }
        return stepCountList;
    }

    public List<Integer> getGrowthValueList() {
        List<Integer> growthValueList = new ArrayList<Integer>();
        for (Map.Entry<Integer, Integer> entry : mStepCountGrowthValueMap.entrySet())
        {
            growthValueList.add(entry.getValue());
        }
        return growthValueList;
    }

}
