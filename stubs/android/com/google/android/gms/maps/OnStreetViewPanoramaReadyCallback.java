// Stand-in for Google Play services maps: told when a StreetViewPanoramaFragment's panorama is ready.
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
