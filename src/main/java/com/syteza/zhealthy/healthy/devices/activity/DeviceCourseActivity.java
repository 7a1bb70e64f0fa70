package com.syteza.zhealthy.healthy.devices.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syteza.zhealthy.BaseActivity;
import com.syteza.zhealthy.R;

/**
 * How to put the Jabra headset in pairing mode. Its button returns RESULT_OK, on which the intro
 * page starts the search; back returns RESULT_CANCELED.
 */
public class DeviceCourseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_course);
        setResult(Activity.RESULT_CANCELED);
        ((TextView) findViewById(R.id.device_course_info)).setText(R.string.device_course_jabra);
        findViewById(R.id.device_course_back).setOnClickListener(this);
        findViewById(R.id.device_course_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_course_btn:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.device_course_back:
                finish();
                break;
            default:
                break;
        }
    }
}
