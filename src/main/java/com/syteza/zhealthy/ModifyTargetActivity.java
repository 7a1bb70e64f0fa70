/*
 * Shows a daily step target for the master user, pre-filled from the stored default target or the
 * recommended steps and calories, and saves the user's choice both locally and to the server.
 * onCreate seeds targetInfo, fills the text views and primes the picker, and the picker listener
 * then keeps targetStepCount in step with the user's choice. onResume repeats that setup only
 * while no user has been found. The next-step click recomputes calories from the chosen steps,
 * then updates or inserts the row and sends the matching request. The success handler marks the
 * same targetInfo as uploaded and writes it back.
 */
package com.syteza.zhealthy;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;
import com.syteza.zhealthy.model.setusertargetday.SetUserTargetDayRequestModel;
import com.syteza.zhealthy.model.updateusertargetday.UpdateUserTargetDayRequestModel;
import com.syteza.zhealthy.network.http.DataInterface;
import com.syteza.zhealthy.network.http.OnFaultHandler;
import com.syteza.zhealthy.network.http.OnSuccessHandler;
import com.syteza.zhealthy.network.http.RemoteException;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;
import com.syteza.zhealthy.widget.chart.WalkPicker;

public class ModifyTargetActivity extends BaseActivity implements View.OnClickListener  {
    
    public static final String ACTION_MODIFY_TARGET = "com.syteza.uhealth.ModifyTargetActivity.ACTION_MODIFY_TARGET";
    
