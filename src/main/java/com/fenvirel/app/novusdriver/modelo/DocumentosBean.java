/*
 * Document-type value with getters and setters, except that estado and tipo have only getters, so
 * code here cannot change them.
 */
package com.fenvirel.app.novusdriver.modelo;

/**
 * A document type of the company ("documentos" of documento/documentByUser). On a list read from
 * the database, empresaId holds the entity id (see DocumentoDao.toListOfEntities).
 */
public class DocumentosBean {

    /**
     * id is an int here, while several other beans use long ids, so values above Integer.MAX_VALUE
     * cannot be held.
     */
    private int id;
    private String descripcion;
    private String estado;
    private int empresaId;
    private int tipo;
    /**
     * Both default URLs are kept exactly as given, with no check that they are well formed or
     * non-null.
     */
    private String urlDefault1;
    private String urlDefault2;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getEstado() {
        return estado;
    }

    public int getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(int empresaId) {
        this.empresaId = empresaId;
    }

    public int getTipo() {
        return tipo;
    }

    public String getUrlDefault1() {
        return urlDefault1;
    }

    public void setUrlDefault1(String urlDefault1) {
        this.urlDefault1 = urlDefault1;
    }

    public String getUrlDefault2() {
        return urlDefault2;
    }

    public void setUrlDefault2(String urlDefault2) {
        this.urlDefault2 = urlDefault2;
    }
}
