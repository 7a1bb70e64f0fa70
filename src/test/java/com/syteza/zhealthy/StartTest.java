/*
 * Launches the splash screen as the launcher would and checks the consent dialog. Agreeing with
 * the box ticked stores show_cta_dialog as 1 and skips the dialog on later launches; agreeing
 * unticked stores 0 so it asks again; exit finishes the splash. Further tests check that a stored
 * user makes the application start step counting and the upload timer, that the agreement link and
 * the hand-entry checkbox work, and that the About row leads to About and then to the notices
 * screen. Started activities and services are read from Robolectric's queues.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.interpretation.AboutActivity;
import com.syteza.zhealthy.interpretation.AgreementActivity;
import com.syteza.zhealthy.interpretation.GoogleAgreementActivity;
import com.syteza.zhealthy.service.SportsService;
import com.syteza.zhealthy.service.TransferDataService;
import com.syteza.zhealthy.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The app's start: the consent dialog, the splash screen's buttons and link, and About. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<SplashActivity> launch() {
        // ACTION_MAIN with the launcher category makes the intent match a home-screen launch.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Idles so the consent dialog posted during start is showing before a test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private AlertDialog consentDialog() {
        // Takes the latest dialog of any kind and casts it, so the consent dialog must be the last
        // one shown; returns null once it is dismissed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void consentTickedAndAgreedIsKeptAndTheSplashAsksToSignIn() {
        SplashActivity splash = launch().get();
        AlertDialog dialog = consentDialog();
        assertEquals(app.getString(R.string.cta_dialog_title),
                ((TextView) dialog.findViewById(R.id.cta_dialog_title)).getText().toString());
        assertEquals(app.getString(R.string.cta_dialog_message),
                ((TextView) dialog.findViewById(R.id.cta_dialog_message)).getText().toString());
        ((CheckBox) dialog.findViewById(R.id.cta_dialog_checkbox)).setChecked(true);
        // The box is ticked just before agreeing; that tick is what makes the stored value 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, UHealthSettings.getValue(app, "show_cta_dialog", 0));
        assertTrue(splash.findViewById(R.id.tv_login_zuk).isShown());
        assertEquals(app.getString(R.string.splash_title_four),
                ((TextView) splash.findViewById(R.id.tv_state)).getText().toString());
        // A second launch must show no new dialog, since the stored 1 skips the consent.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void consentAgreedUntickedAsksAgainAndExitCloses() {
        launch();
        // Agreeing without ticking stores 0, the same as the default read below, so the next
        // launch shows the dialog again.
        consentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, UHealthSettings.getValue(app, "show_cta_dialog", 0));

        SplashActivity again = launch().get();
        // The negative button is the exit and must finish the splash.
        consentDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void startWithAUserStartsStepCountingAndArmsTheUploadTimer() {
        UserInfo user = new UserInfo();
        user.gender = 1;
        user.height = 170;
        user.weight = 65000;
        UserInfoDao.getInstance().insert(user);
        // Together with the stored user, this sets the state the application sees when onCreate
        // runs below.
        SPUtil.saveBool(app, SplashActivity.SPLASHACTIVITYTAG, SplashActivity.ISFIRSTSTART, true);
        // Its return value is not used; only the call before onCreate matters here.
        LenovoIDApi.getStData(app, "com.syteza.zhealthy");
        // Drains services started by the preparation so that only those from onCreate are
        // collected.
        while (shadowOf(app).getNextStartedService() != null) {
        }

        // Runs the application's start again with the user row in place.
        app.onCreate();
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Each entry is the class name plus the action, so "null" in the first check means a
            // start intent with no action.
            started.add(intent.getComponent().getClassName() + " " + intent.getAction());
        }
        assertTrue(started.toString(), started.contains(SportsService.class.getName() + " null"));
        assertTrue(started.toString(), started.contains(TransferDataService.class.getName() + " com.zhealthy.setTimer"));
    }

    @Test
    public void agreementLinkOpensTheAgreement() {
        SplashActivity splash = launch().get();
        splash.findViewById(R.id.tv_agreement).performClick();
        // The link starts the activity directly; it is read from the application's queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.agreement_content),
                ((TextView) agreement.findViewById(R.id.agreement_content)).getText().toString());
        agreement.findViewById(R.id.agreement_back).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void fillInByHandStaysOffAfterARestartWhileTheAgreementIsUnticked() {
        ActivityController<SplashActivity> controller = launch();
        SplashActivity splash = controller.get();
        consentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first click unticks the agreement box, which makes the fill-in-by-hand button
        // unclickable.
        splash.findViewById(R.id.checkBox).performClick();
        assertFalse(splash.findViewById(R.id.tv_step_three).isClickable());

        // After a full stop and restart the button must still be off; the second click ticks the
        // box again and turns the button back on.
        controller.pause().stop().restart().start().resume();
        assertFalse(splash.findViewById(R.id.tv_step_three).isClickable());
        splash.findViewById(R.id.checkBox).performClick();
        assertTrue(splash.findViewById(R.id.tv_step_three).isClickable());
    }

    @Test
    public void aboutRowOpensAboutWhichLeadsToTheGoogleNotices() {
        // Repeats the preparation of the step-counting test, a getStData call plus a stored user
        // row, before MainActivity is built.
        LenovoIDApi.getStData(app, "com.syteza.zhealthy");
        UserInfoDao.getInstance().insert(new UserInfo());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks re_me and idles so the about_us row is in place to click.
        main.findViewById(R.id.re_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.about_us).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The version text must match what the application instance reports.
        assertEquals(ZHealthyApplication.getInstance().getVersion(app), ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_google_agreement).performClick();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GoogleAgreementActivity.class.getName(), intent.getComponent().getClassName());
        GoogleAgreementActivity notices = Robolectric.buildActivity(GoogleAgreementActivity.class, intent).setup().get();
        notices.findViewById(R.id.iv_back).performClick();
        assertTrue(notices.isFinishing());
    }
}
