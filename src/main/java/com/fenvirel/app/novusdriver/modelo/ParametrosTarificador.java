/*
 * Plain mutable container for the tariff parameters: integer taximeter values and surcharges, a
 * float multiplier, the taximeter zone as a list of PuntoCamaraBean points, an acceptance time for
 * services, an hourly service value and two sound setting strings. It has no logic, no validation
 * and no Parcelable support, and each field is read and written only through its getter and
 * setter. Until a setter is called, the numeric fields hold 0 and the strings and the list hold
 * null, so readers must handle those defaults.
 */
package com.fenvirel.app.novusdriver.modelo;

import java.util.ArrayList;

public class ParametrosTarificador {
    /**
     * No setter checks its input, so any int, including a negative one, is stored as given.
     */
    private int taximetroBase;
    private int taximetroValorMinima;
    /**
     * Null until setZonaTaximetro is called; the getter returns this same list, so edits made
     * through it change the parameters seen by every holder of this object.
     */
    private ArrayList<PuntoCamaraBean> zonaTaximetro;
    private int taximetroValorUnidad;
    private int servicioTiempoAceptar;
    private int taximetroDomingoFestivo;
    private int taximetroNocturno;
    private int taximetroPoiTtrasporte;
    private int taximetroPoiGranabasto;
    private int taximetroPoiAeropuerto;
    private int taximetroValorUnidadDistancia;
    private int taximetroValorUnidadTiempo;
    private int valorServicioHora;
    /**
     * The only non-integer parameter. It defaults to 0.0f rather than 1, so a product computed
     * with a multiplier that was never set comes out as zero.
     */
    private float taximetroMultiplicadorSobreCargo;
    private int taximetroTarifaBase;

    /**
     * Both sound strings stay null until set, so callers reading them before configuration get
     * null and not an empty string.
     */
    private String sonidoAppServicio;
    private String sonidoAppCliente;

    public String getSonidoAppServicio() {
        return sonidoAppServicio;
    }

    public void setSonidoAppServicio(String sonidoAppServicio) {
        this.sonidoAppServicio = sonidoAppServicio;
    }

    public String getSonidoAppCliente() {
        return sonidoAppCliente;
    }

    public void setSonidoAppCliente(String sonidoAppCliente) {
        this.sonidoAppCliente = sonidoAppCliente;
    }

    public int getTaximetroDomingoFestivo() {
        return taximetroDomingoFestivo;
    }

    public void setTaximetroDomingoFestivo(int taximetroDomingoFestivo) {
        this.taximetroDomingoFestivo = taximetroDomingoFestivo;
    }

    public int getTaximetroNocturno() {
        return taximetroNocturno;
    }

    public void setTaximetroNocturno(int taximetroNocturno) {
        this.taximetroNocturno = taximetroNocturno;
    }

    public int getServicioTiempoAceptar() {
        return servicioTiempoAceptar;
    }

    public void setServicioTiempoAceptar(int servicioTiempoAceptar) {
        this.servicioTiempoAceptar = servicioTiempoAceptar;
    }

    public int getTaximetroPoiAeropuerto() {
        return taximetroPoiAeropuerto;
    }

    public void setTaximetroPoiAeropuerto(int taximetroPoiAeropuerto) {
        this.taximetroPoiAeropuerto = taximetroPoiAeropuerto;
    }

    public int getTaximetroPoiGranabasto() {
        return taximetroPoiGranabasto;
    }

    public void setTaximetroPoiGranabasto(int taximetroPoiGranabasto) {
        this.taximetroPoiGranabasto = taximetroPoiGranabasto;
    }

    public int getTaximetroValorMinima() {
        return taximetroValorMinima;
    }

    public void setTaximetroValorMinima(int taximetroValorMinima) {
        this.taximetroValorMinima = taximetroValorMinima;
    }

    public int getTaximetroPoiTtrasporte() {
        return taximetroPoiTtrasporte;
    }

    public void setTaximetroPoiTtrasporte(int taximetroPoiTtrasporte) {
        this.taximetroPoiTtrasporte = taximetroPoiTtrasporte;
    }

    public int getTaximetroValorUnidad() {
        return taximetroValorUnidad;
    }

    public void setTaximetroValorUnidad(int taximetroValorUnidad) {
        this.taximetroValorUnidad = taximetroValorUnidad;
    }

    public int getTaximetroBase() {
        return taximetroBase;
    }

    public void setTaximetroBase(int taximetroBase) {
        this.taximetroBase = taximetroBase;
    }

    public ArrayList<PuntoCamaraBean> getZonaTaximetro() {
        return zonaTaximetro;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
     * list also change these parameters.
     */
    public void setZonaTaximetro(ArrayList<PuntoCamaraBean> zonaTaximetro) {
        this.zonaTaximetro = zonaTaximetro;
    }

    public int getTaximetroValorUnidadDistancia() {
        return taximetroValorUnidadDistancia;
    }

    public void setTaximetroValorUnidadDistancia(int taximetroValorUnidadDistancia) {
        this.taximetroValorUnidadDistancia = taximetroValorUnidadDistancia;
    }

    public int getTaximetroValorUnidadTiempo() {
        return taximetroValorUnidadTiempo;
    }

    public void setTaximetroValorUnidadTiempo(int taximetroValorUnidadTiempo) {
        this.taximetroValorUnidadTiempo = taximetroValorUnidadTiempo;
    }

    public float getTaximetroMultiplicadorSobreCargo() {
        return taximetroMultiplicadorSobreCargo;
    }

    /**
     * Accepts any float, including negative values or NaN, without checking.
     */
    public void setTaximetroMultiplicadorSobreCargo(float taximetroMultiplicadorSobreCargo) {
        this.taximetroMultiplicadorSobreCargo = taximetroMultiplicadorSobreCargo;
    }

    public int getTaximetroTarifaBase() {
        return taximetroTarifaBase;
    }

    public void setTaximetroTarifaBase(int taximetroTarifaBase) {
        this.taximetroTarifaBase = taximetroTarifaBase;
    }

    public int getValorServicioHora() {
        return valorServicioHora;
    }

    public void setValorServicioHora(int valorServicioHora) {
        this.valorServicioHora = valorServicioHora;
    }
}
