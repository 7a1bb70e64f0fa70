/*
 * Custom view that draws a kilometre number centred over an optional bitmap for use as a map
 * marker. All appearance comes from `MarkerParameters`, which the constructors receive before
 * `init` builds the paint, measures the text once and decodes the icon. When the size is not fixed
 * exactly, the view sizes itself to the bitmap; each draw paints the bitmap at the origin and then
 * the number.
 */
package com.syteza.zhealthy.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.syteza.zhealthy.log.L;

public class CustomMarker extends View{

	private static final String TAG = "CustomMarker";
	
	private MarkerParameters mMarkerParameters = null;
	
	private Context mContext = null;
	
	private Paint mPaint = null;
	
	private Rect mTextRect = null;
	
	private Bitmap mBackground = null;
	
	private String mKmStr = "";

	
	public CustomMarker(Context context, AttributeSet attrs, MarkerParameters markerParameters) {
		super(context, attrs);
		mContext = context;
		mMarkerParameters = markerParameters;
		init();
	}
	
	public CustomMarker(Context context, MarkerParameters markerParameters){
		super(context);
		mContext = context;
		mMarkerParameters = markerParameters;
		init();
	}
	
	/**
	 * Any exception is logged and swallowed, leaving the defaults: an empty text, a paint that may
	 * be partly configured, and no bitmap.
	 */
	private void init(){
		mPaint = new Paint();
		mTextRect = new Rect();
		try{
			mPaint.setColor(mMarkerParameters.textColor);
			mPaint.setTextSize(mMarkerParameters.textSize);
			mPaint.setStrokeWidth(mMarkerParameters.strokeWidth);
			mKmStr = String.valueOf(mMarkerParameters.kmNum);
			mPaint.getTextBounds(mKmStr, 0, mKmStr.length(), mTextRect);
			
			// An icon id of 0 means there is no background, and the view then falls back to the
			// spec sizes when measuring.
			if(mMarkerParameters.iconId != 0){
				mBackground = BitmapFactory.decodeResource(mContext.getResources(), mMarkerParameters.iconId);
			}
		}catch(Exception e){
			L.v(TAG, "init failed ::: "+e.toString());
		}
	}
	
	/**
	 * A size from an EXACTLY spec is used as given; otherwise the bitmap's pixel size is used, or
	 * the spec size when there is no bitmap.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int width = 0;
		int height = 0;
		
		if(widthMode == MeasureSpec.EXACTLY){
			width = widthSize;
		} else {
			if(mBackground != null){
				width = mBackground.getWidth(); 
			} else {
				width = widthSize;
			}

		}
		
		if(heightMode == MeasureSpec.EXACTLY){
			height = heightSize;
		} else {
			if(mBackground != null){
				height = mBackground.getHeight();
			} else {
				height = heightSize;
			}
		}
		
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawBackground(canvas);
		
		drawText(canvas);
	}
	
	private void drawBackground(Canvas canvas){
		if(mBackground != null){
			canvas.drawBitmap(mBackground, 0, 0, null);
		}
	}
	
	private void drawText(Canvas canvas){
		
		// The text is centred using the bounds measured in `init`: x is half the width minus half
		// the text width, and the baseline is half the height plus half the text height, all with
		// integer division.
		canvas.drawText(mKmStr, (getWidth() / 2) - mTextRect.width() / 2, (getHeight() / 2) + mTextRect.height() / 2 , mPaint); 
	}

	public static class MarkerParameters {
		int kmNum = 0;
		int iconId = 0;
		
		float textSize = 20.0f;
		int textColor = Color.BLACK;
		float strokeWidth = 10;
		
		public MarkerParameters(int kmNum, int iconId, float textSize, int textColor, float strokeWidth) {
			this.kmNum = kmNum;
			this.iconId = iconId;
			this.textSize = textSize;
			this.textColor = textColor;
			this.strokeWidth = strokeWidth;
		}
	}
}
