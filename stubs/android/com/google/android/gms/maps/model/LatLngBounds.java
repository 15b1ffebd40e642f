// Stand-in for Google Play services maps: the box spanned by the points given to its Builder.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * There is no check that southwest lies south of northeast here, unlike Play services, which
     * throws IllegalArgumentException.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2);
    }

    /**
     * This is a plain range test, unlike Play services, which also handles boxes that cross the
     * 180th meridian.
     */
    public boolean contains(LatLng punto) {
        return southwest.latitude <= punto.latitude && punto.latitude <= northeast.latitude
                && southwest.longitude <= punto.longitude && punto.longitude <= northeast.longitude;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {
        private double sur = Double.POSITIVE_INFINITY;
        private double norte = Double.NEGATIVE_INFINITY;
        private double oeste = Double.POSITIVE_INFINITY;
        private double este = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng punto) {
            sur = Math.min(sur, punto.latitude);
            norte = Math.max(norte, punto.latitude);
            oeste = Math.min(oeste, punto.longitude);
            este = Math.max(este, punto.longitude);
            return this;
        }

        /** Throws IllegalStateException when no point was included. */
        public LatLngBounds build() {
            if (sur > norte) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(sur, oeste), new LatLng(norte, este));
        }
    }
}
