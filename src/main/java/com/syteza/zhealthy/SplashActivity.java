/*
 * Startup screen that gates entry on a consent dialog and an agreement checkbox, checks the
 * account SDK's sign-in state and, on a first sign-in, fetches the user's profile and daily target
 * from the server. requestUserInfo is the hub. The consent dialog's positive button, onStart once
 * consent is stored, and the sign-in page's callback all call it. When signed in, it either opens
 * MainActivity at once, if an earlier fetch left a profile row, or calls init, which sends two
 * requests whose replies arrive in onSucess by request code. Only when both isuserInfo and
 * istargetInfo are set does onFetched open MainActivity. Failures reveal the button area, and once
 * the user has tapped sign-in, a failure opens StepThreeActivity once.
 */
package com.syteza.zhealthy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.interpretation.AgreementActivity;
import com.syteza.zhealthy.lenovosdk.LenovoSdkTool;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.log.XLogUtils;
import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;
import com.syteza.zhealthy.model.getuserinfo.GetUserInfoRequestModel;
import com.syteza.zhealthy.model.getuserinfo.GetUserInfoResponseItemModel;
import com.syteza.zhealthy.model.getuserinfo.GetUserInfoResponseModel;
import com.syteza.zhealthy.model.getusertargetday.GetUserTargetDayRequestModel;
import com.syteza.zhealthy.model.getusertargetday.GetUserTargetDayResponseItemModel;
import com.syteza.zhealthy.model.getusertargetday.GetUserTargetDayResponseModel;
import com.syteza.zhealthy.network.http.DataInterface;
import com.syteza.zhealthy.network.http.OnFaultHandler;
import com.syteza.zhealthy.network.http.OnSuccessHandler;
import com.syteza.zhealthy.network.http.RemoteException;
import com.syteza.zhealthy.util.SPUtil;

/**
 * Serves as the click listener for the consent dialog's two buttons and as the checked-change
 * listener for the dialog's own checkbox.
 */
