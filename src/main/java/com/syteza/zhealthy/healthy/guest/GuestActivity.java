/*
 * Hosts the three guest pages in one container and swaps them without a back stack, so this
 * activity decides where back goes. Every page is added under the single tag TAG_PAGE, which lets
 * onBackPressed find whichever page is showing. Pages report through GuestListener: adding or
 * modifying a guest opens its info page, and deleting one returns to the list.
 */
package com.syteza.zhealthy.healthy.guest;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syteza.zhealthy.BaseActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Guest;
import com.syteza.zhealthy.healthy.guest.fragment.GuestEditF;
import com.syteza.zhealthy.healthy.guest.fragment.GuestInfoF;
import com.syteza.zhealthy.healthy.guest.fragment.GuestListF;

/**
 * The guests: the list, a guest's info page and the edit page, one at a time. Back goes from the
 * edit page to the guest it edits (or to the list for a new guest), from the info page to the
 * list, and from the list out of the screen.
 */
public class GuestActivity extends BaseActivity implements GuestListener {

    private static final String EXTRA_GUEST = "extra_guest";
    private static final String TAG_PAGE = "guest_page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest);
        // This runs only on a fresh start; after recreation the fragment manager restores the page
        // that was showing, and adding the list here would replace it.
        if (savedInstanceState == null) {
            showListPage();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentByTag(TAG_PAGE);
        if (page == null) {
            super.onBackPressed();
        } else {
            onBackArrow(page);
        }
    }

    @Override
    public void onBackArrow(Fragment fragment) {
        if (fragment instanceof GuestEditF) {
            // The edit page carries a guest only when it edits an existing one, so a missing
            // argument means a new guest, and back goes to the list.
            Guest guest = fragment.getArguments() == null ? null
                    : (Guest) fragment.getArguments().getParcelable(EXTRA_GUEST);
            if (guest == null) {
                showListPage();
            } else {
                showInfoPage(guest);
            }
        } else if (fragment instanceof GuestInfoF) {
            showListPage();
        } else {
            // Any other page under the tag, which is the list, closes the screen.
            finish();
        }
    }

    @Override
    public void showEditPage(Guest guest) {
        showPage(new GuestEditF(), guest);
    }

    @Override
    public void showInfoPage(Guest guest) {
        showPage(new GuestInfoF(), guest);
    }

    @Override
    public void onDelete() {
        showListPage();
    }

    @Override
    public void onAdded(Guest guest) {
        showInfoPage(guest);
    }

    @Override
    public void onModify(Guest guest) {
        showInfoPage(guest);
    }

    private void showListPage() {
        showPage(new GuestListF(), null);
    }

    /**
     * A null guest leaves the page without arguments. Replacing under the same tag drops the
     * previous page, and allowing state loss keeps a switch made after onSaveInstanceState from
     * throwing.
     */
    private void showPage(Fragment page, Guest guest) {
        if (guest != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_GUEST, guest);
            page.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.guest_container, page, TAG_PAGE)
                .commitAllowingStateLoss();
    }
}
