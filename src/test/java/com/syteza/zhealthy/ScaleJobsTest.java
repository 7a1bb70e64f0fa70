/*
 * Drives the scale, guest, sync and headset flows end to end under Robolectric. Each test seeds
 * BluetoothOpration with user slots and records for an address, and fills the user and device
 * tables. It then clicks through the real activities and checks the stored rows and the commands
 * BluetoothOpration logged. setUp gives every test a logged-in state, Bluetooth and GPS switched
 * on, and one master user of 175 cm aged 35; bond() adds the state a finished bind leaves.
 * Main-looper work runs only when a test idles it, so every click is followed by idle() or
 * idleFor(), and the delayed steps of binding and syncing need the longer waits.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chronocloud.ryfibluetoothlibrary.BluetoothOpration;
import com.chronocloud.ryfibluetoothlibrary.entity.TestDataInfo;
import com.chronocloud.ryfibluetoothlibrary.entity.User;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.domain.Guest;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.devices.activity.DeviceActivity;
import com.syteza.zhealthy.healthy.devices.activity.DeviceCourseActivity;
import com.syteza.zhealthy.healthy.devices.fragment.DeviceBondSuccessFragment;
import com.syteza.zhealthy.healthy.devices.module.DeviceRyfitScale;
import com.syteza.zhealthy.healthy.measure.weight.WeightActivity;
import com.syteza.zhealthy.healthy.measure.weight.WeightResultActivity;
import com.syteza.zhealthy.location.heartRate.BluetoothForJabra;
import com.syteza.zhealthy.location.heartRate.HeartRateInfoController;
import com.syteza.zhealthy.location.heartRate.JabraServiceController;

import com.syteza.zhealthy.util.ZHealthySpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest {

    /**
     * Scale address that every test binds, searches for or weighs on; bond() and the assertions
     * must use this same value.
     */
    private static final String SCALE = "C8:FD:19:00:00:01";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ZHealthySpUtil.setBoolean(app, "login_status", true);
        LenovoIDApi.getStData(app, "test");
        // reset empties the users, records and command log BluetoothOpration holds, here and again
        // in tearDown, so one test's slots and commands never carry into the next.
        BluetoothOpration.reset();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth enabled and the GPS provider on, the state in which the device and weighing
        // flows are exercised.
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Master user that the tests bind and weigh: gender 1, born 35 years before now, 175 cm
        // tall; these give the "175" and "35" that bond() and the sync command carry.
        UserInfo user = new UserInfo();
        user.alias = "me";
        user.gender = 1;
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -35);
        user.birthday = birth.getTimeInMillis();
        user.height = 175;
        user.weight = 70000;
        UserInfoDao.getInstance().insert(Collections.singletonList(user));
    }

    /** The state a bind leaves: the scale holds the user in slot 03, the app keeps the bond. */
    private UserInfo bond() {
        // Slot 03 holds height 175, age 35 and gender 1, matching the master user from setUp, so
        // the scale and the app agree on who sits in that slot.
        BluetoothOpration.putUser(SCALE, new User("03", "175", "35", "1"));
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The device row, plus the scale address and slot stored on the master user, together make
        // the bond; isUpload 1 is the value the forced unbind test later sees cleared to 0.
        DeviceInfoDao.getInstance().insertOrUpdate(new DeviceRyfitScale(adapter.getRemoteDevice(SCALE)));
        UserInfo me = UserInfoDao.getInstance().queryMasterUserInfo();
        me.setRyFitScalePosition(SCALE, "03");
        me.isUpload = 1;
        UserInfoDao.getInstance().updateById(me);
        return me;
    }

    /**
     * Builds one weighing as the scale reports it, every value a string; only the weight varies
     * between calls, and the 20.5 body fat is what the save test reads back through INDEX_BF.
     */
    private static TestDataInfo weighing(String weight) {
        TestDataInfo info = new TestDataInfo();
        info.setWeight(weight);
        info.setBf("20.5");
        info.setWatrer("55.0");
        info.setMuscle("45.0");
        info.setBone("3.0");
        info.setBmr("1600");
        info.setSfat("18.0");
        info.setInfat("8.0");
        info.setBodyage("30");
        info.setBmi("23.2");
        return info;
    }

    /** Opens the weighing screen as the health index page does and waits for the user list. */
    private WeightActivity openWeighing() {
        WeightActivity activity = Robolectric.buildActivity(WeightActivity.class,
                new Intent(app, WeightActivity.class)).setup().get();
        // One second of main-looper time lets the delayed user-list step run, where a plain idle()
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Steps on the scale and opens the result screen WeightActivity starts. */
    private WeightResultActivity stepOn(Activity weighing, String weight) {
        // A weighing must finish WeightActivity and start WeightResultActivity; Robolectric
        // records the start instead of launching it, so the test builds the result screen itself
        // from the recorded intent.
        BluetoothOpration.stepOn(weighing(weight));
        idle();
        assertTrue(weighing.isFinishing());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(WeightResultActivity.class.getName(), result.getComponent().getClassName());
        WeightResultActivity activity = Robolectric.buildActivity(WeightResultActivity.class, result).setup().get();
        idle();
        return activity;
    }

    @After
    public void tearDown() {
        BluetoothOpration.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and taps a row, or the view with this id in it (0 for the row). */
    private static void click(RecyclerView rv, int position, int id) {
        // A RecyclerView creates row views only after measure and layout, and
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; 480 by 800
        // gives room for the rows the tests tap.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        idle();
    }

    @Test
    public void bindsTheScaleIntoItsFirstFreeSlot() {
        // Slot 01 is already taken by another person (160 cm, gender 0), so the bind has to choose
        // the next free slot, 02.
        BluetoothOpration.putUser(SCALE, new User("01", "160", "30", "0"));
        Activity activity = Robolectric.buildActivity(DeviceActivity.class,
                new Intent(app, DeviceActivity.class)).setup().get();
        idle();
        // The path a user takes: add button, first product row, next button, then the bind button
        // on the first search result.
        activity.findViewById(R.id.header_bar_1_right_btn).performClick();
        idle();
        click((RecyclerView) activity.findViewById(R.id.device_product_rv), 0, 0);
        activity.findViewById(R.id.device_common_btn_1).performClick();
        idle();
        click((RecyclerView) activity.findViewById(R.id.devices_search_rv), 0, R.id.devices_item_status);
        // Two seconds let the bind's posted connect, user write and disconnect steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNotNull(DeviceInfoDao.getInstance().query(SCALE));
        UserInfo me = UserInfoDao.getInstance().queryMasterUserInfo();
        assertEquals(SCALE, me.getRyFitScaleMac());
        // The master takes 02 after the existing 01, so the scale lists two users and the second
        // carries the master's height 175; the last logged command closes the connection to the
        // scale.
        assertEquals("02", me.getRyFitScalePosition());
        List<User> users = BluetoothOpration.getUsers(SCALE);
        assertEquals(2, users.size());
        assertEquals("175", users.get(1).getHeight());
        List<String> commands = BluetoothOpration.getCommands();
        assertEquals("disconnect " + SCALE, commands.get(commands.size() - 1));
    }

    @Test
    public void aFirstWeighingWithoutAScaleLeadsToBindingOne() {
        // The scale is found in a search but holds no users and no bond exists, so opening the
        // weighing screen raises a prompt to bind.
        BluetoothOpration.putScale(SCALE);
        WeightActivity weighing = Robolectric.buildActivity(WeightActivity.class,
                new Intent(app, WeightActivity.class)).setup().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(weighing.isFinishing());
        Intent search = shadowOf(app).getNextStartedActivity();
        // The search screen is matched by its action; the intent's toString serves as the failure
        // message.
        assertEquals(search.toString(), DeviceActivity.ACTION_SEARCH, search.getAction());
        Activity activity = Robolectric.buildActivity(DeviceActivity.class, search).setup().get();
        idle();
        click((RecyclerView) activity.findViewById(R.id.devices_search_rv), 0, R.id.devices_item_status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // With every slot free the master lands in 01, and once the bind is done the app starts
        // the weighing screen again.
        assertEquals("01", UserInfoDao.getInstance().queryMasterUserInfo().getRyFitScalePosition());
        assertEquals(WeightActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weighsTheUserAndSavesTheBodyComposition() {
        bond();
        WeightActivity weighing = openWeighing();
        // The user list is showing before anyone steps on the scale.
        assertNotNull(weighing.findViewById(R.id.pre_measure_user_rv));
        WeightResultActivity result = stepOn(weighing, "70.5");

        List<HealthData> saved = HealthDataDao.getInstance().queryMasterUserData();
        // One weighing saves exactly one row, and its result screen lists 12 detail items.
        assertEquals(1, saved.size());
        assertEquals(70.5, saved.get(0).weight, 0.01);
        assertEquals(20.5, saved.get(0).getItemValue(HealthData.INDEX_BF), 0.01);
        RecyclerView items = (RecyclerView) result.findViewById(R.id.weight_detail_rv);
        assertEquals(12, items.getAdapter().getItemCount());
    }

    @Test
    public void weighsAGuestChosenOnTheUserList() {
        bond();
        Guest guest = new Guest();
        guest.alias = "Ann";
        guest.gender = 0;
        // The guest gets birthday 0 and an empty portrait; insert returns a content URI whose last
        // path segment is the new row id, kept for the guest query at the end.
        guest.birthday = 0;
        guest.height = 160;
        guest.portrait = Uri.EMPTY;
        guest.id = Long.parseLong(guest.insert(app.getContentResolver()).getLastPathSegment());
        WeightActivity weighing = openWeighing();
        RecyclerView users = (RecyclerView) weighing.findViewById(R.id.pre_measure_user_rv);
        // Row 1 is the guest; row 0 stays the master user.
        click(users, 1, 0);
        assertEquals("Ann", ((TextView) users.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.user_choose_name)).getText().toString());
        // The user's row, bound afresh (scrolled back into view) while not chosen, still names the user.
        RecyclerView.Adapter adapter = users.getAdapter();
        // A fresh holder bound to row 0 shows whether choosing the guest has overwritten the
        // master's name in the shared binding code.
        RecyclerView.ViewHolder userRow = adapter.createViewHolder(users, adapter.getItemViewType(0));
        adapter.bindViewHolder(userRow, 0);
        assertEquals(LenovoIDApi.getUserName(app), ((TextView) userRow.itemView
                .findViewById(R.id.user_choose_name)).getText().toString());
        stepOn(weighing, "55.0");

        // The weighing belongs to the guest alone: one guest row and no master data at all.
        assertEquals(1, HealthDataDao.getInstance().queryGuestData(guest.id).size());
        assertNull(HealthDataDao.getInstance().queryLastMasterHealthData());
    }

    @Test
    public void aJumpOfFiveKiloAsksBeforeSaving() {
        bond();
        // 70.0 then 75.0 is a jump of 5.0 kg; the second weighing is held back, so the master
        // still has only one row.
        stepOn(openWeighing(), "70.0");
        WeightResultActivity result = stepOn(openWeighing(), "75.0");
        assertEquals(1, HealthDataDao.getInstance().queryMasterUserData().size());

        // Confirming the deviation saves the held weighing, taking the count from 1 to 2.
        result.findViewById(R.id.weight_deviation_save).performClick();
        idle();
        assertEquals(2, HealthDataDao.getInstance().queryMasterUserData().size());
        Intent shown = shadowOf(app).getNextStartedActivity();
        WeightResultActivity detail = Robolectric.buildActivity(WeightResultActivity.class, shown).setup().get();
        idle();
        // The detail screen opened after saving stays open and shows its list without saving the
        // weighing a second time, so the count stays at 2.
        assertTrue(!detail.isFinishing());
        assertNotNull(detail.findViewById(R.id.weight_detail_rv));
        assertEquals(2, HealthDataDao.getInstance().queryMasterUserData().size());
    }

    @Test
    public void unbindFreesTheSlotAndForgetsTheScale() {
        bond();
        Activity activity = Robolectric.buildActivity(DeviceActivity.class,
                new Intent(app, DeviceActivity.class)).setup().get();
        idle();
        // Tapping the bonded scale's status asks whether to unbind; the positive button confirms,
        // and two seconds let the scale remove the user.
        click((RecyclerView) activity.findViewById(R.id.device_bond_list_rv), 0, R.id.devices_item_status);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(DeviceInfoDao.getInstance().query(SCALE));
        assertEquals("", UserInfoDao.getInstance().queryMasterUserInfo().getRyFitScaleMac());
        // The slot 03 entry is gone from the scale too, not only from the app.
        assertTrue(BluetoothOpration.getUsers(SCALE).isEmpty());
    }

    @Test
    public void forcedUnbindForgetsAScaleOutOfReach() {
        bond();
        // Emptying BluetoothOpration after bond() leaves the app's bond in place while the scale
        // holds nothing, so the scale cannot answer.
        BluetoothOpration.reset();
        Activity activity = Robolectric.buildActivity(DeviceActivity.class,
                new Intent(app, DeviceActivity.class)).setup().get();
        idle();
        click((RecyclerView) activity.findViewById(R.id.device_bond_list_rv), 0, R.id.devices_item_status);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Eleven seconds pass before the next dialog is answered; each negative tap then answers
        // one dialog in turn, and after both the app drops the bond without the scale taking part.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertNull(DeviceInfoDao.getInstance().query(SCALE));
        UserInfo me = UserInfoDao.getInstance().queryMasterUserInfo();
        assertEquals("", me.getRyFitScaleMac());
        // Unbinding also clears isUpload from 1 to 0 and empties the on-screen bonded list.
        assertEquals(0, me.isUpload);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.device_bond_list_rv)).getAdapter().getItemCount());
    }

    @Test
    public void syncReadsTheWeighingsStoredOnTheScale() {
        bond();
        // One weighing is stored under slot 03, the master's slot.
        BluetoothOpration.putRecord(SCALE, "03", weighing("71.0"));
        // Building MainActivity is enough to start the sync; three seconds let it finish.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        List<HealthData> saved = HealthDataDao.getInstance().queryMasterUserData();
        assertEquals(1, saved.size());
        assertEquals(71.0, saved.get(0).weight, 0.01);
        // Records that were synced are removed from the scale, and the logged select command pairs
        // slot 03 with the master's height 175 and age 35.
        assertTrue(BluetoothOpration.getRecords(SCALE, "03").isEmpty());
        assertTrue(BluetoothOpration.getCommands().contains("selectUserScale 03 175 35"));
    }

    @Test
    public void syncKeepsAWeighingWhoseTimeIsWrittenOtherwise() {
        // The scale holds a weighing whose time reads "2024/05/06 08:30"; the app syncs it on start.
        bond();
        TestDataInfo record = weighing("71.0");
        record.setTime("2024/05/06 08:30");
        BluetoothOpration.putRecord(SCALE, "03", record);
        // Clock reading taken before the sync; a saved start_time no earlier than this shows the
        // weighing was kept with the current time instead of the time text it carried.
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        List<HealthData> saved = HealthDataDao.getInstance().queryMasterUserData();
        assertEquals(1, saved.size());
        assertEquals(71.0, saved.get(0).weight, 0.01);
        assertTrue(saved.get(0).start_time >= before);
        assertTrue(BluetoothOpration.getRecords(SCALE, "03").isEmpty());
    }

    @Test
    public void anItemsIntroKeepsItsTitleWhenTheResultScreenTurns() {
        // After a weighing the user taps a body-composition row, then turns the phone.
        bond();
        openWeighing();
        BluetoothOpration.stepOn(weighing("70.5"));
        idle();
        ActivityController<WeightResultActivity> screen = Robolectric.buildActivity(
                WeightResultActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        // Tapping row 2 of the result list opens that item's introduction dialog.
        click((RecyclerView) screen.get().findViewById(R.id.weight_detail_rv), 2, 0);
        String title = introTitle();
        assertTrue(title.length() > 0);

        // recreate rebuilds the activity as a rotation does, and the dialog shown afterwards must
        // carry the same title.
        screen.recreate();
        idle();
        assertEquals(title, introTitle());
    }

    /** The title of the item introduction shown last. */
    private static String introTitle() {
        // Reads whichever dialog was shown most recently, so call it right after the dialog to
        // check has appeared.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_introduce_title))
                .getText().toString();
    }

    @Test
    public void pairsAJabraHeadsetAndReceivesItsHeartRate() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Activity activity = Robolectric.buildActivity(DeviceActivity.class,
                new Intent(app, DeviceActivity.class)).setup().get();
        idle();
        activity.findViewById(R.id.header_bar_1_right_btn).performClick();
        idle();
        // Product row 1 leads to a course screen opened for a result; the test finishes it with
        // its button and hands the result code back to DeviceActivity itself, because Robolectric
        // does not deliver it.
        click((RecyclerView) activity.findViewById(R.id.device_product_rv), 1, 0);
        activity.findViewById(R.id.device_common_btn_1).performClick();
        idle();
        Intent course = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity courseActivity = Robolectric.buildActivity(DeviceCourseActivity.class, course).setup().get();
        courseActivity.findViewById(R.id.device_course_btn).performClick();
        assertTrue(courseActivity.isFinishing());
        shadowOf(activity).receiveResult(course, shadowOf(courseActivity).getResultCode(), null);
        idle();

        // A named device is reported through the discovery broadcast so that it appears in the
        // search list.
        BluetoothDevice headset = adapter.getRemoteDevice("00:1A:7D:00:00:0A");
        shadowOf(headset).setName("Jabra PULSE");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        idle();
        click((RecyclerView) activity.findViewById(R.id.devices_search_rv), 0, R.id.devices_item_status);
        // Bonding is simulated by marking the device bonded, listing it among the adapter's bonded
        // devices and sending the bond-state broadcast; the screen then shows the success
        // fragment.
        shadowOf(headset).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(headset));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.devices_container)
                instanceof DeviceBondSuccessFragment);

        // A run starts: the heart rate listener and the headset's GATT connection, as the run screens start them.
        final List<String> rates = new ArrayList<>();
        new HeartRateInfoController().registerHeartRateReceiver(new HeartRateInfoController.HeartRateCallBack() {
            @Override
            public void result(String hr) {
                rates.add(hr);
            }
        });
        new BluetoothForJabra(activity).registerBluetoothReceiver();
        // The GATT connection the receiver opened; index 0 means the test expects exactly one
        // connection.
        BluetoothGatt gatt = shadowOf(headset).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(JabraServiceController.HEART_RATE_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
                JabraServiceController.HEART_RATE_MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(measurement);
        // The heart-rate service is offered for discovery before the link is reported up, then one
        // measurement arrives. In the Heart Rate Measurement format, a flags byte of 0 selects an
        // 8-bit value, so 72 reaches the callback as "72".
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(headset).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement, new byte[]{0, 72});
        idle();
        assertEquals(Collections.singletonList("72"), rates);
    }
}
