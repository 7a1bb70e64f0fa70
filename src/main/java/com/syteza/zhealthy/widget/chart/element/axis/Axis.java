/*
 * Adds a color, a stroke width and a reusable path for axis subclasses; its own draw does nothing.
 */
package com.syteza.zhealthy.widget.chart.element.axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import com.syteza.zhealthy.widget.chart.element.Element;

public class Axis extends Element {
	protected int color;
	protected float width;

	/**
	 * Shared between draws; subclasses reset it before building each frame's line.
	 */
	protected Path path = new Path();

	@Override
	public void draw(Canvas canvas, View parent) {
	}

	public Axis(Context context) {
		super(context);
	}
}
