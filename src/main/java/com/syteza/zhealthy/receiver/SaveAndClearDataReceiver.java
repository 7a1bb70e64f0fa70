/*
 * Counts the broadcasts it receives in a shared-preference counter that the logout receiver
 * resets. On every second broadcast it sets the count back to zero and starts
 * TransferDataService's save-and-clear action, unless the saved-and-cleared flag is already true.
 * The logout receiver's five-second fallback runs the same check and start.
 */
package com.syteza.zhealthy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.service.TransferDataService;
import com.syteza.zhealthy.util.ZHealthySpUtil;

public class SaveAndClearDataReceiver extends BroadcastReceiver {

    private static final String TAG = "SaveAndClearDataReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        L.d(TAG, action, true);

        // The count is kept in shared preferences, so it persists across receiver instances. For
        // example, a stored 1 becomes 2, starts the save and writes back 0.
        int count = ZHealthySpUtil.getInt(context, "logout_save_data_count", 0);
        count++;
        L.d(TAG, "count" + count, true);
        if (2 == count) {
            ZHealthySpUtil.setInt(context, "logout_save_data_count", 0);
            saveAndClearDataIfNecessary(context);
        } else {
            ZHealthySpUtil.setInt(context, "logout_save_data_count", count);
        }
    }

    private void saveAndClearDataIfNecessary(Context context) {
        boolean isSaveAndCleared = ZHealthySpUtil.getBoolean(context,
                "save_clear_data_after_logout", false);
        // Skipped when the flag shows the data was already saved and cleared after logout.
        if (!isSaveAndCleared) {
            Intent saveUnCommittedDataAndClear = new Intent(
                    context, TransferDataService.class);
            saveUnCommittedDataAndClear.setAction("com.zhealthy.saveAndCleardata");
            context.startService(saveUnCommittedDataAndClear);
        }
    }
}
