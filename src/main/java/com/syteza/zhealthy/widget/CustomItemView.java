/*
 * Compound view that inflates a row layout holding a left and a right TextView and adds it as its
 * only child. Text, the right-hand text color and whether the right-hand compound drawables are
 * kept all come from XML attributes at construction, and after that the setters write straight
 * into the two TextViews. setItemEnable switches the clickable state and both text colors
 * together.
 */
package com.syteza.zhealthy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteza.zhealthy.R;

/**
 * Row with a left label and a right label, inflated from new_task_item. The text views are always
 * created, and every setter and getter uses them.
 */
public class CustomItemView extends RelativeLayout {
	private TextView textLeftView, textRightView;
	private LayoutInflater inflater;

	public CustomItemView(Context context) {
		this(context, null);
	}

	public CustomItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CustomView);
		// Attribute positions: 0 is the left text, 1 the right text, 2 the right text color and 4
		// the drawable flag, which defaults to shown.
		String left_text = array.getString(0);
		String right_text = array.getString(1);
		array.getInt(3, R.drawable.list_arrow_r);
		boolean isShowDrawableRight = array.getBoolean(4, true);
		// Falls back to the custom_item_right_text color resource when the attribute is absent.
		int rightTextColor = array.getInt(2,
				context.getResources().getColor(R.color.custom_item_right_text));

		inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the layout_* attributes on the layout root are ignored and
		// addView gives the row default layout params.
		View mainView = inflater.inflate(R.layout.new_task_item, null,
				false);
		textLeftView = (TextView) mainView.findViewById(R.id.textLeft);
		textLeftView.setText(left_text);
		textRightView = (TextView) mainView.findViewById(R.id.textRight);
		textRightView.setText(right_text);
		textRightView.setTextColor(rightTextColor);

		// When the flag is false, all compound drawables on the right text are
		// cleared.
		if (!isShowDrawableRight) {
			textRightView.setCompoundDrawables(null, null, null, null);
		}

		addView(mainView);
		array.recycle();
	}

	/**
	 * sid is a string resource id, which the TextView resolves.
	 */
	public void setRightText(int sid) {

		textRightView.setText(sid);

	}

	public void setRightText(String text) {

		textRightView.setText(text);
	}

	public String getRightText() {

		return textRightView.getText().toString();
	}

	public void setLeftText(String text) {

		textLeftView.setText(text);
	}

	public String getLeftText() {

		return textLeftView.getText().toString();
	}

	public void setLeftText(int sid) {

		textLeftView.setText(sid);
	}

	public void setRightTextColor(int color) {
		textRightView.setTextColor(color);
	}

	/**
	 * TextView.setTextSize with a single argument treats the value as scaled pixels (sp).
	 */
	public void setLeftTextSize(int textSize) {
		textLeftView.setTextSize(textSize);
	}

	/**
	 * When re-enabled, both colors go back to the resource defaults, which replaces any color set
	 * through the attribute or setRightTextColor.
	 */
	public void setItemEnable(boolean enabled) {
		this.setClickable(enabled);

		int leftTextColor = enabled ? getResources().getColor(
				R.color.custom_item_left_text) : getResources().getColor(
				R.color.custom_item_disable_color);

		int rightTextColor = enabled ? getResources().getColor(
				R.color.custom_item_right_text) : getResources().getColor(
				R.color.custom_item_disable_color);

		textRightView.setTextColor(rightTextColor);
		textLeftView.setTextColor(leftTextColor);
	}

}
