/*
 * Read-only driver details moved between components as a Parcelable. The four strings are written
 * and read back in the order nombre, identificacion, placa, movil, and any of them may be null
 * because writeString and readString carry null through.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The driver printed on a payment receipt (PagoBean.conductor).
 */
public class ConductorBean implements Parcelable {

    private String nombre;
    private String identificacion;
    private String placa;
    private String movil;

    /**
     * The public no-arg constructor leaves all four strings null; in this class only the Parcel
     * constructor sets them.
     */
    public ConductorBean() {
    }

    public String getNombre() {
        return nombre;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public String getPlaca() {
        return placa;
    }

    public String getMovil() {
        return movil;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nombre);
        dest.writeString(this.identificacion);
        dest.writeString(this.placa);
        dest.writeString(this.movil);
    }

    protected ConductorBean(Parcel in) {
        this.nombre = in.readString();
        this.identificacion = in.readString();
        this.placa = in.readString();
        this.movil = in.readString();
    }

    /**
     * Android finds CREATOR by name to rebuild single objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ConductorBean> CREATOR = new Parcelable.Creator<ConductorBean>() {
        @Override
        public ConductorBean createFromParcel(Parcel source) {
            return new ConductorBean(source);
        }

        @Override
        public ConductorBean[] newArray(int size) {
            return new ConductorBean[size];
        }
    };
}
