/*
 * Base activity that only forwards onCreate to AppCompatActivity and exposes the action string for
 * adding health data.
 */
package com.syteza.zhealthy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HealthyBaseActivity extends AppCompatActivity {

    public static final String ACTION_ADD_HEALTH_DATA = "com.syteza.uhealth.ADD_HEALTH_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
