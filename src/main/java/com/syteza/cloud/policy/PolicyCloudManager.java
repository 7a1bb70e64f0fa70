/*
 * Public entry point for policy update checks. It is a process-wide singleton that keeps the first
 * Context it receives and forwards cancel and update calls to the PolicyRequester singleton with
 * that Context. Later getInstance calls ignore their Context argument.
 */
package com.syteza.cloud.policy;

import android.content.Context;

import java.util.Map;

/**
 * @ClassName: PolicyCloudManager
 * @Description: 策略下载
 */
public class PolicyCloudManager {
    
    private static final String TAG = PolicyCloudManager.class.getSimpleName();

    private static Context mCtx = null;

    private static volatile PolicyCloudManager instance = null;

    private PolicyCloudManager(Context context) {
        mCtx = context;
    }

    /**
     * Double-checked locking; the volatile instance makes the fully built object visible to other
     * threads.
     */
    public static PolicyCloudManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PolicyCloudManager.class) {
                if (instance == null) {
                    instance = new PolicyCloudManager(context);
                }
            }
        }
        return instance;

    }

    /**
     * @Title: cancelPolicyRequest
     * @Description: 取消策略下载
     */
    public void cancelPolicyRequest() {
        PolicyRequester.getInstance(mCtx).cancel();
    }

    /**
     * @Title: updatePolicy
     * @Description: 检查策略更新
     */
    public void updatePolicy(String policyId, String channel, long timestamp, PolicyCloudListener listener) {
        PolicyRequester.getInstance(mCtx).requestPolicy(policyId, channel, timestamp, listener);
    }

    /**
     * Same as updatePolicy, but the ext entries are added to the check's query parameters and may
     * override the built-in ones.
     */
    public void updatePolicyEx(String policyId, String channel, long timestamp, Map<String, String> ext,
                               PolicyCloudListener listener) {
        PolicyRequester.getInstance(mCtx).requestPolicyEx(policyId, channel, timestamp, ext, listener);
    }

}
