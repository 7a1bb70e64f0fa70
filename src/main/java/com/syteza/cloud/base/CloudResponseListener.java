/*
 * Passes each successful Volley JSON response to an XUICloudListener as its JSON text, doing
 * nothing when no listener was given.
 */
package com.syteza.cloud.base;

import com.android.volley.Response;

import org.json.JSONObject;

public class CloudResponseListener implements Response.Listener<JSONObject> {

    private XUICloudListener listener = null;
    
    public CloudResponseListener(XUICloudListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void onResponse(JSONObject response) {
	if(listener!=null)
	{
		listener.onResponse(response.toString());
	}
        
    }

}
