// Stand-in for Google Play services maps: a marker image, kept as the drawable id or the bitmap it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable id given to fromResource, 0 otherwise. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap given to fromBitmap, null otherwise. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
