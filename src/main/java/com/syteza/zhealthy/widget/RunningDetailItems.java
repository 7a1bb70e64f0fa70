/*
 * Builds its four children in code, title first, so the title takes the spare width and the value,
 * unit and arrow sit at the right end. Each setter only changes the text or visibility of one
 * child, and the row keeps no other state.
 */
package com.syteza.zhealthy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteza.zhealthy.R;

/**
 * One row of a record's details: a title on the left, then a value (text one), its unit (text
 * two) and an arrow on the right. The arrow shows until setImageViewVisible(false).
 */
public class RunningDetailItems extends LinearLayout {
    private TextView title;
    private TextView textOne;
    private TextView textTwo;
    private ImageView image;

    public RunningDetailItems(Context context) {
        this(context, null);
    }

    public RunningDetailItems(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunningDetailItems(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        float density = getResources().getDisplayMetrics().density;
        // Side padding of 16 dp, 48 px at density 3.
        int pad = (int) (16 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The row is at least 48 dp tall and grows with larger text.
        setMinimumHeight((int) (48 * density));
        setPadding(pad, 0, pad, 0);

        title = new TextView(context);
        // Width 0 with weight 1 gives the title all the width the three wrap_content views leave
        // over.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        textOne = new TextView(context);
        addView(textOne, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textTwo = new TextView(context);
        // A 4 dp gap between the value and its unit.
        textTwo.setPadding((int) (4 * density), 0, 0, 0);
        addView(textTwo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        image = new ImageView(context);
        image.setImageResource(R.drawable.list_arrow_r);
        // An 8 dp gap before the arrow.
        image.setPadding((int) (8 * density), 0, 0, 0);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setTextOne(String text) {
        textOne.setText(text);
    }

    public void setTextTwo(String text) {
        textTwo.setText(text);
    }

    public void setImageViewVisible(boolean visible) {
        // GONE instead of INVISIBLE frees the arrow's width, so the value and unit move to the
        // right padding.
        image.setVisibility(visible ? VISIBLE : GONE);
    }
}
