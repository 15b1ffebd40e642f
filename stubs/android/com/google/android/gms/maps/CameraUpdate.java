// Stand-in for Google Play services maps: a camera change that GoogleMap.moveCamera/animateCamera applies to its camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera position after this change, from the current one and the map's size in pixels. */
    abstract CameraPosition aplicar(CameraPosition actual, int ancho, int alto, float densidad);
}
