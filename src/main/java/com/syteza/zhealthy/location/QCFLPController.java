/*
 * Drives a location session through the IZat FLP service. setUpService builds the request and
 * stores the callbacks, and startLocate connects to the service on a worker thread. The handler
 * then opens a session whose fixes come back through onLocationAvailable. The worker thread
 * reaches the handler only by messages, so the callback methods run on the thread whose Looper was
 * current when setUpService created the handler. mFlpConnectionThread marks the one wanted
 * connection attempt: stopLocate clears it and tears down any session and service, and a late
 * connection result is dropped when it no longer matches. setUpService must run before
 * startLocate, which uses the handler and manager it creates.
 */
package com.syteza.zhealthy.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.qti.location.sdk.IZatFlpService;
import com.qti.location.sdk.IZatManager;
import com.syteza.zhealthy.ZHealthyApplication;

/**
 * Implements both the controller and the FLP location callback; startFlpSession passes this object
 * to the service, so fixes are reported back here.
 */
public class QCFLPController implements ILPController, IZatFlpService.IFlpLocationCallback {

    /**
     * A position callback that also wants connection progress; setUpService keeps it as such only
     * when the supplied callback implements this type.
     */
    public interface IFLPCallback extends ILPController.IPositionCallback {
        public void connectionStarted();

        public void connectionCompleted();

        public void connectionFailed();
    }

    /**
     * Message codes for FlpCaseHandler: the first four are posted by the connection thread,
     * LOCATION_CHANGED by onLocationAvailable.
     */
    private static final int HANDLER_MSG_FLPSERVICE_CONNECT_START = 0;
    private static final int HANDLER_MSG_FLPSERVICE_CONNECT_COMPLETED = 1;
    private static final int HANDLER_MSG_FLPSERVICE_CONNECT_FAILD = 2;
    private static final int HANDLER_MSG_FLPSERVICE_NOT_SUPPORT = 3;
    private static final int HANDLER_MSG_LOCATION_CHANGED = 4;

    private QCFLPController(Context context) {
        mContext = context;
    }

    /**
     * Lazily created on first getInstance without locking; later calls return it and ignore their
     * Context argument.
     */
    private static QCFLPController mFLPController = null;
    private IZatManager mIzatManager = null;
    private IZatFlpService mIzatFlpService = null;
    /**
     * Non-null only between startFlpSession and stopLocate; getRecentLocations and stopLocate test
     * it before use.
     */
    private IZatFlpService.IZatFlpSessionHandle mIzatFlpSessionHandle = null;
    private IZatFlpService.IzatFlpRequest mIzatFlpRequest = null;


    private Context mContext = null;
    private FlpCaseHandler mFlpCaseHandler = null;
    /**
     * The thread whose connection result is still wanted; set to null by stopLocate and replaced
     * by each startLocate.
     */
    private Thread mFlpConnectionThread = null;

    private IFLPCallback mFLPCallback = null;
    private IPositionCallback mPositionCallback = null;

    private boolean mIsConnecting = false;
    private boolean mIsConnected = false;
    private boolean mIsPositioning = false;

    public static QCFLPController getInstance(Context context) {
        if (mFLPController == null) {
            mFLPController = new QCFLPController(context);
        }
        return mFLPController;
    }

    @Override
    public void setUpService(@NonNull PositionRequset request, IPositionCallback callback) {
        mFlpCaseHandler = new FlpCaseHandler();
        mIzatManager = IZatManager.getInstance(mContext);
        mPositionCallback = callback;
        if (callback != null && callback instanceof IFLPCallback) {
            mFLPCallback = (IFLPCallback) callback;
        }
        if (request.isRunningInBackground()) {
            mIzatFlpRequest = IZatFlpService.IzatFlpRequest.getBackgroundFlprequest();
        } else {
            mIzatFlpRequest = IZatFlpService.IzatFlpRequest.getForegroundFlprequest();
        }
        int distanceInterval = request.getMaxDistanceInterval();
        long timeInterval = request.getMaxTimeInterval();
        if (distanceInterval > 0) {
            mIzatFlpRequest.setDistanceInterval(distanceInterval);
        }
        if (timeInterval >= 1000) {
            mIzatFlpRequest.setTimeInterval(timeInterval);
        }
    }

