/*
 * Checks sign-in from the splash screen, the ID server's refusal of unknown accounts and tokens,
 * the login-again dialog that screens show to a signed-out user, and sign-out with its delayed
 * data save. The sign-in state is read back from the shared-preference keys login_status and
 * lenovo_userid. Because the sign-in answer arrives off the main thread, the helpers idle the main
 * looper in a loop with a deadline rather than once.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lenovo.lsf.account.AccountApp;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.syteza.zhealthy.lenovosdk.LenovoSdkTool;
import com.syteza.zhealthy.service.TransferDataService;
import com.syteza.zhealthy.util.ZHealthySpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.IdServer;

/** Lenovo ID sign-in from the splash screen, the sign-in guard of the screens, and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the splash screen starts its next screen. */
    private Intent awaitStartedActivity(SplashActivity splash) throws InterruptedException {
        // Uses a ten-second deadline, sleeping 10 ms between rounds so background threads can post
        // their results. Returns null if nothing starts in time.
        long end = System.currentTimeMillis() + 10000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(10);
            }
        }
        return next;
    }

    /** The sign-in guard's dialog when a screen shows it, else null. */
    private static AlertDialog loginDialog() {
        // Only a showing dialog whose message is the login-again string counts, so a different
        // dialog or one already dismissed yields null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing() && app().getString(R.string.login_dialog_loginAgain)
                .equals(String.valueOf(shadowOf(dialog).getMessage()))) {
            return dialog;
        }
        return null;
    }

    /** The intent the splash screen opens the first-run profile with. */
    private Intent firstRunIntent() {
        return new Intent(app, StepThreeActivity.class).putExtra("extra_is_edit", false);
    }

    /**
     * Static counterpart of the app field, needed because loginDialog is static.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void signInFromTheSplashScreenLetsTheUserIn() throws Exception {
        // The second value is the user id that the lenovo_userid assertion below expects.
        LenovoHost.setAccount("walker", "20240506");
        // The health server is another job's: here its requests are refused without going out.
        ZHealthySpUtil.setBoolean(app, "no_data_interact_with_server", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // Accepts the dialog the splash shows at launch before its sign-in button is used.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        splash.findViewById(R.id.tv_login_zuk).performClick();
        // Waits for the next screen, since the sign-in result arrives asynchronously.
        Intent next = awaitStartedActivity(splash);

        assertTrue(ZHealthySpUtil.getBoolean(app, "login_status", false));
        assertEquals("20240506", ZHealthySpUtil.getString(app, "lenovo_userid", null));
        // With the server unreachable, a new user goes on to the first-run profile.
        assertNotNull(next);
        assertEquals(StepThreeActivity.class.getName(), next.getComponent().getClassName());
        // Builds the profile screen from the very intent the splash sent; no login-again dialog
        // may appear, so the guard must see the stored sign-in.
        Robolectric.buildActivity(StepThreeActivity.class, next).setup();
        idle();
        assertNull(loginDialog());
    }

    @Test
    public void theIdServerRefusesAnAccountOrTokenItDoesNotKnow() throws Exception {
        // The login page signs in no account that the ID server doesn't keep.
        AccountApp.setLocalAccount("mallory");
        // For an account the ID server does not keep, getStData returns null and the login status
        // stays false.
        assertNull(LenovoIDApi.getStData(app, "com.syteza.zhealthy"));
        assertFalse(LenovoSdkTool.getInstance().getLoginStatus(app));

        // An account that no sign-in made carries a token that the ID server doesn't know.
        Account forged = new Account("mallory", AccountApp.ACCOUNT_TYPE);
        // The account and token go straight into AccountManager, without any sign-in flow.
        AccountManager.get(app).addAccountExplicitly(forged, null, null);
        AccountManager.get(app).setAuthToken(forged, AccountApp.TOKEN_TYPE, "forged");
        List<Map<String, String>> answers = new ArrayList<>();
        // The callback receives one map per answer; the loop below waits up to ten seconds for the
        // first one.
        LenovoSdkTool.getInstance().getUserIDAndToken(app, answers::add);
        long end = System.currentTimeMillis() + 10000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        // A refused token yields no UID and the server's invalid-token message, and no user id is
        // stored.
        assertNull(answers.get(0).get(LenovoSdkTool.UID));
        assertEquals(IdServer.INVALID_TOKEN, answers.get(0).get(LenovoSdkTool.ERR_MSG));
        assertNull(ZHealthySpUtil.getString(app, "lenovo_userid", null));
    }

    @Test
    public void screensAskASignedOutUserToSignIn() {
        // No sign-in is set up in this test, so the guard must show its dialog.
        ActivityController<StepThreeActivity> screen = Robolectric.buildActivity(StepThreeActivity.class, firstRunIntent()).setup();
        idle();
        AlertDialog dialog = loginDialog();
        assertNotNull(dialog);
        // Accepting the dialog must send the user to the splash with SHOWACCOUNTDIALOG set to true
        // and finish the guarded screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent splash = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra(SplashActivity.SHOWACCOUNTDIALOG, false));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void signOutClearsTheSignInAndSavesTheDataAfterFiveSeconds() {
        // Signs in through the login page so there is a session to end.
        LenovoSdkTool.getInstance().showLoginPage(app, null);
        idle();
        assertTrue(ZHealthySpUtil.getBoolean(app, "login_status", false));
        ShadowApplication shadowApp = shadowOf(app);
        // Empties Robolectric's queue of started services so that the checks after sign-out see
        // only what the sign-out starts.
        while (shadowApp.getNextStartedService() != null) {
            // drops the services started so far
        }

        AccountApp.signOut(app);
        idle();
        assertFalse(ZHealthySpUtil.getBoolean(app, "login_status", true));
        // Nothing is started at once; the save waits.
        assertNull(shadowApp.peekNextStartedService());
        // Advances the looper clock five seconds so the delayed save runs; it must start
        // TransferDataService with the saveAndCleardata action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent save = shadowApp.getNextStartedService();
        assertNotNull(save);
        assertEquals(TransferDataService.class.getName(), save.getComponent().getClassName());
        assertEquals("com.zhealthy.saveAndCleardata", save.getAction());

        // The next screen asks for a sign-in again.
        Robolectric.buildActivity(StepThreeActivity.class, firstRunIntent()).setup();
        idle();
        assertNotNull(loginDialog());
    }
}
