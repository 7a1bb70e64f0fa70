/*
 * Sends GET or POST requests with HttpURLConnection and returns the status code plus the whole
 * body. For status 400 and above it reads the error stream, so callers can parse the server's
 * error payload. Both public entry points go through doRequest, which catches its own exceptions
 * and returns null, and the entry points turn that null into an HttpException. Parameters are a
 * flat array of name/value pairs: GET puts them in the query through buildUrl and buildQuery, and
 * POST form-encodes them into the body. requestWithWapFallback also checks the active network
 * through isWapProxy before choosing the URL scheme.
 */
package com.lenovo.lsf.lenovoid.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.lenovo.lsf.lenovoid.device.LogUtil;

public final class HttpClient {
	
	/**
	 * Logs the full URL, then delegates to doRequest. A null from doRequest (connection, I/O or
	 * parameter failure) becomes HttpException, so a returned response always carries a status
	 * code, which may still be an error status.
	 */
	public static HttpResponse2 request(final HttpMethod httpMethod, final String serverUrl, final String path, final String[] params, final Map reqHeader) throws HttpException {

		LogUtil.debug("HttpUtil", "accessing server url = " + serverUrl + path);

		HttpResponse2 httpResponse = null;
		
		httpResponse = doRequest(httpMethod, serverUrl, path, params, reqHeader);
		
		if(httpResponse == null) {
			throw new HttpException("HTTP_EXCEPTION");
		}

		return httpResponse;
	}
	
	public static HttpResponse2 requestWithWapFallback(final Context context, final HttpMethod httpMethod, String serverUrl, final String path, final String[] params) throws HttpException {

		HttpResponse2 response;

		if(isWapProxy(context)) {
			final String wapServerUrl = serverUrl.replace("https://", "http://");
			LogUtil.debug("HttpUtil", "use wap accessing server url = " + wapServerUrl + path);
			response = doRequest(httpMethod, wapServerUrl, path, params, null);
		} else {
			LogUtil.debug("HttpUtil", "accessing server url = " + serverUrl + path);
			try {
				response = doRequest(httpMethod, serverUrl, path, params, null);
			} catch(Exception e) {
				LogUtil.debug("HttpUtil", "streamRequest exception = " + e.toString());
				serverUrl = serverUrl.replace("https://", "http://");
				LogUtil.debug("HttpUtil", "accessing server url = " + serverUrl + path);
				response = doRequest(httpMethod, serverUrl, path, params, null);
			}
		}
		
		// Covers both branches, because doRequest reports failure by returning null rather than
		// throwing.
		if(response==null) {
			throw new HttpException("HTTP_EXCEPTION");
		}

		return response;
	}
	
