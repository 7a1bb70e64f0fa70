/*
 * Runs one background thread that drains a shared blocking queue of cloud requests and answers
 * each from a cache when it can. The queue and cache arrive through init, which must come before
 * start or add, because run and add use them without checks. For each request taken, the cache is
 * looked up by the request's key. A missing or expired entry makes the request fetch from the
 * network itself; otherwise the cached entry is handed back to the request. The thread returns
 * when interrupted.
 */
package com.syteza.cloud;

import android.content.Context;
import android.os.Process;

import com.syteza.cloud.base.Cache;
import com.syteza.cloud.base.CloudRequest;
import com.syteza.cloud.util.LogHelper;

import java.util.concurrent.BlockingQueue;

public class CacheDispatcher extends Thread  {

    private static volatile CacheDispatcher instance = null;
    private  BlockingQueue<CloudRequest> queue = null;
    private Cache cache = null;
    private Context context = null;
    private volatile boolean quit = false;
    
    public CacheDispatcher(Context context)
    {
        this.context = context;
    }
    
    /**
     * Double-checked lazy creation. The context from the first call is kept, and contexts passed
     * on later calls are ignored.
     */
    public static CacheDispatcher getInstance(Context context) {  
        if (instance == null) {
            synchronized (CacheDispatcher.class) {  
                if (instance == null) {
                    instance = new CacheDispatcher(context);
                }  
            }  
        }  
        return instance;  
    }  
    
    public Cache getCache()
    {
        return cache;
    }
    
    public void add(CloudRequest request)
    {
        queue.add(request);
    }
    
    public void init(BlockingQueue<CloudRequest> queue,Cache cache)
    {
        this.queue = queue;
        this.cache = cache;
    }
    
    @Override
    public void run() {
        // Lowers this thread's scheduling priority to background, so it yields CPU time to
        // foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            try {
                // Blocks until a request is available. With the PriorityBlockingQueue given by
                // CloudService, the request ranked first by compareTo is taken first.
                final CloudRequest request = queue.take();
                
                LogHelper.log("XUINetworkDispatcher", "request.getKey() = "+request.getKey());
                final Cache.CacheEntry entry = cache.get(request.getKey());
                if (entry == null) {
                    LogHelper.log("XUINetworkDispatcher","the entry is not in the cache");
                    request.fetchFromNetwork();
                    continue;
                }

                if (request.isExpired(entry)) {
                    LogHelper.log("XUINetworkDispatcher","the entry is expired");
                    request.fetchFromNetwork();                  
                    continue;
                }
                request.deliverCachedResponse(entry);
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                quit = true;
                if (quit) {
                    // An interrupt sets quit, so the loop is left.
                    return;
                }
            }
        
        }
    }
}
