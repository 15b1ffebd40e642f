/*
 * Records one point of a service's route history: its coordinates, the service and state ids, an
 * activity value, and two flags. getPosition turns the stored floats into a map LatLng.
 */
package com.fenvirel.app.novusdriver.modelo;

import com.google.android.gms.maps.model.LatLng;

public class HistorialBean {
    private float latitud;
    private float longitud;
    private long servicioId;
    private long servicioEstadoId;
    private long actividad;
    /**
     * The flags use leading underscores, so their accessors are is_inicial, set_inicial, is_final
     * and set_final. Nothing here stops both flags from being true at once.
     */
    private boolean _inicial;
    private boolean _final;

    public float getLatitud() {
        return latitud;
    }

    public void setLatitud(float latitud) {
        this.latitud = latitud;
    }

    public float getLongitud() {
        return longitud;
    }

    public void setLongitud(float longitud) {
        this.longitud = longitud;
    }

    public long getServicioId() {
        return servicioId;
    }

    public void setServicioId(long servicioId) {
        this.servicioId = servicioId;
    }

    public long getServicioEstadoId() {
        return servicioEstadoId;
    }

    public void setServicioEstadoId(long servicioEstadoId) {
        this.servicioEstadoId = servicioEstadoId;
    }

    public long getActividad() {
        return actividad;
    }

    public void setActividad(long actividad) {
        this.actividad = actividad;
    }

    public boolean is_inicial() {
        return _inicial;
    }

    public void set_inicial(boolean _inicial) {
        this._inicial = _inicial;
    }

    public boolean is_final() {
        return _final;
    }

    public void set_final(boolean _final) {
        this._final = _final;
    }

    /**
     * Widens the float coordinates to double for LatLng. The float's rounding to about seven
     * significant digits carries over into the result. LatLng clamps latitude to the range -90 to
     * 90 and wraps longitude into -180 to 180.
     */
    public LatLng getPosition(){
        return new LatLng(latitud, longitud);
    }



}
