/*
 * Workout-running screen that relies on SportsBaseActivity and only sets its own layout.
 */
package com.syteza.zhealthy;

import android.os.Bundle;

public class SportsRunningActivity extends SportsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_running);
    }
}
