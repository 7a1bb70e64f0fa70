/*
 * Shows a non-cancelable warning dialog whose title, message and button labels all come from
 * string resources. The "close anyway" button stores true under "no_data_interact_with_server"
 * through ZHealthySpUtil, logs the choice, calls the listener's onPositiveClick and dismisses. The
 * other button only calls onNegativeClick and dismisses. Every constructor ends in init, so both
 * buttons exist whichever constructor is used, and the listener can be set at any time before a
 * button is pressed.
 */
package com.syteza.zhealthy.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.ZHealthySpUtil;

public class CloseDataInteractDialog extends AlertDialog {
    private ButtonClickListener mButtonClickListener;
    private Context mContext;
    private static final String TAG = "CloseDataInteractDialog";

    public CloseDataInteractDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CloseDataInteractDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        init();
    }

    public CloseDataInteractDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    private void init() {
        setTitle(mContext.getResources().getText(R.string.risk_waring));
        setMessage(mContext.getResources().getText(R.string.warning_msg));
        // Back press and outside touches cannot close it, so the user has to pick one of the two
        // buttons.
        setCancelable(false);
        // The "close anyway" action sits in the negative button slot, yet it reports through
        // onPositiveClick.
        setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getResources().getText(R.string.close_anyway), new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZHealthySpUtil.setBoolean(mContext, "no_data_interact_with_server", true);
                L.d(TAG, "Data interact with server?NO!!!", true);
                // The listener is optional; with none set, the flag is still stored and the dialog
                // still closes.
                if (mButtonClickListener != null) {
                    mButtonClickListener.onPositiveClick();
                }
                dismiss();

            }
        });

        // This button is labelled cancel and leaves the stored flag untouched.
        setButton(AlertDialog.BUTTON_POSITIVE, mContext.getResources().getText(R.string.cancel), new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mButtonClickListener != null) {
                    mButtonClickListener.onNegativeClick();
                }
                dismiss();
            }
        });
    }

    public void setPositiveClickListener(ButtonClickListener buttonClickListener) {
        mButtonClickListener = buttonClickListener;
    }

    public interface ButtonClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
