/*
 * Draws dashed horizontal lines across the parent view's content area, one per value, placed by
 * the value's ratio to max. The constructor loads width and color resources into the inherited
 * paint, and setValue must run before draw because draw iterates values.
 */
package com.syteza.zhealthy.widget.chart.element.divider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.view.View;

import com.syteza.zhealthy.R;

public class DividerY extends Divider {


    public DividerY(Context context) {
        super(context);

        Resources resources = context.getResources();
        this.width = resources.getDimension(R.dimen.divider_height);
        this.color = resources.getColor(R.color.nagative_screen_histogram_y_divider);

        paint.setStrokeWidth(this.width);
        paint.setColor(this.color);
        // Dash pattern of 3 units drawn, 9 skipped, starting at phase 0.
        DashPathEffect effects = new DashPathEffect(new float[] {3, 9}, 0);
        paint.setPathEffect(effects);
    }

    public void draw(Canvas canvas, View parent){
        float x = parent.getPaddingLeft() + marginLeft;
        float x1 = parent.getWidth() - parent.getPaddingRight() - marginRight;
        float y = parent.getPaddingTop() + marginTop;
        float height = parent.getHeight() - parent.getPaddingBottom() - marginBottom - y ;

        for(float value : values){
            // Maps the value to a y measured down from the top: value equal to max lands on the
            // top edge and 0 on the bottom; e.g. max 100, value 25, height 200 gives y + 150.
            float realy = y + (1 - (value / max)) * height;
            // The shared path is cleared for each line so each drawPath strokes only one segment.
            path.reset();
            path.setLastPoint(x, realy);
            path.lineTo(x1, realy);
            canvas.drawPath(path, paint);
        }
    }

    public void setValue(float max, float[] values){
        this.max = max;
        this.values = values;
    }
}
