/*
 * Heart-rate screen that only sets its own layout on top of HealthyBaseActivity.
 */
package com.syteza.zhealthy;

import android.os.Bundle;

public class HealthyHeartRateActivity extends HealthyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_heart_rate);
	}

}
