// Stand-in for play-services-maps' BitmapDescriptor (the real package can't run here); draws
// nothing, it only keeps the bitmap it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /** Stand-in only (no such getter in the real API): the bitmap given to fromBitmap. */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
