/*
 * Setting row built from an inflated layout holding an icon, a title and a content text. Its
 * setters change the text and icon, add or remove a right-hand arrow on the content, and switch an
 * enabled look. The child views are looked up only when the constructor receives attributes, so
 * the setters depend on the row having been inflated from XML.
 */
package com.syteza.zhealthy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteza.zhealthy.R;

public class UserSettingItems extends RelativeLayout {
    private ImageView image;
    private TextView title;
    private TextView content;
    private LayoutInflater inflater;
    public UserSettingItems(Context context) {
        super(context);
    }

    public UserSettingItems(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            inflater = LayoutInflater.from(context);
            // Inflating with attachToRoot true returns this layout itself, so the row's children
            // sit directly under it.
            View v = inflater.inflate(R.layout.settings_items, this,true);
            image = (ImageView)v.findViewById(R.id.image);
            title = (TextView)v.findViewById(R.id.title);
            content = (TextView)v.findViewById(R.id.content);
            
        }
    }

    public void setTitleText(String _title) {
        // A null string leaves the current text in place.
        if (_title != null) {
            title.setText(_title);
        }
    }
    
    public final void setContentText(String _content) {
        if (_content != null) {
            content.setText(_content);
        }
    }
    
    public void setImageViewVisible(boolean _gone) {
        // True clears every compound drawable of the content text, and false puts the arrow on its
        // right. The arrow is bounded to its intrinsic size because setCompoundDrawables uses the
        // bounds the drawable already has.
        if(_gone) {
            content.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable dr = getResources().getDrawable(R.drawable.list_arrow_r);
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
            content.setCompoundDrawables(null, null, dr, null);
        }
    }
    
    public void setImageView(Drawable drawable) {
        image.setImageDrawable(drawable);
    }
    
    private void addImageIconWithSpan() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content.getText().toString());
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.list_arrow_r);
        ImageSpan span = new ImageSpan(iconBitmap);
        // The span covers only the last character, which is drawn as the arrow bitmap in its
        // place, so the text needs at least one character.
        ssb.setSpan(span, ssb.length() - 1, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        content.setText(ssb, TextView.BufferType.SPANNABLE);
    }
    
    public void setEnable(boolean enable){
        // A disabled row colours its title with the right-text colour, and clickability follows
        // the same flag.
        if(!enable){
            title.setTextColor(getResources().getColor(R.color.setting_category_detail_right_text_color));
        }else{
            title.setTextColor(getResources().getColor(R.color.setting_category_detail_text_color));
        }
        setClickable(enable);
    }

}
