package com.syteza.cloud.base;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Runs a request's result tasks on the thread of the handler it was given.
 */
class HandlerExecutor implements Executor {
    final CloudRequest request;
    final Handler handler;

    HandlerExecutor(CloudRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
