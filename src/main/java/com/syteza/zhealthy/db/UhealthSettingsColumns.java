/*
 * Column-name constants for a key/value settings table with an _id key.
 */
package com.syteza.zhealthy.db;

public interface UhealthSettingsColumns {

    public static final String ID = "_id";

    public static final String KEY = "key";

    public static final String VALUE = "value";

}
