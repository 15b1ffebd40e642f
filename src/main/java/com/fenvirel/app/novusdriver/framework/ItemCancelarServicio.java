/*
 * One selectable service state: its id, which is sent as the new service state, and the name shown
 * in the cancel list.
 */
package com.fenvirel.app.novusdriver.framework;

/**
 * A service state a driver can pick (EstadoServicio table).
 */
public class ItemCancelarServicio {

    private long estadoId;
    private String nombre;

    public long getEstadoId() {
        return estadoId;
    }

    public void setEstadoId(long estadoId) {
        this.estadoId = estadoId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
