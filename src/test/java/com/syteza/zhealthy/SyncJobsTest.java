/*
 * Runs each sync job end to end from the app's own triggers (alarms, activities, service utilities
 * and sign-out) against the local HealthServer, then checks both the server's stored records and
 * the local DAO rows. Each test signs in as UID against a fresh server and moves state forward
 * only through await, which idles the main looper and runs started services until a condition
 * holds. Hour rows are built with hour(), dated TODAY, and read back with storedHour(). In the
 * assertions isUpload 1 marks an uploaded row and 0 a pending one, while sports rows set to 2 are
 * expected to disappear.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.lenovo.lsf.account.AccountApp;
import com.syteza.cloud.util.ServerDomainConfig;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.service.GrowthValueServiceUtils;
import com.syteza.zhealthy.service.TransferDataServiceUtils;
import com.syteza.zhealthy.util.SPUtil;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZHealthySpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import localserver.CloudServer;

import localserver.HealthServer;

/**
 * Each sync job run from the app's own entry points against the local health server.
 */
public class SyncJobsTest extends SyncTestBase {

    /**
     * Computed once at class load, in the date format the hour DAO lookups use.
     */
    private static final String TODAY = Utils.getDateStringOther(System.currentTimeMillis());

    /**
     * A System.nanoTime id gives successive rows different ids; calories are steps / 25, so 500
     * steps give 20.0.
     */
    private static HourDataInfo hour(int hour, long steps) {
        HourDataInfo info = new HourDataInfo();
        info._id = System.nanoTime();
        info.date = TODAY;
        info.hour = hour;
        info.currentHourStepCount = steps;
        info.currentHourCalorie = steps / 25.0;
        return info;
    }

    /**
     * The hour is passed as a string, e.g. "9"; the tests expect null once the row is gone.
     */
    private static HourDataInfo storedHour(int hour) {
        return HourDataDao.getInstance().findHourDataByDayAndHour(TODAY, String.valueOf(hour));
    }

    @Test
    public void timerUploadsNewRowsAndAppliesDeletions() throws Exception {
        signIn();
        saveProfile(172, 64.5f);
        HourDataDao.getInstance().insert(Collections.singletonList(hour(9, 500)));
        // A run stored both on the server and locally with isUpload 2; the upload must delete it
        // from the server and drop the local row.
        long deletedRun = 1700000000000L;
        server.putRecord(UID, HealthServer.SPORT, new JSONObject().put("stime", deletedRun).put("etime", deletedRun + 60000));
        SportsDataInfo run = new SportsDataInfo();
        run.startTime = deletedRun;
        run.endTime = deletedRun + 60000;
        run.isUpload = 2;
        SportsDataDao.getInstance().insert(Collections.singletonList(run), false);

        // The upload alarm looked up below exists once the services started by setUploadTimer have
        // run; its PendingIntent is then sent by hand.
        TransferDataServiceUtils.setUploadTimer();
        runStartedServices();
        alarm("com.zhealthy.uploaddata").operation.send();

        await(() -> storedHour(9).isUpload == 1 && SportsDataDao.getInstance().findSportsDataByUploadStatus("2") == null);
        // The server must hold the 500 steps, no run, the 172 cm height, and exactly one userBind
        // request.
        assertEquals(500, server.getRecords(UID, HealthServer.HOUR).get(0).getLong("step"));
        assertTrue(server.getRecords(UID, HealthServer.SPORT).isEmpty());
        assertEquals(172, server.getUser(UID).getDouble("height"), 0.01);
        assertEquals(1, server.getRequestCount("userBind"));
    }

