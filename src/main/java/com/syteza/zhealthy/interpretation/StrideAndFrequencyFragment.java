/*
 * Builds a dialog that explains one of two walking measures, chosen by the int argument num that
 * onCreate reads. onCreateDialog inflates the layout and lets initView find the title views and
 * wire the close button. It then fills the two texts from string resources according to that
 * number.
 */
package com.syteza.zhealthy.interpretation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syteza.zhealthy.R;

/**
 * 步频与步幅解释的DialogFragment
 */
public class StrideAndFrequencyFragment extends DialogFragment {

    private TextView mTvTitle;
    private TextView mTvSecondTitle;
    private TextView mtitle;
    private View mView;
    /**
     * Selects the text to show: 1 and 2 each pick a pair of strings. Any other value, including
     * the 0 that getInt returns when num is absent, leaves the texts as the layout defines them.
     */
    private int mNum = 0;

    public StrideAndFrequencyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must set an arguments bundle on the fragment before it is created; this line
        // reads num from it.
        Bundle mBundle = getArguments();
        mNum = mBundle.getInt("num");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mView = inflater.inflate(R.layout.fragment_stride_and_frequency, null);
        initView();

        // The number is checked here, after initView has found the title views, because setText
        // needs those views to exist.
        if (mNum == 1) {
            mTvTitle.setText(getResources().getString(R.string.frequency));
            mTvSecondTitle.setText(getResources().getString(R.string.stride_interpretation));
        } else if (mNum == 2) {
            mTvTitle.setText(getResources().getString(R.string.stride));
            mTvSecondTitle.setText(getResources().getString(R.string.Stride_explain));
        }
        builder.setView(mView);
        return builder.create();
    }

    private void initView() {
        mTvTitle = (TextView) mView.findViewById(R.id.tv_dialog_hr_title);
        mTvSecondTitle = (TextView) mView.findViewById(R.id.tv_dialog_hr_second_title);
        Button btnClose = (Button) mView.findViewById(R.id.btn_dialog_hr_peace_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
