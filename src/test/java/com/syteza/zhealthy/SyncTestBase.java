package com.syteza.zhealthy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.lenovosdk.LenovoSdkTool;
import com.syteza.zhealthy.service.GrowthValueService;
import com.syteza.zhealthy.service.TransferDataService;
import com.syteza.zhealthy.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.concurrent.Callable;

import localserver.HealthServer;

/**
 * What the sync tests share: the local health server the uhealth_server meta-data points at, a
 * signed-in user who has given consent and finished the first run, and a loop that idles the main
 * looper and runs the services the app starts until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SyncTestBase {

    protected static final long UID = 10000001L;

    protected HealthServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new HealthServer();
        server.start(0);
        app = RuntimeEnvironment.getApplication();
        setMetaData(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app at the local health server and, if given, the cloud library at its server. */
    protected void setMetaData(String cloudDomain) {
        Bundle metaData = new Bundle();
        metaData.putString("uhealth_server", server.getBaseUrl());
        if (cloudDomain != null) {
            metaData.putString("xui_server_domain", cloudDomain);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /** Signs in as the sign-in page does, and stores the consent and the finished first run. */
    protected void signIn() {
        LenovoHost.setAccount("walker", String.valueOf(UID));
        LenovoSdkTool.getInstance().showLoginPage(app, null);
        UHealthSettings.setValue(app, "show_cta_dialog", 1);
        SPUtil.saveBool(app, "SplashActivity", "isFirstStart", true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The profile the first-run screens store as user 1, not yet uploaded. */
    protected void saveProfile(float height, float weight) {
        UserInfo user = new UserInfo();
        user.gender = 1;
        user.height = height;
        user.weight = weight;
        user.birthday = 631152000000L;
        UserInfoDao.getInstance().insert(Collections.singletonList(user));
    }

    /** Runs the app's started TransferDataService and GrowthValueService intents. */
    protected void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(TransferDataService.class.getName())) {
                Robolectric.buildService(TransferDataService.class, intent).create().startCommand(0, 1);
            } else if (name.equals(GrowthValueService.class.getName())) {
                Robolectric.buildService(GrowthValueService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Idles, runs started services and waits (up to 20 s) until the condition holds. */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            Thread.sleep(10);
        }
    }

    /** The pending alarm whose service intent has this action, or null. */
    protected ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }
}
