/*
 * Tests the guest screen, where extra people get their own profiles and weighings. setUp stores
 * the login flag in the app preferences, open() builds GuestActivity, and the helpers click views,
 * pick items from the list the latest dialog shows, and lay out a RecyclerView so its rows exist
 * to click. One test fills the add form through dialogs and a gallery pick, another opens, renames
 * and deletes a stored guest with a weighing, and the last opens the info page with no guest.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.domain.Guest;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.healthy.guest.GuestActivity;
import com.syteza.zhealthy.widget.dialog.XDatePickerDialog;

import com.syteza.zhealthy.util.ZHealthySpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuestJobsTest {

    private Application app;
    /**
     * Set by open(); tests that call click before open() would fail on null.
     */
    private GuestActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Stored before any screen is built, so GuestActivity starts with the logged-in flag
        // already set.
        ZHealthySpUtil.setBoolean(app, "login_status", true);
    }

    private void open() {
        activity = Robolectric.buildActivity(GuestActivity.class, new Intent(app, GuestActivity.class)).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps an item of the list the latest dialog shows. */
    private static void chooseItem(int position) {
        // Finds the first ListView inside the dialog's decor view and clicks it with no item view,
        // using the position as the id.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, position, position);
        idle();
    }

    /**
     * Depth-first search, the view itself before its children; null when no view of the type
     * exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickRow(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 480 × 800 makes the RecyclerView bind its rows; without it
        // the view holder lookup returns null.
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void setAlias(String alias) {
        click(R.id.guest_alias_item);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.guest_edit_alias_et)).setText(alias);
        // The positive button saves the alias typed into the dialog's edit field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void addsAGuestWithPortraitBirthdayAndHeight() throws Exception {
        open();
        // The header's right button opens the empty add form.
        click(R.id.header_bar_1_right_btn);
        setAlias("Bob");
        click(R.id.guest_gender_item);
        chooseItem(1);
        click(R.id.guest_height_item);
        // Confirmed without turning the wheels, so the default height, expected to be 170, is
        // kept.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_sure).performClick();
        click(R.id.guest_weight_item);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_sure).performClick();
        click(R.id.guest_birth_item);
        XDatePickerDialog birth = (XDatePickerDialog) ShadowDialog.getLatestDialog();
        // Only month and day are checked, so the stored birthday's time of day does not matter.
        birth.getDatePicker().updateDate(1990, Calendar.MAY, 20);
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 300 × 300 PNG in the cache folder stands for the photo the gallery returns.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.guest_portrait_item);
        // Item 1 of the portrait menu starts a gallery pick for a result.
        chooseItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with the file's URI as if the gallery returned it.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();

        // The complete button is enabled once every field is filled.
        assertTrue(activity.findViewById(R.id.guest_complete).isEnabled());
        click(R.id.guest_complete);

        List<Guest> guests = Guest.queryAll(app.getContentResolver());
        assertEquals(1, guests.size());
        Guest bob = guests.get(0);
        assertEquals("Bob", bob.alias);
        assertEquals(1, bob.gender);
        assertEquals(170, bob.height);
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(bob.birthday);
        assertEquals(Calendar.MAY, born.get(Calendar.MONTH));
        assertEquals(20, born.get(Calendar.DAY_OF_MONTH));
        // The portrait is kept as a file that exists on disk.
        assertTrue(new File(bob.portrait.getPath()).isFile());
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.guest_info_title)).getText().toString());
    }

    @Test
    public void viewsEditsAndDeletesAGuestWithTheirWeighings() {
        Guest ann = new Guest();
        ann.alias = "Ann";
        ann.gender = 0;
        ann.birthday = 0;
        ann.height = 160;
        ann.weight = 55000;
        // insert returns the new row's Uri; its last path segment is the id.
        ann.id = Long.parseLong(ann.insert(app.getContentResolver()).getLastPathSegment());
        HealthData weighing = new HealthData();
        weighing.weight = 55;
        weighing.start_time = System.currentTimeMillis();
        weighing.guest_id = ann.id;
        // Links the weighing to Ann through both guest_id and the id argument.
        HealthDataDao.getInstance().insertAndUpdateGuest(weighing, ann.id);
        open();

        // Tapping the first row opens that guest's info page with their weighings.
        clickRow((RecyclerView) activity.findViewById(R.id.guest_list), 0);
        RecyclerView weighings = (RecyclerView) activity.findViewById(R.id.guest_info_rv);
        assertEquals(1, weighings.getAdapter().getItemCount());

        click(R.id.guest_info_more);
        // Item 0 of the more menu opens the edit form.
        chooseItem(0);
        setAlias("Anna");
        click(R.id.guest_complete);
        assertEquals("Anna", Guest.query(app.getContentResolver(), ann.id).alias);
        assertEquals("Anna", ((TextView) activity.findViewById(R.id.guest_info_title)).getText().toString());

        click(R.id.guest_info_more);
        // Item 1 deletes the guest.
        chooseItem(1);
        assertNull(Guest.query(app.getContentResolver(), ann.id));
        // Deleting the guest also removes their weighings; the query returns null when none
        // remain.
        assertNull(HealthDataDao.getInstance().queryGuestData(ann.id));
        // After deletion the screen shows the guest list again.
        assertNotNull(activity.findViewById(R.id.guest_list));
    }

    @Test
    public void theInfoPageWithoutAGuestShowsNoWeighings() {
        open();
        // A null guest must still build the info page, with an empty list.
        activity.showInfoPage(null);
        idle();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.guest_info_rv)).getAdapter().getItemCount());
    }
}
