/*
 * Mutable reply value with a getter and a setter for each of its three fields; success is false
 * until set, and titulo and mensaje are null.
 */
package com.fenvirel.app.novusdriver.modelo;

/**
 * Server reply {success, titulo, mensaje} of the turn and service calls.
 */
public class RespuestaTurno {

    private boolean success;
    private String titulo;
    private String mensaje;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }
}
