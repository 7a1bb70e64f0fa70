/*
 * Collects gender, height, weight and birth date for a user profile, in either a first-run flow or
 * an edit flow chosen by the launch extra. Each row opens a picker whose callback updates the
 * shared UserInfo, writes the chosen text into the row and calls isClickableNextStep, which
 * enables the button once no row shows not_filled. In first-run mode that same check also fills
 * the TargetDataInfo step and calorie targets, and both objects are passed on to
 * RecommendedTargetActivity. In edit mode the record is saved locally, marked not uploaded, sent
 * to the server, and the upload callbacks mark it uploaded on success.
 */
package com.syteza.zhealthy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.interpretation.RecommendedTargetActivity;
import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;
import com.syteza.zhealthy.model.userupdate.UserUpdateRequestModel;
import com.syteza.zhealthy.network.http.DataInterface;
import com.syteza.zhealthy.network.http.OnFaultHandler;
import com.syteza.zhealthy.network.http.OnSuccessHandler;
import com.syteza.zhealthy.network.http.RemoteException;
import com.syteza.cloud.util.DeviceInfo;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.widget.CustomItemView;
import com.syteza.zhealthy.widget.dialog.HeightAndWeightPickerDialog;
import com.syteza.zhealthy.widget.dialog.XDatePickerDialog;

import java.util.Calendar;

public class StepThreeActivity extends BaseActivity implements View.OnClickListener {
    /** 第三步	*/
    public static final String EXTRA_IS_EDIT = "extra_is_edit";
    /**
     * Read in onCreate from EXTRA_IS_EDIT; picks edit mode (load record, save and finish) or
     * first-run mode (new record, continue to targets).
     */
    private boolean isedit = false;
    public static final String USERINFO = "userInfo";
    private UserInfo userInfo;
    public static final String TARGETINFO = "targetInfo";
    private TargetDataInfo targetInfo;
    private Calendar mDate = Calendar.getInstance();
    private CustomItemView civ_gender, civ_height, civ_weight, civ_birth;
    private TextView tv_next_step, tv_title;
    private String[] genderStates;
    private String[] skinStates;
    private AlertDialog genderDialog, skinDialog;
    private XDatePickerDialog mDatePickerX;
    private Context context;
    private int skinIndex;
    private int genderIndex = -1;
    private String not_filled;
    /**
	 * 原始值，修改时需要的值
	 */
    int pickerCm, pickerG, pickerM, pickerKg;
    public static final String ACTION_INPUT_INFO = "com.syteza.uhealthy.ACTION_INPUT_INFO";
    /**
     * Finishes this screen when an "Exit" broadcast arrives; registered in initFilter and
     * unregistered in onDestroy.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            StepThreeActivity.this.finish();
        };
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_step_three);
        // The launching intent must carry extras, otherwise getExtras() returns null and this line
        // throws.
        isedit = getIntent().getExtras().getBoolean(EXTRA_IS_EDIT);
        genderStates = getResources().getStringArray(R.array.gender_lables);
        skinStates = getResources().getStringArray(R.array.skin_lables);
     
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        tv_next_step.setOnClickListener(this);
        TextView tv_add_action = (TextView) findViewById(R.id.tv_add_action);
        tv_add_action.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	finish();
            }
        	
        });
        civ_gender = (CustomItemView) findViewById(R.id.civ_gender);
        civ_gender.setOnClickListener(this);
        civ_height = (CustomItemView) findViewById(R.id.civ_height);
        civ_height.setOnClickListener(this);
        civ_weight = (CustomItemView) findViewById(R.id.civ_weight);
        civ_weight.setOnClickListener(this);
        civ_birth = (CustomItemView) findViewById(R.id.civ_birth);
        civ_birth.setOnClickListener(this);

        // Starts disabled and greyed; isClickableNextStep re-enables it once all four rows are
        // filled.
        tv_next_step.setClickable(false);
        tv_next_step.setTextColor(getResources()
                .getColor(R.color.setp_three_next_setp_text_no));
        
        not_filled = getResources().getString(R.string.not_filled);

        if (isedit) {
            tv_title.setText(getResources().getString(R.string.edit_step_three));
            tv_next_step.setText(getResources().getString(R.string.save_label));
            // Edit mode expects the stored record with id 1 to exist, since initEditdata reads its
            // fields directly.
            userInfo = UserInfoDao.getInstance().findById(1);
            initEditdata();
        } else {
            tv_title.setText(getResources().getString(R.string.step_three));
            tv_next_step.setText(getResources().getString(R.string.next_step));
            userInfo = new UserInfo();
            userInfo.isUpload = 0;
            // Seeds only the date picker with 1 January 1990 (Calendar months are 0-based);
            // userInfo.birthday stays unset until a date is picked.
            mDate.set(Calendar.YEAR, 1990);
            mDate.set(Calendar.MONTH, 0);
            mDate.set(Calendar.DAY_OF_MONTH, 1);

            // genderIndex is still -1 here, so the new record starts with no gender chosen.
            userInfo.gender = genderIndex;
            // Gives the height and weight pickers their gender-1 starting values while those rows
            // are still unfilled.
            genderModel(1);
            targetInfo = new TargetDataInfo();
            // The new target record always uses id 1, today's time and an activeDuration of 12;
            // the step and calorie targets are filled later by isClickableNextStep.
            targetInfo._id = 1L;
            targetInfo.day = System.currentTimeMillis();
            targetInfo.activeDuration = 12;
        }
        isClickableNextStep();
        initFilter();
    }

    private void initFilter(){
    	  IntentFilter filter = new IntentFilter();  
    	  // Listens for the plain "Exit" action, not ACTION_INPUT_INFO.
    	  filter.addAction("Exit");  
    	  registerReceiver(broadcastReceiver, filter);  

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
    	// Pairs with the registerReceiver call in initFilter; each registration must be undone
    	// before the activity goes away.
    	unregisterReceiver(broadcastReceiver);
    }
    
    private void initEditdata() {
        // Runs before the rows are filled from the record, so any defaults it sets are overwritten
        // by the picker values computed below.
        genderModel(1);
        // A stored gender that is not one of genderStates (e.g. -1, never picked) shows as not
        // filled and preselects nothing.
        genderIndex = userInfo.gender >= 0 && userInfo.gender < genderStates.length ? userInfo.gender : -1;
        // Seeds the date picker with the stored birthday.
        mDate.setTimeInMillis(userInfo.birthday);
        civ_gender.setRightText(genderIndex >= 0 ? genderStates[genderIndex] : not_filled);

        civ_height.setRightText((int) userInfo.height
                + getResources().getString(R.string.cm));
        // Weight is stored in grams: 65300 shows as 65.3 followed by the kg label.
        civ_weight.setRightText(userInfo.weight / 1000.0f
                + getResources().getString(R.string.kg));
        civ_birth.setRightText(Utils.getYearMonthDay(userInfo.birthday));
        // Splits the stored values back into picker parts: height 172 gives 1 m and 72 cm, and
        // weight 65300 gives 65 kg and (65300 / 100) % 10 = 3 hundreds of grams.
        pickerM = (int) userInfo.height / 100;
        pickerCm = (int) userInfo.height % 100;
        pickerKg = (int) userInfo.weight / 1000;
        pickerG = (int) userInfo.weight / 100 % 10;
    }

    /**
     * Sets default picker values only for rows that still show not_filled, so a value the user
     * already chose is kept. Index 1 gets 1 m 70 cm and 65.0 kg; any other index gets 1 m 60 cm
     * and 50.0 kg.
     */
    private void genderModel(int gender) {
        if (civ_height.getRightText().equals(not_filled)) {
            if (gender == 1) {
                pickerM = 1;
                pickerCm = 70;
            } else {
                pickerM = 1;
                pickerCm = 60;
            }
        }
        if (civ_weight.getRightText().equals(not_filled)) {
            if (gender == 1) {
                pickerKg = 65;
                pickerG = 0;
            } else {
                pickerKg = 50;
                pickerG = 0;
            }
        }
    }