    private WalkPicker walk_picker;
    private TextView tv_result;
    private TextView tv_health_index;
    /**
     * The target record being edited; the picker listener, the click handler and the success
     * handler all read or write this same instance.
     */
    private TargetDataInfo targetInfo;
    /**
     * Master user profile; while it is null the calorie figures cannot be worked out, so no target
     * is saved and onResume retries the lookup.
     */
    private UserInfo userInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_target);
        walk_picker = (WalkPicker) findViewById(R.id.walk_picker);
        TextView tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        tv_next_step.setOnClickListener(this);
        TextView tv_add_action = (TextView) findViewById(R.id.tv_add_action);
        tv_add_action.setOnClickListener(this);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_health_index = (TextView) findViewById(R.id.tv_health_index);
        //查询目前存在的target
        targetInfo = ZhealthSportsUtils.queryDefaultTarget(this);
        if (targetInfo == null) {
            targetInfo = new TargetDataInfo();
            targetInfo._id = 1;// 目标数据的_id值,请仔细确定是用1还是0;
        }
        // Both fields are overwritten on every setup, so a stored duration or day is replaced by a
        // fixed 12 and the current time.
        targetInfo.activeDuration = 12;
        targetInfo.day = System.currentTimeMillis();
        
        userInfo = UserInfoDao.getInstance().queryMasterUserInfo();
        if (userInfo != null) {
            int step = Utils.getRecommendedSteps(userInfo.birthday, userInfo.weight, userInfo.height);
            // The product is a double and is only truncated at the end, e.g. weight 60000, stride
            // 0.7, 8000 steps: 60000 × 1.036 × 0.7 × 8000 / 1000 / 1000 = 348.096, giving 348.
            int kcal = (int) (userInfo.weight * 1.036 * userInfo.getStepWidthM() * step / 1000 / 1000);
            tv_result.setText(getResources().getString(R.string.step_three_title_result_one) + step + 
                    getResources().getString(R.string.step_three_title_result_two) + kcal + 
                    getResources().getString(R.string.step_three_title_result_three));
            
            targetInfo.targetCalories = kcal;
            // The picker works in thousands of steps with integer division, so 8500 becomes 8; a
            // stored non-zero target takes precedence, otherwise the recommendation becomes the
            // target.
            int StepCount = step/1000;
            if(targetInfo.targetStepCount != 0){
                StepCount = (int) targetInfo.targetStepCount/1000;
            }else{
                targetInfo.targetStepCount = step;
            }
            tv_health_index.setText(String.valueOf(targetInfo.targetStepCount));
            // Both values are passed in thousands: the current target first, then the
            // recommendation.
            walk_picker.setMAndCmSpinner(StepCount, step/1000);
        }
        // The picker reports thousands, so a choice of 9 stores and shows 9000 steps.
        walk_picker.setOnKilocalorieChangedListener(new WalkPicker.OnKilocalorieChangedListener() {

            @Override
            public void onKilocalorieChanged(int mk) {
                Log.d("ModifyTargetActivity", "mk:" + mk);
                targetInfo.targetStepCount = mk * 1000;
                tv_health_index.setText(String.valueOf(targetInfo.targetStepCount));
            }

        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs the same seeding as onCreate, but only when the first lookup found no user, so a
        // profile created in the meantime fills the screen on return.
        if (userInfo == null) {
            userInfo = UserInfoDao.getInstance().queryMasterUserInfo();
            if (targetInfo == null) {
                targetInfo = new TargetDataInfo();
                targetInfo._id = 1;// 目标数据的_id值,请仔细确定是用1还是0;
            }
            targetInfo.activeDuration = 12;
            targetInfo.day = System.currentTimeMillis();
            
            if (userInfo != null) {
                int step = Utils.getRecommendedSteps(userInfo.birthday, userInfo.weight, userInfo.height);
                int kcal = (int) (userInfo.weight * 1.036 * userInfo.getStepWidthM() * step / 1000 / 1000);
                tv_result.setText(getResources().getString(R.string.step_three_title_result_one) + step + 
                        getResources().getString(R.string.step_three_title_result_two) + kcal + 
                        getResources().getString(R.string.step_three_title_result_three));
                
                targetInfo.targetCalories = kcal;
                int StepCount = step/1000;
                if(targetInfo.targetStepCount != 0){
                    StepCount = (int) targetInfo.targetStepCount/1000;
                }else{
                    targetInfo.targetStepCount = step;
                }
                tv_health_index.setText(String.valueOf(targetInfo.targetStepCount));
                walk_picker.setMAndCmSpinner(StepCount, step/1000);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_action:
                finish();
                break;
            case R.id.tv_next_step:
                // With no user there is nothing to work the calories out from: nothing is saved.
                if (userInfo == null) {
                    finish();
                    break;
                }
                //存在目标数据,使用update,跟新数据库,跟新网络; 否则创建一个数据,跟新网络
                if (TargetDataDao.getInstance().getDataCount() != 0 && ZhealthSportsUtils.queryDefaultTarget(this) != null) {
                    // Calories are recomputed from the picked step count, not the recommended one
                    // used in onCreate.
                    targetInfo.targetCalories = (int) (userInfo.weight * 1.036 * userInfo.getStepWidthM() * targetInfo.targetStepCount / 1000 / 1000);
                    TargetDataDao.getInstance().updateById(targetInfo, targetInfo._id);
                    
                    // Only calories, steps and active duration carry values; the other arguments
                    // are passed as 0 and null.
                    UpdateUserTargetDayRequestModel model = 
                            new UpdateUserTargetDayRequestModel(0, null, (int)targetInfo.targetCalories, (int)targetInfo.targetStepCount, 
                                    0, targetInfo.activeDuration);
                    DataInterface.getInstance(this).updateUserTargetDay(model, onSucess, onFault);
                } else {
                    targetInfo.targetCalories = (int) (userInfo.weight * 1.036 * userInfo.getStepWidthM() * targetInfo.targetStepCount / 1000 / 1000);
                    TargetDataDao.getInstance().insert(targetInfo);
                    
                    SetUserTargetDayRequestModel model = 
                            new SetUserTargetDayRequestModel(0, null, (int)targetInfo.targetCalories, (int)targetInfo.targetStepCount, 
                                    0, targetInfo.activeDuration);
                    // The results arrive in onSucess or onFault; finish() follows right after this
                    // call whichever branch ran.
                    DataInterface.getInstance(this).setUserTargetDay(model, onSucess, onFault);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routing back through finish() keeps the custom exit animation for this path too.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public void finish() {
        // The transition must be set after super.finish() to apply to this exit; every exit in
        // this class goes through here.
        super.finish();
        overridePendingTransition(R.anim.contact_edit_slide_in, R.anim.contact_edit_slide_out);
    }
    
    /**
     * Request codes 3 and 4 both set isUpload to 1 and rewrite the row, so the stored target is
     * flagged as sent; any other code is ignored.
     */
    final OnSuccessHandler onSucess = new OnSuccessHandler() {

        @Override
        public void onSuccess(BaseResultResModel resModel, int reqCode) {
            switch (reqCode) {
                case 3: // set target request
                    Log.e("SetDailyGoalsWalkActivi", "设定目标成功");
                    targetInfo.isUpload = 1;
                    TargetDataDao.getInstance().updateById(targetInfo, targetInfo._id);
                    break;
                case 4: // update target request
                    Log.e("SetDailyGoalsWalkActivi", "修改目标成功");
                    targetInfo.isUpload = 1;
                    TargetDataDao.getInstance().updateById(targetInfo, targetInfo._id);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * A failure is only logged, so isUpload is left as it was and the row stays unflagged.
     */
    final OnFaultHandler onFault = new OnFaultHandler() {
        @Override
        public void onFault(RemoteException ex) {
            Log.e("SetDailyGoalsWalkActivi", "onFault数据提交失败" + ex.getError());
        }
    };
    
}
