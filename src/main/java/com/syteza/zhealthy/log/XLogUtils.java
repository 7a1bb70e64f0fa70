/*
 * Sends app analytics events through the shared ExAnalyticsTracker instance, with and without an
 * extra ParamMap. Category holds the event category strings callers pass in. Both trackEvent
 * overloads forward their arguments unchanged, so any check against ALLOW_XLOG has to happen at
 * the call site.
 */
package com.syteza.zhealthy.log;

import com.syteza.xlog.sdk.ExAnalyticsTracker;
import com.syteza.xlog.sdk.ParamMap;

public class XLogUtils {

    public final static boolean ALLOW_XLOG = true;

    public static class Category{
        // 进入app
        public static final String ENTER_APP = "enter";
        // 进入左侧屏
        public static final String ENTER_LEFT_SCREEN = "enter_left_screen";
        // 离开左侧屏
        public static final String LEFT_SCREEN = "left_screen";
        // 我的
        public static final String MY = "my";
        // 我的健康
        public static final String MY_HEALTH = "my_health";
        // 趋势
        public static final String TREND = "trend";
    }

    public static void trackEvent(String category, String action, String label,
            int value) {
        ExAnalyticsTracker.getInstance().trackEvent(category, action, label, value);
    }

    public static void trackEvent(String category, String action, String label,
                                         int value, ParamMap params) {
        ExAnalyticsTracker.getInstance().trackEvent(category, action, label, value, params);
    }
}
