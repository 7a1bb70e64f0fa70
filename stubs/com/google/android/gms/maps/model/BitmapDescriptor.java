/* Stand-in for Google Maps' BitmapDescriptor: a marker icon, from a drawable resource or a ready bitmap. */
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private final int mResourceId;
    private Bitmap mBitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        mResourceId = resourceId;
        mBitmap = bitmap;
    }

    /** The icon's bitmap; a resource icon is decoded from the map view's resources on first use. */
    public Bitmap getBitmap(Resources resources) {
        if (mBitmap == null && mResourceId != 0 && resources != null) {
            mBitmap = BitmapFactory.decodeResource(resources, mResourceId);
        }
        return mBitmap;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
