package com.fenvirel.app.novusdriver.modelo;

/**
 * Server reply {success, titulo, mensaje} of the message calls; its callers read none of it.
 */
public class Respuesta {

    private boolean success;
    private String titulo;
    private String mensaje;
}
