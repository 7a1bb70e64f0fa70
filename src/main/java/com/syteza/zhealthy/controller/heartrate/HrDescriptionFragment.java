/*
 * Builds a modal AlertDialog that explains value ranges for one of two measurements, chosen by the
 * tag the fragment was shown with. onCreateDialog inflates one shared layout and has initView look
 * up every row view and wire the close button. It then rewrites titles, texts, icons, colours,
 * padding and row visibility for the "tag_hr_sports" or the "tag_spo2" case. Any other tag leaves
 * the layout exactly as inflated. initView must run after the layout is inflated and before any
 * setText call, because every view field starts out null.
 */
package com.syteza.zhealthy.controller.heartrate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteza.zhealthy.R;

public class HrDescriptionFragment extends DialogFragment {
    private static final String TAG = "HrDescriptionFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Root of the inflated layout; set in onCreateDialog and searched by initView for every other
     * view field.
     */
    private View mView;
    private TextView mTvTitle;
    private TextView mTvSecondTitle;

    /**
     * Row titles from top to bottom; row 5 sits inside mRlHrSportsContentHigh and is filled only
     * for the sports tag.
     */
    private TextView mTvContentLevel1Title;
    private TextView mTvContentLevel2Title;
    private TextView mTvContentLevel3Title;
    private TextView mTvContentLevel4Title;
    private TextView mTvContentLevel5Title;

    private TextView mTvContentLevel1Details;
    private TextView mTvContentLevel2Details;
    private TextView mTvContentLevel3Details;
    private TextView mTvContentLevel4Details;
    private TextView mTvContentLevel5Details;

    /**
     * Icons of rows 1 to 4; the sports case changes only the fourth, and the SpO2 case changes the
     * first three.
     */
    private ImageView mIvContentLevel1;
    private ImageView mIvContentLevel2;
    private ImageView mIvContentLevel3;
    private ImageView mIvContentLevel4;

    /**
     * Containers whose padding is adjusted per case; mRlHrSportsContentHigh wraps row 5 and is
     * toggled as a whole.
     */
    private RelativeLayout mRlContentLevel3Content;
    private RelativeLayout mRlContentLevel4Content;
    private RelativeLayout mRlHrSportsContentHigh;

