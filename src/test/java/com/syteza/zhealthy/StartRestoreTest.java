/*
 * Runs a local health server on a free port, points the app at it through the uhealth_server
 * metadata entry, and seeds it with a profile and a target for one user id. The splash screen then
 * opens with consent already given. One test signs in and checks that the profile and target reach
 * the empty database and that MainActivity opens. The other brings the splash back while the
 * sign-in is still pending and checks that each record is fetched once and MainActivity is started
 * once. The server is stopped after each test.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.util.SPUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.HealthServer;

/** A user the health server knows signs in on a phone with an empty database. */
@RunWith(RobolectricTestRunner.class)
public class StartRestoreTest {

    private static final long UID = 30000001L;

    private final Application app = RuntimeEnvironment.getApplication();
    private HealthServer server;
    private ActivityController<SplashActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new HealthServer();
        // Port 0 lets the system choose a free port, and getBaseUrl reports it, which is why the
        // metadata is filled in only after start.
        server.start(0);
        Bundle metaData = new Bundle();
        metaData.putString("uhealth_server", server.getBaseUrl());
        // Replaces the metadata in the package info that Robolectric serves, so the app finds the
        // local server URL where it reads its manifest metadata.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // Weight is seeded as 55000, and the test later expects 55000 in UserInfo, so the number
        // passes through unchanged.
        server.putUser(UID, new JSONObject("{\"sex\":0,\"height\":165,\"weight\":55000,"
                + "\"birthday\":\"1985-03-02\",\"stepWidth\":66,\"skin\":0}"));
        server.putTarget(UID, new JSONObject("{\"targetCalories\":300,\"targetStepCount\":9000,"
                + "\"targetWeight\":0,\"activeDuration\":12,\"date\":\"2026-12-01\"}"));
        // The account id equals UID, which ties the sign-in to the records seeded above.
        LenovoHost.setAccount("bea", String.valueOf(UID));
        // Stores the value 1, which StartTest shows is kept after ticking and agreeing, so no
        // consent dialog blocks the splash.
        UHealthSettings.setValue(app, "show_cta_dialog", 1);
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void await(Callable<Boolean> condition) throws Exception {
        // Uses a twenty-second deadline; fail ends the test if the condition never holds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private List<String> startedActivities() {
        List<String> started = new ArrayList<>();
        Intent intent;
        // Drains the started-activity queue; short class names are relative to the package, hence
        // ".MainActivity".
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(intent.getComponent().getShortClassName());
        }
        return started;
    }

    @Test
    public void signInRestoresProfileAndTargetThenOpensMain() throws Exception {
        final SplashActivity splash = controller.get();
        splash.findViewById(R.id.tv_login_zuk).performClick();
        await(() -> splash.isFinishing());

        // The restored profile is expected as row id 1 of the previously empty table.
        UserInfo user = UserInfoDao.getInstance().findById(1);
        assertEquals(0, user.gender);
        assertEquals(165f, user.height, 0f);
        assertEquals(55000f, user.weight, 0f);
        TargetDataInfo target = TargetDataDao.getInstance().queryDefaultTarget();
        assertEquals(9000, target.targetStepCount);
        assertEquals(300, target.targetCalories);
        assertEquals(List.of(".MainActivity"), startedActivities());
        assertTrue(SPUtil.getBool(app, SplashActivity.SPLASHACTIVITYTAG, SplashActivity.ISFIRSTSTART, false));
    }

    @Test
    public void returnFromTheSignInPageFetchesOnceAndOpensMainOnce() throws Exception {
        final SplashActivity splash = controller.get();
        // The pause-to-resume cycle that follows imitates the sign-in page covering the splash and
        // returning; that second resume must not start a second fetch.
        splash.findViewById(R.id.tv_login_zuk).performClick();
        // The sign-in page covers the splash screen, then returns before it answers.
        controller.pause().stop().restart().start().resume();
        await(() -> splash.isFinishing());
        // Keeps idling for 300 ms after the splash finishes, so a duplicate fetch or start would
        // have time to show up in the counts.
        long settle = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < settle) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Exactly one request of each kind, one started activity and one user row show the resume
        // did not repeat the restore.
        assertEquals(1, server.getRequestCount("getUserInfo"));
        assertEquals(1, server.getRequestCount("getUserTarget"));
        assertEquals(List.of(".MainActivity"), startedActivities());
        assertEquals(1, UserInfoDao.getInstance().getDataCount());
    }
}
