/*
 * Holds the common base for chart pieces drawn on a parent view's canvas, with margins that
 * subclasses add to the parent's padding.
 */
package com.syteza.zhealthy.widget.chart.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public abstract class Element {
	protected float marginTop;
	protected float marginRight;
	protected float marginBottom;
	protected float marginLeft;

	protected Paint paint;

	abstract public void draw(Canvas canvas, View parent);

	public Element(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		// STROKE style means paths are drawn as lines whose thickness comes from the stroke width.
		paint.setStyle(Paint.Style.STROKE);
	}
}
