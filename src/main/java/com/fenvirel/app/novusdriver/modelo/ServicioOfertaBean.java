/*
 * Describes a service offer and carries it across Android components as a Parcelable. It holds a
 * time value, a coordinate pair, a formatted date text, an address, an integer id and a zone name.
 * writeToParcel writes the seven values in one order, and CREATOR rebuilds an instance by reading
 * them back in that order through the no-argument constructor and the setters. getLatLng turns the
 * stored pair into a Maps LatLng on demand.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class ServicioOfertaBean  implements Parcelable{

    /**
     * Public constant holding the class name, usable as a log tag.
     */
    public static final String TAG = "ServicioOfertaBean";
    private long fecha;
    private double latitud;
    private double longitud;
    private String fechaFormato;
    private String direccion;
    private int id;
    private String nombreZona;


    public long getFecha() {
        return fecha;
    }

    public void setFecha(long fecha) {
        this.fecha = fecha;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getFechaFormato() {
        return fechaFormato;
    }

    public void setFechaFormato(String fechaFormato) {
        this.fechaFormato = fechaFormato;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public ServicioOfertaBean() { }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombreZona() {
        // A null zone name is reported as an empty string, so callers can show or concatenate it
        // without a null check. The field itself still holds null.
        return nombreZona == null ? "" : nombreZona;
    }

    public void setNombreZona(String nombreZona) {
        this.nombreZona = nombreZona;
    }

    public LatLng getLatLng(){
        // Builds a new LatLng on every call from the current latitud and longitud. An instance
        // whose coordinates were never set yields 0.0, 0.0.
        return new LatLng(latitud,longitud);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.fecha);
        dest.writeDouble(this.latitud);
        dest.writeDouble(this.longitud);
        dest.writeString(this.fechaFormato);
        dest.writeString(this.direccion);
        // The raw field is written rather than getNombreZona, so a null zone name survives the
        // round trip as null.
        dest.writeString(this.nombreZona);
        dest.writeInt(this.id);
    }


    public static final Creator<ServicioOfertaBean> CREATOR = new  Creator<ServicioOfertaBean>() {

        @Override
        public ServicioOfertaBean createFromParcel(Parcel source) {
            // Reading goes through the setters, so any logic placed in them also runs when an
            // instance is unparceled.
            ServicioOfertaBean mServicioOfertaBean = new ServicioOfertaBean();
            mServicioOfertaBean.setFecha(source.readLong());
            mServicioOfertaBean.setLatitud(source.readDouble());
            mServicioOfertaBean.setLongitud(source.readDouble());
            mServicioOfertaBean.setFechaFormato(source.readString());
            mServicioOfertaBean.setDireccion(source.readString());
            mServicioOfertaBean.setNombreZona(source.readString());
            mServicioOfertaBean.setId(source.readInt());
            return mServicioOfertaBean;
        }

        @Override
        public ServicioOfertaBean[] newArray(int size) {
            return new ServicioOfertaBean[size];
        }
    };


}
