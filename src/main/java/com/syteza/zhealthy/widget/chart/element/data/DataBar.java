/*
 * Draws one vertical bar per value, spread evenly across the parent's padded width from a baseline
 * marginTop below the top padding. Heights are scaled so that max reaches the top padding. When
 * motion types are set, an icon is placed on top of each bar for cycling, walking or running.
 * setValue and setColors must be called before draw.
 */
package com.syteza.zhealthy.widget.chart.element.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.R;

public class DataBar extends Data {
	protected int[] colors;
	protected float max;
	protected float width;
	protected float[] values;
	protected int[] types;
	protected Path path = new Path();

	/**
	 * Static, so every instance shares them; each constructor decodes them again and replaces
	 * them.
	 */
	protected static Bitmap runningBitmap;
	protected static Bitmap walkingBitmap;
	protected static Bitmap cyclingBitmap;

	@Override
	public void draw(Canvas canvas, View parent) {

		float startX = parent.getPaddingLeft() + marginLeft;
		// The first bar sits at startX and the last at the right edge: width 1000, no padding and
		// margins 50/50 give a 900-pixel span, and 10 values give bars 100 apart.
		float intervalX = (parent.getWidth() - parent.getPaddingRight() - marginRight - startX) / (values.length - 1);
		float startY = parent.getPaddingTop() + marginTop;
		// The drawable height equals marginTop, the distance from baseline to top padding: with
		// marginTop 100 and max 200, a value of 50 becomes a 25-pixel bar.
		float drawableLengthY = marginTop;

		for (int i = 0; i < values.length; i++) {
			float length = values[i] * drawableLengthY / max;
			float centerX = startX + i * intervalX;
			path.reset();
			path.setLastPoint(centerX, startY);

			// Negative y, so the bar grows upward from the baseline.
			path.rLineTo(0, -length);
			// colors must have at least as many entries as values.
			paint.setColor(colors[i]);

			canvas.drawPath(path, paint);

			// without types only the bars are drawn, no icons
			if (types == null) {
				continue;
			}
			switch (types[i]) {
			case Constants.MOTION_TYPE_CYCLING:
				// Each icon is centered on its bar with its bottom edge at the bar's top; type
				// values not matched here get no icon.
				canvas.drawBitmap(cyclingBitmap, centerX - (cyclingBitmap.getWidth() / 2), startY - length - cyclingBitmap.getHeight(), paint);
				break;
			case Constants.MOTION_TYPE_WALKING:
				canvas.drawBitmap(walkingBitmap, centerX - (walkingBitmap.getWidth() / 2), startY - length - walkingBitmap.getHeight(), paint);
				break;
			case Constants.MOTION_TYPE_RUNNING:
				canvas.drawBitmap(runningBitmap, centerX - (runningBitmap.getWidth() / 2), startY - length - runningBitmap.getHeight(), paint);
				break;
			}

		}
	}

	public DataBar(Context context) {
		super(context);
		Resources res = context.getResources();
		marginTop = res.getDimension(R.dimen.negative_screen_histogram_x_axis_margin_top);
		marginLeft = res.getDimension(R.dimen.negative_screen_histogram_bar_margin_start);
		marginRight = res.getDimension(R.dimen.negative_screen_histogram_bar_margin_end);
		width = res.getDimension(R.dimen.negative_screen_histogram_bar_width);

		runningBitmap = BitmapFactory.decodeResource(res, R.drawable.left_screen_chart_icon_running);
		walkingBitmap = BitmapFactory.decodeResource(res, R.drawable.left_screen_chart_icon_walking);
		cyclingBitmap = BitmapFactory.decodeResource(res, R.drawable.left_screen_chart_icon_cycling);
		paint.setStrokeWidth(width);
	}

	/**
	 * Keeps the caller's array, so later changes to it appear on the next draw.
	 */
	public void setValue(float max, float[] value) {
		this.max = max;
		values = value;
	}

	public void setType(int[] type) {
		types = type;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}
}
