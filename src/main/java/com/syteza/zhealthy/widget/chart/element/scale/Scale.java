/*
 * Base for chart axis labels, keeping text color, size and the label strings passed to setScales;
 * draw is empty here and the ScaleX and ScaleY subclasses override it.
 */
package com.syteza.zhealthy.widget.chart.element.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.syteza.zhealthy.widget.chart.element.Element;

public class Scale extends Element {
    protected int color;
    protected float size;
    protected String[] scales;

    public Scale(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas, View parent) {

    }

    public void setScales(String[] scales){
        this.scales = scales;
    }
}
