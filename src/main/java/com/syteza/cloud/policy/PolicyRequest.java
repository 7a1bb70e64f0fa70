/*
 * Carries one policy check through two network steps. fetchFromNetwork sends a signed GET to the
 * update-check endpoint, and PolicyResponseHandler parses the JSON reply via parsePolicyResponse.
 * When a newer version exists, the handler fills the entry and calls checkCacheAndRequest, which
 * either replays a fresh stored entry through CachedPolicyTask or downloads the content with
 * PolicyStringRequest. The download is stored only if its md5 matches the one remembered from the
 * check reply. The cache, listener, context and tag must be set before any of this runs.
 */
package com.syteza.cloud.policy;

import android.text.TextUtils;

import com.syteza.cloud.CloudRequests;
import com.syteza.cloud.base.Cache;
import com.syteza.cloud.base.CloudErrorListener;
import com.syteza.cloud.base.CloudRequest;
import com.syteza.cloud.base.CloudResponseListener;
import com.syteza.cloud.base.XUICloudListener;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.syteza.cloud.util.DeviceInfo;
import com.syteza.cloud.util.LogHelper;
import com.syteza.cloud.util.ServerDomainConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PolicyRequest
 * @Description: 策略请求
 */
public class PolicyRequest extends CloudRequest {

    /**
     * May be null; every callback in this package checks it before use.
     */
    public PolicyCloudListener listener = null;

    private String policyPath = "/api/v1/check-policy-update";

    /**
     * Shared store keyed by policyId; set by PolicyRequester before the request is queued.
     */
    public Cache cache = null;

    /**
     * Per-request entry that collects data, expiry, version and content across both steps before
     * it is put in the cache under policyId.
     */
    public Cache.CacheEntry entry = null;

    public String url = null;

    public String policyId = null;

    /**
     * Expected digest of the policy content, copied from the check reply; stays null if the reply
     * had none.
     */
    public String md5 = null;
    
    /**
     * Extra query parameters, applied after the fixed ones so that equal keys replace them.
     */
    public Map<String, String> params;

    public PolicyRequest() {
        entry = new Cache.CacheEntry();
    }

    @Override
    public String getKey() {
        return policyId;
    }

    /**
     * Looks up the cache by policyId. A missing or expired stored entry triggers a download from
     * appUrl; otherwise the stored entry is replayed. The local entry shadows the field, so the
     * stored entry, not the new metadata, is what gets delivered.
     */
    void checkCacheAndRequest(long timestamp, String appUrl) {
        Cache.CacheEntry entry = cache.get(getKey());
        if (entry == null) {
            LogHelper.log("XUIPolicyRequest", "entry is null");
            fetchPolicy(appUrl);
        } else {
            if (isExpired(entry) == true) {
                fetchPolicy(appUrl);
            } else {
                deliverCachedResponse(entry);
            }
        }
    }

    @Override
    public void deliverCachedResponse(Cache.CacheEntry entry) {
        LogHelper.log("XUIPolicyRequest", "Send cache......");
        if (!TextUtils.equals(entry.key, policyId)) {
            fetchFromNetwork();
            cache.remove(entry.key);
        } else {
            execute(createCacheTask(entry));
        }
    }

    /**
     * Only replies with a positive accessInterval are stored, so an interval of 0 caches nothing.
     * Only data and expiry are written; version and content keep whatever the entry already holds.
     */
    public void cacheResponse(PolicyResponse policyResponse) {
        if (policyResponse.accessInterval > 0) {
            entry.data = policyResponse.rawData;
            entry.expiry = policyResponse.expireTime;
            cache.put(getKey(), entry);
        }
    }

    @Override
    public void fetchFromNetwork() {

        PolicyResponseHandler handler = new PolicyResponseHandler(this);
        sendPolicyRequest(handler);
    }

    @Override
    public boolean isExpired(Cache.CacheEntry entry) {
        // Expired once the expiry time in milliseconds is earlier than now; an expiry equal to now
        // still counts as fresh.
        return entry.expiry < System.currentTimeMillis() ? true : false;
    }

    private Runnable createCacheTask(Cache.CacheEntry entry) {
        return new CachedPolicyTask(this, entry);
    }