public class SplashActivity extends BaseActivity implements DialogInterface.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SplashActivity";

    /** 启动activity标签 */
    public static final String SPLASHACTIVITYTAG = "SplashActivity";
    /** 是否为第一次启动 */
    public static final String ISFIRSTSTART = "isFirstStart";
    /** 是否显示登录界面 */
    public static final String SHOWACCOUNTDIALOG = "showAccount";

    private CheckBox checkBox;

    private TextView tv_login_zuk, tv_state,tv_step_three;
    private ProgressBar progressBar;

    private UserInfo userInfo;
    private GetUserInfoResponseModel model;
    private RelativeLayout rl_all;

    private boolean islogin = false;

    /**
     * Each flag is set by its own success branch and never cleared, so the two replies may arrive
     * in either order; onFetched runs only after both are true.
     */
    private boolean isuserInfo = false;
    private boolean istargetInfo = false;
    /** 网络访问成功(call Back接口) */
    final OnSuccessHandler onSucess = new OnSuccessHandler() {
        @Override
        public void onSuccess(BaseResultResModel resModel, int reqCode) {
            // Replies with code 1 are cast to the profile model and those with code 22 to the
            // daily-target model; any other code is ignored.
            switch (reqCode) {
                case 1:
                    model = (GetUserInfoResponseModel) resModel;
                    Log.e("SplashActivity ","请求网络返回的信息成功userInfo是否为空 = "+model);
                    if (model != null) {
                        // The server copy is stored only when the local table is empty, so an
                        // existing profile row is kept, yet the reply still counts as answered.
                        if (UserInfoDao.getInstance().getDataCount() == 0) {
                            GetUserInfoResponseItemModel itemModel = model.getNewestUpdateItem();
                            if (itemModel != null) {
                                userInfo = new UserInfo(itemModel);
                                UserInfoDao.getInstance().insert(userInfo);
                            }
                        }
                        isuserInfo = true;

                    } else {
                        // A null reply clears isFetching so that a later requestUserInfo can send
                        // both requests again; the flag stays false, so no navigation follows.
                        isFetching = false;
                    }
                    if (isuserInfo && istargetInfo) {
                        onFetched();
                    }
                    break;
                case 22:
                    GetUserTargetDayResponseModel targetDayResponseModel = (GetUserTargetDayResponseModel) resModel;
                    if (targetDayResponseModel != null) {
                        if (TargetDataDao.getInstance().getDataCount() == 0) {
                            GetUserTargetDayResponseItemModel itemModel = targetDayResponseModel.getNewestUpdateItem();
                            if (itemModel != null) {
                                TargetDataInfo targetDataInfo = new TargetDataInfo();
                                // The target row is always written with id 1 and an activeDuration
                                // of 12, while date, calories and steps come from the newest
                                // server item.
                                targetDataInfo._id = 1;
                                targetDataInfo.day = itemModel.getDate();
                                targetDataInfo.targetCalories = itemModel.getTargetCalories();
                                targetDataInfo.targetStepCount = itemModel.getTargetStepCount();
                                targetDataInfo.activeDuration = 12;
                                TargetDataDao.getInstance().insert(targetDataInfo);
                            }
                        }

                        istargetInfo = true;
                    } else {
                        isFetching = false;
                    }

                    // Unlike the profile branch, this one reveals the buttons while the profile
                    // reply is still missing. For example, if the target reply comes first, the
                    // buttons show; a later profile success still calls onFetched.
                    if (isuserInfo && istargetInfo) {
                        onFetched();
                    } else {

                        rl_all.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * login_zuk is set only by a tap on the sign-in button. isFault lets the fault path open
     * StepThreeActivity at most once, because each of the two requests can fail separately.
     */
    boolean login_zuk = false;
    boolean isFault = true;
    /** A fetch is out and has not answered yet. */
    private boolean isFetching = false;
    final OnFaultHandler onFault = new OnFaultHandler() {
        @Override
        public void onFault(RemoteException ex) {
            Log.e("SplashActivity ","请求网络返回的信息失败 "+ex);
            Log.e("SplashActivity ","请求网络返回的信息失败 "+ex.getError());

            // Clearing the flag lets the next requestUserInfo resend both requests; the button
            // area is revealed so the user can go on.
            isFetching = false;
            rl_all.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            if (login_zuk&&isFault){
                isFault = false;
                intoMain();
            }

        }
    };

    // 获取上下文
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XLogUtils.trackEvent("enter", "ClickHealthy", "" ,0);
        Bundle bundle = getIntent().getExtras();
        // When the extras carry showAccount as true, the sign-in page opens at once; its callback
        // is empty, so nothing here follows the sign-in.
        if (bundle != null) {
            boolean show_account = bundle.getBoolean(SHOWACCOUNTDIALOG);
            L.d(SPLASHACTIVITYTAG, SHOWACCOUNTDIALOG + "--" + show_account);
            if (show_account) {
                LenovoSdkTool.getInstance().showLoginPage(this, new OnAuthenListener() {
                    @Override
                    public void onFinished(boolean b, String s) {

                    }
                });
            }
        }
        // Both of these calls run before the task-root check, so the receiver is registered even
        // when this instance finishes at once; onDestroy unregisters it in either case.
        showCtaDialog();
        initFilter();

        // If this activity is not the root of its task, the app is already running beneath it, so
        // this instance closes instead of showing the splash.
        if (!this.isTaskRoot()) {
            finish();
        } else {
            // 获取上下文
            context = this.getApplicationContext();
            setContentView(R.layout.activity_splash);

            initStatusBar();

            setSportStatusBarBg(R.color.transparent);

            rl_all = (RelativeLayout) findViewById(R.id.rl_all);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            // The progress bar stays up and the button area stays hidden until a sign-in or fetch
            // outcome reveals it.
            progressBar.setVisibility(View.VISIBLE);
            rl_all.setVisibility(View.GONE);
            tv_step_three = (TextView) findViewById(R.id.tv_step_three);
            tv_login_zuk = (TextView) findViewById(R.id.tv_login_zuk);
            tv_state = (TextView) findViewById(R.id.tv_state);
            checkBox = (CheckBox) findViewById(R.id.checkBox);
            // A tap on the agreement box restyles both buttons: unchecked makes them grey and
            // unclickable, checked makes them blue and clickable. Only clickability is reapplied
            // on start and resume, not the background.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkBox.isChecked()) {
                        tv_step_three.setClickable(false);
                        tv_step_three.setBackground(getResources().getDrawable(
                                R.drawable.grey_button_bg));

                        tv_login_zuk.setClickable(false);
                        tv_login_zuk.setBackground(getResources().getDrawable(
                                R.drawable.grey_button_bg));

                    } else {
                        tv_step_three.setClickable(true);
                        tv_step_three.setBackground(getResources().getDrawable(
                                R.drawable.universal_btn_blue_bg));

                        tv_login_zuk.setClickable(true);
                        tv_login_zuk.setBackground(getResources().getDrawable(
                                R.drawable.universal_btn_blue_bg));
                    }
                }
            });
            // Opens the agreement text; this does not change the checkbox.
            findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, AgreementActivity.class);
                    startActivity(intent);
                }
            });
            //这里加了sdk
            tv_login_zuk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This marks that the user chose to sign in, so a later fetch failure falls
                    // through to StepThreeActivity.
                    login_zuk = true;
                    LenovoSdkTool.getInstance().showLoginPage(SplashActivity.this, new OnAuthenListener() {
                        @Override
                        public void onFinished(boolean b, String s) {
                            // The callback ignores its success flag; requestUserInfo asks the SDK
                            // for the login status itself.
                            requestUserInfo();
                        }
                    });
                }
            });
        }
    }

    @SuppressLint("WrongConstant")
    private void initStatusBar() {
        // Clearing the translucent flags and drawing the system bar backgrounds lets the layout
        // extend under the status bar while setSportStatusBarBg sets its colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    private void setSportStatusBarBg(int color) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21
            this.getWindow().setStatusBarColor(getResources().getColor(color));
        }
    }

    /**
     * The continue button's listener is set again on every start; intoMain skips the server fetch
     * entirely.
     */
    @Override
    protected void onStart() {
        //登录失败重试直接进入应用界面
        tv_step_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intoMain();
            }
        });
        // setOnClickListener makes the button clickable; the agreement box decides whether it is.
        tv_step_three.setClickable(checkBox.isChecked());
        // The isConnected preference is stored as false only when this system property reads
        // exactly "true", and as true otherwise.
        if (SystemProperties.get("ro.shenqi.cta").equals("true")) {
            SPUtil.saveBool(this, SPLASHACTIVITYTAG, "isConnected", false);
        } else {
            SPUtil.saveBool(this, SPLASHACTIVITYTAG, "isConnected", true);
        }
        // A stored value of 1 means the consent dialog was accepted earlier with its box ticked,
        // so every start goes on to requestUserInfo; otherwise the flow waits for the dialog's
        // positive button.
        isFirstUse = UHealthSettings.getValue(this, "show_cta_dialog", 0);
        if (isFirstUse == 1) {
            requestUserInfo();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The agreement box holds its restored state only from here on.
        tv_login_zuk.setClickable(checkBox.isChecked());
        tv_step_three.setClickable(checkBox.isChecked());

        L.d(SPLASHACTIVITYTAG, "Splash::onResume");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog while the activity is destroyed keeps it from leaking the
        // activity's window.
        if (mPermissionDialog != null) {
            if (mPermissionDialog.isShowing()) {
                mPermissionDialog.dismiss();
            }
        }
        // This pairs with initFilter in onCreate; each creation registers the receiver once.
        unregisterReceiver(broadcastReceiver);
    }

    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        // Any broadcast with the action "Exit" finishes this screen.
        filter.addAction("Exit");
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 初始化
     */
    private void init() {
        // The sign-in page's callback and onStart on the return from that page both come here:
        // one fetch at a time.
        if (isFetching) {
            return;
        }
        // The flag is cleared by onFetched, by either fault, or by a null reply.
        isFetching = true;
        GetUserInfoRequestModel model = new GetUserInfoRequestModel();
        // Both requests share one handler pair; onSucess tells the replies apart by request code.
        DataInterface.getInstance(this).getUserInfo(model,
                onSucess, onFault);
        GetUserTargetDayRequestModel requestModel = new GetUserTargetDayRequestModel();
        DataInterface.getInstance(this).getUserTargetDay(requestModel,
                onSucess, onFault);
    }

    /** Both answers are in: the profile and target the server keeps are stored. */
    private void onFetched() {
        // onFetched stores ISFIRSTSTART as true, which requestUserInfo reads on a later launch to
        // skip fetching when a profile row exists.
        isFetching = false;
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        SPUtil.saveBool(SplashActivity.this, SPLASHACTIVITYTAG, ISFIRSTSTART, true);
        UHealthSettings.setValue(SplashActivity.this, "is_first_start", 1);
        SplashActivity.this.finish();
    }

    /**
     * 页面跳转
     */
    private void intoMain() {
        Intent intent = new Intent();
        // intoMain leaves the splash running, so going back from StepThreeActivity returns here.
        intent.setClass(this, StepThreeActivity.class);
        intent.putExtra("extra_is_edit", false);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_bottom, R.anim.in_from_top);
    }

    /**
     * 广播
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SplashActivity.this.finish();
        }
    };

    private AlertDialog mPermissionDialog;
    private int isFirstUse;
    private boolean mIsCheck;

    private void showCtaDialog() {
        // The dialog appears on every launch until consent has been stored as 1.
        isFirstUse = UHealthSettings.getValue(this, "show_cta_dialog", 0);
        if (isFirstUse != 1) {
            final View view = LayoutInflater.from(this).inflate(R.layout.cta_dialog_layout, null,
                    false);
            CheckBox ctaCheckBox = view.findViewById(R.id.cta_dialog_checkbox);
            // mIsCheck starts from the box's inflated state; onCheckedChanged keeps it current for
            // the positive button.
            mIsCheck = ctaCheckBox.isChecked();
            ctaCheckBox.setOnCheckedChangeListener(this);
            // The dialog is not cancelable, so only its two buttons can close it.
            mPermissionDialog = new AlertDialog.Builder(this, R.style.HealthyDialogNoTitle)
                    .setCancelable(false)
                    .setView(view)
                    .setPositiveButton(R.string.cta_dialog_positive_btn, this)
                    .setNegativeButton(R.string.cta_dialog_negatice_btn, this)
                    .create();
            if (!mPermissionDialog.isShowing()) {
                mPermissionDialog.show();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // Declining closes the splash without fetching anything.
                finish();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // Consent is persisted only when the box is ticked; otherwise the app goes on this
                // time, but the dialog returns on the next launch.
                if (mIsCheck) UHealthSettings.setValue(this, "show_cta_dialog", 1);
                requestUserInfo();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mIsCheck = isChecked;
    }

    private void requestUserInfo(){
        // Already on the way to MainActivity (a second call after the sign-in page returned).
        if (isFinishing()) {
            return;
        }
        // When signed in, the status text becomes the fifth title; when signed out, the sign-in
        // button is shown and the continue button hidden.
        if (LenovoSdkTool.getInstance().getLoginStatus(SplashActivity.this)) {
            //如果是第一启动且已经存在用户数据，则直接进入首页
            if (SPUtil.getBool(context, SplashActivity.SPLASHACTIVITYTAG,
                    SplashActivity.ISFIRSTSTART, false)
                    && UserInfoDao.getInstance().getDataCount() > 0) {
                UHealthSettings.setValue(this, "is_first_start", 1);
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // The sign-in button is swapped for the continue button, and the progress bar
                // covers the screen while init runs.
                tv_login_zuk.setVisibility(View.GONE);
                tv_step_three.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                rl_all.setVisibility(View.GONE);
                init();
            }

            tv_state.setText(getResources().getString(R.string.splash_title_five));
        } else {
            tv_state.setText(getResources().getString(R.string.splash_title_four));
            tv_login_zuk.setVisibility(View.VISIBLE);
            tv_step_three.setVisibility(View.GONE);
            rl_all.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
}
