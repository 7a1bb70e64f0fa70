/*
 * Base for overlays that the progress view draws after its arcs; they share one anti-aliased paint
 * and use the parent view for sizing.
 */
package com.syteza.zhealthy.widget.circleprogress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public abstract class CircleProgressDecoration {
    protected Paint mPaint = new Paint();
    public CircleProgressDecoration(){
        mPaint.setAntiAlias(true);
    }

    public abstract void draw(Canvas canvas, View parent);
}