    /**
     * Builds the check parameters: policyId, version (the caller's timestamp) and channel (name),
     * then the ext params, then whatever DeviceInfo.fillCommonParams adds. The sign is computed
     * over the full map with the fixed key and appended directly after the query string.
     */
    private void sendPolicyRequest(XUICloudListener xuiListener) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("policyId", policyId);
        paramMap.put("version", Long.toString(timestamp));
        paramMap.put("channel", name);
        
        if (params != null) {
            for(String key : params.keySet())
                paramMap.put(key, params.get(key));
        }
        
        DeviceInfo.fillCommonParams(context, paramMap);
        // Built here, once the requester has set the context.
        url = ServerDomainConfig.getInstance(context).getServerUrl() + policyPath;
        String queryURL = DeviceInfo.toQueryString(paramMap);
        String fixKey = DeviceInfo.getFixedKey();
        String sign = DeviceInfo.getSignParam(context, paramMap, fixKey);
        queryURL = url + "?" + queryURL + sign;
        LogHelper.log("XUIPolicyRequest", "policyurl = " + queryURL);
        // Request a JSON response from the provided URL (GET).
        JSONObject requestContent = null;
        // Method 0 is Volley's GET; the body is null because all data travels in the query string.
        Request<JSONObject> jsObjRequest = new PolicyJsonRequest(this,
                0, queryURL, requestContent,
                createXuiResponseListener(xuiListener),
                createXuiErrorListener(xuiListener));
        // Volley's own response cache is bypassed; caching goes through the Cache field instead.
        jsObjRequest.setShouldCache(false);
        CloudRequests.addRequest(jsObjRequest, tag);
    }

    /**
     * Returns null when the text is not JSON or has no status. A non-zero status keeps only
     * errorMessage and the access timing. Status 0 also reads timestamp and hasUpdate, and reads
     * the data object when hasUpdate is true. A JSONException after the object is created returns
     * it partly filled.
     */
    PolicyResponse parsePolicyResponse(String responseString) {

        PolicyResponse policyResponse = null;

        try {
            JSONObject jsRoot = new JSONObject(responseString);
            policyResponse = new PolicyResponse();
            // Keeps the whole reply text, which later becomes the entry's data.
            policyResponse.rawData = responseString.getBytes();
            if (!jsRoot.isNull("status")) {
                policyResponse.status = jsRoot.getInt("status");
                if (policyResponse.status != 0) {
                    if (!jsRoot.isNull("errorMessage")) {
                        policyResponse.errorMessage = jsRoot.getString("errorMessage");
                    } else {
                        policyResponse.errorMessage = "unknown error";
                    }
                    parseAccessInterval(jsRoot, policyResponse);
                } else {
                    parseAccessInterval(jsRoot, policyResponse);

                    if (!jsRoot.isNull("timestamp")) {
                        policyResponse.timestamp = DeviceInfo.parseDateMillis(jsRoot
                                .getString("timestamp"));
                    }

                    if (!jsRoot.isNull("hasUpdate")) {
                        policyResponse.hasUpdate = jsRoot.getBoolean("hasUpdate");
                        if (policyResponse.hasUpdate == true && !jsRoot.isNull("data")) {
                            JSONObject dataContent = jsRoot.getJSONObject("data");

                            if (!dataContent.isNull("policyId")) {
                                policyResponse.policyId = dataContent.getString("policyId");
                            }
                            if (!dataContent.isNull("url")) {
                                policyResponse.url = dataContent.getString("url");
                            }
                            if (!dataContent.isNull("md5")) {
                                policyResponse.md5 = dataContent.getString("md5");
                                // Remembered on the request so the later content download can be
                                // checked against it.
                                md5 = policyResponse.md5;
                            }
                            if (!dataContent.isNull("encrypted")) {
                                policyResponse.encrypted = dataContent.getBoolean("encrypted");
                            }
                            if (!dataContent.isNull("version")) {
                                policyResponse.version = dataContent.getLong("version");
                            }
                            if (!dataContent.isNull("downloadCondition")) {
                                policyResponse.downloadCondition = dataContent.getString("downloadCondition");
                            }
                        }
                    }
                }
            } else {
                // parse error
                policyResponse = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return policyResponse;
    }

    /**
     * accessInterval is read as seconds: for 300 at now = 1,000,000 ms, expireTime = 300 * 1000 +
     * 1,000,000 = 1,300,000. A missing value gives 0, so the expiry is now itself; accessTime gets
     * the same value.
     */
    void parseAccessInterval(JSONObject json, PolicyResponse policyResponse) {
        long nowTime = System.currentTimeMillis();
        try {
            if (!json.isNull("accessInterval")) {
                policyResponse.accessInterval = json.getInt("accessInterval");
            } else {
                policyResponse.accessInterval = 0L;
            }
            policyResponse.expireTime = policyResponse.accessInterval * 1000 + nowTime;
            policyResponse.accessTime = policyResponse.expireTime;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Response.Listener<String> createResponseListener(PolicyCloudListener policyListener) {
        return new PolicyContentListener(policyListener);
    }

    private Response.ErrorListener createErrorListener(PolicyCloudListener policyListener) {
        return new PolicyErrorListener(policyListener);
    }

    private Response.Listener<JSONObject> createXuiResponseListener(XUICloudListener xuiListener) {
        return new CloudResponseListener(xuiListener);
    }

    private Response.ErrorListener createXuiErrorListener(XUICloudListener policyListener) {
        return new CloudErrorListener(policyListener);
    }

    private Runnable createUrlMissingTask() {
        return new MissingUrlTask(this);
    }

    /**
     * A null URL yields error 6002 through MissingUrlTask. Otherwise the content is fetched by GET
     * with Volley caching off and under the same tag, so cancel() also covers downloads.
     */
    private void fetchPolicy(String appUrl) {
        if (null == appUrl) {
            execute(createUrlMissingTask());
        } else {
            LogHelper.log("XUIPolicyRequest", "requestPolicy = " + appUrl);
            PolicyCloudListener policyListener = listener;
            Response.Listener<String> responseListener = createResponseListener(policyListener);
            Response.ErrorListener errorListener = createErrorListener(policyListener);
            Request<String> request = new PolicyStringRequest(this, 0, appUrl, responseListener,
                    errorListener);
            request.setShouldCache(false);
            CloudRequests.addRequest(request, tag);
        }
    }

    /**
     * Compares the downloaded text's md5 with the one from the check reply, ignoring case. On a
     * match, the content joins the entry, which is cached under policyId and reported with code 1
     * and the entry version. On a mismatch, including a null md5, the key is removed and 6002 is
     * reported. Nothing happens when the listener is null.
     */
    private class PolicyContentListener implements Response.Listener<String> {

        PolicyCloudListener listener = null;

        public PolicyContentListener(PolicyCloudListener l) {
            this.listener = l;
        }

        @Override
        public void onResponse(String response) {
            if (null != listener) {
                String responseMd5 = DeviceInfo.md5(response);
                if (responseMd5.equalsIgnoreCase(md5)) {
                    entry.content = response.toString().getBytes();
                    cache.put(getKey(), entry);
                    listener.onResponse(1, entry.version, response);
                } else {
                    cache.remove(getKey());
                    listener.onError(6002, "the content md5 fail" + responseMd5);
                }
            }
        }

    }

    /**
     * Maps Volley failures to listener codes: timeout 6000, network 6001, parse 6002, auth 6007. A
     * server error reports the HTTP status when a response exists and 6002 otherwise. Errors
     * matching none of these types produce no callback.
     */
    public class PolicyErrorListener implements Response.ErrorListener {

        private PolicyCloudListener listener = null;

        public PolicyErrorListener(PolicyCloudListener l) {
            this.listener = l;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (null != listener && null != error) {
                if (error instanceof TimeoutError) {
                    listener.onError(6000, error.toString());
                } else if (error instanceof ServerError) {
                    if (null != error.networkResponse) {
                        listener.onError(error.networkResponse.statusCode, error.networkResponse.toString());
                    } else {
                        listener.onError(6002, error.toString());
                    }
                } else if (error instanceof NetworkError) {
                    listener.onError(6001, error.toString());
                } else if (error instanceof ParseError) {
                    listener.onError(6002, error.toString());
                } else if (error instanceof AuthFailureError) {
                    listener.onError(6007, error.toString());
                }
            }
        }
    }

}
