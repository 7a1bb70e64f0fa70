/*
 * Progress bar that draws its own track of colored bands, the inner threshold numbers under the
 * track and a two-layer round thumb, instead of the standard progress drawable. mTexts holds
 * ascending thresholds, and setProgress maps a raw value piecewise-linearly so each threshold
 * interval takes an equal share of getMax(); the raw value is kept for picking the thumb color.
 * onMeasure must run before drawing because it sets the width and the track's centre line that
 * every draw step uses. onDraw paints the bands first, then the labels, then the thumb on top.
 */
package com.syteza.zhealthy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.syteza.zhealthy.R;

public class HorizontalProgressBar extends ProgressBar {
	protected Paint mInnerCirclePaint = new Paint();
	protected Paint mPaint = new Paint();

	private static final int DEFAULT_COLOR = 0xFFFF0000;
	private static final float DEFAULT_DIMENSION = 0;
	private static final int DEFAULT_TEXT = 0;
	private int mProgressText = DEFAULT_TEXT;

	/**
	 * Color resource ids, not color values; each one is resolved with getColor every time the view
	 * draws, and the band count is the length of this array.
	 */
	private int[] mProgressBgColors = new int[] {
			R.color.hr_dialog_content_40_60_text,
			R.color.hr_dialog_content_60_100_text,
			R.color.hr_dialog_content_100_150_text };
	private int mProgressCircleInnerColor;
	private int mProgressEndTextColor;
	/**
	 * Ascending thresholds; with the defaults the intervals 80-90, 90-95 and 95-100 line up with
	 * the three default band colors.
	 */
	private int[] mTexts = new int[] { 80, 90, 95, 100 };

	private float mProgressCircleInnerRadius;
	private float mProgressCircleSolid = DEFAULT_DIMENSION;
	private float mProgressEndMargin;
	private float mProgressEndTextSize;
	private float mProgressBarWidth;

	private int mWidth;
	private int mHeight;

	/**
	 * Vertical centre of both track and thumb, equal to the thumb's outer radius so the thumb
	 * touches the top edge of the view.
	 */
	private int mBgBaseLine;

	private static final String TAG = "HorizontalProgressBar";

	public void setProgressBgColors(int[] bgColors) {
		this.mProgressBgColors = bgColors;
	}

	public void setTexts(int[] texts) {
		this.mTexts = texts;
	}

	/**
	 * Reads attribute positions 3 through 9 of the styleable; missing colors fall back to
	 * DEFAULT_COLOR and missing sizes to 0.
	 */
	private void obtainStyledAttributes(AttributeSet attrs) {

		final TypedArray attributes = getContext().obtainStyledAttributes(
				attrs, R.styleable.HorizontalProgressBar);

		mProgressCircleInnerColor = attributes.getColor(3, DEFAULT_COLOR);

		mProgressEndTextColor = attributes.getColor(4, DEFAULT_COLOR);

		mProgressCircleInnerRadius = attributes.getDimension(5,
				DEFAULT_DIMENSION);
		mProgressCircleSolid = attributes.getDimension(6, DEFAULT_DIMENSION);
		mProgressEndMargin = attributes.getDimension(7, DEFAULT_DIMENSION);
		mProgressEndTextSize = attributes.getDimension(8, DEFAULT_DIMENSION);
		mProgressBarWidth = attributes.getDimension(9, DEFAULT_DIMENSION);

		attributes.recycle();
	}

	public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		obtainStyledAttributes(attrs);

