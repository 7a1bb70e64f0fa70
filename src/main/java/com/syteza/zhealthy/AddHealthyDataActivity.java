/*
 * Shows two grids, one of health measures and one of exercise types, and a tap opens
 * AddHealthyWeightActivity or AddExerciseActivity with the tapped index as the "position" extra.
 * Each grid takes its labels from a string array resource and its icons from the matching static
 * id array at the same index. When a child activity returns RESULT_OK, this screen passes
 * RESULT_OK on to its own caller and closes. Taps within a second of the last accepted one are
 * ignored.
 */
package com.syteza.zhealthy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class AddHealthyDataActivity extends BaseActivity {

	/**
	 * Icons for the health grid; getView reads this array at the same index as health_array, so
	 * the resource array must not be longer than this one.
	 */
	public static int[] healthImage = new int[] { R.mipmap.add_icon_heart,
			R.mipmap.add_icon_oxygen, R.mipmap.add_icon_weight,
			R.mipmap.add_icon_blood, };
	/**
	 * Icons for the exercise grid, read in step with exercise_array; AddExerciseActivity gets the
	 * same index and uses it for its title and sport type.
	 */
	public static int[] exerciseImage = new int[] { R.mipmap.add_icon_walking,
			R.mipmap.add_icon_running, R.mipmap.add_icon_cycling,
			R.mipmap.add_icon_upstair, R.mipmap.add_icon_runindoor,
			R.mipmap.add_icon_cycleindoor, R.mipmap.add_icon_rope,
			R.mipmap.add_icon_pushups, R.mipmap.add_icon_yoga,
			R.mipmap.add_icon_dancing, R.mipmap.add_icon_exercise,
			R.mipmap.add_icon_swimming, R.mipmap.add_icon_pingpong,
			R.mipmap.add_icon_badminton, R.mipmap.add_icon_basketball,
			R.mipmap.add_icon_football, R.mipmap.add_icon_tennis,
			R.mipmap.add_icon_volleyball, R.mipmap.add_icon_skating,
			R.mipmap.add_icon_ski,

	};
	private GridView gv_health, gv_exercise;
	private HealthyAdapter mHealthyAdapter;
	private ExerciseAdapter mExerciseAdapter;

	/**
	 * Shared by both adapters; each constructor sets it from the same activity context.
	 */
	private LayoutInflater inflater;

	/**
	 * Holds a row's two child views in the row's tag, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView iv_add_healthy_item;
		public TextView tv_add_healthy_item;
	}

	public class HealthyAdapter extends BaseAdapter {

		public HealthyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count follows the string array, not healthImage, so the two must stay in step.
			return health_array.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.add_healthy_list_item, null);
				holder.iv_add_healthy_item = (ImageView) convertView
						.findViewById(R.id.iv_add_healthy_item);
				holder.tv_add_healthy_item = (TextView) convertView
						.findViewById(R.id.tv_add_healthy_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_add_healthy_item.setText(health_array[position]);
			holder.iv_add_healthy_item.setImageDrawable(getResources()
					.getDrawable(healthImage[position]));
			return convertView;
		}
	}

	public class ExerciseAdapter extends BaseAdapter {

		public ExerciseAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return exercise_array.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.add_healthy_list_item, null);
				holder.iv_add_healthy_item = (ImageView) convertView
						.findViewById(R.id.iv_add_healthy_item);
				holder.tv_add_healthy_item = (TextView) convertView
						.findViewById(R.id.tv_add_healthy_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_add_healthy_item.setText(exercise_array[position]);
			holder.iv_add_healthy_item.setImageDrawable(getResources()
					.getDrawable(exerciseImage[position]));
			return convertView;
		}
	}

	private String[] health_array;
	private String[] exercise_array;
	private TextView tv_finish_action;
	/**
	 * Static, so every instance of this activity shares one debounce window.
	 */
	private static long lastClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_healthy_data_layout);
		health_array = getResources().getStringArray(R.array.health_array);
		exercise_array = getResources().getStringArray(R.array.exercise_array);
		tv_finish_action = (TextView) findViewById(R.id.tv_finish_action);
		tv_finish_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gv_health = (GridView) findViewById(R.id.gv_health);
		gv_exercise = (GridView) findViewById(R.id.gv_exercise);
		mHealthyAdapter = new HealthyAdapter(this);
		mExerciseAdapter = new ExerciseAdapter(this);
		gv_health.setAdapter(mHealthyAdapter);
		gv_exercise.setAdapter(mExerciseAdapter);
		gv_health.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid index is passed on unchanged as the child's position.
				if (!isFastClick()) {
					Intent intent = new Intent();
					intent.putExtra("position", position);
					intent.setClass(AddHealthyDataActivity.this,
							AddHealthyWeightActivity.class);
					startActivityForResult(intent,0);
				}
			}
		});
		gv_exercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isFastClick()) {
					Intent intent = new Intent();
					intent.putExtra("position", position);
					intent.setClass(AddHealthyDataActivity.this,
							AddExerciseActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	/**
	 * Returns true for a click less than 1000 ms after the last accepted one. A rejected click
	 * doesn't move lastClickTime, so taps at 0, 600 and 1100 ms give false, true and false.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (Math.abs(time - lastClickTime) < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public void onPause() {
		super.onPause();
		// Cleared so the first tap after coming back to this screen is accepted.
		lastClickTime=0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a saved entry closes this screen; a child that finishes without RESULT_OK leaves
		// the grids open.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Back goes through the overridden finish so it plays the same exit animation; other keys
		// fall through to the default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			handled = true;
			break;
		}
		return handled ? true : super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Each close path, including the RESULT_OK one, plays the out_to_top/out_to_bottom animation
	 * after super.finish().
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.out_to_top, R.anim.out_to_bottom);
	}

}
