/*
 * Exercises the error paths and ordering rules of the sync jobs under Robolectric, relying on
 * SyncTestBase for the local health server, sign-in and the await loop. Request callbacks are
 * recorded as strings in a shared list, and answer(n) waits until the nth reply exists, so tests
 * compare each reply's code, error text and policy version in arrival order. Policy tests start a
 * separate CloudServer, point the meta-data at it and null the static serverUrl by reflection
 * before signing in, and always stop that server in a finally block.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.syteza.cloud.util.ServerDomainConfig;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;
import com.syteza.zhealthy.model.checkpolicyupdate.CheckPolicyUpdateResponseModel;
import com.syteza.zhealthy.model.getusertargetday.GetUserTargetDayRequestModel;
import com.syteza.zhealthy.network.http.DataInterface;
import com.syteza.zhealthy.network.http.HttpUtils;
import com.syteza.zhealthy.network.http.OnFaultHandler;
import com.syteza.zhealthy.network.http.OnSuccessHandler;
import com.syteza.zhealthy.network.http.RemoteException;
import com.syteza.zhealthy.network.http.RequestManager;
import com.syteza.zhealthy.service.GrowthValueService;
import com.syteza.zhealthy.service.TransferDataService;
import com.syteza.zhealthy.service.TransferDataServiceUtils;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZHealthySpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.CloudServer;

/**
 * The rules and error paths the sync jobs rest on.
 */
public class SyncFaultsTest extends SyncTestBase {

    /**
     * Replies in arrival order; the handlers write and answer() reads, all under the list's own
     * monitor.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Records a success as "ok <code>", appending the policy version for a policy-check response,
     * e.g. "ok 15 5" for version 5.
     */
    private final OnSuccessHandler onSuccess = new OnSuccessHandler() {
        @Override
        public void onSuccess(BaseResultResModel res, int code) {
            synchronized (answers) {
                answers.add("ok " + code + (res instanceof CheckPolicyUpdateResponseModel
                        ? " " + ((CheckPolicyUpdateResponseModel) res).getData().getVersion() : ""));
            }
        }
    };

    /**
     * Records a failure as "fault <resCode> <error>", e.g. "fault 15 Policy error".
     */
    private final OnFaultHandler onFault = new OnFaultHandler() {
        @Override
        public void onFault(RemoteException e) {
            synchronized (answers) {
                answers.add("fault " + e.getResCode() + " " + e.getError());
            }
        }
    };

    /**
     * Returns the nth reply, 1-based, so answer(2) reads index 1; await idles the main looper and
     * runs started services until at least n replies exist, or fails after 20 s.
     */
    private String answer(int n) throws Exception {
        await(() -> {
            synchronized (answers) {
                return answers.size() >= n;
            }
        });
        synchronized (answers) {
            return answers.get(n - 1);
        }
    }

    @Test
    public void consentGateBlocksOnlyWithoutStoredConsentAndNamesTheRequest() throws Exception {
        // With the property set to "true", the consent stored by signIn (show_cta_dialog 1) lets
        // the first call through; setting it to 0 makes the second call fail.
        ShadowSystemProperties.override("ro.shenqi.cta", "true");
        signIn();
        DataInterface.getInstance(app).getUserTargetDay(new GetUserTargetDayRequestModel(), onSuccess, onFault);
        assertEquals("ok 22", answer(1));

        com.syteza.zhealthy.domain.UHealthSettings.setValue(app, "show_cta_dialog", 0);
        DataInterface.getInstance(app).getUserTargetDay(new GetUserTargetDayRequestModel(), onSuccess, onFault);
        // The failure carries request code 22, and the server still counts one getUserTarget, so
        // the blocked call never reached it.
        assertEquals("fault 22 No data transaction with server", answer(2));
        assertEquals(1, server.getRequestCount("getUserTarget"));
    }

