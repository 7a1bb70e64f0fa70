package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;

/** Today's activity card: built from the hour data, then shared or saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareCardTest {

    @Before
    public void makeToday() {
        UserInfo user = new UserInfo();
        user.alias = "zhealthy_user";
        user.gender = 1;
        user.birthday = 631152000000L;
        user.height = 175;
        user.weight = 70000;
        UserInfoDao.getInstance().insert(Collections.singletonList(user));
        TargetDataInfo target = new TargetDataInfo();
        target._id = 1;
        target.targetStepCount = 8000;
        target.targetCalories = 300;
        target.activeDuration = 12;
        TargetDataDao.getInstance().insert(target);
        HourDataInfo hour = new HourDataInfo();
        hour._id = 1;
        hour.date = Utils.getCurrentDayStr();
        hour.hour = 0;
        hour.currentHourStepCount = 2500;
        hour.activeness = 1;
        HourDataDao.getInstance().insert(Collections.singletonList(hour));
    }

    private Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void cardShowsTodaysTotalsAndIsSentAsAPicture() throws Exception {
        HealthyDataShareActivity activity = Robolectric.buildActivity(HealthyDataShareActivity.class)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2500", ((TextView) activity.findViewById(R.id.tv_step)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_hour)).getText().toString());
        BarChart chart = activity.findViewById(R.id.chart);
        assertEquals(24, chart.getData().getXValCount());

        activity.findViewById(R.id.tv_more).performClick();
        Intent chooser = waitForStartedActivity(activity);
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(picture.length() > 0);
        assertTrue(picture.getName().endsWith(".jpg"));
    }
}
