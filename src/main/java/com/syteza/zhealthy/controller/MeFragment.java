/*
 * Shows the personal center screen: a header with avatar, nickname and body stats, and a list of
 * setting rows whose taps open other activities. onCreateView wires the views and fills the stats
 * through initdata. onStart refreshes the avatar and nickname from the cached Lenovo ID info.
 * Returning from the profile editor with request code 0 reloads the stats. Every tap handled by
 * onClick passes through a static one-second debounce, and onPause clears its timestamp.
 */
package com.syteza.zhealthy.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.syteza.zhealthy.ModifyTargetActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.StepThreeActivity;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.devices.activity.DeviceActivity;
import com.syteza.zhealthy.healthy.guest.GuestActivity;
import com.syteza.zhealthy.interpretation.AboutActivity;
import com.syteza.zhealthy.lenovosdk.LenovoSdkTool;
import com.syteza.zhealthy.log.XLogUtils;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.widget.CircleImageView;
import com.syteza.zhealthy.widget.UserSettingItems;
import com.syteza.zhealthy.location.LBUtils;

import java.util.Calendar;

/**
 * 个人中心
 */
public class MeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root layout inflated in onCreateView; every other view field is looked up from it there, so
	 * they stay null until that call.
	 */
	private View mView;
	private UserSettingItems target;
	private UserSettingItems myDevice;
	private UserSettingItems about;
	private UserSettingItems personalData;
	private UserSettingItems healthysetting;
	private CircleImageView iv_me_heard;
    private ImageView iv_me_gender;
    private TextView tv_title;
    private TextView tv_guest_mode;
	private TextView age;
	private TextView stature;
	private TextView weight;
	private TextView bmi;

	private UserInfo userInfo;
	private Calendar mDate = Calendar.getInstance();
	/**
	 * Passed to LenovoIDApi.showSettingPage when the avatar is tapped.
	 */
	public static final String RID = "usercenter.zuk.com";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.fragment_me, container, false);

		personalData = (UserSettingItems) mView
				.findViewById(R.id.personal_data);
		personalData.setTitleText(getResources().getString(
				R.string.my_change_data));
		personalData.setImageView(getResources().getDrawable(
				R.mipmap.me_icon_me));
		personalData.setOnClickListener(this);

		target = (UserSettingItems) mView.findViewById(R.id.target);
		target.setTitleText(getResources().getString(R.string.my_change_target));
		target.setImageView(getResources().getDrawable(R.mipmap.me_icon_target));
		target.setOnClickListener(this);

		myDevice = (UserSettingItems) mView.findViewById(R.id.my_device);
		myDevice.setImageView(getResources().getDrawable(
                R.mipmap.me_icon_device));
		myDevice.setTitleText(getResources().getString(R.string.my_device));
		myDevice.setOnClickListener(this);

		about = (UserSettingItems) mView.findViewById(R.id.about_us);
		about.setTitleText(getResources().getString(R.string.my_about));
		about.setImageView(getResources().getDrawable(R.mipmap.me_icon_about));
		about.setOnClickListener(this);

		// This row gets a title and icon but no click listener here, and onClick has no case for
		// its id.
		healthysetting = (UserSettingItems) mView
				.findViewById(R.id.healthy_setting);
		healthysetting.setTitleText(getResources().getString(
				R.string.my_setting));
		healthysetting.setImageView(getResources().getDrawable(
				R.mipmap.me_icon_setting));

		iv_me_heard = (CircleImageView) mView.findViewById(R.id.iv_me_heard);
		iv_me_heard.setOnClickListener(this);

        iv_me_gender = (ImageView) mView.findViewById(R.id.iv_me_gender);

		tv_title = (TextView) mView.findViewById(R.id.tv_title);

		// 访客模式
		tv_guest_mode = (TextView) mView.findViewById(R.id.tv_guest_mode);
		tv_guest_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is logged before navigating; the null check skips navigation when the
				// fragment is no longer attached to an activity.
				XLogUtils.trackEvent("my", "ClickGuestMode", "", 0);
				FragmentActivity activity = getActivity();
				if (activity != null) {
					Intent intent = new Intent(activity, GuestActivity.class);
					activity.startActivity(intent);
				}
			}
		});

		age = (TextView) mView.findViewById(R.id.tv_age);
		stature = (TextView) mView.findViewById(R.id.tv_stature);
		weight = (TextView) mView.findViewById(R.id.tv_weight);
		bmi = (TextView) mView.findViewById(R.id.tv_BMI);

		LinearLayout linearLayout = (LinearLayout) mView
				.findViewById(R.id.ll);
		// 拦截点击,不做处理
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Runs only after all stat views are bound, because initdata writes to age, stature,
		// weight, bmi and iv_me_gender.
		initdata();
		return mView;
	}

	@Override
	public void onClick(View v) {
		// A swallowed tap does nothing at all; see isFastClick for the window.
		if (isFastClick()) {
			return;
		}
		// One Intent is built per tap and given its target class in the matching case; the avatar
		// case does not use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_me_heard:
            LenovoIDApi.showSettingPage(getActivity(),RID);
			break;

		case R.id.personal_data:
			intent.putExtra("extra_is_edit", true);
			intent.setClass(getActivity(), StepThreeActivity.class);
			// Request code 0 is what onActivityResult checks to reload the stats after the profile
			// is edited.
			startActivityForResult(intent, 0);
			getActivity().overridePendingTransition(
					R.anim.contact_edit_slide_in, R.anim.contact_edit_slide_out);
			break;

		case R.id.target:
			intent.putExtra("extra_is_edit", true);
			intent.setClass(getActivity(), ModifyTargetActivity.class);
			// Started without a result, so changes made there do not trigger initdata here.
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.contact_edit_slide_in, R.anim.contact_edit_slide_out);
			break;

		case R.id.my_device:
			intent.setClass(getActivity(), DeviceActivity.class);
			startActivity(intent);
			break;

		case R.id.about_us:
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;

		}
	}

	/**
	 * Static, so one debounce window is shared by every MeFragment instance; 0 means no click has
	 * been accepted since the last pause.
	 */
	private static long lastClickTime;

	/**
	 * Returns true when less than 1000 ms have passed since the last accepted click, and rejected
	 * clicks do not move the timestamp. Example: a click at 5000 is accepted, one at 5600 is
	 * rejected (600 < 1000), one at 6100 is accepted (1100). Math.abs also rejects a tap when the
	 * clock has moved back by less than a second.
	 */
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (Math.abs(time - lastClickTime) < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the avatar and nickname are re-read from the cache each time the
		// screen comes back.
		initheard();
	}

	@Override
	public void onResume() {
		super.onResume();
		LBUtils.setSportStatusBarBg(getActivity(), R.color.viewpage_fragment_bg);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the timestamp lets the first tap after returning be accepted even within a
		// second of the previous one.
		lastClickTime = 0;
	}

	private void initheard() {
        UkiInfo ui = LenovoSdkTool.getInstance().getUkiInfoCache(getActivity());

		String errorCode = ui.getErrorCode();
		// The header is updated only when the cached info has no error code; otherwise the avatar
		// and title keep what they already showed.
		if (TextUtils.isEmpty(errorCode)) {
			Bitmap heard = ui.getAvatar();
			if (heard != null) {
                iv_me_heard.setImageBitmap(heard);
			} else {
                iv_me_heard.setImageDrawable(getResources().getDrawable(R.drawable.universal_icon_default_user));

			}

			if (TextUtils.isEmpty(errorCode)) {
				String nickname = ui.getAlias();
				// An empty alias leaves the title as set by the layout or a previous start.
				if (!TextUtils.isEmpty(nickname)) {
					tv_title.setText(nickname);
				}
			}
		}


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the profile editor is started with request code 0.
		if (requestCode == 0) {
			initdata();
		}
	}

	private void initdata() {
		// Loads the user with id 1; if none exists, the stat views keep their current text.
		userInfo = UserInfoDao.getInstance().findById(1);
		if (userInfo != null) {
			mDate.setTimeInMillis(userInfo.birthday);
			age.setText(String.valueOf(Utils.formatBitrhdayToAge(userInfo.birthday)));
			// Height is truncated, not rounded: 175.8 shows as 175.
			stature.setText("" + (int) userInfo.height);
			// Shows the stored weight divided by 1000, e.g. 65000 shows as 65.0.
			weight.setText("" + userInfo.weight / 1000f);
			double weigh = userInfo.weight / 1000f;
			double hei = userInfo.height / 100f;
			// BMI comes from UserInfo.calculateBMI and is formatted to one decimal place.
			bmi.setText(String.format("%.1f", userInfo.calculateBMI()));
            iv_me_gender.setVisibility(View.GONE);
		}
	}
}
