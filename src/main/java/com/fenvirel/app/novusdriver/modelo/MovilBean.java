/*
 * Read-only vehicle position with a natural ordering for sorting; getCoordenada builds a new
 * LatLng from latitud and longitud on each call.
 */
package com.fenvirel.app.novusdriver.modelo;

import com.google.android.gms.maps.model.LatLng;

/**
 * Last reported position of a fleet vehicle (location/getLastMovilByAll). fecha is epoch
 * milliseconds. Sorted by descripcion, blank entries last.
 */
public class MovilBean implements Comparable<MovilBean> {

    private long id;
    private String descripcion;
    private String placa;
    private long actividadId;
    private long fecha;
    private double latitud;
    private double longitud;

    public long getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getPlaca() {
        return placa;
    }

    public long getActividadId() {
        return actividadId;
    }

    public long getFecha() {
        return fecha;
    }

    public LatLng getCoordenada() {
        return new LatLng(latitud, longitud);
    }

    @Override
    public int compareTo(MovilBean otro) {
        // Null descriptions sort after every non-null one, and two nulls compare equal. Otherwise
        // case is ignored, so "bus 2" equals "Bus 2" and "alpha" comes before "Bravo". Only null
        // is tested here: an empty description is non-null and sorts before the others.
        if (descripcion == null) {
            return otro.descripcion == null ? 0 : 1;
        }
        if (otro.descripcion == null) {
            return -1;
        }
        return descripcion.compareToIgnoreCase(otro.descripcion);
    }
}
