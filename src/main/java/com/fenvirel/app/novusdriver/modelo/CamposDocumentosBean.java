/*
 * Read-only value with getters only; documento_id holds the id of the document type this field
 * belongs to.
 */
package com.fenvirel.app.novusdriver.modelo;

/**
 * A field of a document type ("campos" of documento/documentByUser).
 */
public class CamposDocumentosBean {

    private int id;
    private int documento_id;
    private String campo_nombre;
    /**
     * orden_vista is returned unchanged, and any ordering of fields is left to the caller.
     */
    private int orden_vista;
    private String estado;

    public int getId() {
        return id;
    }

    public int getDocumento_id() {
        return documento_id;
    }

    public String getCampo_nombre() {
        return campo_nombre;
    }

    public int getOrden_vista() {
        return orden_vista;
    }

    public String getEstado() {
        return estado;
    }
}
