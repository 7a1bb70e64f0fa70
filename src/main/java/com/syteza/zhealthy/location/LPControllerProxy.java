/*
 * Keeps one process-wide location controller and forwards every ILPController call to it, logging
 * each one except isPositioning. getInstance reuses the cached proxy when the requested mode
 * equals the current mode. Otherwise it builds a new proxy, which stops the old controller and
 * installs the AMap or QCFLPController instance. The controller and mode are static, so an older
 * proxy a caller still holds forwards to whichever controller was installed last.
 */
package com.syteza.zhealthy.location;

import android.content.Context;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;

public class LPControllerProxy implements ILPController {
    private static final String TAG = "LP_ControllerProxy";
    private static ILPController mLpController = null;
    private static LPControllerProxy mLpControllerProxy = null;
    private static LocationParameter.LP_MODE mCurrentMode = null;

    public static LPControllerProxy getInstance(Context context, LocationParameter.LP_MODE mode) {
        // Prefers the application instance as context, falling back to the caller's context when
        // it is null.
        Context applicationContext = ZHealthyApplication.getInstance();
        if (applicationContext == null) {
            applicationContext = context;
        }

        LPControllerProxy LPControllerProxy = null;

        LPControllerProxy = mLpControllerProxy != null &&
                mode == mCurrentMode ? mLpControllerProxy
                : (mLpControllerProxy = new LPControllerProxy(applicationContext, mode));

        return LPControllerProxy;
    }

    private LPControllerProxy(Context context, LocationParameter.LP_MODE mode) {
        if (mLpController != null) {
            mLpController.stopLocate();
        }
        // Any mode other than LP_MODE_AMAP is recorded as LP_MODE_QCFLP, so a later getInstance
        // with that other value won't match mCurrentMode and builds a new proxy again.
        if (LocationParameter.LP_MODE.LP_MODE_AMAP == mode) {
            mCurrentMode = mode;
            mLpController = AmapLPController.getInstance(context);
        } else {
            mCurrentMode = LocationParameter.LP_MODE.LP_MODE_QCFLP;
            mLpController = QCFLPController.getInstance(context);
        }
    }

    public void setUpService(PositionRequset request, IPositionCallback callback) {
        L.v(TAG, "setUpService");
        mLpController.setUpService(request, callback);
    }

    public void startLocate() {
        L.v(TAG, "startLocate");
        mLpController.startLocate();
    }

    public void stopLocate() {
        L.v(TAG, "stopLocate");
        mLpController.stopLocate();
    }

    public void getRecentLocations() {
        L.v(TAG, "getRecentLocations");
        mLpController.getRecentLocations();
    }

    public boolean isPositioning() {
        return mLpController.isPositioning();
    }
}
