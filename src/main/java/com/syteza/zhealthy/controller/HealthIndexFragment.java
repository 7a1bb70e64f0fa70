/*
 * Shows the latest stored health index as a ring out of 100 and as a number, with its date, and
 * sends taps to heart-rate measuring, physique analysis or an interpretation dialog. onCreateView
 * inflates the layout and wires views once. onResume reads the last record from HealthDataDao
 * again each time, so the figures follow new measurements. Which entry rows show depends on
 * Utils.isHaveheartRateSenser. A physique-analysis tap first notifies the host activity, then
 * opens the weight screen only if the GPS provider is on, and otherwise shows a GPS dialog.
 */
package com.syteza.zhealthy.controller;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.healthy.devices.fragment.dialog.GPSDialogFragment;
import com.syteza.zhealthy.healthy.measure.weight.WeightActivity;
import com.syteza.zhealthy.interpretation.HealthInterpretaionFragment;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.log.XLogUtils;
import com.syteza.zhealthy.service.SportsService;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.widget.circleprogress.CircleProgressBar;

public class HealthIndexFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private TextView tv_health_index;
	private TextView tv_heart_rate;
	private TextView tv_physique_analysis,tv_physique_analysis1;
	private TextView tv_date;
	private CircleProgressBar cpb_health;
	private LinearLayout ll_heart_rate, ll_physique_analysis;
	private static final String TAG = "HealthIndexFragment";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflating with a null parent means the container's layout params are not applied; the
		// framework attaches the returned view itself.
		mView = inflater.inflate(R.layout.fragment_health_index, null);
		initView();
		return mView;
	}

	private void initView() {
		RelativeLayout progress_group = (RelativeLayout) mView.findViewById(R.id.negative_screen_circle_progress_group);
		progress_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HealthInterpretaionFragment healthinterpretaionfragment  = new HealthInterpretaionFragment();
				// The dialog goes through the child fragment manager, so it is tied to this
				// fragment's lifecycle.
				healthinterpretaionfragment.show(getChildFragmentManager(),"1");
			}
		});
		cpb_health = (CircleProgressBar) mView.findViewById(R.id.cpb_health);
		// A max of 100 lets the index fill the ring directly, e.g. an index of 72 fills 72
		// percent.
		cpb_health.setMax(100);
		ll_heart_rate = (LinearLayout) mView.findViewById(R.id.ll_heart_rate);
		ll_physique_analysis = (LinearLayout) mView.findViewById(R.id.ll_physique_analysis);
		tv_health_index = (TextView) mView.findViewById(R.id.tv_health_index);
		tv_heart_rate = (TextView) mView.findViewById(R.id.tv_heart_rate);
		tv_heart_rate.setOnClickListener(this);
		tv_physique_analysis = (TextView) mView.findViewById(R.id.tv_physique_analysis);
		tv_physique_analysis.setOnClickListener(this);
		tv_physique_analysis1 = (TextView) mView.findViewById(R.id.tv_physique_analysis1);
		tv_physique_analysis.setOnClickListener(this);
		tv_physique_analysis1.setOnClickListener(this);
		tv_date = (TextView) mView.findViewById(R.id.tv_date);
		// With a heart-rate sensor the heart-rate and physique rows show and the lone physique
		// link is hidden; without one only tv_physique_analysis1 shows. Both physique ids share
		// one case in onClick, so either layout behaves the same.
		if(Utils.isHaveheartRateSenser(getActivity())){
			ll_heart_rate.setVisibility(View.VISIBLE);
			ll_physique_analysis.setVisibility(View.VISIBLE);
			tv_physique_analysis1.setVisibility(View.GONE);

		}else{
			ll_heart_rate.setVisibility(View.GONE);
			ll_physique_analysis.setVisibility(View.GONE);
			tv_physique_analysis1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Host activities may implement this; onClick calls it before the GPS check on every
	 * physique-analysis tap.
	 */
	public interface GoPhysicalAnalysisListener{
		void goPhysicalAnalysis();
	}


	@Override
	public void onResume() {
		super.onResume();
		HealthData healthData = HealthDataDao.getInstance().queryLastMasterHealthData();
		double Index = 0;
		// With no stored record the date shows today and the index stays 0, so the ring is empty
		// and the text reads "0".
		if (healthData == null) {
			tv_date.setText(Utils.getYearMonthDay(System.currentTimeMillis()));
		}else{
			Index = healthData.health_index;
			tv_date.setText(Utils.getYearMonthDay(healthData.start_time));
		}
		cpb_health.setProgress((float) Index);
		// The cast truncates the text: 72.9 shows as "72" while the ring gets 72.9.
		tv_health_index.setText(String.valueOf((int)Index));
	}

	@Override
	public void onClick(View view) {
		FragmentActivity activity = getActivity();
		// getActivity() is null once the fragment is detached; the tap is then only logged.
		if(activity == null) {
			L.e(TAG,"onClick :: activity = null");
			return;
		}
		switch (view.getId()) {
			case R.id.tv_heart_rate:
				XLogUtils.trackEvent("my_health", "MyHealthyHR", "", 0);
				// The implicit action is started with 4 as the SPORT_TYPE extra.
				startActivityByAction("com.syteza.zhealthy.ACTION_FEATURE", 4, activity);
				break;
			case R.id.tv_physique_analysis:
			case R.id.tv_physique_analysis1:
				if(activity instanceof GoPhysicalAnalysisListener){
					((GoPhysicalAnalysisListener) activity).goPhysicalAnalysis();
				}
				LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
				// 获取GPS信息
				boolean enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				// Analysis needs GPS: the tracking event and WeightActivity happen only when the
				// GPS provider is enabled.
				if(enable){
					XLogUtils.trackEvent("my_health", "MyHealthyPhyAna", "", 0);
					Intent intent = new Intent(activity, WeightActivity.class);
					startActivity(intent);
				}else{
					GPSDialogFragment gpsDialogFragment = new GPSDialogFragment();
					gpsDialogFragment.show(activity.getSupportFragmentManager(),null);
				}
				break;
		}
	}

	/**
	 * Builds an implicit intent in the DEFAULT category, which implicit activity starts must
	 * match. It sets FLAG_ACTIVITY_NEW_TASK so any Context can start it, and puts sportType in a
	 * Bundle under SportsService.SPORT_TYPE.
	 */
	private void startActivityByAction(String action, int sportType, Context context) {
		Intent intent = new Intent(action);
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putInt(SportsService.SPORT_TYPE, sportType);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}


}
