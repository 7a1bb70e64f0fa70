/*
 * Resolves the base URL for a service id, using a cached address while it is fresh and a network
 * query otherwise. getServerUrl first brings the cached "lds" host in line with an optional
 * one-line override file. It then maps "uss" to "rfmuss001" and reads the "url", "time" and "ttl"
 * cache entries keyed by that id. A stale or missing entry leads to up to three GET requests to
 * the lds host, and parseAndCacheAddress pulls Address and TTL out of the XML reply and writes all
 * three entries back. When nothing usable comes back, getDefaultServerUrl supplies the fallback.
 */
package com.lenovo.lsf.lenovoid.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;

import com.lenovo.lsf.lenovoid.device.DeviceIdentifier;
import com.lenovo.lsf.lenovoid.device.LogUtil;
import com.lenovo.lsf.lenovoid.storage.AccountStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取服务器地址
 *
 */
public final class ServerAddressResolver {
	/**
	 * Number of query attempts; after each non-200 reply the loop sleeps 1, then 2, then 3
	 * seconds.
	 */
	private static final int MAX_RETRY_COUNT = 3;

	/**
	 * Only "rfmuss001" has a built-in address; any other id yields null, which callers treat as
	 * unresolved.
	 */
	private static String getDefaultServerUrl(String sid) {
		String defaultServerUrl = null;
		if ("rfmuss001".equals(sid)) {
			defaultServerUrl = "http://uss.service.example/";
		}
		return defaultServerUrl;
	}


