/*
 * Shows the Google Play services open-source license text in a scrollable text view, with a back
 * view that closes the screen.
 */
package com.syteza.zhealthy.interpretation;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.syteza.zhealthy.BaseActivity;
import com.syteza.zhealthy.R;

public class GoogleAgreementActivity extends BaseActivity {

	private TextView mContextView = null;

	private View mBackView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_agreement);
		mContextView = (TextView) findViewById(R.id.content);
		// The movement method lets the TextView scroll its own long text, so license lines past
		// the first screen can be reached without a surrounding scroll container.
		mContextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		mContextView.setText(GoogleApiAvailability.getInstance()
				.getOpenSourceSoftwareLicenseInfo(this));

		mBackView = findViewById(R.id.iv_back);
		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