    /**
     * Enables the button only when none of the four rows shows not_filled; nothing here disables
     * it again.
     */
    private void isClickableNextStep() {
        if (!civ_gender.getRightText().equals(not_filled)
                && !civ_height.getRightText().equals(not_filled)
                && !civ_weight.getRightText().equals(not_filled)
                && !civ_birth.getRightText().equals(not_filled)) {
            tv_next_step.setClickable(true);
            tv_next_step.setTextColor(getResources()
                    .getColor(R.color.setp_three_next_setp_text));
            if (!isedit) {
                // In first-run mode the targets are recomputed on each check, so they follow the
                // latest birthday, weight and height.
                int step = Utils.getRecommendedSteps(userInfo.birthday,
                        userInfo.weight, userInfo.height);
                // Weight is in grams. For example, weight 65000, stride 0.7 and 10000 steps gives
                // 1.036 × 65000 × 0.7 × 10000 / 1000 / 1000 = 471.38, truncated to 471.
                int kcal = (int)((1.036*userInfo.weight*userInfo.getStepWidthM()*step)/1000/1000);
                targetInfo.targetCalories = kcal;
                targetInfo.targetStepCount = step;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_next_step:
            if (isedit) {
                // Marks the record pending before the local save; onSucess flips it to 1 when the
                // server call with request code 0 or 2 succeeds.
                userInfo.isUpload = 0;
                UserInfoDao.getInstance().updateById(userInfo);

                UserUpdateRequestModel model = new UserUpdateRequestModel(0L,
                        null, DeviceInfo.getImei(this), userInfo.gender,
                        userInfo.height, userInfo.weight,
                        Utils.getDateString(userInfo.birthday),
                        userInfo.getStepWidthCM(), userInfo.skin,
                        userInfo.extraInfo);
                // The request is asynchronous and the activity finishes right away, so the
                // callbacks run after this screen has closed.
                DataInterface.getInstance(this).userUpdate(model, onSucess,
                        onFault);
                // Must be set before finish so the calling screen receives result code 1000.
                setResult(1000);
                finish();
            } else {
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable(USERINFO, userInfo);
                mBundle.putSerializable(TARGETINFO, targetInfo);
                intent.putExtras(mBundle);
                intent.setClass(this, RecommendedTargetActivity.class);
                // This screen stays open behind the next one; it is closed later by the "Exit"
                // broadcast or by going back.
                startActivity(intent);

            }
            break;
        case R.id.civ_gender:
            // The dialog is built once and reused, so its preselected item is the genderIndex at
            // first creation; later opens keep the dialog's own checked item.
            if (genderDialog == null) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_single_choice,
                        genderStates);
                genderDialog = new AlertDialog.Builder(this).setSingleChoiceItems(
                        adapter, genderIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int dialogPosition) {
                                genderIndex = dialogPosition;
                                civ_gender.setRightText(genderStates[genderIndex]);

                                userInfo.gender = genderIndex;
                                // Refreshes picker defaults for the new gender, but only for
                                // height and weight rows that are still unfilled.
                                genderModel(genderIndex);
                                genderDialog.dismiss();
                                isClickableNextStep();
                            }
                        }).setTitle(R.string.gender).setNegativeButton(android.R.string.cancel,
                        null).create();
            }
            genderDialog.show();
            break;
        case R.id.civ_height:
            HeightAndWeightPickerDialog MAndCmDialog = new HeightAndWeightPickerDialog(
                    this, false, pickerM, pickerCm);
            MAndCmDialog
                    .setOnDateTimeSetListener(new HeightAndWeightPickerDialog.OnDateTimeSetListener() {

                        @Override
                        public void OnDateTimeSet(Dialog dialog, String title,
                                int m, int cm) {
                            civ_height.setRightText(title);

                            // Stores height in centimetres, so 1 m and 72 cm become 172.
                            userInfo.height = m * 100 + cm;
                            pickerM = m;
                            pickerCm = cm;
                            dialog.dismiss();
                            isClickableNextStep();
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
            MAndCmDialog.setCanceledOnTouchOutside(true);
            MAndCmDialog.show();
            break;
        case R.id.civ_weight:
            HeightAndWeightPickerDialog KgDialog = new HeightAndWeightPickerDialog(
                    this, true, pickerKg, pickerG);
            KgDialog.setOnDateTimeSetListener(new HeightAndWeightPickerDialog.OnDateTimeSetListener() {

                @Override
                public void OnDateTimeSet(Dialog dialog, String title, int m,
                        int cm) {
                    civ_weight.setRightText(title);
                    dialog.dismiss();
                    pickerKg = m;
                    pickerG = cm;
                    // The picker's second value is hundreds of grams: 65 and 3 give 65 × 1000 + 3
                    // × 100 = 65300 grams.
                    userInfo.weight = (m * 1000) + (cm * 100);
                    isClickableNextStep();
                }

                @Override
                public void onCancelClick() {
                }
            });
            KgDialog.setCanceledOnTouchOutside(true);
            KgDialog.show();
            break;
        case R.id.civ_birth:
            mDatePickerX = new XDatePickerDialog(this,
                    new XDatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(XDatePickerDialog view, int year,
                                int monthOfYear, int dayOfMonth) {
                            mDate.set(Calendar.YEAR, year);
                            // Subtracting 1 treats the listener's monthOfYear as 1-based and
                            // converts it to Calendar's 0-based month.
                            mDate.set(Calendar.MONTH, monthOfYear - 1);
                            mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            userInfo.birthday = mDate.getTimeInMillis();
                            civ_birth.setRightText(Utils
                                    .getYearMonthDay(userInfo.birthday));
                            isClickableNextStep();
                            mDatePickerX.dismiss();
                        }
                    }, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
                    mDate.get(Calendar.DAY_OF_MONTH));
            mDatePickerX.show();
            break;
        default:
            break;
        }
        // Runs after every click, but the pickers report their results later, so each of their
        // callbacks repeats the check itself.
        isClickableNextStep();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Routes Back through the overridden finish so the slide-out animation is played.
            finish();
            return true;

        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applying the transition right after super.finish gives every exit path (back, save, the
        // add-action button, the Exit broadcast) the same slide animation.
        overridePendingTransition(R.anim.contact_edit_slide_in,
                R.anim.contact_edit_slide_out);
    }

    /**
     * Request codes 0 and 2 mark the record uploaded and save it again; code 3 only logs; any
     * other code is ignored.
     */
    final OnSuccessHandler onSucess = new OnSuccessHandler() {
        @Override
        public void onSuccess(BaseResultResModel resModel, int reqCode) {
            switch (reqCode) {
            case 0:
                userInfo.isUpload = 1;
                UserInfoDao.getInstance().updateById(userInfo);
                break;
            case 2:
                userInfo.isUpload = 1;
                UserInfoDao.getInstance().updateById(userInfo);
                Log.e("StepThreeActivity", "修改成功");
                break;
            case 3:
                Log.e("SetDailyGoalsWalkActivi", "设定目标成功");
                break;
            default:
                break;
            }
        }
    };
    final OnFaultHandler onFault = new OnFaultHandler() {
        @Override
        public void onFault(RemoteException ex) {
            Log.e("StepThreeActivity", "修改失败");
        }
    };
}