    /**
     * Whole fourth row, hidden in the SpO2 case so that only three ranges show.
     */
    private RelativeLayout mRlContentLevel4;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the AlertDialog supplies its own frame once setView
        // is called.
        mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_hr_peace_description, null);

        // Fills every view field from mView; each branch below would throw NullPointerException
        // without this call.
        initView();


        // getTag() is the tag passed to show(); with the constant first, a null tag falls through
        // both branches to the layout defaults.
        if ("tag_hr_sports".equals(getTag())) {
            mTvTitle.setText(getResources().getString(R.string.dialog_hr_sports_title));
            mTvSecondTitle.setText(getResources().getString(R.string.dialog_hr_sports_second_title));
            mTvContentLevel1Title.setText(getResources().getString(R.string.dialog_hr_sports_per_50_60_title));
            mTvContentLevel1Details.setText(getResources().getString(R.string.dialog_hr_sports_per_50_60_details));
            mTvContentLevel2Title.setText(getResources().getString(R.string.dialog_hr_sporets_per_60_70_title));
            mTvContentLevel2Details.setText(getResources().getString(R.string.dialog_hr_sporets_per_60_70_details));
            mTvContentLevel3Title.setText(getResources().getString(R.string.dialog_hr_sporets_per_70_80_title));
            mTvContentLevel3Details.setText(getResources().getString(R.string.dialog_hr_sporets_per_70_80_details));

            // setPadding takes left, top, right, bottom: here the left dimension, the bottom
            // dimension for both top and bottom, and no right padding.
            mRlContentLevel4Content.setPadding(getResources().getDimensionPixelSize(R.dimen.ll_hr_dialog_content_40_60_padding_left),
                    getResources().getDimensionPixelSize(R.dimen.ll_hr_dialog_content_40_60_padding_bottom),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.ll_hr_dialog_content_40_60_padding_bottom));
            mTvContentLevel4Title.setText(getResources().getString(R.string.dialog_hr_sporets_per_80_90_title));
            mTvContentLevel4Details.setText(getResources().getString(R.string.dialog_hr_sporets_per_80_90_details));
            mIvContentLevel4.setBackgroundResource(R.drawable.orange2);

            // Row 5 is made visible only for this tag, which gives five ranges in total.
            mRlHrSportsContentHigh.setVisibility(View.VISIBLE);
            mTvContentLevel5Title.setText(getResources().getString(R.string.dialog_hr_sporets_per_90_100_title));
            mTvContentLevel5Details.setText(getResources().getString(R.string.dialog_hr_sporets_per_90_100_details));

        } else if ("tag_spo2".equals(getTag())) {
            mTvTitle.setText(getResources().getString(R.string.dialog_spo2_title));
            mTvSecondTitle.setText(getResources().getString(R.string.dialog_spo2_second_title));
            // Each SpO2 row gets both a new icon and a new title colour, whereas the sports rows
            // keep the layout colours and change only the fourth icon.
            mIvContentLevel1.setBackgroundResource(R.drawable.orange_spo2);
            mTvContentLevel1Title.setTextColor(getResources().getColor(R.color.hr_hr_dialog_content_more_150_text));
            mTvContentLevel1Title.setText(getResources().getString(R.string.dialog_spo2_less_per_90_title));
            mTvContentLevel1Details.setText(getResources().getString(R.string.dialog_spo2_less_per_90_details));
            mIvContentLevel2.setBackgroundResource(R.drawable.yellow);
            mTvContentLevel2Title.setTextColor(getResources().getColor(R.color.hr_dialog_content_100_150_text));
            mTvContentLevel2Title.setText(getResources().getString(R.string.dialog_spo2_per_90_95_title));
            mTvContentLevel2Details.setText(getResources().getString(R.string.dialog_spo2_per_90_95_details));
            // Same argument order as above, but the top dimension becomes the bottom padding of
            // row 3, which is the last visible row in this case.
            mRlContentLevel3Content.setPadding(getResources().getDimensionPixelSize(R.dimen.ll_hr_dialog_content_40_60_padding_left),
                    getResources().getDimensionPixelSize(R.dimen.ll_hr_dialog_content_40_60_padding_bottom),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.ll_hr_dialog_content_40_60_padding_top));
            mIvContentLevel3.setBackgroundResource(R.drawable.green_spo2);
            mTvContentLevel3Title.setTextColor(getResources().getColor(R.color.hr_dialog_content_60_100_text));
            mTvContentLevel3Title.setText(getResources().getString(R.string.dialog_spo2_per_95_100_title));
            mTvContentLevel3Details.setText(getResources().getString(R.string.dialog_spo2_per_95_100_details));
            // GONE also removes the space these rows take, so the dialog shrinks to three rows.
            mRlContentLevel4.setVisibility(View.GONE);
            mRlHrSportsContentHigh.setVisibility(View.GONE);
        }

        // The view is attached only after all changes, and the built dialog is what the
        // DialogFragment shows.
        builder.setView(mView);
        return builder.create();
    }

    /**
     * Fields are matched to layout ids by position: level 1 to the 40_60 ids, level 2 to 60_100,
     * level 3 to 100_150, level 4 to more_150 and level 5 to the high ids.
     */
    private void initView() {


        mTvTitle = (TextView) mView.findViewById(R.id.tv_dialog_hr_title);
        mTvSecondTitle = (TextView) mView.findViewById(R.id.tv_dialog_hr_second_title);
        mTvContentLevel1Title = (TextView) mView.findViewById(R.id.tv_dialog_content_40_60_title);
        mTvContentLevel1Details = (TextView) mView.findViewById(R.id.tv_dialog_content_40_60_details);
        mIvContentLevel1 = (ImageView) mView.findViewById(R.id.iv_dialog_content_40_60);
        mTvContentLevel2Title = (TextView) mView.findViewById(R.id.tv_dialog_content_60_100_title);
        mTvContentLevel2Details = (TextView) mView.findViewById(R.id.tv_dialog_content_60_100_details);
        mIvContentLevel2 = (ImageView) mView.findViewById(R.id.iv_dialog_content_60_100);
        mTvContentLevel3Title = (TextView) mView.findViewById(R.id.tv_dialog_content_100_150_title);
        mTvContentLevel3Details = (TextView) mView.findViewById(R.id.tv_dialog_content_100_150_details);
        mRlContentLevel3Content = (RelativeLayout) mView.findViewById(R.id.rl_hr_dialog_content_100_150_title_content);
        mIvContentLevel3 = (ImageView) mView.findViewById(R.id.iv_hr_dialog_content_100_150_title);

        mRlContentLevel4 = (RelativeLayout) mView.findViewById(R.id.rl_hr_dialog_content_more_150);
        mTvContentLevel4Title = (TextView) mView.findViewById(R.id.tv_dialog_content_more_150_title);
        mTvContentLevel4Details = (TextView) mView.findViewById(R.id.tv_dialog_content_more_150_details);
        mRlContentLevel4Content = (RelativeLayout) mView.findViewById(R.id.rl_hr_dialog_content_more_150_title_content);
        mIvContentLevel4 = (ImageView) mView.findViewById(R.id.iv_rl_hr_dialog_content_more_150);

        mRlHrSportsContentHigh = (RelativeLayout) mView.findViewById(R.id.rl_hr_sports_dialog_content_high);
        mTvContentLevel5Title = (TextView) mView.findViewById(R.id.tv_dialog_content_high_title);
        mTvContentLevel5Details = (TextView) mView.findViewById(R.id.tv_dialog_content_high_details);

        Button btnClose = (Button) mView.findViewById(R.id.btn_dialog_hr_peace_close);
        // dismiss() closes the dialog and also removes this DialogFragment, so the dialog is not
        // just hidden.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
