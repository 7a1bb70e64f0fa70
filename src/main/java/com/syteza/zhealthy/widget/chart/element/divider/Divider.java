/*
 * Base for chart divider lines, holding a reusable Path, stroke color and width, and the scale
 * maximum with the values to mark; setValue and draw do nothing here and subclasses override them.
 */
package com.syteza.zhealthy.widget.chart.element.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import com.syteza.zhealthy.widget.chart.element.Element;

public class Divider extends Element {
    protected Path path = new Path();

    protected int color;
    protected float width;
    protected float[] values;
    protected float max;

    public Divider(Context context) {
        super(context);
    }

    public void setValue(float max, float[] values){
    }

    @Override
    public void draw(Canvas canvas, View parent) {

    }
}
