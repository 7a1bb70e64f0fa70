/*
 * The headset product. Every field is fixed in the constructor, and a new instance comes from
 * ProductFactory.
 */
package com.syteza.zhealthy.healthy.devices.module;

import com.syteza.zhealthy.R;

/**
 * The Jabra PULSE heart-rate headset.
 */
public class ProductJabra extends Product {

    /**
     * ProductFactory matches this name, including when a Product is rebuilt from a parcel.
     */
    public static final String NAME = "Jabra PULSE";

    public ProductJabra() {
        name = NAME;
        iconId = R.mipmap.device_device_icon;
        imgId = R.mipmap.device_device_icon;
        introId = R.string.device_intro_jabra;
        introBuyId = R.string.device_intro_buy;
        website = "http://www.jabra.example";
    }

    @Override
    public int getDisplayNameRes() {
        return R.string.device_display_name_jabra;
    }
}
