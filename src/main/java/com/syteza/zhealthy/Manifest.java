/*
 * Holds the custom permission names as string constants, so code can refer to them by field
 * instead of repeating the literals.
 */
package com.syteza.zhealthy;

public final class Manifest {
    public static final class permission {
        public static final String SPORTS_SERVICE = "com.syteza.uhealth.permission.SPORTS_SERVICE";
        public static final String READ_PROVIDER = "com.syteza.uhealth.permission.READ_PROVIDER";
        public static final String WRITE_PROVIDER = "com.syteza.uhealth.permission.WRITE_PROVIDER";
        public static final String START_ACTIVITY = "com.syteza.permission.START_ACTIVITY";
    }
}
