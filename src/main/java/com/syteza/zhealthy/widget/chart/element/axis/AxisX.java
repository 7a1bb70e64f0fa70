/*
 * Draws one horizontal line across the parent view's padded width. It sits marginTop below the top
 * padding, with color, width and offset read from resources in the constructor.
 */
package com.syteza.zhealthy.widget.chart.element.axis;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.View;

import com.syteza.zhealthy.R;

public class AxisX extends Axis {

	@Override
	public void draw(Canvas canvas, View parent) {
		
		// Without the reset, segments from earlier draws would pile up in the path and be redrawn.
		path.reset();
		
		float startY = parent.getPaddingTop() + marginTop;
		
		// On an emptied path this acts as the line's starting point.
		path.setLastPoint(
				parent.getPaddingLeft() + marginLeft, 
				startY);
		
		path.lineTo(
				parent.getWidth() - parent.getPaddingRight() - marginRight, 
				startY);
		
		canvas.drawPath(path, paint);
	}

	public AxisX(Context context) {
		super(context);
		Resources res = context.getResources();
		// Only marginTop is set, so the left and right margins stay 0 and the line spans the whole
		// padded width.
		marginTop = context.getResources().getDimension(R.dimen.negative_screen_histogram_x_axis_margin_top);
		width = res.getDimension(R.dimen.divider_height);
		color = res.getColor(R.color.nagative_screen_histogram_axis);
		paint.setColor(color);
		paint.setStrokeWidth(width);
	}
}
