package com.syteza.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.syteza.cloud.api.XUICloudApi;
import com.syteza.cloud.collection.CollectionCloudListener;
import com.syteza.cloud.collection.CollectionCloudManager;
import com.syteza.cloud.desktop.DesktopCloudListener;
import com.syteza.cloud.desktop.DesktopCloudManager;
import com.syteza.cloud.file.FileCloudListener;
import com.syteza.cloud.file.FileCloudManager;
import com.syteza.cloud.policy.PolicyCloudListener;
import com.syteza.cloud.weather.WeatherCloudListener;
import com.syteza.cloud.weather.WeatherCloudManager;

import localserver.CloudServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each public call of the cloud library, made as a caller makes it, against the local cloud
 * server that the xui_server_domain meta-data points at.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLibraryTest {

    private final List<String> out = new ArrayList<>();
    private CloudServer server;
    private Application app;

    /** Keeps what every listener type receives, one line per answer. */
    private class Recorder implements WeatherCloudListener, DesktopCloudListener, PolicyCloudListener,
            CollectionCloudListener, FileCloudListener {
        public synchronized void onResponse(String r) { out.add(r); }
        public synchronized void onResponse(int s, long v, String r) { out.add(s + " " + v + " " + r); }
        public synchronized void onResponse(int s, String r, boolean last) { out.add(s + " " + last + " " + r); }
        public synchronized void onResponse(int s, String r) { out.add(s + " " + r); }
        public synchronized void onError(int c, String m) { out.add("error " + c + " " + m); }
    }

    private final Recorder listener = new Recorder();

    @Before
    public void setUp() throws Exception {
        server = new CloudServer();
        server.start(0);
        app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("xui_server_domain", server.getDomain());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // A caller starts the library first; this starts its queues and cache.
        XUICloudApi.getInstance(app, "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Idles the main looper until n answers have come, and returns the last one. */
    private String await(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (listener) {
            assertEquals(out.toString(), n, out.size());
            return out.get(n - 1);
        }
    }

    private int size() {
        synchronized (listener) {
            return out.size();
        }
    }

    @Test
    public void updatePolicyHandsTheServersPolicyToTheListener() throws Exception {
        server.putPolicy("uhealth_commit", 5, "{\"wifi\":30,\"mobile_net\":60}");
        XUICloudApi.getInstance(app, "").getPolicyCloudManager(app)
                .updatePolicy("uhealth_commit", "", 0, listener);
        assertEquals("1 5 {\"wifi\":30,\"mobile_net\":60}", await(1));

        // Holding the current version, the caller is told there is nothing new.
        XUICloudApi.getInstance(app, "").getPolicyCloudManager(app)
                .updatePolicy("uhealth_commit", "", 5, listener);
        String second = await(2);
        assertTrue(second, second.startsWith("0 "));
    }

    @Test
    public void weatherCallsAnswerTheCitysRecords() throws Exception {
        server.putCityCode("Beijing", "Beijing", "Haidian", "101010200");
        server.putRealtime("101010200", "{\"temp\":21}");
        server.putHours("101010200", "{\"hours\":[{\"hour\":8,\"temp\":18}]}");
        server.putFivedays("101010200", "{\"days\":[{\"day\":1,\"high\":25}]}");
        WeatherCloudManager weather = WeatherCloudManager.getInstance(app);

        weather.getCityCode("Beijing", "Beijing", "Haidian", listener);
        assertEquals("101010200", new JSONObject(await(1)).getJSONObject("data").getString("cityCode"));
        weather.getWeatherRealtime("101010200", listener);
        assertEquals(21, new JSONObject(await(2)).getJSONObject("data").getInt("temp"));
        weather.getWeatherDayhours("101010200", listener);
        assertEquals(18, new JSONObject(await(3)).getJSONObject("data").getJSONArray("hours")
                .getJSONObject(0).getInt("temp"));
        weather.getWeatherFivedays("101010200", listener);
        assertEquals(25, new JSONObject(await(4)).getJSONObject("data").getJSONArray("days")
                .getJSONObject(0).getInt("high"));
        // A city the server has no record of is answered with its error status.
        weather.getWeatherRealtime("000000000", listener);
        assertEquals(1, new JSONObject(await(5)).getInt("status"));
    }

    @Test
    public void weatherNameIsAnsweredOnce() throws Exception {
        WeatherCloudManager.getInstance(app).getWeatherName("7", "EN", listener);
        assertEquals("Light rain", new JSONObject(await(1)).getJSONObject("data").getString("weather"));
        WeatherCloudManager.getInstance(app).getWeatherName("7", "FR", listener);
        assertEquals(1, new JSONObject(await(2)).getInt("status"));
    }

    @Test
    public void wallpaperLatestAndHistoryV1AndV2() throws Exception {
        server.putWallpaper(1, 2, 1000, "http://127.0.0.1/w1.jpg");
        server.putWallpaper(2, 3, 2000, "http://127.0.0.1/w2.jpg");
        DesktopCloudManager desktop = DesktopCloudManager.getInstance(app);

        desktop.getLatestWallPaper("1500", 1080, 1920, listener);
        assertEquals("[2]", ids(await(1)));
        desktop.getLatestWallPaperV2("0", 1080, 1920, listener);
        assertEquals("[2, 1]", ids(await(2)));
        desktop.getWallPaperHistory(0, 10, 1080, 1920, listener);
        assertEquals("[2, 1]", ids(await(3)));
        desktop.getWallPaperHistoryV2(0, 10, 1080, 1920, 2, listener);
        assertEquals("[1]", ids(await(4)));
    }

    private static String ids(String response) throws Exception {
        JSONArray data = new JSONObject(response).getJSONArray("data");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            ids.add(data.getJSONObject(i).getInt("id"));
        }
        return ids.toString();
    }

    @Test
    public void collectionUpdateFetchesTheItemsTheCallerLacks() throws Exception {
        for (int sid = 1; sid <= 5; sid++) {
            server.putCollectionItem("songs", sid, "song" + sid);
        }
        server.setCollectionRangeSize(3);
        // Holding sid 2 only: the check hands out two ranges, each fetched for what is missing.
        CollectionCloudManager.getInstance(app).updateCollection("songs", "",
                new ArrayList<>(Arrays.asList("2")), listener);
        await(2);
        String all = out.toString();
        for (String song : new String[]{"song1", "song3", "song4", "song5"}) {
            assertTrue(all, all.contains(song));
        }
        assertTrue(all, !all.contains("song2"));
        // Both ranges answer with code 1, and the last range says so.
        assertTrue(all, out.get(0).startsWith("1 ") && out.get(1).startsWith("1 ")
                && out.get(0).startsWith("1 true ") != out.get(1).startsWith("1 true "));

        // Holding all of them, there is nothing to fetch.
        CollectionCloudManager.getInstance(app).updateCollection("songs", "",
                new ArrayList<>(Arrays.asList("5", "4", "3", "2", "1")), listener);
        assertEquals("0 true ", await(3));
    }

    @Test
    public void fileUpdateCheckAnswersTheNewerVersion() throws Exception {
        server.putFile("font", 3, "FONTDATA");
        FileCloudManager.getInstance(app).updateFile("font", "", 1, listener);
        JSONObject data = new JSONObject(await(1).substring(2));
        assertEquals(3, data.getLong("version"));
        assertTrue(data.toString(), data.getJSONObject("whole").getString("url").contains("/api/v1/file-content?fileId=font"));

        FileCloudManager.getInstance(app).updateFile("font", "", 3, listener);
        assertEquals("0 ", await(2));
    }

    /** Within the server's access interval a repeated check is answered from the cache. */
    @Test
    public void responseCacheAnswersWithinTheAccessInterval() throws Exception {
        server.setAccessInterval(3600);
        server.putPolicy("p2", 7, "{\"stepflag\":\"1\"}");
        server.putFile("font", 4, "X");
        for (int round = 0; round < 2; round++) {
            XUICloudApi.getInstance(app, "").getPolicyCloudManager(app).updatePolicy("p2", "", 0, listener);
            await(2 * round + 1);
            FileCloudManager.getInstance(app).updateFile("font", "", 1, listener);
            await(2 * round + 2);
        }

        assertEquals(1, server.getRequestCount("/api/v1/check-policy-update"));
        assertEquals(1, server.getRequestCount("/api/v1/check-file-update"));
        assertEquals(out.toString(), new ArrayList<>(out.subList(0, 2)).toString(),
                new ArrayList<>(out.subList(2, 4)).toString());
    }
}
