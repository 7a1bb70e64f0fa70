/*
 * Shows a dialog with no title bar whose title and body come from string resource ids supplied
 * through show. The cancel button dismisses it. The ids are saved in onSaveInstanceState and read
 * back in onCreateView, so a recreated dialog shows the same text.
 */
package com.syteza.zhealthy.healthy.measure.weight.fragment.weightdetail;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.syteza.zhealthy.R;

public class ItemIntroDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Both fields hold resource ids, not text, and stay 0 until show sets them.
     */
    private int mTitleResId;
    private int mContentStrId;


    /**
     * The ids are set before show() so onCreateView can read them; they are kept in fields and the
     * saved instance state, not in arguments.
     */
    public void show(Activity activity, int title, int content) {
        mTitleResId = title;
        mContentStrId = content;
        show(activity.getFragmentManager(), null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("title_res_id", mTitleResId);
        outState.putInt("content_str_id", mContentStrId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requesting the feature has to happen before the dialog's content is set, which is why it
        // comes before anything else here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.weight_detail_item_introduce, container);
        TextView title = (TextView) root.findViewById(R.id.item_introduce_title);
        TextView content = (TextView) root.findViewById(R.id.item_introduce_content);
        if (savedInstanceState != null) {
            // The current field value is the fallback, so a missing key keeps whatever show set.
            mTitleResId = savedInstanceState.getInt("title_res_id", mTitleResId);
            mContentStrId = savedInstanceState.getInt("content_str_id", mContentStrId);
        }

        // setText with an int looks the id up as a string resource, so an id left at 0 fails with
        // a resource lookup error.
        title.setText(mTitleResId);
        content.setText(mContentStrId);

        TextView cancelBtn = (TextView) root.findViewById(R.id.item_introduce_cancel);
        cancelBtn.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is given this listener, so any other id falls through without
        // effect.
        switch (v.getId()) {
            case R.id.item_introduce_cancel:
                dismiss();
                break;
        }
    }
}
