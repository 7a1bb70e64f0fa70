/*
 * Checks the Me tab of MainActivity under Robolectric. Each test signs a user in, opens the tab
 * through meTab and reads views only from the tab's own fragment. Taps go through tap, which
 * returns the intent the click started and then pauses and resumes the activity, so the static
 * one-second guard lets the next tap through. Screens opened from the tab are built from those
 * intents and driven directly, and results are fed back with receiveResult to check that the tab
 * refreshes.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.account.AccountApp;
import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.account.UkiProvider;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.syteza.zhealthy.controller.MeFragment;
import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.devices.activity.DeviceActivity;
import com.syteza.zhealthy.healthy.guest.GuestActivity;
import com.syteza.zhealthy.interpretation.AboutActivity;
import com.syteza.zhealthy.util.ZHealthySpUtil;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import localserver.HealthServer;

/** The Me tab: the account, the profile figures, and the rows that edit or open things. */
@RunWith(RobolectricTestRunner.class)
public class MainMeTest {

    private static ActivityController<MainActivity> meTab(Application app) {
        ActivityController<MainActivity> controller = MainUser.startFromLauncher(app);
        controller.get().findViewById(R.id.re_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The taps' one-second guard is static: a pause clears what an earlier test left in it.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A view of the Me tab (the hidden health tab reuses some ids). */
    private static View me(MainActivity main, int id) {
        // Fragment tag "2" holds the Me tab, so its views are found without matching the health
        // tab's.
        return main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(id);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) me(main, id)).getText().toString();
    }

    /** Taps a row; coming back to the tab (pause, resume) lets the next tap through. */
    private static Intent tap(ActivityController<MainActivity> controller, int id) {
        me(controller.get(), id).performClick();
        // This is read before the pause and resume, so it is the click's own start; null means the
        // click was blocked or started nothing.
        Intent started = shadowOf(controller.get().getApplication()).getNextStartedActivity();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    @Test
    public void meTabShowsTheAccountAndTheProfile() throws Exception {
        Application app = MainUser.signIn();
        ActivityController<MainActivity> controller = meTab(app);
        MainActivity main = controller.get();
        assertEquals("alice", text(main, R.id.tv_title));
        // The expected age is recomputed from the current year minus 1990 each time the test runs.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), text(main, R.id.tv_age));
        assertEquals("175", text(main, R.id.tv_stature));
        assertEquals("70.0", text(main, R.id.tv_weight));
        // BMI is weight over height squared, to one decimal: 70 / 1.75² = 22.857, shown as 22.9.
        assertEquals("22.9", text(main, R.id.tv_BMI));

        // The avatar is the account app's; tapping it opens the account app's settings page, where
        // the user signs out.
        Bitmap avatar = ((BitmapDrawable) ((ImageView) me(main, R.id.iv_me_heard)).getDrawable()).getBitmap();
        // sameAs compares pixels, so the shown avatar must match the image decoded from the
        // provider's avatar content.
        assertTrue(avatar.sameAs(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(
                Uri.parse("content://" + UkiProvider.AUTHORITY + "/avatar")))));
        Intent settings = tap(controller, R.id.iv_me_heard);
        assertEquals(AccountApp.PACKAGE, settings.getComponent().getPackageName());
        assertEquals(PsUserSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("alice", ((Account) settings.getParcelableExtra("account")).name);
        assertEquals(MeFragment.RID, settings.getStringExtra("rid"));
        // The page is built from the exact intent the tap produced, so it gets the same account
        // and rid extras.
        Activity page = Robolectric.buildActivity(PsUserSettingActivity.class, settings).setup().get();
        page.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default passed is true, so false can only come from a value the sign-out stored.
        assertFalse(ZHealthySpUtil.getBoolean(app, "login_status", true));
        assertNull(LenovoIDApi.getUserName(app));
    }

    @Test
    public void rowsOpenTheProfileEditorGoalGuestsDevicesAndAbout() {
        Application app = MainUser.signIn();
        ActivityController<MainActivity> controller = meTab(app);

        Intent edit = tap(controller, R.id.personal_data);
        assertEquals(StepThreeActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("extra_is_edit", false));
        // The editor saves a new weight and returns.
        UserInfo user = UserInfoDao.getInstance().findById(1);
        // Weight is stored as 1000 times the kilograms shown: 65500 appears as "65.5".
        user.weight = 65500;
        UserInfoDao.getInstance().updateById(user);
        // Result code 1000 is what the tab is expected to refresh on.
        shadowOf(controller.get()).receiveResult(edit, 1000, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("65.5", text(controller.get(), R.id.tv_weight));

        Intent goal = tap(controller, R.id.target);
        assertEquals(ModifyTargetActivity.class.getName(), goal.getComponent().getClassName());
        assertTrue(goal.getBooleanExtra("extra_is_edit", false));
        assertEquals(GuestActivity.class.getName(),
                tap(controller, R.id.tv_guest_mode).getComponent().getClassName());
        assertEquals(DeviceActivity.class.getName(), tap(controller, R.id.my_device).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), tap(controller, R.id.about_us).getComponent().getClassName());
    }

    @Test
    public void stepGoalPickerSavesTheChosenTarget() throws Exception {
        Application app = MainUser.signIn();
        MainUser.target(8000, 300);
        HealthServer server = new HealthServer();
        server.start(0);
        Bundle metaData = new Bundle();
        // The local server's URL goes into the app's uhealth_server meta-data, so the goal
        // editor's upload reaches it.
        metaData.putString("uhealth_server", server.getBaseUrl());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        ActivityController<MainActivity> controller = meTab(app);
        Intent intent = tap(controller, R.id.target);
        Activity goal = Robolectric.buildActivity(ModifyTargetActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.NumberPicker picker = goal.findViewById(R.id.picker);
        // The wheel counts thousands: the 8000 target shows as 8.
        assertEquals(8, picker.getValue());
        assertEquals("8000", ((TextView) goal.findViewById(R.id.tv_health_index)).getText().toString());

        // The user turns the wheel to 10000.
        picker.setValue(10);
        // setValue does not notify the listener, so the test calls it itself with the old value 8
        // and the new value 10.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 8, 10);
        assertEquals("10000", ((TextView) goal.findViewById(R.id.tv_health_index)).getText().toString());
        goal.findViewById(R.id.tv_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(goal.isFinishing());
        TargetDataInfo target = ZhealthSportsUtils.queryDefaultTarget(app);
        assertEquals(10000, target.targetStepCount);
        // 70 kg × 1.036 × 0.72 m stride × 10000 steps, in kcal.
        assertEquals(522, target.targetCalories);
        try {
            // The upload is read back under user id 10000042; the server is stopped even when an
            // assertion fails.
            assertEquals(10000, server.getTarget(10000042L).getInt("targetStepCount"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void stepGoalWithoutAUserSavesNothing() {
        Application app = MainUser.signIn();
        // With user 1 deleted, pressing next still finishes the editor but must write neither a
        // default target nor any target row.
        UserInfoDao.getInstance().deleteById(1);
        Activity goal = Robolectric.buildActivity(ModifyTargetActivity.class,
                new Intent(app, ModifyTargetActivity.class).putExtra("extra_is_edit", true)).setup().get();
        goal.findViewById(R.id.tv_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(goal.isFinishing());
        assertNull(ZhealthSportsUtils.queryDefaultTarget(app));
        assertEquals(0, TargetDataDao.getInstance().getDataCount());
    }
}
