// Stand-in for Google Play services maps: a marker kept in its map's list until remove().
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mapa;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String title;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker, which passes the list of the map's markers. */
    public Marker(MarkerOptions options, List<Marker> mapa) {
        this.mapa = mapa;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** The icon last set, null for the default marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        mapa.remove(this);
    }
}