	/**
	 * Performs one request and returns null on any caught exception, on an odd-length POST
	 * parameter array, or when the connection gives no stream. Header map keys and values must be
	 * Strings, since anything else fails the casts and ends in null.
	 */
	private static HttpResponse2 doRequest(final HttpMethod httpMethod, final String serverUrl, final String path, final String[] params, final Map reqHeader) {
		HttpResponse2 response = null;
		if(httpMethod == HttpMethod.GET) {
			HttpURLConnection urlConnection = null;
			InputStream inputStream = null;
			try {
				// GET carries params in the query. With an odd-length array, buildQuery throws
				// inside buildUrl, which then yields a null URL; URL construction throws and the
				// catch below turns that into null.
				urlConnection = (HttpURLConnection) new URL(buildUrl(serverUrl, path, params)).openConnection();
				// Connect and read timeouts are 20000 ms each, so a stalled server fails the call
				// after about 20 seconds in either phase.
				urlConnection.setConnectTimeout(20000);
				urlConnection.setReadTimeout(20000);
				if (reqHeader != null) {
					for (final Object element : reqHeader.entrySet()) {
						final String key = (String) ((Map.Entry) element).getKey();
						final String value = (String) reqHeader.get(key);
						urlConnection.addRequestProperty(key, value);
					}
				}
				urlConnection.connect();
				
				response = new HttpResponse2();
				response.statusCode = urlConnection.getResponseCode();
				
				// A status of 400 or above has its body on the error stream, and getInputStream
				// would throw instead, losing the server's error payload.
				if(response.statusCode >= 400) {
					inputStream = urlConnection.getErrorStream();
				} else {
					inputStream = urlConnection.getInputStream();
				}
				
				// getErrorStream can return null, in which case the method ends with null even
				// though a status code was read.
				if(inputStream != null) {
					final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					// Copies the stream in 1024-byte chunks until read returns -1, so the whole
					// body is held in memory.
					byte[] buffer = new byte[1024];
					int bytesRead;
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						byteArrayOutputStream.write(buffer, 0, bytesRead);
					}
					inputStream.close();
					
					response.body = byteArrayOutputStream.toByteArray();
					
					urlConnection.disconnect();
					return response;
				}
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				// Releases the stream and the connection on exception paths as well.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		} else {
			HttpURLConnection urlConnection = null;
			OutputStream outputStream = null;
			InputStream inputStream = null;
			try {
				// POST sends no query string; its params go into the form body instead.
				urlConnection = (HttpURLConnection) new URL(buildUrl(serverUrl, path, null)).openConnection();
				// Request properties must be set before getOutputStream, which connects the
				// socket.
				if (reqHeader != null) {
					for (final Object element : reqHeader.entrySet()) {
						final String key = (String) ((Map.Entry) element).getKey();
						final String value = (String) reqHeader.get(key);
						urlConnection.addRequestProperty(key, value);
					}
				}
				urlConnection.setRequestMethod("POST");
				urlConnection.setConnectTimeout(20000);
				urlConnection.setReadTimeout(20000);
				// setDoOutput must be true, or getOutputStream is refused.
				urlConnection.setDoOutput(true);

				final StringBuffer postBody = new StringBuffer();
				// A null or single-element array leaves the body empty. Pairs with a null name or
				// value are skipped, names are written as they are, and values are URL-encoded.
				// For example, {"a","1","b","x y"} gives "a=1&b=x+y" once the trailing '&' is
				// dropped.
				if (params != null && params.length >= 2) {
					// params come as name/value pairs
					if (params.length % 2 != 0) {
						// An odd count cannot form pairs, and the public callers turn this null
						// into HttpException.
						return null;
					}
					for (int i = 0; i < params.length; i += 2) {
						if (params[i] != null && params[i + 1] != null) {
							postBody.append(params[i]);
							postBody.append("=");
							postBody.append(URLEncoder.encode(params[i + 1], "UTF-8"));
							postBody.append("&");
						}
					}
					// Removes the '&' left after the last pair; the length check keeps this from
					// failing when every pair was skipped.
					if(postBody.length() > 0) {
						postBody.deleteCharAt(postBody.length() - 1);
					}
				}
				LogUtil.info("HttpUtil", "str_params length = " + postBody.length());
				outputStream = urlConnection.getOutputStream();
				outputStream.write(postBody.toString().getBytes("UTF-8"));
				outputStream.flush();
				
				response = new HttpResponse2();
				// getResponseCode completes the request and reads the status line.
				response.statusCode = urlConnection.getResponseCode();
				LogUtil.info("HttpUtil", "code = " + response.statusCode);
				
				if(response.statusCode >= 400) {
					inputStream = urlConnection.getErrorStream();
				} else {
					inputStream = urlConnection.getInputStream();   
				}
				
				if(inputStream != null) {
					final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int bytesRead;
					while((bytesRead = inputStream.read(buffer)) != -1) {
						byteArrayOutputStream.write(buffer, 0, bytesRead);
					}
					inputStream.close();
					
					response.body = byteArrayOutputStream.toByteArray();
					
					urlConnection.disconnect();
					return response;
				}
			} catch(IOException e) {
				LogUtil.info("HttpUtil", e.toString());
			} catch(Exception e) {
				LogUtil.info("HttpUtil", e.toString());
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Encodes name/value pairs into a query string, skipping pairs whose value is null and joining
	 * the rest with '&'. It throws on an odd count, and any encoding failure is swallowed and
	 * returns null. URLEncoder leaves '*' unencoded, so it is replaced by %2A; for example,
	 * {"q","a*b","x",null} gives "q=a%2Ab".
	 */
	public static String buildQuery(String[] vars) {
		if (vars.length % 2 != 0) {
			throw new IllegalArgumentException("Params must have an even number of elements.");
		}
		String query = "";
		boolean first = true;
		String result = null;
		try {
			for (int i = 0; i < vars.length; i += 2) {
				if (vars[i + 1] != null) {
					if (first) {
						first = false;
					} else {
						query += "&";
					}
					query += URLEncoder.encode(vars[i], "UTF-8") + "=" + URLEncoder.encode(vars[i + 1], "UTF-8");
				}
			}
			result = query.replace("*", "%2A");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Appends the path and optional query to baseUrl with no separator, so baseUrl and path must
	 * already join correctly. URLEncoder writes spaces as '+', and these become %20 throughout;
	 * for example, params {"name","a b"} give "path?name=a%20b". Returns null if building the
	 * query throws.
	 */
	private static String buildUrl(String baseUrl, String path, String[] vars) {
		String url = null;
		try {
			String fullurl = path;
			if ((vars != null) && (vars.length > 0)) {
				fullurl = fullurl + "?" + buildQuery(vars);
			}
			fullurl = fullurl.replace("+", "%20");
			fullurl = fullurl.replace("*", "%2A");

			url = baseUrl + fullurl;
		} catch (Exception e) {
		}
		return url;
	}
	
	// true when a non-wifi "wap" network routes through a carrier WAP proxy
	private static boolean isWapProxy(final Context context) {
		try {
			final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if(networkInfo != null) {
				// Wi-Fi never counts as WAP. For other network types, the network's extra info
				// must end in "wap" and the default proxy host must be one of the two listed
				// addresses, and any exception reads as false. Locale.ENGLISH keeps the
				// lowercasing stable under locales such as Turkish, where "WIFI" would not
				// lowercase to "wifi".
				if(!networkInfo.getTypeName().toLowerCase(java.util.Locale.ENGLISH).equals("wifi")) {
					if ((networkInfo.getExtraInfo() != null) &&
							(networkInfo.getExtraInfo().toLowerCase(java.util.Locale.ENGLISH).endsWith("wap"))) {
						String host = android.net.Proxy.getDefaultHost();
						return ("10.0.0.172".equals(host)) || ("10.0.0.200".equals(host));
					}
				}
			}
		} catch(Exception e) {
		}
		return false;
	}
}
