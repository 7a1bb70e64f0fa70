package com.syteza.zhealthy.healthy.guest;

import android.support.v4.app.Fragment;

import com.syteza.zhealthy.domain.Guest;

/**
 * What the guest pages ask of GuestActivity.
 */
public interface GuestListener {

    /**
     * The page's back arrow was tapped.
     */
    void onBackArrow(Fragment fragment);

    /**
     * Opens the edit page for this guest, or for a new guest when null.
     */
    void showEditPage(Guest guest);

    void showInfoPage(Guest guest);

    /**
     * The guest shown on the info page and its weighings were deleted.
     */
    void onDelete();

    void onAdded(Guest guest);

    void onModify(Guest guest);
}
