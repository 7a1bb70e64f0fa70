/*
 * Inflates the cycle layout with no further setup. As a key-down callback, it returns false for
 * every key.
 */
package com.syteza.zhealthy.controller;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.SportsBaseActivity;

public class CycleFragment extends Fragment implements SportsBaseActivity.KeyDownCallBackInterface {

    private static final String TAG = "CycleFragment";
    private View mView;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_cycle, null);
        initView();
        return mView;
    }

    private void initView() {

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return false;
    }
}
