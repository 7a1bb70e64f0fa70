/*
 * Lets the user enter one manual health reading and stores it through MeasurementsDao. The
 * "position" extra picks the kind: 0 heart rate, 1 blood oxygen, 2 weight, 3 blood pressure.
 * onCreate shows only that kind's row group. Each row click opens a picker or a numeric dialog,
 * which writes display text to the row and the raw number into typeValue or typeValueOther. After
 * each accepted entry, isClickableNextStep checks the rows that position requires and, once they
 * are filled, enables the finish action. The finish click then inserts a MeasurementsInfo built
 * from the shared fields and returns RESULT_OK.
 */
package com.syteza.zhealthy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.widget.CustomItemView;
import com.syteza.zhealthy.widget.dialog.DateTimePickerDialog;
import com.syteza.zhealthy.widget.dialog.HeightAndWeightPickerDialog;

public class AddHealthyWeightActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Header titles indexed by position; initData reads one of them.
	 */
	private String[] health_array;
	private EditText et_box;
	private String not_filled;
	/**
	 * Gates saving on the finish action; only isClickableNextStep sets it to true, and nothing
	 * sets it back to false after onCreate.
	 */
	private boolean isclickable = false;
	private ImageView iv_back;
	private TextView tv_finish_action;
	private TextView tv_title;
	private CustomItemView civ_measuring_time;
	private CustomItemView civ_heart_rate;
	private CustomItemView civ_blood_oxygen;
	private CustomItemView civ_weight;
	private CustomItemView civ_body_fat_rate;
	private CustomItemView civ_high_pressure;
	private CustomItemView civ_low_pressure;
	private LinearLayout ll_heart_rate;
	private LinearLayout ll_blood_oxygen;
	private LinearLayout ll_weight;
	private LinearLayout ll_blood_pressure;
	private TextView title_name;
	/**
	 * Holds the numeric dialog most recently built by EditDialog; its cancel and set listeners
	 * dismiss through this field.
	 */
	private AlertDialog dialog;

	private Context context;
	/**
	 * Measurement time in milliseconds; it starts at the current time, and only picker times not
	 * later than now replace it.
	 */
	private long dataTime;

	/**
	 * Second value, either body fat rate or low pressure; the finish click saves it only for
	 * positions 2 and 3.
	 */
	private double typeValueOther;
	/**
	 * Primary value: heart rate, blood oxygen, weight in kg or high pressure, depending on
	 * position.
	 */
	private double typeValue;

	/**
	 * Starting kg and g for the weight picker; nothing here updates them, so the picker always
	 * opens at 50 and 0.
	 */
	int pickerKg = 50;
	int pickerG = 0;

	/**
	 * now position
	 */
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setContentView(R.layout.activity_add_weight);

		health_array = getResources().getStringArray(R.array.health_array);

		Bundle bundle = getIntent().getExtras();
		// A missing "position" key yields 0 from Bundle.getInt, which selects heart rate.
		position = bundle.getInt("position");

		// title
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// The back arrow closes the screen without inserting anything or setting a result.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_finish_action = (TextView) findViewById(R.id.tv_finish_action);
		tv_finish_action.setOnClickListener(this);

		civ_measuring_time = (CustomItemView) findViewById(R.id.civ_measuring_time);
		civ_measuring_time.setOnClickListener(this);

		civ_heart_rate = (CustomItemView) findViewById(R.id.civ_heart_rate);
		civ_heart_rate.setOnClickListener(this);
		civ_blood_oxygen = (CustomItemView) findViewById(R.id.civ_blood_oxygen);
		civ_blood_oxygen.setOnClickListener(this);
		civ_weight = (CustomItemView) findViewById(R.id.civ_weight);
		civ_weight.setOnClickListener(this);
		civ_body_fat_rate = (CustomItemView) findViewById(R.id.civ_body_fat_rate);
		civ_body_fat_rate.setOnClickListener(this);
		civ_high_pressure = (CustomItemView) findViewById(R.id.civ_high_pressure);
		civ_high_pressure.setOnClickListener(this);
		civ_low_pressure = (CustomItemView) findViewById(R.id.civ_low_pressure);
		civ_low_pressure.setOnClickListener(this);

		not_filled = getResources().getString(R.string.not_filled);

		ll_heart_rate = (LinearLayout) findViewById(R.id.ll_heart_rate);
		ll_blood_oxygen = (LinearLayout) findViewById(R.id.ll_blood_oxygen);
		ll_weight = (LinearLayout) findViewById(R.id.ll_weight);
		ll_blood_pressure = (LinearLayout) findViewById(R.id.ll_blood_pressure);

		// Only the group for the current position is shown; any other value leaves all four groups
		// as the layout defines them.
		if (position == 0) {
			ll_heart_rate.setVisibility(View.VISIBLE);
			ll_blood_oxygen.setVisibility(View.GONE);
			ll_weight.setVisibility(View.GONE);
			ll_blood_pressure.setVisibility(View.GONE);
		} else if (position == 1) {
			ll_heart_rate.setVisibility(View.GONE);
			ll_blood_oxygen.setVisibility(View.VISIBLE);
			ll_weight.setVisibility(View.GONE);
			ll_blood_pressure.setVisibility(View.GONE);
		} else if (position == 2) {
			ll_heart_rate.setVisibility(View.GONE);
			ll_blood_oxygen.setVisibility(View.GONE);
			ll_weight.setVisibility(View.VISIBLE);
			ll_blood_pressure.setVisibility(View.GONE);

		} else if (position == 3) {
			ll_heart_rate.setVisibility(View.GONE);
			ll_blood_oxygen.setVisibility(View.GONE);
			ll_weight.setVisibility(View.GONE);
			ll_blood_pressure.setVisibility(View.VISIBLE);

		}
		// Must run after position is read and after tv_title and civ_measuring_time are found,
		// because it uses all three.
		initData();

		// The finish view stays clickable so a premature tap can show a toast; the grey colour
		// marks it as not ready until isClickableNextStep turns it blue.
		isclickable = false;
		tv_finish_action.setClickable(true);
		tv_finish_action.setTextColor(getResources().getColor(
				R.color.setp_three_next_setp_text_no));
	}

	private void initData() {
		dataTime = System.currentTimeMillis();
		tv_title.setText(health_array[position]);
		// time
		civ_measuring_time.setRightText(Utils.getYearData(
				System.currentTimeMillis(), this));
	}

	/**
	 * Only ever enables the finish action and never disables it. Position 3 needs both pressures
	 * filled, while position 2 needs only weight, so body fat is optional.
	 */
	private void isClickableNextStep() {
		if (position == 0) {
			if (!isEmpty(civ_heart_rate.getRightText())) {
				isclickable = true;
				tv_finish_action.setTextColor(getResources().getColor(
						R.color.light_blue));
			}
		} else if (position == 1) {
			if (!isEmpty(civ_blood_oxygen.getRightText())) {
				isclickable = true;
				tv_finish_action.setTextColor(getResources().getColor(
						R.color.light_blue));
			}
		} else if (position == 2) {
			if (!isEmpty(civ_weight.getRightText())) {
				isclickable = true;
				tv_finish_action.setTextColor(getResources().getColor(
						R.color.light_blue));
			}
		} else if (position == 3) {
			if (!isEmpty(civ_high_pressure.getRightText())
					&& !isEmpty(civ_low_pressure.getRightText())) {
				isclickable = true;
				tv_finish_action.setTextColor(getResources().getColor(
						R.color.light_blue));
			}
		}
	}

	private boolean isEmpty(String text) {
		// The placeholder text counts as empty. text must be non-null because equals is called on
		// it first.
		return text.equals(not_filled) || TextUtils.isEmpty(text);
	}

	private boolean isNumber(String text) {
		try {
			// Accepts anything Double.parseDouble does, such as "1e3" or "-5", so negative values
			// also pass this check.
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_finish_action:
			// isclickable is true only after the required rows were accepted, so the fields read
			// below already hold validated numbers.
			if (isclickable) {
				MeasurementsInfo measurementsinfo = new MeasurementsInfo();
				measurementsinfo.type = Utils.getPosToHealthyType(position);
				measurementsinfo.auto = 2;
				// 如何防止生成相同的数据库_id
				measurementsinfo._id = MeasurementsDao.getInstance().getDataCount() + 1 + System.currentTimeMillis();
				measurementsinfo.startTime = dataTime;
				measurementsinfo.type_value = typeValue;
				// Only weight (body fat) and blood pressure (low pressure) carry a second value;
				// other types leave type_value_other at its default.
				if (position == 2 || position == 3) {
					measurementsinfo.type_value_other = typeValueOther;
				}
				// 插入数据库
				MeasurementsDao.getInstance().insert(measurementsinfo);
				// The result is set before finish so the calling screen receives RESULT_OK.
				setResult(RESULT_OK);
				overridePendingTransition(R.anim.out_to_top,
						R.anim.out_to_bottom);
				finish();
			} else {
				// Shown when the rows required for this position are still unfilled.
				Toast.makeText(context,
						getResources().getString(R.string.toast_import),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.civ_measuring_time:
			DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
					this, this.dataTime);
			dateTimePickerDialog
					.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
						public void onCancelClick() {
						}

						public void OnDateTimeSet(Dialog dialog, long time) {
							// A future time is rejected with a toast; the dialog stays open and
							// dataTime keeps its old value.
							if (time > System.currentTimeMillis()) {
								Toast.makeText(
										AddHealthyWeightActivity.this,
										getResources().getString(
												R.string.fill_in_the_correct_date),
										Toast.LENGTH_SHORT).show();
							} else {
								civ_measuring_time.setRightText(Utils
										.getYearData(time,
												AddHealthyWeightActivity.this));
								dataTime = time;
								// Changing the time alone never satisfies a requirement; this call
								// only re-checks the value rows.
								isClickableNextStep();
								dialog.dismiss();
							}
						}
					});

			dateTimePickerDialog.setCanceledOnTouchOutside(true);
			dateTimePickerDialog.show();

			break;

		case R.id.civ_heart_rate:
			EditDialog(civ_heart_rate);
			break;

		case R.id.civ_blood_oxygen:
			EditDialog(civ_blood_oxygen);
			break;

		case R.id.civ_weight:
			HeightAndWeightPickerDialog KgDialog = new HeightAndWeightPickerDialog(
					AddHealthyWeightActivity.this, true, pickerKg, pickerG);
			KgDialog.setOnDateTimeSetListener(new HeightAndWeightPickerDialog.OnDateTimeSetListener() {
				@Override
				public void onCancelClick() {
				}

				@Override
				public void OnDateTimeSet(Dialog dialog, String title,
						int m, int cm) {

					civ_weight.setRightText(title);
					// The second picker value adds tenths of a kg: m=62 and cm=5 give
					// (62000+500)/1000 = 62.5.
					typeValue = (double)(m * 1000 +cm * 100) / 1000;
					isClickableNextStep();
					dialog.dismiss();
				}
			});
			KgDialog.setCanceledOnTouchOutside(true);
			KgDialog.show();
			break;
			
		case R.id.civ_body_fat_rate:
			EditDialog(civ_body_fat_rate);
			break;
		case R.id.civ_high_pressure:
			EditDialog(civ_high_pressure);
			break;
		case R.id.civ_low_pressure:
			EditDialog(civ_low_pressure);
			break;

		default:
			break;
		}
	}
	


	/**
	 * 弹出数值输入框
	 * @param civ
	 */
	private void EditDialog(final CustomItemView civ) {
		// Each call builds a new dialog and reassigns the shared fields et_box, title_name and
		// dialog; the listeners read et_box through the field, so they act on the latest dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.label_dialog, null);
		builder.setView(layout);

		title_name = (TextView) layout.findViewById(R.id.title_name);
		title_name.setText(civ.getLeftText());
		et_box = (EditText) layout.findViewById(R.id.et_box);
		// The 0~100 hint on percentage rows matches the check against 100 on save.
		if (civ.equals(civ_blood_oxygen) || civ.equals(civ_body_fat_rate)) {
			et_box.setHint("0~100");
		}
		dialog = builder.create();

		// A filled item opens with its number alone, without the unit suffix added on save.
		if (!civ.getRightText().equals(not_filled)) {
			et_box.setText(civ.getRightText().split(" ")[0]);
		}

		// The keyboard Done action is consumed and does nothing, so a value is applied only
		// through the set button.
		et_box.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					return true;
				}
				return false;
			}
		});

		Button cancelButton = (Button) layout.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		Button setButton = (Button) layout.findViewById(R.id.setButton);
		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order: not a number gives toast_import; zero gives
				// toast_import_true; above 100 on a percentage row gives toast_import_true;
				// anything else is accepted. On blood oxygen, "101" is rejected and "100" is
				// accepted.
				if (isNumber(et_box.getText().toString())) {
					if (Double.parseDouble(et_box.getText().toString()) == 0) {
						Toast.makeText(
								context,
								getResources().getString(
										R.string.toast_import_true),
								Toast.LENGTH_SHORT).show();
					} else if ((civ.equals(civ_blood_oxygen) || civ
							.equals(civ_body_fat_rate))
							&& Double.parseDouble(et_box.getText().toString()) > 100) {
						Toast.makeText(
								context,
								getResources().getString(
										R.string.toast_import_true),
								Toast.LENGTH_SHORT).show();
					} else {
						if (civ.equals(civ_heart_rate)) {
							// The unit is appended after a single space, which the split on
							// reopening relies on to recover the bare number.
							civ.setRightText(et_box.getText().toString() + " "
									+ getString(R.string.bpm_lower_case));
						} else if (civ.equals(civ_blood_oxygen)) {
							civ.setRightText(et_box.getText().toString() + " "
									+ "%");
						} else if (civ.equals(civ_body_fat_rate)) {
							civ.setRightText(et_box.getText().toString() + " "
									+ "%");
						} else if (civ.equals(civ_high_pressure)
								|| civ.equals(civ_low_pressure)) {
							civ.setRightText(et_box.getText().toString() + " "
									+ "mmHg");
						}
						// Body fat and low pressure fill typeValueOther; every other row
						// overwrites typeValue.
						if (civ.equals(civ_body_fat_rate)
								|| civ.equals(civ_low_pressure)) {
							typeValueOther = Double.parseDouble(et_box
									.getText().toString());
						} else {
							typeValue = Double.parseDouble(et_box.getText()
									.toString());

						}

						// The dialog is dismissed before the re-check so the finish colour updates
						// while the row shows the new text.
						dialog.dismiss();
						isClickableNextStep();
					}
				} else {
					Toast.makeText(
							context,
							getResources().getString(R.string.toast_import),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// The soft keyboard opens with the dialog so the number can be typed at once.
		dialog.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.show();
	}
}
