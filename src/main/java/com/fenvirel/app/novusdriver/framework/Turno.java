/*
 * Carries one queue turn between Android components as a Parcelable: writeToParcel writes the five
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. Only getters are exposed, and getObservacion turns a null observation into an
 * empty string.
 */
package com.fenvirel.app.novusdriver.framework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One driver in a bay's queue (BahiasBean.agentes). color is "#RRGGBB"; me marks the driver's own
 * turn.
 */
public class Turno implements Parcelable {

    private int turnoNumero;
    private String movil;
    private boolean me;
    private String color;
    private String observacion;

    public Turno() {
    }

    public int getTurnoNumero() {
        return turnoNumero;
    }

    public String getMovil() {
        return movil;
    }

    public boolean isMe() {
        return me;
    }

    public String getColor() {
        return color;
    }

    /**
     * Never null: a missing observation reads as "".
     */
    public String getObservacion() {
        // The empty string is stored back into the field, so a later writeToParcel writes ""
        // rather than null.
        if (observacion == null) {
            observacion = "";
        }
        return observacion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.turnoNumero);
        dest.writeString(this.movil);
        // The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.me ? (byte) 1 : (byte) 0);
        dest.writeString(this.color);
        dest.writeString(this.observacion);
    }

    protected Turno(Parcel in) {
        this.turnoNumero = in.readInt();
        this.movil = in.readString();
        this.me = in.readByte() != 0;
        this.color = in.readString();
        this.observacion = in.readString();
    }

    public static final Parcelable.Creator<Turno> CREATOR = new Parcelable.Creator<Turno>() {
        @Override
        public Turno createFromParcel(Parcel source) {
            return new Turno(source);
        }

        @Override
        public Turno[] newArray(int size) {
            return new Turno[size];
        }
    };
}
