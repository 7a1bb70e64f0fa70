/*
 * Builds the dialog by inflating one layout and filling five rows from parallel arrays. The same
 * index picks a row's views, colour, title, range text and advice. The layout's own close button
 * dismisses it.
 */
package com.syteza.zhealthy.controller.uv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.syteza.zhealthy.R;

/**
 * Explains the five UV index levels in a dialog, the twin of HrDescriptionFragment for heart rate:
 * each row has the level's colour, its name with its range of the index, and its advice. The
 * ranges are the bands UVResultFragment sorts a reading into.
 */
public class UVDialogDescriptionFragment extends DialogFragment {

    /**
     * RANGES.length sets how many rows are filled, so every array below needs at least as many
     * entries, in the same level order; a shorter one throws ArrayIndexOutOfBoundsException in the
     * loop.
     */
    private static final String[] RANGES = {"0-2", "2-4", "4-6", "6-10", "10+"};

    private static final int[] COLOR_VIEWS = {R.id.uv_description_level1_color, R.id.uv_description_level2_color,
            R.id.uv_description_level3_color, R.id.uv_description_level4_color, R.id.uv_description_level5_color};
    private static final int[] TITLE_VIEWS = {R.id.uv_description_level1_title, R.id.uv_description_level2_title,
            R.id.uv_description_level3_title, R.id.uv_description_level4_title, R.id.uv_description_level5_title};
    private static final int[] DETAIL_VIEWS = {R.id.uv_description_level1_details, R.id.uv_description_level2_details,
            R.id.uv_description_level3_details, R.id.uv_description_level4_details, R.id.uv_description_level5_details};

    private static final int[] COLORS = {R.color.uv_color_bar_level1, R.color.uv_color_bar_level2,
            R.color.uv_color_bar_level3, R.color.uv_color_bar_level4, R.color.uv_color_bar_level5};
    private static final int[] TITLES = {R.string.uv_color_bar_level1, R.string.uv_color_bar_level2,
            R.string.uv_color_bar_level3, R.string.uv_color_bar_level4, R.string.uv_color_bar_level5};
    private static final int[] DETAILS = {R.string.uv_description_level1, R.string.uv_description_level2,
            R.string.uv_description_level3, R.string.uv_description_level4, R.string.uv_description_level5};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent, as the view is handed to the AlertDialog rather than added
        // to a container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_uv_dialog_description, null);
        for (int i = 0; i < RANGES.length; i++) {
            // Index 2, for example, paints the level-3 colour view with uv_color_bar_level3 and
            // titles it with the level-3 name followed by 4-6 in brackets.
            view.findViewById(COLOR_VIEWS[i]).setBackgroundColor(getResources().getColor(COLORS[i]));
            ((TextView) view.findViewById(TITLE_VIEWS[i])).setText(getString(TITLES[i]) + " (" + RANGES[i] + ")");
            ((TextView) view.findViewById(DETAIL_VIEWS[i])).setText(DETAILS[i]);
        }
        // The dialog is built with no buttons of its own, so this view in the layout is the only
        // way shown here to close it besides the usual cancel.
        view.findViewById(R.id.uv_description_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The returned dialog is the one DialogFragment shows and that dismiss() closes.
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}