	/**
	 * 获取服务器地址，具体先从缓存中查，如果过期再请求服务器获取
	 * 
	 * @param context
	 * @param sid
	 * @return
	 */
	public static String getServerUrl(Context context, String sid) {
		String serverUrl = null;
		String serverUrlSaved;
		String originalSid = sid;
		String serverUrlBackup=null;
		serverUrlSaved = readServerOverride(context);

		// 地址配置功能，替换lds节点的缓存
		AccountStorage.getInstance();
		// A missing lds entry is seeded with the built-in host; clearCache runs before putCache so
		// the clear cannot remove the entry just written.
		serverUrlBackup = AccountStorage.getCache(context, "lds");
		if (null == serverUrlBackup) {
			serverUrlBackup = "http://lds.service.example/";
			
			AccountStorage.getInstance();
			AccountStorage.clearCache(context);
			
			 AccountStorage.getInstance();
			 AccountStorage.putCache(context,"lds", serverUrlBackup);			
		}

		// A non-null override that differs from the cached host replaces it and is persisted the
		// same way, so it stays in effect on later calls that find no override file.
		if (null != serverUrlSaved && !serverUrlSaved.equals(serverUrlBackup)) {
			serverUrlBackup = serverUrlSaved;
			
			AccountStorage.getInstance();		
			AccountStorage.clearCache(context);
			
			 AccountStorage.getInstance();
			 AccountStorage.putCache(context, "lds", serverUrlBackup);
		}

		// "uss" is an alias; the cache keys and the query both use the mapped id, while the log
		// also shows the caller's id.
		if ("uss".equals(sid)) {
			sid = "rfmuss001";
		}
		LogUtil.log("ServerInfo", "sid = " + originalSid + " serverid = " + sid);

		try {
			AccountStorage.getInstance();
			serverUrlSaved = AccountStorage.getCache(context, sid + "url");
			if (null != serverUrlSaved && !"".equals(serverUrlSaved)) {
				 AccountStorage.getInstance();
				String addr_cache_time = AccountStorage.getCache(context, sid
						+ "time");
				 AccountStorage.getInstance();
				String addr_cache_ttl = AccountStorage.getCache(context, sid
						+ "ttl");
				// A missing time or ttl entry makes Long.valueOf throw; the catch below swallows
				// it and resolution falls through to the network query.
				long addr_cache_timel = Long.valueOf(addr_cache_time);
				long addr_cache_ttll = Long.valueOf(addr_cache_ttl);

				// Times are in seconds and the entry counts as expired 60 s early. Example: time
				// 1000 and ttl 3600 give 4540, so now = 4539 returns the cached URL and now = 4540
				// queries again.
				long addrExpired = addr_cache_timel + addr_cache_ttll - 60;
				Time time = new Time();
				time.setToNow(); 
				long now = time.toMillis(false) / 1000; 

				if (now < addrExpired) {
					serverUrl = serverUrlSaved;
					return serverUrl;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String didt;
		String did;

		// A failure to read the device id does not stop the query; both values are sent as
		// "unknown".
		try {
			didt = DeviceIdentifier.getIdType(context);
			did = DeviceIdentifier.getDeviceId(context);
		} catch (Exception e) {
			didt = "unknown";
			did = "unknown";
		}

		String[] params = { "sid", sid, "didt", didt, "did", did };
		AccountStorage.getInstance();
		String hostUrl = AccountStorage.getCache(context, "lds");
		// Without a cached lds host no request is made and the default for the id is returned
		// directly.
		if (null == hostUrl) {
			serverUrl = getDefaultServerUrl(sid);
			LogUtil.log("ServerInfo", "hostUrl == null url = " + serverUrl);
			return serverUrl;
		}

		for (int i = 0; i < MAX_RETRY_COUNT; i++) {
			HttpResponse2 hr;
			try {
				hr = HttpClient.requestWithWapFallback(context,
						HttpMethod.GET, hostUrl, "addr/1.0/query", params);
				// Any 200 ends the loop, even when the body yields no address, in which case the
				// default is used.
				if (hr.statusCode == 200) {
					serverUrl = parseAndCacheAddress(context,
							hr.bodyAsString(), sid);
					if (null == serverUrl) {
						serverUrl = getDefaultServerUrl(sid);
					}

					LogUtil.log("ServerInfo", "for loop url = " + serverUrl);

					return serverUrl;
				}

				if (i < MAX_RETRY_COUNT) {
					try {
						// Sleeps only follow non-200 replies; an HttpException goes straight to
						// the next attempt. An interrupt restores the flag and stops retrying,
						// leaving the default.
						Thread.sleep((i + 1) * 1 * 1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}

			} catch (HttpException e) {
				e.printStackTrace();
				continue;
			}
		}

		serverUrl = getDefaultServerUrl(sid);
		LogUtil.log("ServerInfo", "end url = " + serverUrl);

		return serverUrl;
	}

	/**
	 * 从xml数据中解析地址
	 * 
	 * @param context
	 * @param xml
	 * @param sid
	 * @return
	 */
	private static String parseAndCacheAddress(Context context, String xml,
			String sid) {
		// Every start tag is checked, so a repeated Address or TTL tag overwrites the earlier
		// value and the last one wins.
		String addr = null;
		String addrTTLTag = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = null;

				if (eventType == XmlPullParser.START_TAG) {
					nodeName = parser.getName();

					if (nodeName.equalsIgnoreCase("Address")) {
						addr = parser.nextText();
					} else if (nodeName.equalsIgnoreCase("TTL")) {
						addrTTLTag = parser.nextText();
					}
				}
				eventType = parser.next();
			}

			// Caching only when both tags are present keeps url, ttl and time consistent for the
			// expiry check in getServerUrl.
			if (addr != null && addrTTLTag != null) {
				// cache addr

				Time time = new Time();
				time.setToNow(); 
				long now = time.toMillis(false) / 1000; 

				 AccountStorage.getInstance();
				AccountStorage.putCache(context, sid + "url", addr);
				 AccountStorage.getInstance();
				AccountStorage.putCache(context, sid + "ttl", addrTTLTag);
				 AccountStorage.getInstance();
				AccountStorage.putCache(context, sid + "time", String.valueOf(now));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// When the reply has no Address or fails to parse, the entry stored under the bare sid key
		// is returned instead, which may be null.
		if (null == addr) {
			 AccountStorage.getInstance();
			addr = AccountStorage.getCache(context, sid);
		}

		return addr;
	}

	/**
	 * 从com.lenovo.ChangeServerAddress应用的files/lds.cfg文件中读取服务器地址
	 * 
	 * @return
	 */
	private static String readServerOverride(Context context) {
		// Returns the first line of lds.cfg in the override package's files directory, or null
		// when the package or file is absent, the file is empty, or reading fails.
		String result = null;
		String appDir = null;
		BufferedReader br = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					"com.lenovo.ChangeServerAddress",
					PackageManager.GET_META_DATA);
			appDir = appInfo.dataDir + "/files/lds.cfg";

			File file = new File(appDir);
			if (!file.exists()) {
				return result;
			}
			br = new BufferedReader(new FileReader(file));
			String buffer = br.readLine();
			if (buffer != null) {
				result = buffer;
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A failure to close is ignored, since the line has already been read.
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

}
