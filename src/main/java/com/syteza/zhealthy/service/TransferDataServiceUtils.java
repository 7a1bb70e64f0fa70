/*
 * Starts TransferDataService with one of four actions (recover, upload, download or set timer),
 * always through the application instance so callers need no Context. Only recoverData has
 * preconditions and may start nothing.
 */
package com.syteza.zhealthy.service;

import android.content.Context;
import android.content.Intent;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.lenovosdk.LenovoSdkTool;
import com.syteza.zhealthy.util.ZHealthySpUtil;

public class TransferDataServiceUtils {
	private static final String TAG = "TransferDataServiceUtils";

	public static void recoverData() {
		Context context = ZHealthyApplication.getInstance();
		// Recovery starts only when the "show_cta_dialog" setting equals 1 and LenovoSdkTool
		// reports a login. Otherwise the call silently does nothing.
		if (UHealthSettings.getValue(context, "show_cta_dialog",
				0) == 1) {
			if (LenovoSdkTool.getInstance().getLoginStatus(context)) {
				Intent commitIntent = new Intent(context, TransferDataService.class);
				commitIntent.setAction("com.zhealthy.recoverData");
				context.startService(commitIntent);
			}
		}
	}

	public static void commitAllData() {
		Context context = ZHealthyApplication.getInstance();
		Intent commitIntent = new Intent(context, TransferDataService.class);
		commitIntent.setAction("com.zhealthy.uploaddata");
		context.startService(commitIntent);
	}

	public static void downloadAllData() {
		Context context = ZHealthyApplication.getInstance();
		Intent commitIntent = new Intent(context, TransferDataService.class);
		commitIntent.setAction("com.zhealthy.downloaddata");
		// The stored "download_data_times" counter is reset to 0 before every requested download.
		ZHealthySpUtil.setInt(context, "download_data_times", 0);
		context.startService(commitIntent);
	}

	public static void setUploadTimer() {
		Context context = ZHealthyApplication.getInstance();
		Intent timerIntent = new Intent(context, TransferDataService.class);
		timerIntent.setAction("com.zhealthy.setTimer");
		context.startService(timerIntent);
	}
}
