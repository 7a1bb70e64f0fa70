package com.syteza.zhealthy.db.dao;

/**
 * Upload status values
 */
public class UploadStatus {
    /** had uploaded */
    public static final String STATUS_TRUE = "true";
    /** not uploaded */
    public static final String STATUS_FALSE = "false";
}
