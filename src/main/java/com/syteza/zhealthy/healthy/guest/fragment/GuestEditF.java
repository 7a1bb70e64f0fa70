/*
 * A form fragment for creating or editing a Guest record: alias, gender, height, weight, birthday
 * and a portrait taken by camera or picked from the gallery. onCreateView binds the views and
 * fills them from an optional "extra_guest" argument or from a blank guest whose numeric fields
 * are -1. Each item row opens a dialog whose confirm callback writes into mGuest, updates the
 * label and calls checkBtnState, which enables the complete button only once every field is set.
 * complete inserts or updates the guest through the ContentResolver, saves any newly picked
 * portrait under the guest id and reports back through the GuestListener activity.
 */
package com.syteza.zhealthy.healthy.guest.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Guest;
import com.syteza.zhealthy.healthy.guest.GuestListener;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.ImageUtil;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.widget.CircleImageView;
import com.syteza.zhealthy.widget.dialog.HeightAndWeightPickerDialog;
import com.syteza.zhealthy.widget.dialog.XDatePickerDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GuestEditF extends Fragment {

    /**
     * These request codes let onActivityResult tell a camera result (0) from a gallery result (1).
     */
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_GALLERY = REQUEST_CODE_CAMERA + 1;

    private static final String TAG = "GuestEditF";
    /**
     * Gender labels are read from R.array.gender_lables, the same array the gender dialog lists,
     * so mGuest.gender doubles as an index into both.
     */
    private String [] mGenders;

    /**
     * The guest being edited; a value of -1 in gender, height, weight or birthday means that field
     * has not been chosen yet.
     */
    private Guest mGuest;

    @BindView(R.id.header_bar_1_title)
    public TextView mTitle;

    @BindView(R.id.guest_portrait)
    public CircleImageView mPortrait;
    /**
     * Thumbnail picked during this session; it is written to disk only in complete, and only when
     * non-null.
     */
    private Bitmap mPortraitBitmap;

    @BindView(R.id.guest_alias_item_val)
    public TextView mAlias;
    private AlertDialog mAliasDialog;

    @BindView(R.id.guest_gender_item_val)
    public TextView mGender;
    private AlertDialog mGenderDialog;

    @BindView(R.id.guest_height_item_val)
    public TextView mHeight;
    private HeightAndWeightPickerDialog mHeightDialog;

    @BindView(R.id.guest_weight_item_val)
    public TextView mWeight;
    private HeightAndWeightPickerDialog mWeightDialog;

    @BindView(R.id.guest_birth_item_val)
    public TextView mBirth;
    private XDatePickerDialog mBirthDialog;

    @BindView(R.id.guest_complete)
    TextView mComplete;

    private AlertDialog mPortraitDialog;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.guest_edit, null);
        unbinder = ButterKnife.bind(this, root);

        mTitle.setText(R.string.guest_add_title);
        loadResources();

        // A parcelled guest under "extra_guest" means editing an existing record; without one a
        // blank guest is created and the screen adds a new one.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mGuest = bundle.getParcelable("extra_guest");
        }
        if (null == mGuest) {
            initUserInfo();
        } else {
            // The stored portrait uri is loaded; if no bitmap comes back, the layout's default
            // image stays in place.
            Bitmap bitmap = ImageUtil.loadImage(mGuest.portrait);
            if (null != bitmap) {
                mPortrait.setImageBitmap(bitmap);
            }
            mAlias.setText(mGuest.alias);
            // The gender value is used as an array index directly, so an edited guest must carry a
            // valid label index here.
            mGender.setText(mGenders[mGuest.gender]);
            mHeight.setText(String.format(getActivity().getString(R.string.guest_add_format_height), mGuest.height));
            // Weight is kept in thousandths of a kilogram, so a stored 65300 is shown as 65.3
            // through the weight format string.
            mWeight.setText(String.format(getActivity().getString(R.string.guest_add_format_weight), mGuest.weight / 1000.0f));

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getActivity().getString(R.string.guest_add_format_date));
            mBirth.setText(simpleDateFormat.format(new Date(mGuest.birthday)));
        }
        // Run after filling the views so the complete button reflects the loaded guest: enabled
        // for a full record, disabled for a blank one.
        checkBtnState();
        return root;
    }

    private void loadResources() {
        mGenders = getActivity().getResources().getStringArray(R.array.gender_lables);
    }

    private void initUserInfo() {
        mGuest = new Guest();
        // These -1 markers are what checkBtnState and the height, weight and birth dialogs test to
        // detect unset fields.
        mGuest.gender = -1;
        mGuest.height = -1;
        mGuest.weight = -1;
        mGuest.birthday = -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick is ignored and the current portrait stays unchanged.
        if (Activity.RESULT_OK != resultCode) {
            L.w(TAG, "onActivityResult :: resultCode = " + resultCode);
            return;
        }
        Uri uri = null;
        switch (requestCode) {
            // The camera writes its image into the temp file passed as EXTRA_OUTPUT in
            // showPortraitDialog, so the result is read from that file rather than from the
            // intent.
            case REQUEST_CODE_CAMERA: {
                File cacheFile = getTempPortraitFile();
                if (!cacheFile.exists()) {
                    L.e(TAG, "onActivityResult :: temp portrait not exist");
                    return;
                }
                uri = Uri.fromFile(cacheFile);
                break;
            }
            case REQUEST_CODE_GALLERY: {
                if (null == data) {
                    uri = null;
                    break;
                }
                uri = data.getData();
                break;
            }
        }
        // The image is scaled to a thumbnail within 240 by 240 before display; the same bitmap is
        // what savePortraitAndUpdateGuest later writes to disk.
        mPortraitBitmap = ImageUtil.getThumbnail(uri, 240, 240);
        if (null != mPortraitBitmap) {
            mPortrait.setImageBitmap(mPortraitBitmap);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View fields are nulled here, and any dialog still showing is then dismissed so none
        // outlives the fragment's view.
        unbinder.unbind();
        // dismiss dialog
        if (null != mPortraitDialog && mPortraitDialog.isShowing()) {
            mPortraitDialog.dismiss();
        }
        if (null != mAliasDialog && mAliasDialog.isShowing()) {
            mAliasDialog.dismiss();
        }
        if (null != mGenderDialog && mGenderDialog.isShowing()) {
            mGenderDialog.dismiss();
        }
        if (null != mHeightDialog && mHeightDialog.isShowing()) {
            mHeightDialog.dismiss();
        }
        if (null != mWeightDialog && mWeightDialog.isShowing()) {
            mWeightDialog.dismiss();
        }
        if (null != mBirthDialog && mBirthDialog.isShowing()) {
            mBirthDialog.dismiss();
        }
    }


    @OnClick(R.id.header_bar_1_left_btn)
    void back() {
        FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        // Navigation is left to the hosting activity; a host that does not implement GuestListener
        // makes the back arrow do nothing.
        if (activity instanceof GuestListener) {
            ((GuestListener) activity).onBackArrow(this);
        }
    }

    @OnClick(R.id.guest_portrait_item)
    void showPortraitDialog() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 launches the camera and item 1 the gallery, following the order of
                // R.array.guest_portrait_dialog; the cancel button reports BUTTON_NEGATIVE, which
                // falls to default and does nothing.
                switch (which) {
                    case 0: {
                        File cacheFile = getTempPortraitFile();
                        Intent goCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
                        startActivityForResult(goCamera, REQUEST_CODE_CAMERA);
                        break;
                    }
                    case 1: {
                        Intent goGallery = new Intent(Intent.ACTION_PICK)
                                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(goGallery, REQUEST_CODE_GALLERY);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
        mPortraitDialog = new AlertDialog.Builder(getActivity())
                .setItems(R.array.guest_portrait_dialog, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .show();
    }

    @OnClick(R.id.guest_alias_item)
    void showAliasDialog() {
        // The alias dialog is rebuilt on every open and prefilled with the current alias, so
        // cancelling leaves mGuest untouched.
        final RelativeLayout rv = (RelativeLayout) View.inflate(getActivity(), R.layout.guest_edit_alias, null);
        final EditText alias = (EditText) rv.findViewById(R.id.guest_edit_alias_et);
        if (!TextUtils.isEmpty(mGuest.alias)) {
            alias.setText(mGuest.alias);
        }
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only OK commits the text; an empty alias is accepted but keeps the complete
                // button disabled.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    String s = alias.getText().toString();
                    mGuest.alias = s;
                    mAlias.setText(s);
                    checkBtnState();
                    dialog.dismiss();
                }
            }
        };
        mAliasDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.guest_add_dialog_alias_title)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .setView(rv).show();
    }

    @OnClick(R.id.guest_gender_item)
    void showGenderDialog() {
        // The gender dialog is created once and reused, so its preselected item is the gender at
        // first creation, and -1 starts with nothing checked.
        if (mGenderDialog != null) {
            mGenderDialog.show();
        } else {
            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    // The clicked position is stored as the gender, which keeps it aligned with
                    // mGenders since both come from the same array.
                    mGuest.gender = position;
                    mGender.setText(mGenders[position]);
                    checkBtnState();
                    dialog.dismiss();
                }
            };
            mGenderDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.gender)
                    .setSingleChoiceItems(R.array.gender_lables, mGuest.gender, onClickListener)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            mGenderDialog.show();
        }
    }

    @OnClick(R.id.guest_height_item)
    void showHeightDialog() {
        // Height is kept in centimetres and split for the picker: 175 gives m = 1, cm = 75. An
        // unset height opens at 1 m 70 when gender is 1 and 1 m 60 otherwise.
        int m, cm;
        if (-1 == mGuest.height) {
            if (mGuest.gender == 1) {
                m = 1;
                cm = 70;
            } else {
                m = 1;
                cm = 60;
            }
        } else {
            m = mGuest.height / 100;
            cm = mGuest.height % 100;
        }
        mHeightDialog = new HeightAndWeightPickerDialog(getActivity(), false, m, cm);
        mHeightDialog.setCanceledOnTouchOutside(true);
        mHeightDialog.setOnDateTimeSetListener(new HeightAndWeightPickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(Dialog dialog, String heightStr, int m, int cm) {
                mHeight.setText(heightStr);
                // The picker's pair is joined back into centimetres, e.g. 1 and 82 give 182; the
                // label takes the dialog's own text.
                mGuest.height = m * 100 + cm;
                checkBtnState();
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
            }
        });
        mHeightDialog.show();
    }

    @OnClick(R.id.guest_weight_item)
    void showWeightDialog() {
        // Unset weight opens at 65 kg when gender is 1 and 50 kg otherwise. A stored 65300 splits
        // into kg = 65300 / 1000 = 65 and hg = 65300 / 100 % 10 = 3.
        int kg, hg;
        if (-1 == mGuest.weight) {
            if (mGuest.gender == 1) {
                kg = 65;
                hg = 0;
            } else {
                kg = 50;
                hg = 0;
            }
        } else {
            kg = (int) mGuest.weight / 1000;
            hg = (int) mGuest.weight / 100 % 10;
        }
        mWeightDialog = new HeightAndWeightPickerDialog(getActivity(), true, kg, hg);
        mWeightDialog.setCanceledOnTouchOutside(true);
        mWeightDialog.setOnDateTimeSetListener(new HeightAndWeightPickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(Dialog dialog, String title, int kg, int hg) {
                mWeight.setText(title);
                // Recombined to thousandths of a kilogram: 65 kg and 3 hg give 65300; any grams
                // below one hectogram are lost.
                mGuest.weight = kg * 1000 + hg * 100;
                checkBtnState();
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
            }
        });
        mWeightDialog.show();
    }

    @OnClick(R.id.guest_birth_item)
    void showBirthDialog() {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        // An unset birthday opens at 1 January 1990. Only the date fields are set, so the time of
        // day comes from the current clock and ends up in the stored millis.
        final Calendar calendar = Calendar.getInstance();
        if (-1 == mGuest.birthday) {
            calendar.set(Calendar.YEAR, 1990);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            calendar.setTimeInMillis(mGuest.birthday);
        }
        mBirthDialog = new XDatePickerDialog(activity,
                new XDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(XDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        // The dialog was opened with Calendar's zero-based month, and the month it
                        // reports is reduced by one before being written back into the Calendar.
                        calendar.set(Calendar.MONTH, monthOfYear - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The birthday is stored as epoch milliseconds, which onCreateView later
                        // formats with the guest_add_format_date pattern.
                        mGuest.birthday = calendar.getTimeInMillis();
                        mBirth.setText(Utils.getYearMonthDay(mGuest.birthday));
                        checkBtnState();
                        dialog.dismiss();
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        mBirthDialog.setCancelable(true);
        mBirthDialog.show();
    }

    @OnClick(R.id.guest_complete)
    void complete() {
        Activity activity = getActivity();
        if (null == activity) {
            L.e(TAG, "complete :: activity = null");
            return;
        }
        ContentResolver cr = activity.getContentResolver();
        // An id of -1 takes the insert path. The new id is parsed from the last path segment of
        // the returned uri, so a uri ending in /12 gives id 12.
        if (-1 == mGuest.id) {
            Uri uri = mGuest.insert(cr);
            String id = uri.getLastPathSegment();
            mGuest.id = Long.parseLong(id);
            if (activity instanceof GuestListener) {
                // The portrait is saved only after the id is assigned, because the portrait file
                // is named after the id.
                savePortraitAndUpdateGuest();
                ((GuestListener) activity).onAdded(mGuest);
            }
        } else {
            mGuest.update(cr);
            if (activity instanceof GuestListener) {
                savePortraitAndUpdateGuest();
                ((GuestListener) activity).onModify(mGuest);
            }
        }
    }

    private void checkBtnState() {
        // The button is enabled only when the alias is non-empty and none of the four numeric
        // fields still holds -1.
        if (TextUtils.isEmpty(mGuest.alias)
                || -1 == mGuest.gender
                || -1 == mGuest.height
                || -1 == mGuest.weight
                || -1 == mGuest.birthday) {
            mComplete.setEnabled(false);
        } else {
            mComplete.setEnabled(true);
        }
    }

    private File getTempPortraitFile() {
        // A fixed temp.png in the external cache dir is shared by the camera capture and the later
        // rename in savePortraitAndUpdateGuest.
        return new File(getActivity().getExternalCacheDir(), "temp.png");
    }

    private File createPortraitFile() {
        if (null == mGuest) {
            L.e(TAG, "createPortraitFile :: mGuest = null");
            return null;
        }
        // The portrait file is named <id>.png, so this must run after the guest has an id.
        File file = new File(getActivity().getExternalCacheDir(), mGuest.id + ".png");
        try {
            // An existing file is reused and overwritten by the caller. Null is returned only when
            // the file cannot be created.
            boolean isSuccess = file.exists() || file.createNewFile();
            return isSuccess ? file : null;
        } catch (IOException e) {
            L.e(TAG, "createPortraitFile :: " + e.toString());
            return null;
        }
    }

    /**
     * Moves the camera's temp file to <name>.png in the same cache dir; it returns null when the
     * temp file is null or missing, or when the rename fails.
     */
    private File renameTempPortraitFile(File tempPortrait, String name) {
        if (null == tempPortrait) {
            L.e(TAG, "renameTempPortraitFile :: tempPortrait = null");
            return null;
        }
        if (!tempPortrait.exists()) {
            L.e(TAG, "renameTempPortraitFile :: tempPortrait not exists");
            return null;
        }
        File newFile = new File(getActivity().getExternalCacheDir(), name + ".png");
        boolean isSuccess = tempPortrait.renameTo(newFile);
        if (!isSuccess) {
            L.e(TAG, "renameTempPortraitFile :: rename temp portrait failed");
            return null;
        }
        return newFile;
    }

    private void savePortraitAndUpdateGuest() {
        // Nothing happens when no new portrait was picked. A camera temp file is renamed to the id
        // name; otherwise an empty file is created. Either way saveImage then writes the thumbnail
        // over it.
        if (null != mPortraitBitmap) {
            File tempFile = getTempPortraitFile();
            File newFile;
            if (tempFile.exists()) {
                newFile = renameTempPortraitFile(tempFile, String.valueOf(mGuest.id));
            } else {
                newFile = createPortraitFile();
            }
            if (null == newFile) {
                L.e(TAG, "savePortraitAndUpdateGuest :: newFile = null");
                return;
            }
            ImageUtil.saveImage(mPortraitBitmap, newFile);
            mGuest.portrait = Uri.fromFile(newFile);
            // A second write to the resolver is needed because the portrait uri is known only
            // after the guest already has its id.
            mGuest.update(getActivity().getContentResolver());
        }
    }
}
