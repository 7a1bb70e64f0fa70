package com.syteza.cloud.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.syteza.cloud.api.XUICloudApi;

public class ServerDomainConfig {
	private static volatile ServerDomainConfig instance =null;
	private static Context context = null;
	private final static String TAG = ServerDomainConfig.class.getSimpleName();
	private static String serverUrl = null;
	public ServerDomainConfig(Context context) {
		ServerDomainConfig.context = context;
	}

	public static ServerDomainConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (XUICloudApi.class) {
				if (instance == null) {
					// Only the first caller's context is stored here; later getInstance calls
					// ignore theirs.
					instance = new ServerDomainConfig(context);
				}
			}
		}
		return instance;
	}
	/**
	 * Reads the "xui_server_domain" meta-data of the application.
	 * @return the domain, or null if it is not set
	 */
	public String getServerDomain()  {		
		String value = null;
		try{
			ApplicationInfo appInfo = null;
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(appInfo!=null&&appInfo.metaData!=null){
			value = appInfo.metaData.getString("xui_server_domain");
			}else{
				value = null;
			}
			LogHelper.log(TAG, "my xui server domain is "+value);
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return value;
	}
	public boolean  hasServerDomain() {
			if(context==null){
				return false;
			}
			// Caches the URL on the first success so later calls skip the package lookup.
			if(serverUrl==null){
				String serverDomain=getServerDomain() ;
				if(serverDomain!=null){
					serverUrl = "http://"+serverDomain;
				}else{
					return false;
				}
				return true;
			}
			return true;
	}
	public String  getServerUrl() {
			String ret=null;
			// No context gives an empty string, while a missing domain gives null.
			if(context==null){
				ret="";
				return ret;
			}
			if(serverUrl!=null){
				ret=serverUrl;
				return ret;
			}
			String domain=getServerDomain() ;
			if(domain!=null){
				serverUrl = "http://"+domain;
			}
			ret=serverUrl;
			return ret;	
	}
}
