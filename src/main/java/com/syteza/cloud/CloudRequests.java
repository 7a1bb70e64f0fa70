/*
 * Holds one process-wide Volley request queue and lets callers submit and cancel requests through
 * it; init must run before the other two methods, which otherwise use a null queue.
 */
package com.syteza.cloud;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class CloudRequests {

    private static RequestQueue requestQueue;
    
    public static void init(Context context)
    {
        requestQueue = Volley.newRequestQueue(context);
    }
    
    public static void addRequest(Request<?> request, Object tag)
    {
        if(tag!=null)
        {
        	request.setTag(tag);
        }
      
        requestQueue.add(request);
    }

    public static void cancelAll(Object tag)
    {
        requestQueue.cancelAll(tag);
    }

}
