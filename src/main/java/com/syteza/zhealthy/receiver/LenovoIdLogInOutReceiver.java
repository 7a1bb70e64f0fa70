/*
 * Reacts to the account API's login-status broadcast by updating flags in shared preferences. When
 * the user goes offline, it marks them logged out, resets the save counter and the
 * saved-and-cleared flag that SaveAndClearDataReceiver reads, and sets the step count to zero.
 * Five seconds later it starts TransferDataService's save-and-clear action, unless that flag has
 * become true in the meantime. Going online only sets the login flag.
 */
package com.syteza.zhealthy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.service.TransferDataService;
import com.syteza.zhealthy.util.SettingsDBUtil;
import com.syteza.zhealthy.util.ZHealthySpUtil;

public class LenovoIdLogInOutReceiver extends BroadcastReceiver {

    private static final String TAG = "LenovoIdLogInOutReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = intent.getStringExtra("status");
        if (LenovoIDApi.LENOVOUSER_OFFLINE.equals(status)) {
            L.d(TAG, "ZUK logout", true);
            ZHealthySpUtil.setBoolean(context, "login_status", false);
            // Resets the counter that SaveAndClearDataReceiver increments, so its second broadcast
            // after this logout starts the save.
            ZHealthySpUtil.setInt(context, "logout_save_data_count", 0);
            // Cleared here and read again by the delayed task. If it becomes true within five
            // seconds, the fallback start below is skipped.
            ZHealthySpUtil.setBoolean(context, "save_clear_data_after_logout", false);
            ZHealthySpUtil.setBoolean(context, "has_logged_out", true);

            // Handler() binds to the calling thread's Looper, which for onReceive is the main
            // thread. The task runs 5000 ms after the broadcast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    L.d(TAG, "Save data timeout", true);
                    boolean isSaveAndCleared = ZHealthySpUtil.getBoolean(context,
                            "save_clear_data_after_logout", false);
                    if (!isSaveAndCleared) {
                        Intent saveUnCommittedDataAndClear = new Intent(context,
                                TransferDataService.class);
                        saveUnCommittedDataAndClear.setAction("com.zhealthy.saveAndCleardata");
                        context.startService(saveUnCommittedDataAndClear);
                    }
                }
            }, 5000);
            // Runs immediately, before the delayed task fires.
            SettingsDBUtil.updateStepCount(context, 0);
        } else if (LenovoIDApi.LENOVOUSER_ONLINE.equals(status)) {
            L.d(TAG, "ZUK login", true);
            ZHealthySpUtil.setBoolean(context, "login_status", true);
        }
    }

}
