/*
 * Maps an integer code to a new support-library fragment. Cycling, walking and running all get a
 * RunFragment, while the heart-rate and "more" codes get their own director fragments.
 */
package com.syteza.zhealthy.controller;

import android.support.v4.app.Fragment;

import com.syteza.zhealthy.controller.heartrate.HeartRateActionDirectorFragment;
import com.syteza.zhealthy.controller.uv.UVActionDirectorFragment;

public class FragmentFactory {
    public static final int FRAGMENT_HEART_RATE = 4;
    public static final int FRAGMENT_MORE = 5;
    public static final int FRAGMENT_CYCLING = 10000;
    public static final int FRAGMENT_WALKING = 10001;
    public static final int FRAGMENT_RUNNING = 10002;


    /**
     * Each call builds a new instance; nothing is cached.
     */
    public static Fragment createFragment(int fragmentName) {
        Fragment mFragment = null;
        switch (fragmentName) {
            case FRAGMENT_CYCLING:
            case FRAGMENT_WALKING:
            case FRAGMENT_RUNNING:
                mFragment = new RunFragment();
                break;
            case FRAGMENT_HEART_RATE:
                mFragment = new HeartRateActionDirectorFragment();
                break;
            case FRAGMENT_MORE:
                mFragment = new UVActionDirectorFragment();
                break;
        }
        // An unknown code leaves this null, so callers must check.
        return mFragment;
    }
}
