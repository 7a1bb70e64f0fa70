/*
 * Defines the callbacks a sport-tracking fragment must implement. Through them its host pushes
 * countdown ticks, GPS signal, distance, pace, speed and location updates, the pause, resume and
 * finish of locating, and display-mode animation steps into the fragment. The class also holds the
 * root TransforAnimatorLayout, built lazily through initRootView, and an animator listener the
 * host can set.
 */
package com.syteza.zhealthy.controller;

import android.location.Location;
import android.support.v4.app.Fragment;

import com.syteza.zhealthy.SportsBaseActivity;
import com.syteza.zhealthy.location.LocationParameter;
import com.syteza.zhealthy.widget.TransforAnimatorLayout;

/**
 * 封装了一些全局的属性,方法
 * 
 */
public abstract class SportBaseFragment extends Fragment {

	// 根布局
	protected TransforAnimatorLayout mRootView = null;
	/**
	 * Set through setTransforAnimatorListener; this class only stores it, and subclasses decide
	 * when to call it.
	 */
	public TransforAnimatorLayout.TransforAnimatorListener mTransforAnimatorListener = null;

	public abstract void countDown(long time);

	/**
	 * GPS 信号改变
	 */
	public abstract void gpsSignalChanged(int signal);

	/**
	 * 距离改变
	 */
	public abstract void distanceChanged(String counterFormat, double distance);

	/**
	 * 配速改变
	 */
	public abstract void paceChanged();

	/**
	 * 速度改变
	 */
	public abstract void speedChanged(String speedFormat);

	public abstract void locationChanged(Location location,
			String tracesDuration);

	public abstract void finishLocate(boolean success,
			LocationParameter.FINISH_LOCATE_TYPE mFINISH_LOCATE_TYPE);

	public abstract void continueLocate();

	public abstract void pauseLocate();

	public abstract void setMotionlessState(boolean isMotionless);

	/**
	 * Implementations must assign mRootView, because getRootView returns whatever this leaves
	 * there, including null.
	 */
	public abstract void initRootView();

	public abstract void initAnimationInfoBeforStart(SportsBaseActivity.DisplayMode mode);

	public abstract void modeAnimationStart(SportsBaseActivity.DisplayMode mode);

	public abstract void modeAnimationEnd(SportsBaseActivity.DisplayMode mode);

	public abstract void modeAnimationProgress(SportsBaseActivity.DisplayMode mode,
			int progressRate);

	public TransforAnimatorLayout getRootView() {
		// initRootView runs on the first call, and again on any later call while mRootView is
		// still null.
		if (mRootView == null) {
			initRootView();
		}
		return mRootView;
	}

	public void setTransforAnimatorListener(
			TransforAnimatorLayout.TransforAnimatorListener transforAnimatorListener) {
		this.mTransforAnimatorListener = transforAnimatorListener;
	}

}
