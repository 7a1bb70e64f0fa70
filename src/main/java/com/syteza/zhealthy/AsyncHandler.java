package com.syteza.zhealthy;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs tasks one after another on a single background thread, off the main thread.
 */
public class AsyncHandler {

    private static final HandlerThread sThread = new HandlerThread("AsyncHandler");
    private static final Handler sHandler;

    static {
        sThread.start();
        sHandler = new Handler(sThread.getLooper());
    }

    private AsyncHandler() {
    }

    public static void post(Runnable task) {
        sHandler.post(task);
    }
}
