// Stand-in for Google Play services maps: a Street View panorama, which keeps the position it was sent to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewPanorama {

    private LatLng position;

    StreetViewPanorama() {
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** The position last set, null before any. */
    public LatLng getPosition() {
        return position;
    }
}