		// Set after the attributes have been read, because the inner color comes from them.
		mInnerCirclePaint.setColor(mProgressCircleInnerColor);
	}

	public HorizontalProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		obtainStyledAttributes(attrs);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.save();

		drawProgressBg(canvas);

		drawEndText(canvas);

		drawProgress(canvas);

		canvas.restore();
	}

	@Override
	public synchronized void setProgress(int progress) {
		// The raw value is kept for drawProgress, while the parent class stores the remapped
		// value.
		mProgressText = progress;
		super.setProgress(formatProgress(progress));
	}

	/**
	 * Maps a raw value onto 0..getMax() so that threshold interval i covers the range from i/(k-1)
	 * to (i+1)/(k-1) of the maximum, where k is the number of thresholds.
	 */
	private int formatProgress(int progress) {
		if (mTexts != null) {
			int start = -1;
			for (int i = 0; i < mTexts.length - 1; i++) {
				if (progress > mTexts[i] && progress <= mTexts[i + 1]) {
					start = i;
					// Example with the defaults and max 100: 92 falls in interval 1, so delta =
					// 100/3*(92-90)/(95-90) ≈ 13.33 and the result is (int)(33.33+13.33) = 46.
					double deltaProgress = 1.0f * getMax() / (mTexts.length - 1)
							* (progress - mTexts[start])
							/ (mTexts[start + 1] - mTexts[start]);
					progress = (int) (getMax() * (start * 1.0f / (mTexts.length - 1)) + deltaProgress);
				}
			}

			// Values not above the first threshold map to 1, and values above the last threshold
			// map to the maximum; 80 itself is not above 80, so it gives 1.
			if (start == -1) {
				if (progress < mTexts[1]) {
					progress = 1;
				} else {
					progress = getMax();
				}
			}
		}
		return progress;
	}

	private void drawProgress(Canvas canvas) {
		// Thumb x is the mapped fraction of the width, nudged right by the inner radius.
		float radio = formatProgress(mProgressText) * 1.0f / getMax();
		float progressPosX = (int) (mWidth * radio) + mProgressCircleInnerRadius;

		Paint circlePaint = new Paint();
		int progressStart = -1;
		// Color is chosen by the raw value's interval index, so band i and interval i share a
		// color.
		for (int i = 0; i < mTexts.length - 1; i++) {
			if (mProgressText > mTexts[i] && mProgressText <= mTexts[i + 1]) {
				progressStart = i;
				circlePaint
						.setColor(getResources().getColor(mProgressBgColors[i]));
			}
		}

		if (progressStart == -1) {
			if (mProgressText < mTexts[1]) {
				circlePaint.setColor(getResources().getColor(
						mProgressBgColors[0]));
			} else {
				circlePaint.setColor(getResources().getColor(
						mProgressBgColors[mProgressBgColors.length - 1]));
			}
		}

		// Keeps the whole outer circle (inner radius plus ring) inside the range 0..mWidth.
		if (progressPosX + mProgressCircleInnerRadius + mProgressCircleSolid > mWidth) {
			progressPosX = mWidth
					- (mProgressCircleInnerRadius + mProgressCircleSolid);
		} else if (progressPosX - mProgressCircleInnerRadius
				- mProgressCircleSolid < 0) {
			progressPosX = mProgressCircleInnerRadius + mProgressCircleSolid;
		}

		// The outer circle is drawn in the band color and the inner circle over it, leaving a ring
		// of width mProgressCircleSolid.
		canvas.drawCircle(progressPosX, mBgBaseLine, mProgressCircleInnerRadius
				+ mProgressCircleSolid, circlePaint);

		canvas.drawCircle(progressPosX, mBgBaseLine, mProgressCircleInnerRadius,
				mInnerCirclePaint);

	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = MeasureSpec.getSize(widthMeasureSpec);

		// The thumb's outer radius, so the track is centred on the thumb's centre line.
		mBgBaseLine = (int) (mProgressCircleSolid + mProgressCircleInnerRadius);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	/**
	 * Splits the width into equal bands, one per color, and draws the last band first so the
	 * earlier bands paint over its left end.
	 */
	private void drawProgressBg(Canvas canvas) {
		Paint p = new Paint();
		p.setColor(getResources().getColor(
				mProgressBgColors[mProgressBgColors.length - 1]));
		// Starts the last band half a baseline to the left of its share so it meets the previous
		// band; its rounded right end forms the track's end cap.
		float startX = mWidth
				* (1.0f * (mProgressBgColors.length - 1) / mProgressBgColors.length)
				- (mBgBaseLine / 2);
		RectF bgRectF = new RectF(startX, mBgBaseLine - mProgressBarWidth / 2,
				mWidth, mBgBaseLine + mProgressBarWidth / 2);
		canvas.drawRoundRect(bgRectF, mProgressBarWidth / 2,
				mProgressBarWidth / 2, p);

		for (int i = 0; i < mProgressBgColors.length - 1; i++) {
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(mProgressBgColors[i]));
			// The first band gets a rounded left end and reaches half a bar width into band 1,
			// whose square rect then covers that overlap.
			if (i == 0) {
				RectF tmpRectF = new RectF(0, mBgBaseLine - mProgressBarWidth
						/ 2, mWidth * ((i + 1.0f) / mProgressBgColors.length)
						+ mProgressBarWidth / 2, mBgBaseLine
						+ mProgressBarWidth / 2);
				canvas.drawRoundRect(tmpRectF, mProgressBarWidth / 2,
						mProgressBarWidth / 2, paint);
			} else {
				RectF tmpRectF2 = new RectF(mWidth * (i * 1.0f / mProgressBgColors.length),
						mBgBaseLine - mProgressBarWidth / 2, mWidth
								* ((i + 1) * 1.0f / mProgressBgColors.length),
						mBgBaseLine + mProgressBarWidth / 2);
				canvas.drawRect(tmpRectF2, paint);
			}
		}
	}

	private void drawEndText(Canvas canvas) {
		Paint p = new Paint();
		p.setColor(mProgressEndTextColor);
		p.setTextSize(mProgressEndTextSize);
		p.setAntiAlias(true);

		// Labels sit below the track and ring, at a distance equal to the bar width plus the ring
		// twice plus the margin.
		float baseLine = mBgBaseLine + mProgressBarWidth + mProgressCircleSolid
				* 2 + mProgressEndMargin;
		if (mTexts != null && mTexts.length > 1) {
			// Only the inner thresholds are printed, each centred on the boundary between band i-1
			// and band i; with the defaults 90 sits at one third of the width and 95 at two
			// thirds.
			for (int i = 1; i < mTexts.length - 1; i++) {
				float textWidth = p.measureText("" + mTexts[i]);
				canvas.drawText("" + mTexts[i], mWidth
						* (i * 1.0f / mProgressBgColors.length) - textWidth / 2,
						baseLine, p);
			}
		}
	}
}
