/*
 * Holds column-name strings for a targets table: day, step count, calories, active duration,
 * weight and an isUpload flag, plus the _id key.
 */
package com.syteza.zhealthy.db;

public class TargetInfoColums {
	public static final String _ID = "_id";
	public static final String DAY = "day";
	public static final String TARGET_STEP_COUNT = "targetStepCount";
	public static final String TARGET_CALORIES = "targetCalories";
	public static final String ACTIVE_DURATION = "activeDuration";
	public static final String TARGET_WEIGHT = "targetWeight";
	public static final String ISUPLOAD = "isUpload";
}