    @Test
    public void mainScreenDownloadsEveryPageAfterSignIn() throws Exception {
        // What an earlier phone sent: profile, target, steps on two days, a heart rate.
        server.putUser(UID, new JSONObject().put("sex", 1).put("height", 181).put("weight", 77.5).put("birthday", "1990-01-01"));
        server.putTarget(UID, new JSONObject().put("targetStepCount", 9000).put("targetCalories", 300)
                .put("date", Utils.getDateString(System.currentTimeMillis())));
        String yesterday = Utils.getDateString(System.currentTimeMillis() - 86400000L);
        server.putRecord(UID, HealthServer.HOUR, new JSONObject().put("date", Utils.getDateString(System.currentTimeMillis()))
                .put("hour", 8).put("step", 1200).put("calorie", 40.5));
        server.putRecord(UID, HealthServer.HOUR, new JSONObject().put("date", yesterday).put("hour", 20).put("step", 3000));
        long measured = System.currentTimeMillis() - 3600000L;
        server.putRecord(UID, HealthServer.MEASURE, new JSONObject().put("type", 15).put("data", 72.5).put("measureTime", measured));
        // One day per page: with hours on today and yesterday, the download takes two getPageData
        // requests.
        server.setPageDays(1);
        signIn();
        saveProfile(170, 60);
        final boolean[] done = new boolean[1];
        // Sets a flag when the download-success broadcast arrives; await watches that flag.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = true;
            }
        }, new IntentFilter("com.zhealthy.download.success"));

        // Setting up MainActivity is the only trigger for the download here.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();

        await(() -> done[0]);
        assertEquals(2, server.getRequestCount("getPageData"));
        assertTrue(ZHealthySpUtil.getBoolean(app, "DOWNLOAD_STATUS", false));
        assertEquals(1200, storedHour(8).currentHourStepCount);
        assertEquals(3000, HourDataDao.getInstance().findHourDataByDayAndHour(
                Utils.getDateStringOther(System.currentTimeMillis() - 86400000L), "20").currentHourStepCount);
        // Server profile and target replace the local ones; the target day is stored as the millis
        // of today's date.
        assertEquals(181, UserInfoDao.getInstance().findById(1).height, 0.01);
        TargetDataInfo target = TargetDataDao.getInstance().findById(1);
        assertEquals(9000, target.targetStepCount, 0.01);
        assertEquals(Utils.getMiliFromDate(Utils.getDateString(System.currentTimeMillis())), target.day);
        // The measurement comes back with upload status "1" and value 72.5.
        assertEquals(72.5, MeasurementsDao.getInstance().findSportsDataByUploadStatus("1").get(0).type_value, 0.001);
    }

    @Test
    public void dataMadeOnThePhoneComesBackAfterSignOutAndSignIn() throws Exception {
        signIn();
        saveProfile(170, 60);
        HourDataDao.getInstance().insert(Collections.singletonList(hour(9, 500)));
        TransferDataServiceUtils.commitAllData();
        await(() -> storedHour(9).isUpload == 1);
        // Made after the upload: another hour and a new weight, not yet uploaded.
        HourDataDao.getInstance().insert(Collections.singletonList(hour(10, 800)));
        UserInfo user = UserInfoDao.getInstance().findById(1);
        user.weight = 58;
        user.isUpload = 0;
        UserInfoDao.getInstance().updateById(user);
        // A preference unrelated to sync, checked below to show that sign-out clears preference
        // files.
        SPUtil.saveBool(app, "MoreTrendActivity", "CHECKBOXONE", true);

        AccountApp.signOut(app);
        // idleFor advances the paused main-looper clock by 5 s, so work that sign-out posted with
        // a delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Sign-out must write <UID>.txt in the files dir, empty the user and hour tables, and
        // leave isFirstStart reading false.
        File saved = new File(app.getFilesDir(), UID + ".txt");
        await(() -> saved.exists() && UserInfoDao.getInstance().findById(1) == null && storedHour(9) == null
                && !SPUtil.getBool(app, "SplashActivity", "isFirstStart", true));
        // The trend choices went with the preference files.
        assertFalse(SPUtil.getBool(app, "MoreTrendActivity", "CHECKBOXONE", false));

        // After sign-in the download must consume the file: hour 9 returns as uploaded with 500
        // steps, hour 10 returns pending with 800, and the weight reads 58.
        signIn();
        TransferDataServiceUtils.downloadAllData();
        await(() -> !saved.exists() && storedHour(10) != null);
        assertEquals(500, storedHour(9).currentHourStepCount);
        assertEquals(1, storedHour(9).isUpload);
        assertEquals(800, storedHour(10).currentHourStepCount);
        assertEquals(0, storedHour(10).isUpload);
        assertEquals(58, UserInfoDao.getInstance().findById(1).weight, 0.01);
    }

    @Test
    public void stepGoalGoesToServerAndSplashBringsItBack() throws Exception {
        signIn();
        saveProfile(175, 70);
        TransferDataServiceUtils.commitAllData();
        await(() -> server.getUser(UID) != null);
        // Clicking next saves and uploads whatever target the screen holds; its step count must
        // match the server's copy.
        ModifyTargetActivity goal = Robolectric.buildActivity(ModifyTargetActivity.class).setup().get();
        goal.findViewById(R.id.tv_next_step).performClick();
        await(() -> server.getTarget(UID) != null && TargetDataDao.getInstance().findById(1).isUpload == 1);
        long steps = server.getTarget(UID).getLong("targetStepCount");
        assertEquals(steps, (long) TargetDataDao.getInstance().findById(1).targetStepCount);
        // Changing it again updates the server's target.
        goal = Robolectric.buildActivity(ModifyTargetActivity.class).setup().get();
        goal.findViewById(R.id.tv_next_step).performClick();
        await(() -> server.getRequestCount("updateUserTarget") == 1 && TargetDataDao.getInstance().findById(1).isUpload == 1);

        // A phone that has nothing yet: the splash fetches profile and target.
        UserInfoDao.getInstance().deleteTable();
        TargetDataDao.getInstance().deleteTable();
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> UserInfoDao.getInstance().findById(1) != null && TargetDataDao.getInstance().findById(1) != null);
        assertEquals(175, UserInfoDao.getInstance().findById(1).height, 0.01);
        assertEquals(steps, (long) TargetDataDao.getInstance().findById(1).targetStepCount);
        // The fetched target's day is the millis of today's date, as in the download test.
        assertEquals(Utils.getMiliFromDate(Utils.getDateString(System.currentTimeMillis())),
                TargetDataDao.getInstance().findById(1).day);
    }

    @Test
    public void growthValueIsPostedAndRetriedAfterAFailure() throws Exception {
        signIn();
        // On success growthvalue_result turns true and the server lists flag 2 for the user.
        GrowthValueServiceUtils.realTimeGrowthValue(8000, 2);
        await(() -> ZHealthySpUtil.getBoolean(app, "growthvalue_result", false));
        assertEquals(Arrays.asList(2), server.getExpFlags(UID));

        // A failed incrExp leaves growthvalue_result false and schedules the retry alarm; sending
        // it posts flag 3, after which no retry alarm remains.
        server.failNext("incrExp", "busy");
        GrowthValueServiceUtils.realTimeGrowthValue(12000, 3);
        await(() -> alarm("action_growthvalue_commit_retry") != null);
        assertFalse(ZHealthySpUtil.getBoolean(app, "growthvalue_result", true));
        alarm("action_growthvalue_commit_retry").operation.send();
        await(() -> ZHealthySpUtil.getBoolean(app, "growthvalue_result", false));
        assertEquals(Arrays.asList(2, 3), server.getExpFlags(UID));
        assertNull(alarm("action_growthvalue_commit_retry"));
    }

    @Test
    public void uploadIntervalPolicyComesIntoPreferences() throws Exception {
        CloudServer cloud = new CloudServer();
        cloud.start(0);
        try {
            setMetaData(cloud.getDomain());
            Field serverUrl = ServerDomainConfig.class.getDeclaredField("serverUrl");
            serverUrl.setAccessible(true);
            serverUrl.set(null, null);
            // Commit policy version 3 and exp policy version 2; the check alarm must store wifi
            // 30, mobile 90 and check_interval 720, the exp mobile value 600, and version 3.
            cloud.putPolicy("uhealth_commit", 3, "{\"wifi\":30,\"mobile\":90,\"check_interval\":720}");
            cloud.putPolicy("uhealth_exp", 2, "{\"wifi\":300,\"mobile\":600}");
            signIn();
            TransferDataServiceUtils.setUploadTimer();
            runStartedServices();

            alarm("com.zhealthy.checkUploadInterval").operation.send();
            await(() -> ZHealthySpUtil.getInt(app, "upload_interval_mobile", 0) == 90
                    && ZHealthySpUtil.getInt(app, "growthvalue_retry_interval_mobile", 0) == 600);
            assertEquals(30, ZHealthySpUtil.getInt(app, "upload_interval_wifi", 0));
            assertEquals(720, ZHealthySpUtil.getInt(app, "upload_interval_check_interval", 0));
            assertEquals(3, ZHealthySpUtil.getInt(app, "policy_version_code_uploadinterval", 0));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void testPageButtonsCallTheirEndpointsAndShowTheAnswer() throws Exception {
        signIn();
        TestInterfaceActivity page = Robolectric.buildActivity(TestInterfaceActivity.class).setup().get();
        TextView answer = page.findViewById(R.id.interface_answer);
        page.findViewById(R.id.setUserTargetDay).performClick();
        // Each answer starts with its request code, "3: " for setUserTargetDay and "22: " for
        // getUserTargetDay.
        await(() -> answer.getText().toString().startsWith("3: "));
        // The page's set call stores 20100 steps on the server.
        assertEquals(20100, server.getTarget(UID).getInt("targetStepCount"));

        Thread.sleep(510);
        page.findViewById(R.id.getUserTargetDay).performClick();
        await(() -> answer.getText().toString().startsWith("22: "));
        assertTrue(answer.getText().toString().contains("targetStepCount=20100"));

        // After sign-out, getUserInfo must answer with error 'Not login'.
        AccountApp.signOut(app);
        Thread.sleep(510);
        page.findViewById(R.id.getUserInfo).performClick();
        await(() -> answer.getText().toString().contains("error='Not login'"));
    }
}
