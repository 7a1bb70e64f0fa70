/*
 * Lists every stored guest and lets the user add a new one or go back. onCreateView binds the
 * header and list views, shows the add button and sets the title. It then sets up the RecyclerView
 * with a vertical linear layout, a divider decoration and a GuestAdapter. Finally it loads all
 * guests through the content resolver. Taps are passed to the host activity only when it
 * implements GuestListener.
 */
package com.syteza.zhealthy.healthy.guest.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Guest;
import com.syteza.zhealthy.healthy.guest.GuestListener;
import com.syteza.zhealthy.healthy.guest.adapter.GuestAdapter;
import com.syteza.zhealthy.widget.itemdecoration.HorizontalItemDecoration;

import java.util.List;

public class GuestListF extends Fragment {

    private final static String TAG = "GuestListF";

    @BindView(R.id.header_bar_1_title)
    public TextView mTitle;
    @BindView(R.id.header_bar_1_right_btn)
    public TextView mAdd;
    @BindView(R.id.guest_list)
    public RecyclerView mGuestList;

    private List<Guest> mGuests;

    GuestAdapter mGuestAdapter;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.guest_list, null);
        unbinder = ButterKnife.bind(this, root);

        // The add button is made visible explicitly here.
        mAdd.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.guest_list_title);

        // The activity supplies the context for the layout manager and decoration, and the
        // resolver used to query guests.
        Activity activity = getActivity();
        mGuestAdapter = new GuestAdapter();
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        HorizontalItemDecoration itemDecoration = new HorizontalItemDecoration(activity);
        mGuestList.setLayoutManager(llm);
        mGuestList.addItemDecoration(itemDecoration);
        mGuestList.setAdapter(mGuestAdapter);
        // Guests are queried once per view creation, so additions or deletions appear only after
        // the view is recreated.
        mGuests = Guest.queryAll(activity.getContentResolver());
        mGuestAdapter.setData(mGuests);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings; each later onCreateView binds again and gets a new unbinder.
        unbinder.unbind();
    }

    @OnClick(R.id.header_bar_1_left_btn)
    void back() {
        FragmentActivity activity = getActivity();
        // The tap is ignored unless the host activity implements GuestListener.
        if (activity == null || !(activity instanceof GuestListener)) return;
        ((GuestListener)activity).onBackArrow(this);
    }

    @OnClick(R.id.header_bar_1_right_btn)
    void addGuest() {
        // showEditPage receives null here, where GuestInfoF passes an existing guest for editing.
        Activity activity = getActivity();
        if (activity == null || !(activity instanceof GuestListener)) return;
        ((GuestListener)activity).showEditPage(null);
    }
}
