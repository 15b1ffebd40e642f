/*
 * Holds a summary as thirteen text values and lets Android pass it between components as a
 * Parcelable. Callers fill it through the no-argument constructor and the setters. writeToParcel
 * flattens the thirteen strings in one fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. No value is parsed or checked here, so numbers,
 * times and locations stay as whatever text the caller stored, null included.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class ResumenBean implements Parcelable {

    /**
     * Every field is a plain String that may be null, and the getters and setters pass values
     * through unchanged.
     */
    private String panico;
    private String encendidas;
    private String tiempoMovimiento;
    private String excesos;
    private String tiempoDetenido;
    private String ubicacionFinal;
    private String totalRecorrido;
    private String apagadas;
    private String ubicacionInicial;
    private String recorridos;
    private String velocidadMaxima;
    private String velocidadPromedio;
    private String horasUso;

    public String getPanico() {
        return panico;
    }

    public void setPanico(String panico) {
        this.panico = panico;
    }

    public String getEncendidas() {
        return encendidas;
    }

    public void setEncendidas(String encendidas) {
        this.encendidas = encendidas;
    }

    public String getTiempoMovimiento() {
        return tiempoMovimiento;
    }

    public void setTiempoMovimiento(String tiempoMovimiento) {
        this.tiempoMovimiento = tiempoMovimiento;
    }

    public String getExcesos() {
        return excesos;
    }

    public void setExcesos(String excesos) {
        this.excesos = excesos;
    }

    public String getTiempoDetenido() {
        return tiempoDetenido;
    }

    public void setTiempoDetenido(String tiempoDetenido) {
        this.tiempoDetenido = tiempoDetenido;
    }

    public String getUbicacionFinal() {
        return ubicacionFinal;
    }

    public void setUbicacionFinal(String ubicacionFinal) {
        this.ubicacionFinal = ubicacionFinal;
    }

    public String getTotalRecorrido() {
        return totalRecorrido;
    }

    public void setTotalRecorrido(String totalRecorrido) {
        this.totalRecorrido = totalRecorrido;
    }

    public String getApagadas() {
        return apagadas;
    }

    public void setApagadas(String apagadas) {
        this.apagadas = apagadas;
    }

    public String getUbicacionInicial() {
        return ubicacionInicial;
    }

    public void setUbicacionInicial(String ubicacionInicial) {
        this.ubicacionInicial = ubicacionInicial;
    }

    public String getRecorridos() {
        return recorridos;
    }

    public void setRecorridos(String recorridos) {
        this.recorridos = recorridos;
    }

    public String getVelocidadMaxima() {
        return velocidadMaxima;
    }

    public void setVelocidadMaxima(String velocidadMaxima) {
        this.velocidadMaxima = velocidadMaxima;
    }

    public String getVelocidadPromedio() {
        return velocidadPromedio;
    }

    public void setVelocidadPromedio(String velocidadPromedio) {
        this.velocidadPromedio = velocidadPromedio;
    }

    public String getHorasUso() {
        return horasUso;
    }

    public void setHorasUso(String horasUso) {
        this.horasUso = horasUso;
    }

    /**
     * Leaves all thirteen fields null until the setters are called.
     */
    public ResumenBean() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.panico);
        dest.writeString(this.encendidas);
        dest.writeString(this.tiempoMovimiento);
        dest.writeString(this.excesos);
        dest.writeString(this.tiempoDetenido);
        dest.writeString(this.ubicacionFinal);
        dest.writeString(this.totalRecorrido);
        dest.writeString(this.apagadas);
        dest.writeString(this.ubicacionInicial);
        dest.writeString(this.recorridos);
        dest.writeString(this.velocidadMaxima);
        dest.writeString(this.velocidadPromedio);
        dest.writeString(this.horasUso);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. Because every value is
     * a String, a mismatch in order throws nothing and only moves text into the wrong fields. For
     * example, swapping the panico and encendidas lines would give each field the other's value.
     */
    protected ResumenBean(Parcel in) {
        this.panico = in.readString();
        this.encendidas = in.readString();
        this.tiempoMovimiento = in.readString();
        this.excesos = in.readString();
        this.tiempoDetenido = in.readString();
        this.ubicacionFinal = in.readString();
        this.totalRecorrido = in.readString();
        this.apagadas = in.readString();
        this.ubicacionInicial = in.readString();
        this.recorridos = in.readString();
        this.velocidadMaxima = in.readString();
        this.velocidadPromedio = in.readString();
        this.horasUso = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel,
     * so its name and modifiers must stay as they are.
     */
    public static final Creator<ResumenBean> CREATOR = new Creator<ResumenBean>() {
        @Override
        public ResumenBean createFromParcel(Parcel source) {
            return new ResumenBean(source);
        }

        @Override
        public ResumenBean[] newArray(int size) {
            // The returned array holds size null slots for the framework to fill.
            return new ResumenBean[size];
        }
    };
}
