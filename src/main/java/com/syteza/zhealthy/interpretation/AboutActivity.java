/*
 * Fills the title, the app name and the version, which is read through ZHealthyApplication. Taps
 * on the two agreement links and on the back button all go to the one onClick, which switches on
 * the view id. Each link starts its own activity on top of this one, and back finishes this
 * screen.
 */
package com.syteza.zhealthy.interpretation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syteza.zhealthy.BaseActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.ZHealthyApplication;

/**
 * About the app: its name and version, and the way to the user agreement and to the open-source
 * licences of Google Play services.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.about_title)).setText(R.string.my_about);
		((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.about_version)).setText(ZHealthyApplication.getInstance().getVersion(this));
		// Both links get this activity as their listener, so the single onClick must tell them
		// apart by id.
		TextView agreement = (TextView) findViewById(R.id.about_agreement);
		agreement.setText(R.string.about_agreement);
		agreement.setOnClickListener(this);
		TextView googleAgreement = (TextView) findViewById(R.id.about_google_agreement);
		googleAgreement.setText(R.string.about_google_agreement);
		googleAgreement.setOnClickListener(this);
		findViewById(R.id.about_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The three views registered in onCreate share this listener; an id that matches none of
		// them falls to the default branch and does nothing.
		switch (v.getId()) {
			case R.id.about_agreement:
				startActivity(new Intent(this, AgreementActivity.class));
				break;
			case R.id.about_google_agreement:
				startActivity(new Intent(this, GoogleAgreementActivity.class));
				break;
			case R.id.about_back:
				finish();
				break;
			default:
				break;
		}
	}

}
