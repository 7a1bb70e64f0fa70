/*
 * Validates a policy request and queues it. The singleton keeps the first Context it is given and
 * builds one PolicyRequest per call. Each request gets its identity, the caller's data, a
 * main-looper Handler and the shared cache from CacheDispatcher, and is then added to that
 * dispatcher. Every request is tagged with this instance, which is how cancel() reaches them.
 */
package com.syteza.cloud.policy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syteza.cloud.CacheDispatcher;
import com.syteza.cloud.CloudRequests;
import com.syteza.cloud.util.ServerDomainConfig;

import java.util.Map;

/**
 * @ClassName: PolicyRequester
 * @Description: 下载策略请求
 */
public class PolicyRequester {

    private static final String TAG = PolicyRequester.class.getSimpleName();

    private static volatile PolicyRequester instance = null;

    private static Context context = null;

    private PolicyRequester(Context context) {
        this.context = context;
    }

    public static PolicyRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (PolicyRequester.class) {
                if (instance == null) {
                    instance = new PolicyRequester(context);
                }
            }
        }
        return instance;
    }

    /**
     * @Title: cancel
     * @Description: 取消请求
     */
    public void cancel() {
        // Cancels the requests added under this requester as tag, covering both update checks and
        // content downloads.
        CloudRequests.cancelAll(this);
    }

    /**
     * @Title: requestPolicy
     * @Description: 下载策略
     * @param key 策略对应文件的key
     * @param timestamp 时间戳
     */
    public void requestPolicy(String key, String name, long timestamp, PolicyCloudListener listener) {
        // Checks run in order: a missing server domain gives 6004 before a null key gives 6006,
        // and a null listener simply gets no callback.
        if (!ServerDomainConfig.getInstance(context).hasServerDomain()) {
            if (null != listener) {
                listener.onError(6004, "the server domain is empty");
            }
        } else if (null == key) {
            if (null != listener) {
                listener.onError(6006, "the key param is null");
            }
        } else {
            PolicyRequest request = new PolicyRequest();
            request.context = context;
            request.policyId = key;
            request.name = name;
            request.timestamp = timestamp;
            request.listener = listener;
            request.setHandler(new Handler(Looper.getMainLooper()));
            request.cache = CacheDispatcher.getInstance(context).getCache();
            request.tag = this;
            CacheDispatcher.getInstance(context).add(request);
        }
    }

    /**
     * Same as requestPolicy, except ext is stored as params, whose entries join the check's query
     * parameters and can override them.
     */
    public void requestPolicyEx(String key, String name, long timestamp, Map<String, String> ext,
                                PolicyCloudListener listener) {
        if (!ServerDomainConfig.getInstance(context).hasServerDomain()) {
            if (null != listener) {
                listener.onError(6004, "the server domain is empty");
            }
        } else if (null == key) {
            if (null != listener) {
                listener.onError(6006, "the key param is null");
            }
        } else {
            PolicyRequest request = new PolicyRequest();
            request.context = context;
            request.policyId = key;
            request.name = name;
            request.timestamp = timestamp;
            request.listener = listener;
            request.params = ext;
            request.setHandler(new Handler(Looper.getMainLooper()));
            request.cache = CacheDispatcher.getInstance(context).getCache();
            request.tag = this;
            CacheDispatcher.getInstance(context).add(request);
        }
    }

}