    @Test
    public void policyChecksReportToTheirHandlers() throws Exception {
        // Port 0 lets the cloud server take any free port.
        CloudServer cloud = new CloudServer();
        cloud.start(0);
        try {
            setMetaData(cloud.getDomain());
            Field serverUrl = ServerDomainConfig.class.getDeclaredField("serverUrl");
            serverUrl.setAccessible(true);
            // Nulls the private static serverUrl after the meta-data is pointed at the cloud
            // server.
            serverUrl.set(null, null);
            signIn();
            // An unparsable body under version 4 must yield "fault 15 Policy error" and leave the
            // stored version at its default 0.
            cloud.putPolicy("uhealth_commit", 4, "not json");
            DataInterface.getInstance(app).checkUploadIntervalPolicyUpdate(onSuccess, onFault);
            assertEquals("fault 15 Policy error", answer(1));
            assertEquals(0, ZHealthySpUtil.getInt(app, "policy_version_code_uploadinterval", 0));

            // A valid body under version 5 succeeds as "ok 15 5" and its mobile interval, 15, is
            // stored in preferences.
            cloud.putPolicy("uhealth_commit", 5, "{\"wifi\":15,\"mobile\":15,\"check_interval\":60}");
            DataInterface.getInstance(app).checkUploadIntervalPolicyUpdate(onSuccess, onFault);
            assertEquals("ok 15 5", answer(2));
            assertEquals(15, ZHealthySpUtil.getInt(app, "upload_interval_mobile", 0));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void checkPolicyAndUpdateUploadTimeActionsAreHandled() throws Exception {
        CloudServer cloud = new CloudServer();
        cloud.start(0);
        try {
            setMetaData(cloud.getDomain());
            Field serverUrl = ServerDomainConfig.class.getDeclaredField("serverUrl");
            serverUrl.setAccessible(true);
            serverUrl.set(null, null);
            // The checkPolicy action must copy this policy's mobile value, 240, into
            // growthvalue_retry_interval_mobile.
            cloud.putPolicy("uhealth_exp", 1, "{\"wifi\":120,\"mobile\":240}");
            signIn();
            app.startService(new Intent(app, TransferDataService.class).setAction("com.zhealthy.checkPolicy"));
            await(() -> ZHealthySpUtil.getInt(app, "growthvalue_retry_interval_mobile", 0) == 240);

            // With both intervals at 15, updateUploadTime must set the upload alarm 15 * 60 * 1000
            // = 900000 ms after the current elapsed realtime.
            ZHealthySpUtil.setInt(app, "upload_interval_wifi", 15);
            ZHealthySpUtil.setInt(app, "upload_interval_mobile", 15);
            app.startService(new Intent(app, TransferDataService.class).setAction("com.zhealthy.updateUploadTime"));
            await(() -> alarm("com.zhealthy.uploaddata") != null);
            assertEquals(SystemClock.elapsedRealtime() + 15 * 60 * 1000, alarm("com.zhealthy.uploaddata").triggerAtTime);
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void tablesTheServerRejectsStayPending() throws Exception {
        signIn();
        saveProfile(170, 60);
        HourDataInfo hour = new HourDataInfo();
        hour._id = 7;
        hour.date = Utils.getDateStringOther(System.currentTimeMillis());
        hour.hour = 11;
        hour.currentHourStepCount = 300;
        HourDataDao.getInstance().insert(Collections.singletonList(hour));
        // The next commitAllData answer is a failure with body "[1]"; afterwards the user row must
        // read isUpload 1 while the hour row stays pending at 0.
        server.failNext("commitAllData", "[1]");
        TransferDataServiceUtils.commitAllData();
        await(() -> server.getRequestCount("commitAllData") == 1 && UserInfoDao.getInstance().findById(1).isUpload == 1);
        assertEquals(0, HourDataDao.getInstance().findHourDataByDayAndHour(hour.date, "11").isUpload);
    }

    @Test
    public void aCommitAnsweredAfterTheNextUploadStartedMarksOnlyItsOwnRows() throws Exception {
        signIn();
        saveProfile(170, 60);
        String today = Utils.getDateStringOther(System.currentTimeMillis());
        HourDataDao.getInstance().insert(Collections.singletonList(hourAt(today, 9)));
        // Background work waits here until the test runs it, so the answer of the first commit
        // is handled only after the second upload has read its rows.
        final List<Runnable> tasks = Collections.synchronizedList(new ArrayList<Runnable>());
        // Queued AsyncTask work lands in tasks instead of running, so the test runs each step by
        // hand.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Intent upload = new Intent(app, TransferDataService.class).setAction(TransferDataService.ACTION_UPLOAD_DATA)
                .putExtra("key_bind_user_success", true);
        ServiceController<TransferDataService> service = Robolectric.buildService(TransferDataService.class, upload).create();
        // Start id 1 begins the first upload.
        service.startCommand(0, 1);
        nextTask(tasks).run(); // the token
        shadowOf(Looper.getMainLooper()).idle();
        nextTask(tasks).run(); // the first commit, answered
        // A second hour row appears only after the first commit ran, and both stored upload times
        // are zeroed before the second start.
        HourDataDao.getInstance().insert(Collections.singletonList(hourAt(today, 10)));
        ZHealthySpUtil.setLong(app, "uploaddata_lastime", 0);
        ZHealthySpUtil.setLong(app, "last_upload_data_time", 0);
        service.withIntent(upload).startCommand(0, 2);
        // The second token task is taken but never run, so the second upload never commits; await
        // then handles the first commit's answer on the main looper.
        nextTask(tasks); // the second upload's token, asked for once its rows are read
        await(() -> HourDataDao.getInstance().findHourDataByDayAndHour(today, "9").isUpload == 1);
        // Only hour 9 was in the first commit, so hour 10 must stay 0 although it was read before
        // that answer arrived.
        assertEquals(0, HourDataDao.getInstance().findHourDataByDayAndHour(today, "10").isUpload);
    }

    /**
     * Builds an hour row whose _id equals the hour, with 100 steps per hour, e.g. hour 9 gives 900
     * steps.
     */
    private static HourDataInfo hourAt(String date, int hour) {
        HourDataInfo info = new HourDataInfo();
        info._id = hour;
        info.date = date;
        info.hour = hour;
        info.currentHourStepCount = 100 * hour;
        return info;
    }

    /** Waits, without running the main looper, for the next queued background task and takes it. */
    private static Runnable nextTask(List<Runnable> tasks) throws InterruptedException {
        // Polls every 10 ms for up to 20 s; if nothing arrives, remove(0) on the empty list throws
        // IndexOutOfBoundsException and the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (tasks.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return tasks.remove(0);
    }

    @Test
    public void downloadForAUserTheServerDoesNotKnowEndsAsDone() throws Exception {
        signIn();
        TransferDataServiceUtils.downloadAllData();
        // The server holds nothing for this user, yet a single getPageData must still end with
        // DOWNLOAD_STATUS true.
        await(() -> server.getRequestCount("getPageData") == 1 && ZHealthySpUtil.getBoolean(app, "DOWNLOAD_STATUS", false));
    }

    @Test
    public void cancellingAbortsTheRequestInFlight() throws Exception {
        // Loopback socket with backlog 1 whose accepted connection never answers, so the GET stays
        // blocked.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final Socket[] accepted = new Socket[1];
            Thread acceptor = new Thread(() -> {
                try {
                    accepted[0] = silent.accept();
                } catch (Exception e) {
                    // closed
                }
            });
            acceptor.start();
            Thread request = new Thread(() -> HttpUtils.get("http://127.0.0.1:" + silent.getLocalPort() + "/"));
            request.start();
            // Waits for the connection, then briefly, so the request is in flight when
            // cancelAllRequest runs; the request thread must then end within 2 s.
            acceptor.join(3000);
            Thread.sleep(100);
            RequestManager.cancelAllRequest();
            request.join(2000);
            assertFalse(request.isAlive());
            accepted[0].close();
        }
    }

    @Test
    public void growthServiceRestartedWithoutIntentDoesNotCrash() {
        // A null intent, as a restarted service may receive; the test passes as long as
        // onStartCommand does not throw.
        GrowthValueService service = Robolectric.buildService(GrowthValueService.class).create().get();
        service.onStartCommand(null, 0, 1);
    }
}
