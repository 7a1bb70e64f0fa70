/*
 * Wires the cloud components together. start creates the Volley queue, builds a cache over the
 * private "xuicache" preferences, and hands that cache and this object's priority queue to the
 * dispatcher thread before starting it. Requests placed on that queue are then taken in the order
 * set by CloudRequest's compareTo.
 */
package com.syteza.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.syteza.cloud.api.XUICloudApi;
import com.syteza.cloud.base.CloudRequest;

import java.util.concurrent.PriorityBlockingQueue;

public class CloudService {

    private static volatile CloudService instance = null;
    private Context context = null;
    private final PriorityBlockingQueue<CloudRequest> requestQueue = new PriorityBlockingQueue<CloudRequest>();
    private SharedPreferencesCache cache = null;
    private static CacheDispatcher cacheDispatcher = null;
    
    public CloudService(Context context)
    {
        this.context = context;
    }
 
    public static CloudService getInstance(Context context) {  
        if (instance == null) {
            synchronized (XUICloudApi.class) {  
                if (instance == null) {
                    instance = new CloudService(context);
                }  
            }  
        }  
        return instance;  
    }  
    
    public void start()
    {
        CloudRequests.init(context);
        
        SharedPreferences sp = context.getSharedPreferences("xuicache", Context.MODE_PRIVATE);
        cache = new SharedPreferencesCache(sp);
        CacheDispatcher.getInstance(context).init(requestQueue, cache);
        // A Thread can be started only once, so calling start a second time on the same singleton
        // throws IllegalThreadStateException.
        CacheDispatcher.getInstance(context).start();
    }
    
    public void stop()
    {
        cache.clear();
    }
}
