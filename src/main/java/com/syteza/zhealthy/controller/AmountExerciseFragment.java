/*
 * Shows today's step count, activity and active calories against the user's default target, in
 * three progress rings and matching text views. updateData is the single refresh path: it runs
 * when the sport service connects, on each step-detector event, and when the delete broadcast
 * arrives. The service binding and sensor listener follow onResume and onPause; the broadcast
 * receiver is registered in onCreateView and unregistered in onDestroy.
 */
package com.syteza.zhealthy.controller;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syteza.zhealthy.ISportService;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.service.SportsService;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;
import com.syteza.zhealthy.widget.circleprogress.CircleProgressBar;

import java.util.List;

public class AmountExerciseFragment extends Fragment {

	public static final int AUTO_REFRESH_DELAY = 5000;
	private static final String TAG = "AmountExerciseFragment";

	private View mView;

	/**
	 * Null until the service connects and again after it disconnects; updateData passes it to
	 * getCurrentHourData in either state.
	 */
	private ISportService mService;
	
	private TextView mStpInCircleTv,mStpTv,mActTv,mCalTv;
	private CircleProgressBar mStpCircle,mActCircle,mCalCircle;

	private int mStp,mAct;
	private double mCal;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_amount_exerise, null);
		initFilter();
		initView();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Binding in onResume and unbinding in onPause keep the connection only while the fragment
		// is resumed; onServiceConnected triggers the first updateData.
		SportsService.bind(getActivity(), mConn);
		if (getActivity() != null) {
			SensorManager sensorManager = (SensorManager) getActivity()
					.getSystemService(Context.SENSOR_SERVICE);
			// Step-detector events come at normal delay, with a maximum report latency of 0, so
			// they are delivered without batching.
			sensorManager.registerListener(mSensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR),
					SensorManager.SENSOR_DELAY_NORMAL, 0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null) {
			SensorManager sensorManager = (SensorManager) getActivity()
					.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(mSensorEventListener);
		}
		SportsService.unBind(getActivity(), mConn);
	}

	private ServiceConnection mConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			L.d(TAG, "onServiceConnected");
			mService = ISportService.Stub.asInterface(service);
			updateData();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	private void initView() {
		mStpInCircleTv=(TextView)mView.findViewById(R.id.tv_text_in_circle);
		mStpTv=(TextView)mView.findViewById(R.id.tv_step);
		mActTv=(TextView)mView.findViewById(R.id.tv_hour);
		mCalTv=(TextView)mView.findViewById(R.id.tv_kilocalorie);
		
		mStpCircle=(CircleProgressBar)mView.findViewById(R.id.amount_exerise_step_circle);
		mActCircle=(CircleProgressBar)mView.findViewById(R.id.amount_exerise_activity_circle);
		mCalCircle=(CircleProgressBar)mView.findViewById(R.id.amount_exerise_calorie_circle);
	}
	
	private SensorEventListener mSensorEventListener=new SensorEventListener(){

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Each detected step recomputes all totals from stored data and the service rather
			// than adding one step.
			updateData();
		}
		
	};

	/**
	 * Clears the display first, so a missing user or target leaves empty rings and zero text. Each
	 * ring's maximum comes from the target, with secondary progress filled to that maximum. Totals
	 * are summed over today's stored hours plus the live current hour.
	 */
	public void updateData() {
		clearData();
		UserInfo userInfo = ZhealthSportsUtils.queryMasterUserInfo(getActivity());
		TargetDataInfo target = ZhealthSportsUtils.queryDefaultTarget(getActivity());
		
		if(userInfo==null||target==null){
			// display stays at 0
			L.e(TAG, "updateData :: userIn = "+userInfo+", target = "+target);
			return;
		}
		
		float restingCaloriePerHour=ZhealthSportsUtils.getRestingCalories(userInfo);
		
		mStpCircle.setMax(target.targetStepCount);
		mStpCircle.setSecondaryProgress(mStpCircle.getMax());
		mCalCircle.setMax(target.targetCalories);
		mCalCircle.setSecondaryProgress(mCalCircle.getMax());
		mActCircle.setMax(target.activeDuration);
		mActCircle.setSecondaryProgress(mActCircle.getMax());
		
		List<HourDataInfo> hours = ZhealthSportsUtils.queryHourData(getActivity(), Utils.getCurrentDayStr());
		hours.add(ZhealthSportsUtils.getCurrentHourData(mService,restingCaloriePerHour));
		
		mCal=0;
		mAct=0;
		mStp=0;
		
		for (HourDataInfo hour : hours) {
			// Only calories above the resting rate count; with resting 80, an hour of 120 adds 40
			// and an hour of 60 adds 0.
			double temp=hour.currentHourCalorie-restingCaloriePerHour;
			mCal+=(temp<0?0:temp);
			mAct += hour.activeness;
			mStp += hour.currentHourStepCount;
			
		}
		
		L.d(TAG, "updateData :: cal = "+mCal+"/"+mCalCircle.getMax()+", act = "+mAct+"/"+mActCircle.getMax()+", stp = "+mStp+"/"+mStpCircle.getMax());
		
		// The cast truncates, so 40.7 kcal fills the ring to 40 while the text shows "40.70".
		mCalCircle.setProgress((int)mCal);
		mActCircle.setProgress(mAct);
		mStpCircle.setProgress(mStp);
		
		mStpInCircleTv.setText(String.valueOf(mStp));
		mStpTv.setText(String.valueOf(mStp));
		// String.format uses the default locale, so the decimal separator can differ by device.
		mCalTv.setText(String.format("%.2f", mCal));
		mActTv.setText(String.valueOf(mAct));
		
	}
	
	/**
	 * Resets the text to zero and the ring maxima and progress, so a failed update does not leave
	 * stale totals on screen.
	 */
	private void clearData(){
		mStpInCircleTv.setText("0");
		mStpTv.setText("0");
        mActTv.setText("0");
        mCalTv.setText("0");
        
        mStpCircle.setMax(0);
		// setMax keeps the max at least 1, so progress 0 leaves each ring empty.
		mStpCircle.setProgress(0);
		mCalCircle.setMax(0);
		mCalCircle.setProgress(0);
		mActCircle.setMax(0);
		mActCircle.setProgress(0);
	}
	
	protected BroadcastReceiver broadcastReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			updateData();
		}
	};

	/**
	 * Listens for the delete broadcast so that totals are recomputed after a consumption entry is
	 * removed.
	 */
	private void initFilter(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.syteza.zhealthy.DELETE_THE_ADD_CONSUMPTION");
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {  
        super.onDestroy();  
        // Any exception from unregistering, such as a receiver that was never registered, is
        // printed and ignored so onDestroy still completes.
        try {  
            getActivity().unregisterReceiver(broadcastReceiver);  
        } catch (Exception e) {
            e.printStackTrace();
        }  
    } 
}
