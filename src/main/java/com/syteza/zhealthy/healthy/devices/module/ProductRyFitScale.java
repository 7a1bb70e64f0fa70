/*
 * A Product subclass whose constructor fills in the inherited display fields (name, icon, image,
 * intro texts and website) and which overrides only the display-name resource; nothing here talks
 * to the scale itself.
 */
package com.syteza.zhealthy.healthy.devices.module;

import com.syteza.zhealthy.R;

/**
 * The body fat scale.
 */
public class ProductRyFitScale extends Product {

    public static final String NAME = "ZUK";

    public ProductRyFitScale() {
        name = NAME;
        iconId = R.mipmap.device_device_icon;
        imgId = R.mipmap.device_device_icon;
        introId = R.string.device_intro_ryfit_scale;
        introBuyId = R.string.device_intro_buy;
        website = "http://www.scale-vendor.example";
    }

    @Override
    public int getDisplayNameRes() {
        return R.string.device_display_name_ryfit_scale;
    }
}
