package com.syteza.cloud.util;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden, so by reflection).
 */
public class SystemPropertiesHelper {

    public static String get(String key, String def) {
        Object value = ReflectUtil.invokeStaticMethod("android.os.SystemProperties", "get",
                new Class<?>[] { String.class, String.class }, key, def);
        return value != null ? (String) value : def;
    }
}
