/*
 * Vehicle option for a spinner: toString returns getTituloSpinner, which joins plate and
 * description with " - ", so plate ABC123 and description Sedan give "ABC123 - Sedan".
 */
package com.fenvirel.app.novusdriver.modelo;

/**
 * One vehicle row of the spinner adapters; the filter matches on toString().
 */
public class ItemSpinner {

    private long id;
    private String placa;
    private String descripcion;
    private VehiculoBean mVehiculoBean;

    public ItemSpinner(long id, String placa, String descripcion) {
        this.id = id;
        this.placa = placa;
        this.descripcion = descripcion;
    }

    public long getId() {
        return id;
    }

    public void setmVehiculoBean(VehiculoBean mVehiculoBean) {
        this.mVehiculoBean = mVehiculoBean;
    }

    public String getTituloSpinner() {
        // A null plate or description shows up as the text "null" in the title.
        return placa + " - " + descripcion;
    }

    @Override
    public String toString() {
        return getTituloSpinner();
    }
}
