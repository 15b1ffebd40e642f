/*
 * Read-only value with getters only; documento_id and persona_id are int ids, and either image URL
 * may be null.
 */
package com.fenvirel.app.novusdriver.modelo;

/**
 * A document held by a person ("asociaciones" of documento/documentByUser).
 */
public class DocumentosEntidadBean {

    private int id;
    private int documento_id;
    /**
     * fecha_vencimiento is kept as a string and never parsed, so callers that compare dates must
     * parse it themselves.
     */
    private String fecha_vencimiento;
    private String estado;
    private int persona_id;
    private String urlImagen1;
    private String urlImagen2;

    public int getId() {
        return id;
    }

    public int getDocumento_id() {
        return documento_id;
    }

    public String getFecha_vencimiento() {
        return fecha_vencimiento;
    }

    public String getEstado() {
        return estado;
    }

    public int getPersona_id() {
        return persona_id;
    }

    public String getUrlImagen1() {
        return urlImagen1;
    }

    public String getUrlImagen2() {
        return urlImagen2;
    }
}