    @Override
    public synchronized void startLocate() {
        stopLocate();
        mFlpConnectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mIsConnecting = true;
                    mFlpCaseHandler.sendEmptyMessage(HANDLER_MSG_FLPSERVICE_CONNECT_START);
                    IZatFlpService service = mIzatManager.connectFlpService();
                    // Uses the same monitor as startLocate and stopLocate. If either ran during
                    // the connect, the field no longer names this thread, and the new service is
                    // disconnected here instead of being kept.
                    synchronized (QCFLPController.this) {
                        if (mFlpConnectionThread != Thread.currentThread()) {
                            // Stopped or restarted while connecting; this connection is no longer wanted.
                            if (service != null) {
                                mIzatManager.disconnectFlpService(service);
                            }
                            return;
                        }
                        mIzatFlpService = service;
                    }
                    // A null service from the manager is reported as not supported rather than as
                    // a failure.
                    if (service != null) {
                        // The service travels as msg.obj so the handler can check that it is still
                        // the current one.
                        mFlpCaseHandler.sendMessage(mFlpCaseHandler.obtainMessage(HANDLER_MSG_FLPSERVICE_CONNECT_COMPLETED, service));
                    } else {
                        mFlpCaseHandler.sendEmptyMessage(HANDLER_MSG_FLPSERVICE_NOT_SUPPORT);
                    }
                } catch (Exception ex) {
                    setLogAndText("flp connect faild : " + ex.toString());
                    mFlpCaseHandler.sendEmptyMessage(HANDLER_MSG_FLPSERVICE_CONNECT_FAILD);
                }
                // The early return above skips this reset; stopLocate resets the flag in that
                // case.
                mIsConnecting = false;
            }
        });
        mFlpConnectionThread.start();
    }

    @Override
    public synchronized void stopLocate() {
        // Clearing the field makes any connection still in progress discard its result.
        mFlpConnectionThread = null;
        if (mIzatFlpService != null) {
            setLogAndText("stopLocate");
            if (mIzatFlpSessionHandle != null) {
                mIzatFlpSessionHandle.pullLocations();
                mIzatFlpService.stopFlpSession(mIzatFlpSessionHandle);
                mIzatFlpSessionHandle = null;
            }

            if (mIzatManager != null) {
                mIzatManager.disconnectFlpService(mIzatFlpService);
            }
            mIzatFlpService = null;
        }
        mIsPositioning = false;
        mIsConnecting = false;
        mIsConnected = false;
        ZHealthyApplication.setCurrentLocationState(LocationConstans.LocationState.IDLE);
    }

    @Override
    public void getRecentLocations() {
        if (mIzatFlpSessionHandle != null) {
            mIzatFlpSessionHandle.pullLocations();
        }
    }

    @Override
    public boolean isPositioning() {
        return mIsPositioning;
    }

    @Override
    public void onLocationAvailable(Location[] locations) {
        if(locations != null && locations.length > 0){
            setLogAndText("onLocationAvailable : locations != null");
            if (mFlpCaseHandler == null) {
                mFlpCaseHandler = new FlpCaseHandler();
            }
            Message msg = mFlpCaseHandler.obtainMessage(HANDLER_MSG_LOCATION_CHANGED, locations);
            mFlpCaseHandler.sendMessage(msg);
        } else{
            setLogAndText("onLocationAvailable : locations == null");
        }


    }

    /**
     * Reached only from the handler after a matching connection completes, so mIzatFlpService is
     * set.
     */
    private void startFlpSession() {
        mIsPositioning = true;
        ZHealthyApplication.setCurrentLocationState(LocationConstans.LocationState.POSITIONING);
        mIzatFlpSessionHandle = mIzatFlpService.startFlpSession(QCFLPController.this, mIzatFlpRequest);
    }

    private class FlpCaseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_FLPSERVICE_CONNECT_START:
                    setLogAndText("flp connect start");
                    ZHealthyApplication.setCurrentLocationState(LocationConstans.LocationState.REQUESTING);
                    if (mFLPCallback != null) {
                        mFLPCallback.connectionStarted();
                    }
                    break;
                case HANDLER_MSG_FLPSERVICE_CONNECT_COMPLETED:
                    // Skips a stale completion: if stopLocate or a restart cleared or replaced the
                    // service after this was posted, no session is opened on a disconnected
                    // service.
                    if (msg.obj != mIzatFlpService) {
                        break;
                    }
                    setLogAndText("flp connect completed");
                    if (mFLPCallback != null) {
                        mFLPCallback.connectionCompleted();
                    }
                    mIsConnected = true;
                    startFlpSession();
                    break;
                // Connection failure and lack of support both report connectionFailed and the
                // FAILED state; only lack of support is logged here.
                case HANDLER_MSG_FLPSERVICE_CONNECT_FAILD:
                    ZHealthyApplication.setCurrentLocationState(LocationConstans.LocationState.FAILED);
                    if (mFLPCallback != null) {
                        mFLPCallback.connectionFailed();
                    }
                    break;
                case HANDLER_MSG_FLPSERVICE_NOT_SUPPORT:
                    ZHealthyApplication.setCurrentLocationState(LocationConstans.LocationState.FAILED);
                    setLogAndText("flp not support");
                    if (mFLPCallback != null) {
                        mFLPCallback.connectionFailed();
                    }

                    break;
                case HANDLER_MSG_LOCATION_CHANGED:
                    Location[] locations = (Location[]) msg.obj;
                    // The container is stamped with the time the handler delivers it, not with the
                    // fixes' own times.
                    LocationContainer container = new LocationContainer(locations,System.currentTimeMillis());
                    if (mPositionCallback != null) {
                        mPositionCallback.locationChanged(container);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private void setLogAndText(String str) {
        Log.v("LP_FLP", str);
    }
}
