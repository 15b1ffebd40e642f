/*
 * Describes a named place with a center coordinate and an optional polygon zone made of ordered
 * vertices. inArea decides whether a coordinate falls inside that polygon. It walks each edge,
 * including the closing edge from the last vertex back to the first. It uses the local max and min
 * helpers to test whether the edge spans the point's longitude.
 */
package com.fenvirel.app.novusdriver.modelo;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class LugarRecargo {
    private long lugarRecargoId;
    private String nombre;
    private double latitud;
    private double longitud;
    /**
     * Polygon vertices in drawing order, each read through its getLatLng; null or empty means no
     * zone.
     */
    private ArrayList<PuntoCamaraBean> zona;

    public long getLugarRecargoId() {
        return lugarRecargoId;
    }

    public void setLugarRecargoId(long lugarRecargoId) {
        this.lugarRecargoId = lugarRecargoId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public ArrayList<PuntoCamaraBean> getZona() {
        return zona;
    }

    public void setZona(ArrayList<PuntoCamaraBean> zona) {
        this.zona = zona;
    }

    /**
     * Builds a new LatLng on every call from the stored center coordinates.
     */
    public LatLng getLatLng(){
        return new LatLng(latitud,longitud);
    }


    // Ray casting: counts how many zone edges a ray from the point crosses; odd means inside.
    public boolean inArea(LatLng punto) {

        // With a null or empty zone the count stays 0 and the method returns false. With one or
        // two vertices every edge is either skipped or counted an even number of times, so the
        // result is also false.
        int intersections = 0;
        if (zona != null && zona.size() > 0) {
            LatLng p1 = zona.get(0).getLatLng();
            for (int i = 1; i <= zona.size(); i++) {
                // When i equals size, the modulo gives index 0, which closes the polygon with the
                // edge from the last vertex back to the first.
                LatLng p2 = zona.get(i % zona.size()).getLatLng();
                // The longitude range is half-open, so a vertex shared by two edges is counted for
                // only one of them. Edges with equal longitudes are skipped, because they run
                // parallel to the ray and would make the next division divide by zero.
                if (punto.longitude > min(p1.longitude, p2.longitude)
                        && punto.longitude <= max(p1.longitude, p2.longitude)
                        && punto.latitude <= max(p1.latitude, p2.latitude)
                        && p1.longitude != p2.longitude) {
                    // Linear interpolation of the edge's latitude at the point's longitude. For
                    // example, an edge from latitude 0 at longitude 0 to latitude 10 at longitude
                    // 10, tested at longitude 4, gives 4. Only crossings at or above the point's
                    // latitude are counted.
                    double latCruce = (punto.longitude - p1.longitude) * (p2.latitude - p1.latitude)
                            / (p2.longitude - p1.longitude) + p1.latitude;
                    // An edge of constant latitude needs no interpolation; the earlier max check
                    // already put it at or above the point. Example: square corners at
                    // latitude/longitude 0/0, 0/10, 10/10, 10/0 with the point at 5/5. Only the
                    // top edge counts, which makes 1, so the point is inside.
                    if (p1.latitude == p2.latitude || punto.latitude <= latCruce) {
                        intersections++;
                    }
                }
                // The current end vertex becomes the start of the next edge.
                p1 = p2;
            }
        }
        return !(intersections % 2 == 0);
    }

    /**
     * A plain two-value maximum that inArea uses for the edge bounds.
     */
    public double max(double a, double b){
        return a > b ? a : b;
    }

    /**
     * A plain two-value minimum, used for the lower longitude bound, which excludes the bound
     * itself.
     */
    public double min(double a, double b){
        return a < b ? a : b;
    }

}
