/*
 * Provides a single spinner with values 3 to 20, shown as step counts 3000 to 20000.
 * setMAndCmSpinner sets the value and recommendation and installs those labels. It also shows the
 * recommendation label when the value equals the recommendation and shows the food text for the
 * value. Each user change stores the raw value, refreshes the same two labels in setRecommend and
 * then passes the raw value, not the displayed step count, to the listener.
 */
package com.syteza.zhealthy.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syteza.zhealthy.R;

import net.simonvt.numberpicker.NumberPicker;

public class WalkPicker extends FrameLayout {
	private NumberPicker mMSpinner;
	private int mKilocalorie;

	/**
	 * Eighteen entries, one label for each spinner value from 3 to 20.
	 */
	private String[] mGDisplayValues = new String[18];// 用于显示步数

	private OnKilocalorieChangedListener mOnKilocalorieChangedListener;
	private int mRecommend;
	private TextView tv_recommend;
	private TextView tv_food;
	/**
	 * Indexed by spinner value minus 3, so the resource array needs at least 18 entries.
	 */
	private String[] countToFood;

	public WalkPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public WalkPicker(Context context) {
		this(context, null);
	}

	public WalkPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView(Context context) {
		inflate(context, R.layout.seven_picker, this);
		mMSpinner = (NumberPicker) findViewById(R.id.picker);
		tv_recommend = (TextView) findViewById(R.id.tv_recommend);
		tv_food = (TextView) findViewById(R.id.tv_food);
		countToFood = getResources().getStringArray(R.array.step_count_to_food);

		mMSpinner.setMinValue(3);
		mMSpinner.setMaxValue(20);
		mMSpinner.setOnValueChangedListener(mOnMChangedListener);

	}

	public void setOnKilocalorieChangedListener(OnKilocalorieChangedListener onKilocalorieChangedListener) {
		this.mOnKilocalorieChangedListener = onKilocalorieChangedListener;
	}

	private NumberPicker.OnValueChangeListener mOnMChangedListener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mKilocalorie = newVal;
			mMSpinner.setValue(mKilocalorie);
			setRecommend();
			onKilocalorieChanged();
		}
	};

	private void onKilocalorieChanged() {
		if (mOnKilocalorieChangedListener != null) {
			mOnKilocalorieChangedListener.onKilocalorieChanged(mKilocalorie);
		}
	}

	private void updateGComponent() {
		for (int i = 0; i < 18; i++) {
			// Entry i labels value i + 3: i = 0 gives "3000", i = 17 gives "20000".
			mGDisplayValues[i] = ((i + 3) * 1000) + "";
		}
		// Compares against the raw spinner value 3..20, not the displayed step count; INVISIBLE
		// keeps the label's space so the layout does not shift.
		if (mRecommend == mMSpinner.getValue()) {
			tv_recommend.setVisibility(VISIBLE);
		} else {
			tv_recommend.setVisibility(INVISIBLE);

		}
		tv_food.setText(countToFood[mMSpinner.getValue() - 3]);
		mMSpinner.setDisplayedValues(mGDisplayValues);
	}

	/**
	 * m and recommend are raw spinner values in 3..20; mKilocalorie is not set here and the
	 * listener is not called.
	 */
	public void setMAndCmSpinner(int m, int recommend) {
		mRecommend = recommend;
		mMSpinner.setValue(m);
		updateGComponent();
	}

	private void setRecommend() {
		if (mRecommend == mKilocalorie) {
			tv_recommend.setVisibility(VISIBLE);
		} else {
			tv_recommend.setVisibility(INVISIBLE);
		}
		// Value 3 maps to index 0, value 20 to index 17.
		tv_food.setText(countToFood[mKilocalorie - 3]);
	}

	public interface OnKilocalorieChangedListener {
		void onKilocalorieChanged(int km);
	}
}
