/*
 * Draws the labels as one row of centered text, spaced evenly from the parent's left content edge
 * to its right content edge at a fixed height near the top. The constructor loads color, size and
 * margins from resources into the inherited paint before any draw.
 */
package com.syteza.zhealthy.widget.chart.element.scale;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.syteza.zhealthy.R;

public class ScaleX extends Scale {
    public ScaleX(Context context) {
        super(context);
        Resources resources = context.getResources();
        this.color = resources.getColor(R.color.nagative_screen_histogram_x_scale);
        this.size = resources.getDimension(R.dimen.negative_screen_histogram_scale_size);
        this.marginTop = resources.getDimension(R.dimen.negative_screen_histogram_x_scale_margin_top);
        this.marginLeft = resources.getDimension(R.dimen.negative_screen_histogram_x_scale_margin_start);
        this.marginRight = resources.getDimension(R.dimen.negative_screen_histogram_x_scale_margin_end);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(this.size);
        paint.setColor(color);
        // Centered alignment makes each computed x the middle of its label, so the first and last
        // labels straddle the content edges.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas, View parent) {

        // drawText treats y as the text baseline, so marginTop must leave room for the glyphs
        // above it.
        float y = parent.getPaddingTop() + marginTop;
        float x = parent.getPaddingLeft() + marginLeft;

        float width = parent.getWidth() - parent.getPaddingRight() - marginRight - x;

        // There is one gap fewer than labels: width 300 with 4 labels gives gaps of 100, so labels
        // sit at x, x + 100, x + 200 and x + 300.
        float xInterval = width / (scales.length - 1);
        for(int i = 0; i < scales.length; i++){
            canvas.drawText(scales[i], x + i * xInterval, y, paint);
        }
    }
}
