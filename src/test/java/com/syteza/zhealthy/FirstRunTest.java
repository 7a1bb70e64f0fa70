/*
 * Drives a first sign-in end to end against a local HealthServer, whose address the app finds in
 * its application meta-data. The flow is: accept consent on the splash screen, sign in, fill in
 * gender, height, weight and birthday, then accept the recommended targets. await keeps running
 * the main looper until a condition holds, which lets work finishing off the main thread complete.
 * The end state is checked in three places: activities started and finished, rows in the local
 * DAOs, and the JSON the server received. Two shorter tests open the profile and target screens
 * directly, with prepared rows or extras.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.interpretation.RecommendedTargetActivity;
import com.syteza.zhealthy.widget.CustomItemView;
import com.syteza.zhealthy.widget.dialog.XDatePickerDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import localserver.HealthServer;

/** A new user signs in, fills in the profile and takes the recommended targets. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * The account id the app signs in with; the server's stored user and target are looked up by
     * it.
     */
    private static final long UID = 20000001L;

    private final Application app = RuntimeEnvironment.getApplication();
    private HealthServer server;

    @Before
    public void setUp() throws Exception {
        server = new HealthServer();
        server.start(0);
        Bundle metaData = new Bundle();
        // The app reads its server address from the "uhealth_server" meta-data, so putting the
        // local server's URL there sends the app's requests to it.
        metaData.putString("uhealth_server", server.getBaseUrl());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // The account is set before any activity starts, so sign-in uses this name and UID.
        LenovoHost.setAccount("ann", String.valueOf(UID));
    }

    @After
    public void tearDown() {
        // Stops the server after each test, since setUp starts a new one each time.
        server.stop();
    }

    /**
     * Polls every 10 ms for up to 20 seconds, then fails the test. Each round runs queued
     * main-looper work so callbacks posted from background threads can move the condition forward.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String rightText(StepThreeActivity step, int id) {
        return ((CustomItemView) step.findViewById(id)).getRightText();
    }

    @Test
    public void newUserFillsInTheProfileAndTakesTheRecommendedTargets() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) consent.findViewById(R.id.cta_dialog_checkbox)).setChecked(true);
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.tv_login_zuk).performClick();
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        final Intent[] next = new Intent[1];
        // Sign-in completes asynchronously, so the next activity is awaited rather than read at
        // once.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(StepThreeActivity.class.getName(), next[0].getComponent().getClassName());

        StepThreeActivity step = Robolectric.buildActivity(StepThreeActivity.class, next[0]).setup().get();
        step.findViewById(R.id.civ_gender).performClick();
        ListView genders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the gender list is expected to show as Male and to be stored as gender 1.
        genders.performItemClick(genders.getChildAt(1), 1, 1);
        step.findViewById(R.id.civ_height).performClick();
        // The height and weight pickers are confirmed with their preset values, which the checks
        // below expect as 170cm and 65.0kg.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_sure).performClick();
        step.findViewById(R.id.civ_weight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_sure).performClick();
        step.findViewById(R.id.civ_birth).performClick();
        XDatePickerDialog birthday = (XDatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May; the server later receives 1990-05-15.
        birthday.getDatePicker().updateDate(1990, 4, 15);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Male", rightText(step, R.id.civ_gender));
        assertEquals("170cm", rightText(step, R.id.civ_height));
        assertEquals("65.0kg", rightText(step, R.id.civ_weight));
        step.findViewById(R.id.tv_next_step).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        RecommendedTargetActivity target = Robolectric.buildActivity(RecommendedTargetActivity.class, intent).setup().get();
        int steps = Integer.parseInt(((TextView) target.findViewById(R.id.step_target)).getText().toString());
        int kcal = Integer.parseInt(((TextView) target.findViewById(R.id.kcal_target)).getText().toString());
        assertTrue(steps > 0 && kcal > 0);
        target.findViewById(R.id.tv_next_step).performClick();
        // The profile and targets reach the server off the main thread, so the test waits until
        // both the user and the target have arrived.
        await(() -> server.getUser(UID) != null && server.getTarget(UID) != null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // All three screens of the flow must be finishing once MainActivity has been started.
        assertTrue(splash.isFinishing() && step.isFinishing() && target.isFinishing());
        UserInfo user = UserInfoDao.getInstance().findById(1);
        assertEquals(1, user.gender);
        assertEquals(170f, user.height, 0f);
        // Weight shows as 65.0kg on screen but is stored as 65000.
        assertEquals(65000f, user.weight, 0f);
        TargetDataInfo stored = TargetDataDao.getInstance().queryDefaultTarget();
        assertEquals(steps, stored.targetStepCount);
        assertEquals(kcal, stored.targetCalories);
        JSONObject serverUser = server.getUser(UID);
        assertEquals(1, serverUser.getInt("sex"));
        assertEquals("1990-05-15", serverUser.getString("birthday"));
        JSONObject serverTarget = server.getTarget(UID);
        assertEquals(steps, serverTarget.getInt("targetStepCount"));
        // activeDuration is not entered on any screen in this flow, yet the server must receive
        // 12.
        assertEquals(12, serverTarget.getInt("activeDuration"));
    }

    @Test
    public void editingAProfileWhoseGenderIsNoneOfTheChoicesShowsItNotFilled() {
        UserInfo user = new UserInfo();
        // -1 matches none of the gender choices, so the edit screen must fall back to the
        // not_filled text instead of a gender label.
        user.gender = -1;
        user.height = 160;
        user.weight = 50000;
        user.birthday = 631152000000L;
        UserInfoDao.getInstance().insert(user);
        // EXTRA_IS_EDIT opens the screen on the stored user instead of a blank profile.
        Intent intent = new Intent(app, StepThreeActivity.class).putExtra(StepThreeActivity.EXTRA_IS_EDIT, true);

        StepThreeActivity step = Robolectric.buildActivity(StepThreeActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.not_filled), rightText(step, R.id.civ_gender));
        assertEquals("160cm", rightText(step, R.id.civ_height));
    }

    @Test
    public void recommendedTargetsReplaceAStoredTarget() {
        TargetDataInfo old = new TargetDataInfo();
        old._id = 1L;
        old.day = 1L;
        old.targetStepCount = 5000;
        old.targetCalories = 200;
        // The stored row has the same _id 1 as the proposal passed in below.
        TargetDataDao.getInstance().insert(old);
        UserInfo user = new UserInfo();
        user.gender = 0;
        TargetDataInfo proposed = new TargetDataInfo();
        proposed._id = 1L;
        proposed.day = System.currentTimeMillis();
        proposed.activeDuration = 12;
        proposed.targetStepCount = 9000;
        proposed.targetCalories = 350;
        Bundle extras = new Bundle();
        extras.putSerializable(StepThreeActivity.USERINFO, user);
        // The screen takes the user and the proposed target as Serializable extras, under the keys
        // StepThreeActivity defines.
        extras.putSerializable(StepThreeActivity.TARGETINFO, proposed);
        Intent intent = new Intent(app, RecommendedTargetActivity.class).putExtras(extras);

        RecommendedTargetActivity target = Robolectric.buildActivity(RecommendedTargetActivity.class, intent).setup().get();
        target.findViewById(R.id.tv_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<TargetDataInfo> rows = TargetDataDao.getInstance().findAll();
        // One row holding the proposal's values means accepting replaced the old 5000-step row
        // instead of adding a row beside it.
        assertEquals(1, rows.size());
        assertEquals(9000, rows.get(0).targetStepCount);
        assertEquals(350, rows.get(0).targetCalories);
        assertEquals(12, rows.get(0).activeDuration);
    }
}
