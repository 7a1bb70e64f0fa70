/*
 * Draws a resource bitmap against the parent's right edge, centered vertically. The bitmap is
 * decoded and turned a quarter turn once, at construction.
 */
package com.syteza.zhealthy.widget.circleprogress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public class DefaultCircleProgressDecoration extends CircleProgressDecoration {
    Bitmap mBitmap;
    Matrix mMatrix;
    public DefaultCircleProgressDecoration(Context context, int id) {
       if (null != context){
           mBitmap = BitmapFactory.decodeResource(context.getResources(), id);

           mMatrix = new Matrix();
           // A 90 degree turn offsets the view's -90 canvas rotation, so the icon appears upright
           // at the top of the ring rather than on its right.
           mMatrix.setRotate( 90, mBitmap.getHeight() / 2, mBitmap.getWidth() / 2 );
           mBitmap = Bitmap.createBitmap(mBitmap, 0,0,mBitmap.getWidth(),mBitmap.getHeight(), mMatrix,true);
       }
    }

    @Override
    public void draw(Canvas canvas, View parent) {

        int height = parent.getHeight();

        int width = parent.getWidth();

        canvas.drawBitmap(mBitmap, width - mBitmap.getWidth(), height / 2 - mBitmap.getHeight() / 2, mPaint);
    }
}
