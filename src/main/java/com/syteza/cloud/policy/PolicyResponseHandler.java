/*
 * Receives the update-check outcome for one PolicyRequest and decides the next step. Transport
 * errors pass straight to the caller's listener. A parsed reply either ends with an error or a
 * no-update callback, storing the reply via cacheResponse, or fills the request's entry and moves
 * on to checkCacheAndRequest for the content.
 */
package com.syteza.cloud.policy;

import com.syteza.cloud.base.XUICloudListener;
import com.syteza.cloud.util.LogHelper;

/**
 * @ClassName: PolicyResponseHandler
 * @Description: 策略请求返回结果处理
 */
class PolicyResponseHandler implements XUICloudListener {

    final PolicyRequest request;

    PolicyResponseHandler(PolicyRequest request) {
        this.request = request;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (null != request.listener) {
            request.listener.onError(errorCode, errorMessage);
        }
    }

    @Override
    public void onResponse(String response) {
        LogHelper.log("XUIPolicyRequest", "RESPONSE= " + response);
        PolicyResponse policyResponse = request.parsePolicyResponse(response);
        if (null == policyResponse) {
            if (null != request.listener) {
                request.listener.onError(6002, "no json format");
            }
        } else {
            // A failed status still offers the reply to cacheResponse, which stores it only when
            // accessInterval is positive.
            if (policyResponse.status != 0) {
                if (null != request.listener) {
                    request.listener.onError(6002, policyResponse.errorMessage);
                }
                request.cacheResponse(policyResponse);
            } else if (!request.isNetworkAllowed(policyResponse.downloadCondition)) {
                if (null != request.listener) {
                    request.listener.onError(6005,"Forbidden,need the wifi network");
                }
                request.cacheResponse(policyResponse);
            } else if (policyResponse.policyId != null && policyResponse.hasUpdate
                    && policyResponse.policyId.equals("xlog_control_special")) {
                request.entry.data = policyResponse.rawData;
                request.entry.expiry = policyResponse.expireTime;
                request.entry.version = policyResponse.version;
                request.checkCacheAndRequest(policyResponse.version, policyResponse.url); // xlog
            } else {
                // Example: a caller timestamp of 100 with reply version 120 leads to a download;
                // version 100 or lower reports code 0 with the caller's own timestamp.
                if (policyResponse.hasUpdate && policyResponse.version > request.timestamp) {
                    if (policyResponse.version > request.timestamp) {
                        // do the upgrade
                        request.entry.data = policyResponse.rawData;
                        request.entry.expiry = policyResponse.expireTime;
                        request.entry.version = policyResponse.version;
                        request.checkCacheAndRequest(policyResponse.version, policyResponse.url);
                    }
                } else {
                    // no upgrade required.
                    if (null != request.listener) {
                        request.listener.onResponse(0, request.timestamp, "");
                    }
                    request.cacheResponse(policyResponse);
                }
            }
        }
    }
}
