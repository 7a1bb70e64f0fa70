/*
 * Checks single rules of the weighing and binding code: HealthUtil's normal ranges by gender, age
 * and height, the measuring page's wait for a locked weight, the connect-failure view for a scale
 * out of reach, and the refusal to bind a scale whose user slots are full. setUp stores one master
 * user, gender 1, aged 35 and 175 cm, and switches on Bluetooth and GPS. BluetoothOpration is
 * reset before and after each test.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chronocloud.ryfibluetoothlibrary.BluetoothOpration;
import com.chronocloud.ryfibluetoothlibrary.entity.User;
import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.devices.activity.DeviceActivity;
import com.syteza.zhealthy.healthy.devices.controller.DefaultRyFitScaleCallback;
import com.syteza.zhealthy.healthy.devices.module.DeviceRyfitScale;
import com.syteza.zhealthy.healthy.measure.weight.HealthUtil;
import com.syteza.zhealthy.healthy.measure.weight.WeightActivity;
import com.syteza.zhealthy.healthy.measure.weight.fragment.MeasuringFragment;

import com.syteza.zhealthy.util.ZHealthySpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScaleRulesTest {

    /**
     * An address distinct from the other scale tests' address.
     */
    private static final String SCALE = "C8:FD:19:00:00:02";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ZHealthySpUtil.setBoolean(app, "login_status", true);
        BluetoothOpration.reset();
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        UserInfoDao.getInstance().insert(Collections.singletonList(person(1, 35, 175)));
    }

    @After
    public void tearDown() {
        BluetoothOpration.reset();
    }

    /**
     * Ages the user by moving the birthday back age years from now, so a user built for 35 is 35
     * whenever the test runs.
     */
    private static UserInfo person(int gender, int age, int height) {
        UserInfo user = new UserInfo();
        user.alias = "me";
        user.gender = gender;
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -age);
        user.birthday = birth.getTimeInMillis();
        user.height = height;
        return user;
    }

    /**
     * Puts the same ratio into bf and muscle_ratio so that one helper serves both items; the index
     * picks which item HealthUtil judges.
     */
    private static boolean isNormal(int index, UserInfo user, double weight, double ratio, int bodyAge) {
        HealthData data = new HealthData();
        data.weight = weight;
        data.bf = ratio;
        data.muscle_ratio = ratio;
        data.body_age = bodyAge;
        return HealthUtil.getHealthItem(index, user, data).isNormal();
    }

    @Test
    public void bodyCompositionIsJudgedByThePersonsOwnTables() {
        UserInfo man = person(1, 35, 180);
        UserInfo woman = person(0, 35, 165);
        // Body fat: 18 % is normal for a man of 35, 27 % for a woman of 35.
        assertTrue(isNormal(HealthData.INDEX_BF, man, 75, 0.18, 35));
        assertTrue(isNormal(HealthData.INDEX_BF, woman, 60, 0.27, 35));
        // The 27 % that is normal for the woman is not normal for a man of the same age.
        assertFalse(isNormal(HealthData.INDEX_BF, man, 75, 0.27, 35));
        // Muscle: 52.5 kg of 75 kg is normal for a man of 180 cm.
        assertTrue(isNormal(HealthData.INDEX_MUSCLE, man, 75, 0.70, 35));
        // Body age: at or below the person's age is normal, above it is not.
        assertTrue(isNormal(HealthData.INDEX_BODY_AGE, man, 75, 0.2, 30));
        // With the man aged 35 from person(), a body age of 35 sits on the boundary and counts as
        // normal, while 40 does not.
        assertTrue(isNormal(HealthData.INDEX_BODY_AGE, man, 75, 0.2, 35));
        assertFalse(isNormal(HealthData.INDEX_BODY_AGE, man, 75, 0.2, 40));
    }

    /**
     * Stores the bond with slot 01 but puts no user on the scale; tests that need the scale to
     * answer add one themselves.
     */
    private void bond() {
        DeviceInfoDao.getInstance().insertOrUpdate(new DeviceRyfitScale(
                ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(SCALE)));
        UserInfo me = UserInfoDao.getInstance().queryMasterUserInfo();
        me.setRyFitScalePosition(SCALE, "01");
        UserInfoDao.getInstance().updateById(me);
    }

    @Test
    public void theMeasuringPageWaitsForALockedWeight() {
        bond();
        // The scale holds the master in slot 01, so the page can connect.
        BluetoothOpration.putUser(SCALE, new User("01", "175", "35", "1"));
        WeightActivity weighing = Robolectric.buildActivity(WeightActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // An unlocked reading of 70.2 keeps the user list; only the locked reading of 70.4
        // switches the page to MeasuringFragment.
        weighing.onWeight(DefaultRyFitScaleCallback.RESULT_CODE_WEIGHT_UNLOCKED, 70.2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(weighing.findViewById(R.id.pre_measure_user_rv));
        weighing.onWeight(DefaultRyFitScaleCallback.RESULT_CODE_WEIGHT_LOCKED, 70.4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(weighing.getFragmentManager().findFragmentById(R.id.weight_fragment_container)
                instanceof MeasuringFragment);
    }

    @Test
    public void aScaleOutOfReachShowsTheConnectFailure() {
        bond();
        // No user is put on the scale, so after eleven seconds the page shows its research button.
        WeightActivity weighing = Robolectric.buildActivity(WeightActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNotNull(weighing.findViewById(R.id.device_search_research));
    }

    @Test
    public void aScaleWithEveryUserSlotTakenIsNotBound() {
        // Fills slots 01 to 08; the two-digit id built from "0" + slot holds only while slot stays
        // below 10.
        for (int slot = 1; slot <= 8; slot++) {
            BluetoothOpration.putUser(SCALE, new User("0" + slot, "170", "30", "0"));
        }
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class,
                new Intent(DeviceActivity.ACTION_SEARCH).setClass(app, DeviceActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView found = (RecyclerView) activity.findViewById(R.id.devices_search_rv);
        // Rows exist only after measure and layout.
        found.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 480, 800);
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.devices_item_status).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The full-user message is shown, no device row is stored, and the scale still holds its
        // eight users.
        assertEquals(app.getString(R.string.device_bond_full_user_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(DeviceInfoDao.getInstance().query(SCALE));
        assertEquals(8, BluetoothOpration.getUsers(SCALE).size());
    }
}
