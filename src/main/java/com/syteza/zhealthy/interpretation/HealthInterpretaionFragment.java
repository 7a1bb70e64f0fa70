/*
 * Builds a dialog that explains the health index. onCreateDialog inflates a custom layout, and
 * initView looks up its two title views and wires the close button. The titles are then filled
 * from string resources, and the view is handed to an AlertDialog.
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
 * 健康解释的DialogFragment
 */
public class HealthInterpretaionFragment extends DialogFragment {

	private TextView mTvTitle;
	private TextView mTvSecondTitle;
	private View mView;

	public HealthInterpretaionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mView = inflater.inflate(R.layout.fragment_health_interpretation, null);
		// initView has to run before the setText calls below, because it is what assigns mTvTitle
		// and mTvSecondTitle from the freshly inflated mView.
		initView();
		
		mTvTitle.setText(getResources().getString(R.string.health_index));
		mTvSecondTitle.setText(getResources().getString(R.string.dialog_health_interpretation));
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
				// dismiss goes through the DialogFragment, so the fragment is removed together
				// with the dialog it built.
				dismiss();
			}
		});
	}


}
