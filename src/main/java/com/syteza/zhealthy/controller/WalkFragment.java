/*
 * Creates the record for a new walking session in onCreate, stamped with its sport type and start
 * time, and inflates the walk layout in onCreateView.
 */
package com.syteza.zhealthy.controller;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.service.SportsService;

public class WalkFragment extends Fragment
{
    private static final String TAG = "WalkFragment";
    public static boolean isPausing = false;

    private View mView;
    private Button mBtnSportsPause;
    private Button mBtnSportFinish;
    private LinearLayout mLayoutSportsFinishContinue;
    private Button mBtnSportContinue;
    private TextView mStep_count;
    private TextView mCalorie;
    private TextView mPace;
    private TextView mPaceInKm;
    private SportsDataInfo mWalkInfo;
    private SharedPreferences mPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWalkInfo = new SportsDataInfo();
        Bundle mBundle = getArguments();
        // The type defaults to 0 when the arguments lack SportsService.SPORT_TYPE, and auto is
        // fixed at 0.
        mWalkInfo.type = mBundle.getInt(SportsService.SPORT_TYPE, 0);
        mWalkInfo.auto = 0;
        mWalkInfo.startTime = System.currentTimeMillis();
        // The id adds the stored record count plus one to the start time in milliseconds. For
        // example, 5 records and a start of 1000000 give 1000006.
        mWalkInfo._id =
                SportsDataDao.getInstance().getDataCount() + 1 + mWalkInfo.startTime;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated on every call, without a parent.
        mView = inflater.inflate(R.layout.fragment_walk, null);
        return mView;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
