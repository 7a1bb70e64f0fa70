/*
 * Measures itself to fit one dot per adapter page and draws the row again whenever the pager
 * selects a page. The page count is read from the pager's adapter at both measure and draw time,
 * so with no pager or no adapter the view is only as large as its padding and draws nothing.
 */
package com.syteza.zhealthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the ViewPager given to setViewPager, centred in the view; the dot
 * of the current page is filled white, the others are half transparent.
 */
public class CircleIndicator extends View {

    /**
     * Null until setViewPager.
     */
    private ViewPager mViewPager;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    /**
     * Space between the edges of two dots, not between their centres.
     */
    private final float mGap;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Redraws on each selected page so the white dot follows it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // The width depends on the page count, so a new pager needs a new measure.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0
                : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Example: 4 pages at density 2 give radius 6 and gap 16, so 4 * 12 + 3 * 16 = 96 px plus
        // padding; resolveSize then applies the parent's limit.
        int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mGap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * mRadius + (count - 1) * mGap;
        // The row is centred on the whole width, padding aside, and x starts at the first dot's
        // centre: width 200 and row 96 give x = 52 + 6 = 58.
        float x = (getWidth() - rowWidth) / 2f + mRadius;
        float y = getHeight() / 2f;
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            // 0x80FFFFFF is white at about half opacity.
            mPaint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, mRadius, mPaint);
            // One diameter plus the gap takes x to the next centre.
            x += 2 * mRadius + mGap;
        }
    }
}
