/*
 * Exercises the app's storage from two sides: the DAO singletons the app itself uses, and the
 * content provider under the com.syteza.uhealth authority that serves the same tables to other
 * apps. The builders user, hour and guest create rows with fixed values, and count asks the
 * provider how many rows match a selection. Each test writes rows, then reads them back by another
 * path and checks the values. Together the tests cover replacement by _id, guest updates from a
 * weighing, Parcel round trips, age arithmetic and the hour of a scale reading.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.chronocloud.ryfibluetoothlibrary.entity.TestDataInfo;
import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.LocationDataDao;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.domain.Guest;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.devices.module.DeviceRyfitScale;
import com.syteza.zhealthy.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/** The database, its DAOs and the content provider other apps read, on data put in here. */
@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {

    private static final String BASE = "content://com.syteza.uhealth/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * All users built here share gender, height and weight; only the alias differs, so the alias
     * is what tests compare.
     */
    private static UserInfo user(String alias) {
        UserInfo user = new UserInfo();
        user.alias = alias;
        user.gender = 1;
        user.height = 175;
        user.weight = 70000;
        return user;
    }

    private static HourDataInfo hour(String date, int hour, long steps) {
        HourDataInfo info = new HourDataInfo();
        // The _id is built from the date digits and the hour, so each date and hour gets its own
        // id: 2024-05-06 at 9 gives 20240506 * 100 + 9 = 2024050609. Reusing a date and hour
        // therefore reuses the id, which daosWriteAndReadBack relies on.
        info._id = Long.parseLong(date.replace("-", "")) * 100 + hour;
        info.date = date;
        info.hour = hour;
        info.currentHourStepCount = steps;
        // Calories are a twentieth of the steps, so 1200 steps give 60.0.
        info.currentHourCalorie = steps / 20.0;
        return info;
    }

    private static Guest guest(String alias) {
        Guest guest = new Guest();
        guest.alias = alias;
        guest.height = 160;
        guest.weight = 50000;
        return guest;
    }

    private int count(String table, String selection, String... args) {
        // The null projection asks for every column; try-with-resources closes the cursor, and the
        // table name labels the assertion if the provider returns no cursor.
        try (Cursor c = resolver.query(Uri.parse(BASE + table), null, selection, args, null)) {
            assertNotNull(table, c);
            return c.getCount();
        }
    }

    @Test
    public void providerServesTheTablesToAnotherApp() {
        // Rows go in through the DAOs and are read back through the resolver, so the checks cover
        // the provider serving what the app wrote.
        UserInfoDao.getInstance().insert(user("walker"));
        TargetDataInfo target = new TargetDataInfo();
        target._id = 1;
        target.targetStepCount = 8000;
        TargetDataDao.getInstance().insert(Collections.singletonList(target));
        HourDataDao.getInstance().insert(Arrays.asList(hour("2024-05-06", 9, 1200), hour("2024-05-06", 10, 300)));
        SportsDataInfo run = new SportsDataInfo();
        run._id = 7;
        run.type = 2;
        run.startTime = 1000;
        run.endTime = 2000;
        run.distance = 3000;
        SportsDataDao.getInstance().insert(Collections.singletonList(run), false);

        try (Cursor c = resolver.query(Uri.parse(BASE + "UserInfo"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("walker", c.getString(c.getColumnIndex("alias")));
        }
        try (Cursor c = resolver.query(Uri.parse(BASE + "TargetData"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(8000, c.getLong(c.getColumnIndex("targetStepCount")));
        }
        // Both hour rows carry the same date, so the date selection matches two.
        assertEquals(2, count("HourData", "date=?", "2024-05-06"));
        assertEquals(1, count("SportsData", "type=?", "2"));

        // Guests: insert, update and delete through the provider.
        ContentValues values = guest("Ann").getContentValues();
        // The returned Uri ends with the new row's id, which parseId extracts for the update and
        // delete selections below.
        Uri ann = resolver.insert(Uri.parse(BASE + "Guest"), values);
        long id = ContentUris.parseId(ann);
        values.put("alias", "Anna");
        // Only the alias changed in values; a result of 1 means the id selection hit just Ann's
        // row.
        assertEquals(1, resolver.update(Uri.parse(BASE + "Guest"), values, "id=?", new String[]{"" + id}));
        assertEquals(1, count("Guest", "alias=?", "Anna"));
        assertEquals(1, resolver.delete(Uri.parse(BASE + "Guest"), "id=?", new String[]{"" + id}));
        // With Ann deleted, and no other guest added in this test, the table must be empty.
        assertEquals(0, count("Guest", null));

        // Settings: call() sets and gets, and the table is readable too.
        Bundle extras = new Bundle();
        extras.putInt("motion", 1);
        // The settings key travels as the call argument and the value travels in the extras under
        // "motion".
        resolver.call(Uri.parse(BASE), "method_settings_set", "motion_switch", extras);
        assertEquals(1, resolver.call(Uri.parse(BASE), "method_settings_get", "motion_switch", null).getInt("motion"));
        // A key that was never set must come back with 3 under "motion", the value the provider
        // supplies for a missing setting.
        assertEquals(3, resolver.call(Uri.parse(BASE), "method_settings_get", "unset_key", null).getInt("motion"));
        assertEquals(1, count("Settings", "key=?", "motion_switch"));
        // Reading through UHealthSettings with default 0 and getting 1 shows that it and the
        // provider see the same stored value.
        assertEquals(1, UHealthSettings.getValue(RuntimeEnvironment.getApplication(), "motion_switch", 0));
    }

    @Test
    public void daosWriteAndReadBack() {
        UserInfoDao.getInstance().insert(Collections.singletonList(user("walker")));
        // Only one user was inserted, so it is the one queryMasterUserInfo must return.
        UserInfo master = UserInfoDao.getInstance().queryMasterUserInfo();
        assertEquals("walker", master.alias);
        master.height = 180;
        UserInfoDao.getInstance().updateById(master);
        assertEquals(180f, UserInfoDao.getInstance().queryMasterUserInfo().height, 0f);

        TargetDataInfo target = new TargetDataInfo();
        target._id = 1;
        target.targetStepCount = 8000;
        TargetDataDao.getInstance().insert(Collections.singletonList(target));
        target.targetStepCount = 10000;
        // The second insert reuses _id 1, so the expected 10000 means it replaced the first row
        // instead of adding a second.
        TargetDataDao.getInstance().insert(Collections.singletonList(target));
        assertEquals(10000, TargetDataDao.getInstance().queryDefaultTarget().targetStepCount);

        HourDataDao.getInstance().insert(Arrays.asList(hour("2024-05-06", 9, 1200), hour("2024-05-06", 10, 300)));
        // This row has the same date and hour, and so the same _id, as the 300-step row. The day
        // total of 1200 + 500 = 1700 shows it replaced that row; adding it instead would give
        // 2000.
        HourDataDao.getInstance().insert(Collections.singletonList(hour("2024-05-06", 10, 500)));
        assertEquals(1700, HourDataDao.getInstance().getStepCountDay("2024-05-06"));

        SportsDataInfo run = new SportsDataInfo();
        run._id = 7;
        run.type = 2;
        run.startTime = 1000;
        run.endTime = 2000;
        run.distance = 3000;
        SportsDataDao.getInstance().insert(Collections.singletonList(run), false);
        assertEquals(3000, SportsDataDao.getInstance().findSportsDataByType(2).get(0).distance, 0);

        MeasurementsInfo heart = new MeasurementsInfo();
        heart._id = 11;
        heart.type = 1;
        heart.startTime = 5000;
        heart.type_value = 72;
        MeasurementsDao.getInstance().insert(Collections.singletonList(heart), false);
        assertEquals(72, MeasurementsDao.getInstance().findDayForDay(0, 10000, 1, 1, 1, 1).get(0).type_value, 0);

        LocationDataDao.getInstance(RuntimeEnvironment.getApplication()).insert(new LocationDataInfo(
                7, 1, 0, 0, 0, 2, 1000, 2000, 1000, 3000, "[[39.9,116.4]]", ""));
        LocationDataInfo route = LocationDataDao.getInstance(RuntimeEnvironment.getApplication()).getLocationDataInfo(7);
        assertEquals("[[39.9,116.4]]", route.getCoordinates());

        HealthData weighing = new HealthData();
        weighing.user_id = 1;
        weighing.start_time = 3000;
        weighing.weight = 65.5;
        HealthDataDao.getInstance().insert(weighing);
        assertEquals(65.5, HealthDataDao.getInstance().queryLastMasterHealthData().weight, 0);

        Device scale = new Device();
        scale.identifier = "AA:BB:CC:DD:EE:FF";
        scale.name = DeviceRyfitScale.NAME;
        DeviceInfoDao.getInstance().insertOrUpdate(scale);
        scale.type = 1;
        DeviceInfoDao.getInstance().insertOrUpdate(scale);
        // Both calls use the same identifier, so the second must update the stored device: type
        // becomes 1 and there is still a single bonded entry.
        assertEquals(1, DeviceInfoDao.getInstance().query("AA:BB:CC:DD:EE:FF").type);
        assertEquals(1, DeviceInfoDao.getInstance().getBondDevices().size());
    }

    /** A row whose _id the code leaves to the database gets one it can be found by. */
    @Test
    public void insertedUserRowGetsAnIdOfItsOwn() {
        // The master is inserted first so that the user inserted next is the second row; the
        // returned id 2 must lead findById back to "second".
        UserInfoDao.getInstance().insert(user("master"));
        long id = UserInfoDao.getInstance().insertOrUpdateGuest(user("second"));
        assertEquals(2, id);
        assertEquals("second", UserInfoDao.getInstance().findById((int) id).alias);
    }

    /** Weighing a guest updates that guest, not the first one stored. */
    @Test
    public void weighingUpdatesTheGuestWeighed() {
        // Both guests go in through the provider with the same height and weight, so only their
        // ids tell them apart.
        long first = ContentUris.parseId(guest("first").insert(resolver));
        long second = ContentUris.parseId(guest("second").insert(resolver));
        HealthData weighing = new HealthData();
        weighing.guest_id = second;
        weighing.weight = 48.5;
        assertEquals(1, HealthDataDao.getInstance().insertAndUpdateGuest(weighing, second));
        // The weighing's 48.5 is stored on the guest as 48500. The first guest keeps the builder's
        // 50000, and the second keeps its alias.
        assertEquals(48500f, Guest.query(resolver, second).weight, 0f);
        assertEquals(50000f, Guest.query(resolver, first).weight, 0f);
        assertEquals("second", Guest.query(resolver, second).alias);
    }

    @Test
    public void deviceSurvivesAParcel() {
        Device device = new Device();
        device.id = 5;
        device.name = "scale";
        device.identifier = "AA:BB:CC:DD:EE:FF";
        device.status = Device.STATUS_BOND;
        device.company = 3;
        device.type = 4;
        Parcel parcel = Parcel.obtain();
        device.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound to 0 before the CREATOR reads
        // the fields back in the same order.
        parcel.setDataPosition(0);
        Device copy = Device.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Comparing two lists checks all six fields in one assertion, with long, String and int
        // values boxed alike.
        assertEquals(Arrays.asList(5L, "scale", "AA:BB:CC:DD:EE:FF", Device.STATUS_BOND, 3, 4),
                Arrays.asList(copy.id, copy.name, copy.identifier, copy.status, copy.company, copy.type));
    }

    /** A user, a guest and a profile born later in the year than today count only the years completed. */
    @Test
    public void ageBeforeThisYearsBirthdayCountsCompletedYears() {
        Calendar now = Calendar.getInstance();
        // Fixing now at 6 May 2024 makes the result independent of the day the test runs: 2024 -
        // 1990 = 34, minus one because 20 September has not come yet, gives 33.
        now.set(2024, Calendar.MAY, 6, 12, 0, 0);
        Calendar born = Calendar.getInstance();
        born.set(1990, Calendar.SEPTEMBER, 20, 12, 0, 0);
        UserInfo user = user("walker");
        user.birthday = born.getTimeInMillis();
        assertEquals(33, user.getAge(now));
        Guest guest = guest("Ann");
        guest.birthday = born.getTimeInMillis();
        assertEquals(33, guest.getAge(now));
        // Born 30 years ago tomorrow: 29 years completed today.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        // This helper takes no reference date, so it is checked against the real clock: 30 years
        // back plus one day puts the birthday tomorrow, giving 30 - 1 = 29.
        assertEquals(29, Utils.formatBitrhdayToAge(birthday.getTimeInMillis()));
    }

    /** A scale reading taken at 12:30 keeps its hour. */
    @Test
    public void scaleReadingAtNoonKeepsItsHour() {
        TestDataInfo reading = new TestDataInfo();
        reading.setTime("2024-05-06 12:30:00");
        reading.setWeight("65.5");
        Calendar time = Calendar.getInstance();
        // The HealthData constructor turns the reading's time text into start_time in
        // milliseconds, which is read back here in the default time zone.
        time.setTimeInMillis(new HealthData(reading, guest("g")).start_time);
        // HOUR_OF_DAY runs from 0 to 23, so this checks that 12:30 comes back as 12 on the 24-hour
        // clock.
        assertEquals(12, time.get(Calendar.HOUR_OF_DAY));
    }
}
