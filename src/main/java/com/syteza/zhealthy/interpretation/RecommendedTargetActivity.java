/*
 * Shows the step, active-time and calorie targets passed in through the intent. On the next-step
 * view it commits the guided setup: it saves the user and target rows locally, sends both to the
 * server, marks first start as done, opens MainActivity and broadcasts Exit to close the guide
 * screens. Both server calls share one success handler and one fault handler, and the success
 * handler tells them apart by request code. The previous-step view and the back key only close
 * this screen.
 */
package com.syteza.zhealthy.interpretation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syteza.zhealthy.BaseActivity;
import com.syteza.zhealthy.MainActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;
import com.syteza.zhealthy.model.setusertargetday.SetUserTargetDayRequestModel;
import com.syteza.zhealthy.model.userbind.UserBindRequestModel;
import com.syteza.zhealthy.network.http.DataInterface;
import com.syteza.zhealthy.network.http.OnFaultHandler;
import com.syteza.zhealthy.network.http.OnSuccessHandler;
import com.syteza.zhealthy.network.http.RemoteException;
import com.syteza.cloud.util.DeviceInfo;
import com.syteza.zhealthy.util.SPUtil;
import com.syteza.zhealthy.util.Utils;

public class RecommendedTargetActivity extends BaseActivity implements View.OnClickListener {
    private TextView step_target;
    private TextView activeness_target;
    private TextView kcal_target;
    private TextView Kcal_target_explain;
    private TextView tv_next_step;
    private TextView tv_last_step;

    private TargetDataInfo targetInfo;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended_target);

        // If either serialized extra is missing, the activity finishes before any view is looked
        // up. This lets the rest of onCreate and onClick rely on both objects being non-null.
        userInfo = (UserInfo) getIntent().getExtras().getSerializable("userInfo");
        targetInfo = (TargetDataInfo) getIntent().getExtras().getSerializable("targetInfo");

        if (userInfo == null || targetInfo == null) {
            finish();
            return;
        }

        step_target = (TextView) findViewById(R.id.step_target);
        activeness_target = (TextView) findViewById(R.id.activeness_target);
        kcal_target = (TextView) findViewById(R.id.kcal_target);
        Kcal_target_explain = (TextView) findViewById(R.id.Kcal_target_explain);

        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        tv_next_step.setOnClickListener(this);
        tv_last_step = (TextView) findViewById(R.id.tv_last_step);
        tv_last_step.setOnClickListener(this);

        // The targets are shown as plain String.valueOf text, with no units or number formatting.
        step_target.setText(String.valueOf(targetInfo.targetStepCount));
        activeness_target.setText(String.valueOf(targetInfo.activeDuration));
        kcal_target.setText(String.valueOf(targetInfo.targetCalories));
        Kcal_target_explain.setText(getResources().getString(R.string.Kcal_target_explain));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_last_step:
                finish();
                break;
            case R.id.tv_next_step:
                // A user row count of zero means no user is stored yet, so the row is inserted.
                // Otherwise the existing row is updated by id from this userInfo.
                if (UserInfoDao.getInstance().getDataCount() != 0) {
                    UserInfoDao.getInstance().updateById(userInfo);
                } else {
                    UserInfoDao.getInstance().insert(userInfo);
                }
                // Local rows are written before request(), so the success handler's updateById
                // works on a user row that already exists. The target row _id 1 is likewise
                // updated when it exists.
                if (TargetDataDao.getInstance().update(targetInfo) == 0) {
                    TargetDataDao.getInstance().insert(targetInfo);
                }
                // The handlers passed in request set isUpload on this userInfo and save the local
                // row again when a reply comes back.
                request();
                // Two first-start markers are written, one as a preference and one through
                // UHealthSettings, before MainActivity is started.
                SPUtil.saveBool(RecommendedTargetActivity.this, "SplashActivity", "isFirstStart", true);
                UHealthSettings.setValue(RecommendedTargetActivity.this, "is_first_start", 1);
                Intent intent = new Intent();
                intent.setClass(RecommendedTargetActivity.this, MainActivity.class);
                startActivity(intent);
                // 点击下一步 退出引导界面
                myExit();
                break;
            default:
                break;
        }
    }

    /**
     * Builds both requests from the stored user and target, each starting with 0L and null.
     * Weight, calories and steps are cast to int, which drops fractions; for example, a weight of
     * 70.8 is sent as 70. The birthday goes out as Utils.getDateString text, and the step width in
     * centimetres comes from getStepWidthCM.
     */
    private void request() {
        // 步宽 单位cm
        UserBindRequestModel requestModel = new UserBindRequestModel(0L, null,
                DeviceInfo.getImei(this), userInfo.gender, userInfo.height, (int) userInfo.weight,
                Utils.getDateString(userInfo.birthday), userInfo.getStepWidthCM(),
                userInfo.skin, "");
        // Both calls use the same onSucess and onFault objects, so a reply is identified only by
        // the reqCode passed to onSuccess.
        DataInterface.getInstance(this).userBind(requestModel, onSucess, onFault);

        SetUserTargetDayRequestModel requestModel1 = new SetUserTargetDayRequestModel(0L, null,
                (int) targetInfo.targetCalories, (int) targetInfo.targetStepCount, 0.0F,
                targetInfo.activeDuration);
        DataInterface.getInstance(this).setUserTargetDay(requestModel1, onSucess, onFault);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For request codes 0 and 2, the user is marked uploaded and its row is updated so that
     * isUpload is stored locally. Code 3 is only logged, and any other code is ignored.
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
            }
        }
    };
    /**
     * A failure from either call is only logged, so isUpload keeps its earlier value in the local
     * row.
     */
    final OnFaultHandler onFault = new OnFaultHandler() {

        @Override
        public void onFault(RemoteException ex) {
            Log.e("StepThreeActivity", "修改失败");
        }
    };

    // 发送退出广播，关闭所有引导页面
    protected void myExit() {
        // The broadcast carries only the action string Exit and no extras, so any receiver for it
        // cannot tell which screen sent it.
        Intent intent = new Intent();
        intent.setAction("Exit");
        sendBroadcast(intent);
        overridePendingTransition(R.anim.out_to_top, R.anim.out_to_bottom);
        finish();
    }
}
