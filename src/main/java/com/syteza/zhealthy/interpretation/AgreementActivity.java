package com.syteza.zhealthy.interpretation;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.syteza.zhealthy.BaseActivity;
import com.syteza.zhealthy.R;

/**
 * The user agreement, with a back button that closes the screen. It is reachable before sign-in,
 * so BaseActivity does not ask to sign in here.
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		((TextView) findViewById(R.id.agreement_title)).setText(R.string.agreement_title);
		TextView content = (TextView) findViewById(R.id.agreement_content);
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		content.setText(R.string.agreement_content);

		findViewById(R.id.agreement_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
