/*
 * Value of one document field, with setters only for id, campo_id, nombreCampo and valor; code
 * here cannot change documentos_Entidad_id or estado.
 */
package com.fenvirel.app.novusdriver.modelo;

/**
 * The value of one document field for one entity ("valor" of documento/documentByUser).
 */
public class DocumentosValorBean {

    private int id;
    private int documentos_Entidad_id;
    private int campo_id;
    private String nombreCampo;
    /**
     * valor is always a string whatever the field holds, and turning it into a number or a date is
     * up to the reader.
     */
    private String valor;
    private String estado;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDocumentos_Entidad_id() {
        return documentos_Entidad_id;
    }

    public int getCampo_id() {
        return campo_id;
    }

    public void setCampo_id(int campo_id) {
        this.campo_id = campo_id;
    }

    public String getNombreCampo() {
        return nombreCampo;
    }

    public void setNombreCampo(String nombreCampo) {
        this.nombreCampo = nombreCampo;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getEstado() {
        return estado;
    }
}
