/*
 * Provides the base for chart data series; its draw is empty, so only subclasses render anything.
 */
package com.syteza.zhealthy.widget.chart.element.data;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.syteza.zhealthy.widget.chart.element.Element;

public class Data extends Element {

	@Override
	public void draw(Canvas canvas, View parent) {

	}
	
	public Data(Context context) {
		super(context);
	}
}
