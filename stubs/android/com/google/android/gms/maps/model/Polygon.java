// Stand-in for Google Play services maps: an area kept in its map's list until remove().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final List<Polygon> mapa;
    private List<LatLng> points;
    private final int fillColor;

    /** Made by GoogleMap.addPolygon, which passes the list of the map's polygons. */
    public Polygon(PolygonOptions options, List<Polygon> mapa) {
        this.mapa = mapa;
        this.points = new ArrayList<>(options.points);
        this.fillColor = options.fillColor;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getFillColor() {
        return fillColor;
    }

    public void remove() {
        mapa.remove(this);
    }
}
