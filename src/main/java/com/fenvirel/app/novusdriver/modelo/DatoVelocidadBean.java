/*
 * Holds one record of speed-related figures, pairing each raw number with a separate String field
 * for its display text. Every member is a plain getter or setter with no conversion between a
 * pair, so a caller that changes a raw value must also set the matching text, or the two will
 * disagree.
 */
package com.fenvirel.app.novusdriver.modelo;

public class DatoVelocidadBean
{
    /**
     * Raw timestamp kept as a long; the class gives it no unit or time zone, and fechaFormato is
     * its independent display text.
     */
    private long fecha;
    private String fechaFormato;
    private double velocidadMaxima;
    private String velocidadMaximaFormato;
    private double distancia;
    private String distanciaFormato;
    /**
     * The three durations are separate doubles, and nothing here checks that tiempoMovimiento plus
     * tiempoDetenido equals tiempoUso, so any such relation depends on whoever fills the bean.
     */
    private double tiempoUso;
    private double tiempoMovimiento;
    private double tiempoDetenido;

    /**
     * Display texts for the three durations stay null until their setters are called, since no
     * constructor fills them.
     */
    private String tiempoUsoFormato;
    private String tiempoMovimientoFormato;
    private String tiempoDetenidoFormato;

    public long getFecha() {
        return fecha;
    }

    public void setFecha(long fecha) {
        this.fecha = fecha;
    }

    public String getVelocidadMaximaFormato() {
        return velocidadMaximaFormato;
    }

    public void setVelocidadMaximaFormato(String velocidadMaximaFormato) {
        this.velocidadMaximaFormato = velocidadMaximaFormato;
    }

    public String getFechaFormato() {
        return fechaFormato;
    }

    public void setFechaFormato(String fechaFormato) {
        this.fechaFormato = fechaFormato;
    }

    public double getVelocidadMaxima() {
        return velocidadMaxima;
    }

    public void setVelocidadMaxima(double velocidadMaxima) {
        this.velocidadMaxima = velocidadMaxima;
    }

    public String getDistanciaFormato() {
        return distanciaFormato;
    }

    public void setDistanciaFormato(String distanciaFormato) {
        this.distanciaFormato = distanciaFormato;
    }

    public double getDistancia() {
        return distancia;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    public double getTiempoUso() {
        return tiempoUso;
    }

    public void setTiempoUso(double tiempoUso) {
        this.tiempoUso = tiempoUso;
    }

    public double getTiempoMovimiento() {
        return tiempoMovimiento;
    }

    public void setTiempoMovimiento(double tiempoMovimiento) {
        this.tiempoMovimiento = tiempoMovimiento;
    }

    public double getTiempoDetenido() {
        return tiempoDetenido;
    }

    public void setTiempoDetenido(double tiempoDetenido) {
        this.tiempoDetenido = tiempoDetenido;
    }

    public String getTiempoUsoFormato() {
        return tiempoUsoFormato;
    }

    public void setTiempoUsoFormato(String tiempoUsoFormato) {
        this.tiempoUsoFormato = tiempoUsoFormato;
    }

    public String getTiempoMovimientoFormato() {
        return tiempoMovimientoFormato;
    }

    public void setTiempoMovimientoFormato(String tiempoMovimientoFormato) {
        this.tiempoMovimientoFormato = tiempoMovimientoFormato;
    }

    public String getTiempoDetenidoFormato() {
        return tiempoDetenidoFormato;
    }

    public void setTiempoDetenidoFormato(String tiempoDetenidoFormato) {
        this.tiempoDetenidoFormato = tiempoDetenidoFormato;
    }
}
