/*
 * Shows one blood pressure measurement that arrives in the launching Intent under "baseData".
 * onCreate reads the measurement and binds the views. onStart shows the time, sorts the two
 * readings into one of seven bands through getBloodPressureRange, and then highlights that band's
 * row and label, colors both readings and sets the matching explanation. The band index is kept in
 * the field pos, which getBloodPressureRange writes and onStart reads right after, so the
 * classification has to run before the branch chain. The back arrow finishes the activity.
 */
package com.syteza.zhealthy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.util.Utils;

public class BloodPressureDetailsActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ImageView iv_back;
	private TextView tv_title,tv_time,tv_high_pressure,tv_low_pressure,tv_explain;
	private LinearLayout ll_bp_blue,ll_bp_green,ll_bp_light_green,ll_bp_light_yellow,ll_bp_yellow,ll_bp_light_red,ll_bp_red;
	private TextView tv_bp_blue,tv_bp_green,tv_bp_light_green,tv_bp_light_yellow,tv_bp_yellow,tv_bp_light_red,tv_bp_red;
	private MeasurementsInfo baseData;
	/**
	 * Band indices compared against pos, ordered from lowest to highest pressure to match the
	 * seven colored rows from blue to red.
	 */
	int HYPOTENSION = 0;
	int APPROPRIATE_BLOOD_PRESSURE = 1;
	int Normal_BLOOD_PRESSURE = 2;
	int NORMAL_PARTIAL_HIGH_BLOOD_PRESSURE = 3;
	int MILD_HYPERTENSION = 4;
	int MODERATE_HYPERTENSION = 5;
	int HEAVY_HYPERTENSION = 6;
	/**
	 * -1 means no band has been chosen; getBloodPressureRange replaces it on every call because
	 * each of its branches assigns a band.
	 */
	int pos = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setContentView(R.layout.activity_blood_pressure_details);
		
		// When finish() is called inside onCreate, Android goes straight to onDestroy without
		// running onStart, so onStart never reads a null baseData.
		baseData = (MeasurementsInfo) getIntent().getExtras().getSerializable("baseData");
		if(baseData==null){
			finish();
		}
				
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
			
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_high_pressure = (TextView) findViewById(R.id.tv_high_pressure);
		tv_low_pressure = (TextView) findViewById(R.id.tv_low_pressure);
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		
		ll_bp_blue = (LinearLayout) findViewById(R.id.ll_bp_blue);
		tv_bp_blue = (TextView) findViewById(R.id.tv_bp_blue);
		
		ll_bp_green = (LinearLayout) findViewById(R.id.ll_bp_green);
		tv_bp_green = (TextView) findViewById(R.id.tv_bp_green);
		
		ll_bp_light_green = (LinearLayout) findViewById(R.id.ll_bp_light_green);
		tv_bp_light_green = (TextView) findViewById(R.id.tv_bp_light_green);
		
		ll_bp_light_yellow = (LinearLayout) findViewById(R.id.ll_bp_light_yellow);
		tv_bp_light_yellow = (TextView) findViewById(R.id.tv_bp_light_yellow);
		
		ll_bp_yellow = (LinearLayout) findViewById(R.id.ll_bp_yellow);
		tv_bp_yellow = (TextView) findViewById(R.id.tv_bp_yellow);

		ll_bp_light_red = (LinearLayout) findViewById(R.id.ll_bp_light_red);
		tv_bp_light_red = (TextView) findViewById(R.id.tv_bp_light_red);
		
		ll_bp_red = (LinearLayout) findViewById(R.id.ll_bp_red);
		tv_bp_red = (TextView) findViewById(R.id.tv_bp_red);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Must run after onCreate has bound the views; the band work below depends on pos being
		// set by the next call.
		tv_time.setText(Utils.getYearMonthDayHourMinute(baseData.getStartTime()));
		// The first value is treated as the high (systolic) reading and the second as the low one;
		// the int casts drop any fraction, so 119.9 becomes 119 and counts as appropriate rather
		// than normal.
		getBloodPressureRange((int)baseData.getType_value(), (int)baseData.getType_value_other());
		
		// At most one branch matches, so exactly one row and label are marked selected and both
		// readings take that band's color.
		if(pos == HYPOTENSION){
			ll_bp_blue.setSelected(true);
			tv_bp_blue.setSelected(true);
			
			tv_high_pressure.setTextColor(getResources().getColor(R.color.bp_color_bule));
			tv_low_pressure.setTextColor(getResources().getColor(R.color.bp_color_bule));
			tv_explain.setText(getResources().getString(R.string.hypotension_explain));
			
		}else if(pos == APPROPRIATE_BLOOD_PRESSURE){
			ll_bp_green.setSelected(true);
			tv_bp_green.setSelected(true);
			
			tv_high_pressure.setTextColor(getResources().getColor(R.color.bp_color_green));
			tv_low_pressure.setTextColor(getResources().getColor(R.color.bp_color_green));
			tv_explain.setText(getResources().getString(R.string.Ideal_blood_pressure_explain));
			
		}else if(pos == Normal_BLOOD_PRESSURE){
			ll_bp_light_green.setSelected(true);
			tv_bp_light_green.setSelected(true);
			
			tv_high_pressure.setTextColor(getResources().getColor(R.color.bp_color_light_green));
			tv_low_pressure.setTextColor(getResources().getColor(R.color.bp_color_light_green));
			tv_explain.setText(getResources().getString(R.string.Normal_blood_pressure_explain));
			
		}else if(pos == NORMAL_PARTIAL_HIGH_BLOOD_PRESSURE){
			ll_bp_light_yellow.setSelected(true);
			tv_bp_light_yellow .setSelected(true);
			
			tv_high_pressure.setTextColor(getResources().getColor(R.color.bp_color_light_yellow));
			tv_low_pressure.setTextColor(getResources().getColor(R.color.bp_color_light_yellow));
			tv_explain.setText(getResources().getString(R.string.Pre_high_blood_pressure_explain));
			
		}else if(pos == MILD_HYPERTENSION){
			ll_bp_yellow.setSelected(true);
			tv_bp_yellow.setSelected(true);
			
			tv_high_pressure.setTextColor(getResources().getColor(R.color.bp_color_yellow));
			tv_low_pressure.setTextColor(getResources().getColor(R.color.bp_color_yellow));
			tv_explain.setText(getResources().getString(R.string.Mild_hypertension_explain));
			
		}else if(pos == MODERATE_HYPERTENSION){
			ll_bp_light_red.setSelected(true);
			tv_bp_light_red.setSelected(true);
			
			tv_high_pressure.setTextColor(getResources().getColor(R.color.bp_color_light_red));
			tv_low_pressure.setTextColor(getResources().getColor(R.color.bp_color_light_red));
			tv_explain.setText(getResources().getString(R.string.Moderate_hypertension_explain));
			
		}else if(pos == HEAVY_HYPERTENSION){
			ll_bp_red.setSelected(true);
			tv_bp_red.setSelected(true);
			
			tv_high_pressure.setTextColor(getResources().getColor(R.color.bp_color_red));
			tv_low_pressure.setTextColor(getResources().getColor(R.color.bp_color_red));
			tv_explain.setText(getResources().getString(R.string.Grave_hypertension_explain));
			
		}
	}

	/**
	 *血压范围查看表
	 * 高压   低压 
	 * 低血压范围<90    <60
	 * 理想血压范围90-119  <80
	 * 正常血压范围>=120 and<=129 60~84
	 * 正常高值血压范围>=130 and <=139 85~89
	 * 轻度高血压范围>=140 and <=159 90~99
	 * 中度高血压范围>=160 and <=179 100~109
	 * 重度高血压范围 >=180 >=110
	 * */
	private void getBloodPressureRange(int hight, int low) {
		// The shown numbers are the truncated ints, the same values that are classified below.
		tv_high_pressure.setText(String.valueOf(hight));
		tv_low_pressure.setText(String.valueOf(low));
		
		// The low reading picks a branch and the high reading picks within it, and each branch
		// starts no lower than the band the low reading alone implies, so the result is the higher
		// of the two bands. For example, 125/92 takes the 90–99 branch and gives MILD_HYPERTENSION
		// even though 125 alone is normal. Bounds are half-open: a high of exactly 130 is
		// partial-high, not normal.
		if( low<60 ){
			// Hypotension can only be reached here, when the low reading is under 60, so 85/70
			// counts as appropriate rather than hypotension.
			if(hight<90){
				pos=HYPOTENSION;
			}else if(hight>=90 && hight<120){
				pos=APPROPRIATE_BLOOD_PRESSURE;
			}else if(hight>=120 && hight<130){
				pos=Normal_BLOOD_PRESSURE;
			}else if(hight>=130 && hight<140){
				pos=NORMAL_PARTIAL_HIGH_BLOOD_PRESSURE;
			}else if(hight>=140 && hight<160){
				pos=MILD_HYPERTENSION;
			}else if(hight>=160 && hight<180){
				pos=MODERATE_HYPERTENSION;
			}else{
				pos=HEAVY_HYPERTENSION;
			}
			
		}else if(low>=60 && low<80){
			// A high reading under 90 also lands here, because a low of 60–79 already rules out
			// hypotension.
			if(hight<120){
				pos=APPROPRIATE_BLOOD_PRESSURE;
			}else if(hight>=120 && hight<130){
				pos=Normal_BLOOD_PRESSURE;
			}else if(hight>=130 && hight<140){
				pos=NORMAL_PARTIAL_HIGH_BLOOD_PRESSURE;
			}else if(hight>=140 && hight<160){
				pos=MILD_HYPERTENSION;
			}else if(hight>=160 && hight<180){
				pos=MODERATE_HYPERTENSION;
			}else{
				pos=HEAVY_HYPERTENSION;
			}
			
		}else if(low>=80 && low<85){
			// A low reading of 80–84 makes normal the floor, whatever the high reading.
			if(hight<130){
				pos=Normal_BLOOD_PRESSURE;
			}else if(hight>=130 && hight<140){
				pos=NORMAL_PARTIAL_HIGH_BLOOD_PRESSURE;
			}else if(hight>=140 && hight<160){
				pos=MILD_HYPERTENSION;
			}else if(hight>=160 && hight<180){
				pos=MODERATE_HYPERTENSION;
			}else{
				pos=HEAVY_HYPERTENSION;
			}
			
		}else if(low>=85 && low<90){
			// A low reading of 85–89 makes partial-high the floor.
			if(hight<140){
				pos=NORMAL_PARTIAL_HIGH_BLOOD_PRESSURE;
			}else if(hight>=140 && hight<160){
				pos=MILD_HYPERTENSION;
			}else if(hight>=160 && hight<180){
				pos=MODERATE_HYPERTENSION;
			}else{
				pos=HEAVY_HYPERTENSION;
			}
			
		}else if(low>=90 && low<100){
			// A low reading of 90–99 makes mild hypertension the floor.
			if(hight<160){
				pos=MILD_HYPERTENSION;
			}else if(hight>=160 && hight<180){
				pos=MODERATE_HYPERTENSION;
			}else{
				pos=HEAVY_HYPERTENSION;
			}
			
		}else if(low>=100 && low<110){
			// A low reading of 100–109 leaves only moderate or heavy.
			if(hight<180){
				pos=MODERATE_HYPERTENSION;
			}else{
				pos=HEAVY_HYPERTENSION;
			}
			
		}else{
			// Any low reading of 110 or more is heavy hypertension, whatever the high reading.
			pos=HEAVY_HYPERTENSION;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener; any other id is ignored.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

}
