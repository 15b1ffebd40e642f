// Stand-in for Google Play services maps: makes the CameraUpdates (position, point, point and zoom, zoom, fit to bounds).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float ZOOM_MAXIMO = 21;
    /** Width in dp of the whole world at zoom 0 (each zoom step doubles it). */
    private static final double MUNDO_DP = 256;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition aplicar(CameraPosition actual, int ancho, int alto, float densidad) {
                return cameraPosition;
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition aplicar(CameraPosition actual, int ancho, int alto, float densidad) {
                return new CameraPosition(latLng, actual.zoom, actual.tilt, actual.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition aplicar(CameraPosition actual, int ancho, int alto, float densidad) {
                return new CameraPosition(latLng, zoom, actual.tilt, actual.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition aplicar(CameraPosition actual, int ancho, int alto, float densidad) {
                return new CameraPosition(actual.target, zoom, actual.tilt, actual.bearing);
            }
        };
    }

    /**
     * Centres on the bounds, with the largest zoom (Web Mercator) that shows them inside the map less
     * padding pixels on each side; while the map has no size yet the zoom stays as it is.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition aplicar(CameraPosition actual, int ancho, int alto, float densidad) {
                float zoom = actual.zoom;
                double anchoDp = (ancho - 2.0 * padding) / densidad;
                double altoDp = (alto - 2.0 * padding) / densidad;
                if (anchoDp > 0 && altoDp > 0) {
                    double fraccionAncho = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
                    double fraccionAlto = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
                    double zoomAncho = fraccionAncho > 0 ? log2(anchoDp / MUNDO_DP / fraccionAncho) : ZOOM_MAXIMO;
                    double zoomAlto = fraccionAlto > 0 ? log2(altoDp / MUNDO_DP / fraccionAlto) : ZOOM_MAXIMO;
                    zoom = (float) Math.min(ZOOM_MAXIMO, Math.min(zoomAncho, zoomAlto));
                }
                return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
            }
        };
    }

    private static double mercatorY(double latitud) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitud)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double valor) {
        return Math.log(valor) / Math.log(2);
    }
}
