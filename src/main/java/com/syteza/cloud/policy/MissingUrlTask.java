/*
 * Reports error 6002 to the request's listener when the update check returned no download URL.
 */
package com.syteza.cloud.policy;

class MissingUrlTask implements Runnable {
    final PolicyRequest request;

    MissingUrlTask(PolicyRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        if (null != request.listener) {
            request.listener.onError(6002,"url is null");
        }
    }
}
