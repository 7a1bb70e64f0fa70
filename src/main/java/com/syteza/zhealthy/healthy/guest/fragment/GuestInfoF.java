/*
 * Shows one guest's profile and stored health records, and offers edit and delete actions through
 * a dialog. onCreateView inflates the layout, binds the views and reads a Guest from the
 * "extra_guest" argument. It fills the portrait and text fields from that guest and loads the
 * guest's HealthData into the list adapter. Back and more taps are passed to the host activity
 * only when it implements GuestListener. The more dialog is created on the first tap and kept
 * until onDestroyView dismisses it and releases the bindings.
 */
package com.syteza.zhealthy.healthy.guest.fragment;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.domain.Guest;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.healthy.guest.GuestListener;
import com.syteza.zhealthy.healthy.guest.adapter.GuestHealthDataAdapter;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.provider.UHealthProvider;
import com.syteza.zhealthy.util.ImageUtil;
import com.syteza.zhealthy.widget.CircleImageView;

import java.util.Calendar;
import java.util.List;

public class GuestInfoF extends Fragment {

    private final static String TAG = "GuestInfoF";

    @BindView(R.id.guest_info_title)
    public TextView mTitle;
    @BindView(R.id.guest_info_portrait)
    public CircleImageView mPortrait;
    @BindView(R.id.guest_info_age)
    public TextView mAge;
    @BindView(R.id.guest_info_height)
    public TextView mHeight;
    @BindView(R.id.guest_info_weight)
    public TextView mWeight;
    @BindView(R.id.guest_info_bmi)
    public TextView mBMI;

    @BindView(R.id.guest_info_rv)
    public RecyclerView mRecyclerView;

    private Guest mGuest;
    private AlertDialog mMoreDialog;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.guest_info, null);
        // Binding must happen before any bound field, such as mPortrait, is used below.
        unbinder = ButterKnife.bind(this, root);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mGuest = bundle.getParcelable("extra_guest");
            if (mGuest != null) {
                // When loadImage returns null, the portrait keeps whatever image the layout gives
                // it.
                Bitmap bitmap = ImageUtil.loadImage(mGuest.portrait);
                if (bitmap != null) {
                    mPortrait.setImageBitmap(bitmap);
                }

                mTitle.setText(mGuest.alias);
                // Age is worked out against the current moment, so the same guest can show a
                // different age on a later day.
                mAge.setText(String.valueOf(mGuest.getAge(Calendar.getInstance())));
                mHeight.setText(String.format("%d", mGuest.height));
                // Weight is stored in thousandths and shown with one decimal. For example, 65400
                // becomes 65400 / 1000 = 65.4, shown as "65.4" (the separator follows the default
                // locale).
                mWeight.setText(String.format("%.1f", mGuest.weight / 1000.f));
                mBMI.setText(String.format("%.1f", mGuest.calculateBMI()));
            }
        }

        // The adapter is attached even when there is no guest, so the list view always has an
        // adapter, though it is given no records in that case.
        GuestHealthDataAdapter adapter = new GuestHealthDataAdapter();
        if (mGuest != null) {
            // Records are read once per view creation, so changes made later are not shown until
            // the view is rebuilt.
            List<HealthData> healthData = HealthDataDao.getInstance().queryGuestData(mGuest.id);
            adapter.setHealthData(healthData);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing the dialog here stops it from outliving the view. Clearing the field makes
        // the next view build a fresh dialog tied to the current activity.
        if (mMoreDialog != null) {
            mMoreDialog.dismiss();
            mMoreDialog = null;
        }
        // Bindings are released last, after the dialog that refers to this fragment has been
        // closed.
        unbinder.unbind();
    }

    @OnClick(R.id.guest_info_back)
    void back() {
        FragmentActivity activity = getActivity();
        // The tap is ignored unless the host activity implements GuestListener.
        if (activity == null || !(activity instanceof GuestListener)) return;
        ((GuestListener)activity).onBackArrow(this);
    }

    @OnClick(R.id.guest_info_more)
    void more() {
        final Activity activity = getActivity();
        if (activity == null) return;

        // The dialog is built once per view and then reshown. Its listener keeps the activity and guest
        // captured on the first call.
        if (mMoreDialog != null) {
            mMoreDialog.show();
            return;
        }

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped list item, or DialogInterface.BUTTON_NEGATIVE
                // (-2) for Cancel. Since -2 matches no case, Cancel only closes the dialog.
                L.d(TAG, "which = " + which);
                switch (which) {
                    case 0:
                        // Item 0 asks the host to open the edit page for this guest.
                        if (activity instanceof GuestListener) {
                            ((GuestListener)activity).showEditPage(mGuest);
                        }
                        break;

                    case 1:
                        // Item 1 deletes the guest row by id through the provider, then that
                        // guest's health data, and only then tells the host.
                        activity.getContentResolver().delete(UHealthProvider.GUEST_URI,
                                "id=?",
                                new String[]{String.valueOf(mGuest.id)});
                        HealthDataDao.getInstance().deleteGuestHealthData(mGuest.id);
                        if (activity instanceof GuestListener) {
                            ((GuestListener)activity).onDelete();
                        }
                        break;
                }
            }
        };

        // show() returns the dialog it displays, so the stored reference is both visible now and
        // reusable on later taps.
        mMoreDialog = new AlertDialog.Builder(activity)
                .setItems(R.array.guest_info_more_array, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .show();
    }
}
