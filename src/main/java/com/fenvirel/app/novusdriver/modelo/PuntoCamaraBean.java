/*
 * A point linked to a camera, holding two ids, latitude, longitude and a type string. It converts
 * to a Maps LatLng and can pass through a Parcel. Null ids are written as 0 and read back as
 * non-null Longs, so null does not survive a round trip.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class PuntoCamaraBean implements Parcelable {
    private Long puntoCamaraId;
    private Long camaraId;
    private double lat;
    private double lng;
    private String tipo;

    public Long getPuntoCamaraId() {
        return puntoCamaraId;
    }

    public void setPuntoCamaraId(Long puntoCamaraId) {
        this.puntoCamaraId = puntoCamaraId;
    }

    public Long getCamaraId() {
        return camaraId;
    }

    public void setCamaraId(Long camaraId) {
        this.camaraId = camaraId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public LatLng getLatLng(){
       return new LatLng(lat,lng);
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * Copies the coordinates and sets both ids to -1 rather than leaving them null; tipo stays
     * null.
     */
    public PuntoCamaraBean(LatLng mLatLnt){
        this.lat = mLatLnt.latitude;
        this.lng = mLatLnt.longitude;
        this.puntoCamaraId = -1L;
        this.camaraId = -1L;
    }

    public PuntoCamaraBean(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null Parcel nothing is written.
        if(dest != null) {

            // A null id is written as 0, so after unparceling it reads back as 0L, not null.
            if(this.puntoCamaraId != null) {
                dest.writeLong(this.puntoCamaraId);
            }else{
                dest.writeLong(0l);
            }

            if(this.camaraId != null) {
                dest.writeLong(this.camaraId);
            }else{
                dest.writeLong(0);
            }

            dest.writeDouble(this.lat);
            dest.writeDouble(this.lng);
            dest.writeString(this.tipo);
        }
    }

    /**
     * Reads in the same order writeToParcel writes; each long is autoboxed, so both ids are always
     * non-null here.
     */
    protected PuntoCamaraBean(Parcel in) {
        this.puntoCamaraId = in.readLong();
        this.camaraId = in.readLong();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.tipo = in.readString();
    }

    public static final Parcelable.Creator<PuntoCamaraBean> CREATOR = new Parcelable.Creator<PuntoCamaraBean>() {
        @Override
        public PuntoCamaraBean createFromParcel(Parcel source) {
            return new PuntoCamaraBean(source);
        }

        @Override
        public PuntoCamaraBean[] newArray(int size) {
            return new PuntoCamaraBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
