/*
 * Draws the labels as a column of left-aligned text starting at the parent's top content edge,
 * with color, size and vertical margins loaded from resources in the constructor.
 */
package com.syteza.zhealthy.widget.chart.element.scale;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.syteza.zhealthy.R;

public class ScaleY extends Scale {
    public ScaleY(Context context) {
        super(context);

        Resources resources = context.getResources();
        this.marginTop = resources.getDimension(R.dimen.negative_screen_histogram_y_scale_margin_top);
        this.marginBottom = resources.getDimension(R.dimen.negative_screen_histogram_y_scale_margin_bottom);
        this.color = resources.getColor(R.color.nagative_screen_histogram_y_scale);
        this.size = resources.getDimension(R.dimen.negative_screen_histogram_scale_size);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(this.size);
        paint.setColor(this.color);
    }

    @Override
    public void draw(Canvas canvas, View parent) {

        float x = parent.getPaddingLeft() + marginLeft;
        float y = parent.getPaddingTop() + marginTop;
        // This holds the bottom content edge as a y coordinate, not a span; the next line
        // subtracts the top to get the span.
        float height = parent.getHeight() - parent.getPaddingBottom() - marginBottom;
        // Each label steps down by the whole content span, so label 0 sits at the top and label 1
        // at the bottom; e.g. top 10 and bottom 210 put them at 10 and 210.
        float yInterval = height - y;

        for(int i = 0; i < scales.length; i++){
            canvas.drawText(scales[i], x, y + i * yInterval, paint);
        }
    }
}
