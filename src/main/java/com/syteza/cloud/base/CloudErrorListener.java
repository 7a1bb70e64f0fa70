/*
 * Translates Volley errors into a numeric code and message for an XUICloudListener; nothing is
 * reported when the listener or the error is null.
 */
package com.syteza.cloud.base;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class CloudErrorListener implements Response.ErrorListener {

    private XUICloudListener listener = null;
    
    public CloudErrorListener(XUICloudListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        
        if(listener!=null)
        {
            if(error!=null)
            {
                // Codes by type are timeout 6000, network 6001, parse 6002 and auth failure 6007.
                // Any other error type reaches no callback, and the first matching instanceof in
                // this order wins.
                if(error instanceof TimeoutError)
                {
                    listener.onError(6000,error.toString());
                }else if(error instanceof ServerError)
                {
                    // A server error with a response reports the HTTP status, for example 500,
                    // with the body as text, or the error's text if the body is null; without a
                    // response it reuses 6002.
                    if(error.networkResponse!=null)
                    {
                        listener.onError(error.networkResponse.statusCode,error.networkResponse.data!=null?new String(error.networkResponse.data):error.toString());
                    }else
                    {
                        listener.onError(6002,error.toString());
                    }
                    
                }else if(error instanceof NetworkError)
                {
                    listener.onError(6001,error.toString());
                }else if(error instanceof ParseError)
                {
                    listener.onError(6002,error.toString());
                }else if(error instanceof AuthFailureError)
                {
                    listener.onError(6007,error.toString());
                }
            }
        }        
    }

}
