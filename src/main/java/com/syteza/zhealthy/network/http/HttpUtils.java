/*
 * Runs blocking HTTP calls through one lazily built, shared Apache client and returns each
 * response body as a string. post and the parameterised get turn a BaseReqestModel's fields into
 * form or query pairs and append the result of generateSign under the name sign, while
 * postCompress sends a gzip-compressed text body. Each request is put in the shared requests list
 * before it executes, unless a cancel is running, and taken out on each exit path. This lets
 * cancelAllRequest abort whatever is still in flight and lets resetHttpClient then shut the
 * connection pool down. Except in get(String), timeouts and other failures during execution come
 * back as a JSON error string instead of an exception.
 */
package com.syteza.zhealthy.network.http;

import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.model.baserequest.BaseReqestModel;
import com.syteza.zhealthy.util.GzipUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * JSON reply returned on failure, with status 1 and the reason as data; for example, a connect
     * timeout gives {"status":1,"msg":"fail","data":"Connect time out"}.
     */
    private static final String COMMON_HTTP_ERROR = "{\"status\":1,\"msg\":\"fail\",\"data\":\"%s\"}";
    /**
     * Parameter name under which the result of generateSign is sent; it is added after the model's
     * other fields, which are fetched without it.
     */
    private static final String SIGN = "sign";

    /**
     * Shared client, created by getHttpClient and set back to null by resetHttpClient; it is read
     * and written only in those two synchronized methods.
     */
    private static DefaultHttpClient httpClient;
    /**
     * Both timeouts are in milliseconds: 5 * 1000 = 5000, so a connect attempt or a read that
     * stalls for over five seconds raises ConnectTimeoutException or SocketTimeoutException.
     */
    private static final int TIMEOUT_SOCKET = 5 * 1000;
    private static final int TIMEOUT_CONNECTION = 5 * 1000;
    /**
     * True only while cancelAllRequest is walking and clearing the list; the request methods check
     * it and skip their own add or remove during that window.
     */
    private static volatile boolean isCallCancelAllRequest = false;

    /**
     * In-flight requests. The synchronized wrapper guards single add and remove calls, while
     * iteration in cancelAllRequest must hold the list's own lock, as Collections.synchronizedList
     * requires.
     */
    private static List<HttpRequestBase> requests = Collections.synchronizedList(new ArrayList<HttpRequestBase>());

    /**
     * Builds the client once. A throwaway default client supplies its params and scheme registry,
     * which go to a ThreadSafeClientConnManager so several threads can run requests through the
     * one pooled client. The class lock keeps two threads from building two clients and orders
     * this against resetHttpClient.
     */
    private static synchronized DefaultHttpClient getHttpClient() {
        if (httpClient == null) {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpParams params = client.getParams();
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                    client.getConnectionManager().getSchemeRegistry()), params);
            // Set on the shared params, so every request inherits the 5 s timeouts and the UTF-8
            // content charset.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_CONNECTION);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT_SOCKET);
            httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
        }
        return httpClient;
    }

    /**
     * Sends the model as a form-encoded POST. It returns the body on status 200, an empty string
     * on any other status, or the error JSON on a timeout or other exception thrown while
     * executing or reading.
     */
    public static String post(String url, BaseReqestModel params) throws UnsupportedEncodingException {

        DefaultHttpClient httpClient = getHttpClient();
        L.d(TAG, params.toString(), true);
        L.d(TAG, "url=" + url, true);
        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("Connection", "Keep-Alive");
        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");

        List<Field> fields = params.getAllFieldListWithoutSign();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        for (Field field : fields) {
            try {
                // Each field becomes name=String.valueOf(value), so a null field is sent as the
                // text null; a field that cannot be read is logged and left out.
                nvps.add(new BasicNameValuePair(field.getName(), String.valueOf(field.get(params))));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The sign pair always goes last, after every readable field.
        nvps.add(new BasicNameValuePair(SIGN, params.generateSign()));

        for (NameValuePair np : nvps) {
            L.d(TAG, np.getName() + "=" + np.getValue().toString(), true);
        }
        HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
        httpPost.setEntity(entity);
        StringBuilder builder = new StringBuilder();

        // Tracked so that cancelAllRequest can abort it.
        if (!isCallCancelAllRequest) {
            requests.add(httpPost);
        }
        try {
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // readLine strips line endings and the loop appends without them, so a body with
                // lines a and b comes back as ab; the reader uses the platform default charset.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));
                String string;
                while ((string = bufferedReader.readLine()) != null) {
                    builder.append(string);
                }

                bufferedReader.close();
            } else {
                // Aborting and closing the content releases the pooled connection without reading
                // the body; the method then returns the still-empty builder.
                httpPost.abort();
                response.getEntity().getContent().close();
            }
        } catch (ConnectTimeoutException e) {
            if (!isCallCancelAllRequest) {
                requests.remove(httpPost);
            }
            L.d(TAG, "ConnectTimeoutException", true);
            return String.format(COMMON_HTTP_ERROR, "Connect time out");
        } catch (SocketTimeoutException e) {
            if (!isCallCancelAllRequest) {
                requests.remove(httpPost);
            }
            e.printStackTrace();
            L.d(TAG, "SocketTimeoutException", true);
            return String.format(COMMON_HTTP_ERROR, "Socket time out");
        } catch (Exception e) {
            e.printStackTrace();
            if (!isCallCancelAllRequest) {
                requests.remove(httpPost);
            }
            L.d(TAG, "Other Exception", true);
            return String.format(COMMON_HTTP_ERROR, "Unknown exception");
        }
        if (!isCallCancelAllRequest) {
            requests.remove(httpPost);
        }
        return builder.toString();
    }


    /**
     * Sends the model as a GET query string. For example, fields a = 1 and b = "x y" give
     * ?a=1&b=x+y, followed by &sign= and the sign. Values are URL-encoded in UTF-8, while names
     * and the sign are appended as they are. Results match post.
     */
    public static String get(String url, BaseReqestModel params) throws UnsupportedEncodingException {
        DefaultHttpClient httpClient = getHttpClient();
        List<Field> fields = params.getAllFieldListWithoutSign();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < fields.size(); i++) {
            try {
                if (i == 0) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(fields.get(i).getName()).append("=")
                        .append(URLEncoder.encode(String.valueOf(fields.get(i).get(params)), "utf-8"));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        sb.append("&").append(SIGN).append("=").append(params.generateSign());
        HttpGet httpGet = new HttpGet(url + sb.toString());
        L.d(TAG, url + sb.toString(), true);
        httpGet.addHeader("Connection", "Keep-Alive");
        httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");

        StringBuilder builder = new StringBuilder();
        // Tracked so that cancelAllRequest can abort it.
        if (!isCallCancelAllRequest) {
            requests.add(httpGet);
        }
        try {
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // The body is gunzipped only when a header named Enable-Compress, in any letter
                // case, has a value containing gzip.
                boolean isGzip = false;
                Header[] allHeaders = response.getAllHeaders();
                for (Header h : allHeaders) {
                    if ("Enable-Compress".equalsIgnoreCase(h.getName()) && h.getValue().contains("gzip")) {
                        isGzip = true;
                        break;
                    }
                }

                if (isGzip) {
                    // The decompressed text is appended in one piece instead of line by line.
                    String des = GzipUtil.uncompress(response.getEntity().getContent());
                    builder.append(des);
                } else {

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                            response.getEntity().getContent()));
                    String string;
                    while ((string = bufferedReader.readLine()) != null) {
                        builder.append(string);
                    }
                    bufferedReader.close();
                }
            } else {
                httpGet.abort();
                response.getEntity().getContent().close();
            }
        } catch (ConnectTimeoutException e) {
            if (!isCallCancelAllRequest) {
                requests.remove(httpGet);
            }
            L.d(TAG, "ConnectTimeoutException", true);
            return String.format(COMMON_HTTP_ERROR, "Connect time out");
        } catch (SocketTimeoutException e) {
            if (!isCallCancelAllRequest) {
                requests.remove(httpGet);
            }
            L.d(TAG, "SocketTimeoutException", true);
            return String.format(COMMON_HTTP_ERROR, "Socket time out");
        } catch (Exception e) {
            L.d(TAG, "Other Exception", true);
            e.printStackTrace();
            if (!isCallCancelAllRequest) {
                requests.remove(httpGet);
            }
            return String.format(COMMON_HTTP_ERROR, "Unknown exception");
        }
        if (!isCallCancelAllRequest) {
            requests.remove(httpGet);
        }
        return builder.toString();

    }

    /**
     * Plain GET of a ready-made URL, with one catch for all exceptions and no error JSON: on
     * failure or a non-200 status it returns whatever was read, usually an empty string.
     */
    public static String get(String url) {
        DefaultHttpClient httpClient = getHttpClient();
        HttpGet httpGet = new HttpGet(url);
        L.d(TAG, url, true);
        httpGet.addHeader("Connection", "Keep-Alive");
        httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder builder = new StringBuilder();

        // Tracked so that cancelAllRequest can abort it.
        if (!isCallCancelAllRequest) {
            requests.add(httpGet);
        }
        try {
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));
                String string;
                while ((string = bufferedReader.readLine()) != null) {
                    builder.append(string);
                }
                bufferedReader.close();
            } else {
                httpGet.abort();
                response.getEntity().getContent().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This path falls through to the removal below as well; that second remove finds
            // nothing and returns false.
            if (!isCallCancelAllRequest) {
                requests.remove(httpGet);
            }
        }
        if (!isCallCancelAllRequest) {
            requests.remove(httpGet);
        }

        return builder.toString();
    }

    /**
     * Gzip-compresses the string and posts the raw bytes as a text/plain body; the reply is read
     * as uncompressed text, and failures are handled as in post.
     */
    public static String postCompress(String url, String compress) throws IOException {

        DefaultHttpClient httpClient = getHttpClient();
        L.d(TAG, "url=" + url, true);
        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("Connection", "Keep-Alive");
        httpPost.setHeader("Content-Type", "text/plain");

        byte[] des = GzipUtil.compress(compress);
        // Passing the known length, des.length, lets the client send a Content-Length header
        // instead of chunked encoding.
        InputStreamEntity entity = new InputStreamEntity(new ByteArrayInputStream(des), des.length);

        httpPost.setEntity(entity);
        StringBuilder builder = new StringBuilder();

        // Tracked so that cancelAllRequest can abort it.
        if (!isCallCancelAllRequest) {
            requests.add(httpPost);
        }
        try {
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));
                String string;
                while ((string = bufferedReader.readLine()) != null) {
                    builder.append(string);
                }

                bufferedReader.close();
            } else {
                httpPost.abort();
                response.getEntity().getContent().close();
            }
        } catch (ConnectTimeoutException e) {
            if (!isCallCancelAllRequest) {
                requests.remove(httpPost);
            }
            L.d(TAG, "ConnectTimeoutException", true);
            return String.format(COMMON_HTTP_ERROR, "Connect time out");
        } catch (SocketTimeoutException e) {
            L.d(TAG, "SocketTimeoutException", true);
            if (!isCallCancelAllRequest) {
                requests.remove(httpPost);
            }
            return String.format(COMMON_HTTP_ERROR, "Socket time out");
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, "Other Exception", true);
            if (!isCallCancelAllRequest) {
                requests.remove(httpPost);
            }
            return String.format(COMMON_HTTP_ERROR, "Unknown exception");
        }
        if (!isCallCancelAllRequest) {
            requests.remove(httpPost);
        }
        return builder.toString();
    }

    /**
     * Aborts each tracked request that is not already aborted, which makes the blocked execute or
     * read in the caller's thread throw, so that call returns through its catch; then it empties
     * the list. The flag stays set for the whole pass and is cleared before the lock is released.
     */
    public static void cancelAllRequest() {
        synchronized (requests) {
            isCallCancelAllRequest = true;
            for (HttpRequestBase request : requests) {
                if (request != null && !request.isAborted()) {
                    request.abort();
                }
            }
            requests.clear();
            isCallCancelAllRequest = false;
        }
    }

    /**
     * Cancels in-flight requests, shuts the connection pool down and drops the client, so the next
     * getHttpClient call builds a fresh one. Sharing the class lock with getHttpClient stops a new
     * client being built mid-reset. It does nothing when no client exists yet, and System.gc is
     * only a hint to the runtime.
     */
    public static synchronized void resetHttpClient() {
        if (httpClient != null) {
            cancelAllRequest();
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
            System.gc();
        }
    }
}
