/*
 * Base for cached cloud requests. Subclasses supply the cache key, the expiry test, cached
 * delivery and the network fetch that the dispatcher calls. This class ranks requests for a
 * priority queue and adds device headers and network-type checks.
 */
package com.syteza.cloud.base;

import android.content.Context;
import android.os.Handler;

import com.syteza.cloud.util.DeviceInfo;

import java.util.Map;
import java.util.concurrent.Executor;

public abstract class CloudRequest implements Comparable
{
    public static enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }
    
    public Context context;
    public Object tag;
    public String name;
    public Integer sequence;
    public long timestamp;
    private Executor executor;

    
    @Override
    public int compareTo(Object another)
    {
        return compareByPriority((CloudRequest)another);
    }
    
    // Higher priority first; within the same priority, lower sequence first.
    public int compareByPriority(CloudRequest other)
    {
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        // If either sequence is null, the two compare equal. With equal priority, sequences 3 and
        // 5 give -2, so 3 goes first. With different priorities, HIGH (ordinal 2) against NORMAL
        // (ordinal 1) gives 1 - 2 = -1, so HIGH goes first.
        return !(sequence != null && other.sequence != null)?0:(left == right?this.sequence.intValue() - other.sequence.intValue():right.ordinal() - left.ordinal());
    }

    public Priority getPriority() {
        // Every request is NORMAL unless a subclass overrides this.
        return Priority.NORMAL;
    }

    public  abstract boolean isExpired(Cache.CacheEntry entry);

    public  abstract void deliverCachedResponse(Cache.CacheEntry entry);

    public  abstract String getKey();

    public abstract void fetchFromNetwork();

    public void setHandler(Handler handler) {
        this.executor = new HandlerExecutor(this, handler);
    }

    /**
     * Requires setHandler to have been called first, since executor is only assigned there.
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void addDeviceParams(Map<String, String> headerParams)
    {
        headerParams.put("packageName", DeviceInfo.getPackageName(context));
        headerParams.put("versionName", DeviceInfo.getVersionName(context));
        headerParams.put("versionCode", Integer.toString(DeviceInfo.getVersionCode(context)));
        headerParams.put("sdkVersion", DeviceInfo.getSdkVersion(context));
        headerParams.put("deviceId1", DeviceInfo.getImei(context));
        headerParams.put("deviceId2", DeviceInfo.getEmmcIdOrEmpty(context));
        headerParams.put("timestamp", DeviceInfo.currentTimestamp());
        headerParams.put("os", DeviceInfo.getOsVersion());
        headerParams.put("rom", DeviceInfo.getRomVersion());
        headerParams.put("model", DeviceInfo.getModel());
      
        // Any header whose value came back null is replaced by an empty string, so every header is
        // sent with a non-null value.
        for(String key :headerParams.keySet())
        {
            if(headerParams.get(key)==null)
            {
                headerParams.put(key, "");
            }
        }
    }
    
    public boolean isNetworkAllowed(String networkstatus)
    {
        // A null status allows any network. "wifi" allows only while Wi-Fi is connected, "all" and
        // "wifipriority" always allow, and any other value denies.
        boolean res = true;
        if(networkstatus !=null )
        {
            if(networkstatus.equals("wifi"))
            {
                if(!DeviceInfo.isWifiConnected(context))
                {
                    res = false;
                }
            }else if(networkstatus.equals("all")
                    || networkstatus.equals("wifipriority"))
            {
                res = true;
            }else
            {
                res = false;
            }
        }
        return res;
    }

}
