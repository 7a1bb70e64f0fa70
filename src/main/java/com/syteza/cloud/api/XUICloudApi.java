package com.syteza.cloud.api;

import android.content.Context;

import com.syteza.cloud.CloudService;
import com.syteza.cloud.policy.PolicyCloudManager;

/**
 * Entry point of the cloud library. The first getInstance starts the request queue, the response
 * cache and the cache dispatcher that every part (policy, weather, wallpaper, collection, file)
 * sends its requests through.
 */
public class XUICloudApi {

    private static volatile XUICloudApi instance = null;

    private XUICloudApi(Context context) {
        CloudService.getInstance(context).start();
    }

    /**
     * Only the first context is kept. The second argument is not read by this library.
     */
    public static XUICloudApi getInstance(Context context, String key) {
        if (instance == null) {
            synchronized (XUICloudApi.class) {
                if (instance == null) {
                    instance = new XUICloudApi(context);
                }
            }
        }
        return instance;
    }

    public PolicyCloudManager getPolicyCloudManager(Context context) {
        return PolicyCloudManager.getInstance(context);
    }
}
