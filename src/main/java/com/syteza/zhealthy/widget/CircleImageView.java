/*
 * Paints only a circle inside the padding by turning the drawable into a bitmap and filling the
 * circle with a bitmap shader, then strokes the ring over its edge when the border is on. Each
 * draw gets the bitmap, builds one scale-then-translate matrix in the shared mMatrix, and puts it
 * on a new shader. setIsShowBorder is the only state change, and it redraws only when the value
 * differs.
 */
package com.syteza.zhealthy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cropped to the largest circle that fits, centred and scaled
 * to fill it. setIsShowBorder(true) rings the circle (used to mark the chosen user).
 */
public class CircleImageView extends ImageView {

    /**
     * ARGB colour of the ring; the leading 0xFF makes it opaque.
     */
    private static final int BORDER_COLOR = 0xFF25BCEE;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    /**
     * Two dp in pixels, so at density 3 the ring is 6 px wide.
     */
    private final float mBorderWidth;
    private boolean mIsShowBorder;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderWidth = 2 * getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(BORDER_COLOR);
    }

    public void setIsShowBorder(boolean isShowBorder) {
        // Setting the same value again skips the redraw.
        if (mIsShowBorder != isShowBorder) {
            mIsShowBorder = isShowBorder;
            invalidate();
        }
    }

    public boolean isShowBorder() {
        return mIsShowBorder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        Bitmap bitmap = getBitmap(getDrawable(), width, height);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Worked example: a 100x60 content box gives radius 30 at its centre, and a 200x100
        // picture gets scale max(0.5, 0.6) = 0.6, so 120x60, shifted so its centre meets the
        // circle's and 10 px is cut from each side.
        float radius = Math.min(width, height) / 2f;
        // The radius is 0 while the content box is empty, and then nothing is painted.
        if (bitmap != null && radius > 0) {
            // Centre-crop the picture onto the circle.
            float scale = Math.max(width / (float) bitmap.getWidth(),
                    height / (float) bitmap.getHeight());
            mMatrix.setScale(scale, scale);
            // Applied after the scale, so the offsets are in view pixels.
            mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
                    cy - bitmap.getHeight() * scale / 2f);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            shader.setLocalMatrix(mMatrix);
            mBitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, mBitmapPaint);
        }
        if (mIsShowBorder && radius > 0) {
            // The stroke is centred on its path, so a path at radius minus half the width keeps
            // the ink inside the circle: radius 30 and width 6 draw from 24 to 30.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    /**
     * Returns null when there is nothing to draw, and the caller then skips the picture.
     */
    private static Bitmap getBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable with -1, are rendered at
        // the content size instead.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        // Also covers a content box of 0 before layout.
        if (w <= 0 || h <= 0) {
            return null;
        }
        // Non-bitmap drawables are rendered into a new bitmap on each draw.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
