/*
 * Column-name strings for a user profile table; BaseDao's upload-status updates also reuse
 * ISUPLOAD as the upload-flag column for whatever table they touch.
 */
package com.syteza.zhealthy.db;

public class UserInfoColums {
	public static final String _ID = "_id";
	public static final String HEAD_PORTRAIT = "headPortrait";
	public static final String ALIAS = "alias";
	public static final String GENDER = "gender";
	public static final String HEIGHT = "height";
	public static final String STEP_WIDTH = "stepWidth";
	public static final String WEIGHT = "weight";
	public static final String BIRTHDAY = "birthday";
	public static final String EXTRA_INFO = "extraInfo";
	public static final String SKIN = "skin";
	public static final String ISUPLOAD = "isUpload";
}
