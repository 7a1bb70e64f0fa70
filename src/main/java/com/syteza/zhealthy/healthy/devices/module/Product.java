package com.syteza.zhealthy.healthy.devices.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.syteza.zhealthy.healthy.devices.ProductFactory;

/**
 * A kind of device the user can add: its name (as in the products array), its pictures and
 * texts, and the maker's website. Only the name is parcelled; ProductFactory rebuilds the rest.
 */
public abstract class Product implements Parcelable {

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return ProductFactory.INSTANCE.getProduct(in.readString());
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public String name;
    /** Icon on the product list. */
    public int iconId;
    /** Picture on the intro page. */
    public int imgId;
    /** Text of the intro page. */
    public int introId;
    /** Text of the link to the website. */
    public int introBuyId;
    public String website;

    public abstract int getDisplayNameRes();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
