/*
 * Creates an AlertDialog styled with HealthyDialogNoTitle; its onCreate adds nothing beyond the
 * base setup.
 */
package com.syteza.zhealthy.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.syteza.zhealthy.R;

public class HealthyAlertDialog extends AlertDialog {
    public HealthyAlertDialog(Context context) {
        super(context, R.style.HealthyDialogNoTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
