/*
 * Column names of the DevicesBond table; IDENTIFIER is its primary key and ID a plain value.
 */
package com.syteza.zhealthy.db;

public class DeviceInfoColumns {

    public static final String ID="_id";
    public static final String NAME="name";
    public static final String IDENTIFIER="identifier";
    public static final String COMPANY="company";

    public static final String TYPE="type";
    public static final String IS_UPLOAD="isUpload";
}
