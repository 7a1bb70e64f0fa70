package com.syteza.zhealthy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.util.SPUtil;
import com.syteza.zhealthy.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The signed-in user the main screen tests start from: the account signed in through the Lenovo
 * account app's login page (its status broadcast sets login_status), the profile and target a first run stores,
 * and a returning start from the launcher, which the splash screen sends on to MainActivity.
 */
final class MainUser {

    private MainUser() {
    }

    /** Signs "alice" in and stores a 36-year-old's profile (175 cm, 70 kg) and an 8000-step target. */
    static Application signIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The lists load in AsyncTasks: run them at once so that an idle delivers their result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LenovoHost.setAccount("alice", "10000042");
        LenovoIDApi.getStData(app, "com.syteza.zhealthy");
        shadowOf(Looper.getMainLooper()).idle();
        UserInfo user = new UserInfo();
        user.birthday = 631152000000L; // 1990-01-01
        user.height = 175;
        user.weight = 70000;
        UserInfoDao.getInstance().insert(user);
        return app;
    }

    static void target(long steps, long calories) {
        TargetDataInfo target = new TargetDataInfo();
        target._id = 1;
        target.targetStepCount = steps;
        target.targetCalories = calories;
        target.activeDuration = 12;
        TargetDataDao.getInstance().insert(target);
    }

    static void hour(long id, String date, int hour, long steps, double calories, int active) {
        HourDataInfo info = new HourDataInfo();
        info._id = id;
        info.date = date;
        info.hour = hour;
        info.currentHourStepCount = steps;
        info.currentHourCalorie = calories;
        info.activeness = active;
        HourDataDao.getInstance().insert(info);
    }

    static String today() {
        return Utils.getCurrentDayStr();
    }

    /** Starts the app from the launcher as a returning user; the splash screen opens MainActivity. */
    static ActivityController<MainActivity> startFromLauncher(Application app) {
        UHealthSettings.setValue(app, "show_cta_dialog", 1);
        SPUtil.saveBool(app, SplashActivity.SPLASHACTIVITYTAG, SplashActivity.ISFIRSTSTART, true);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        return start(main);
    }

    static ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
