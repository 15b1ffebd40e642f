/*
 * Holds one file reference for the app: a url string, an int recurso flagged by hasRecurso, a type
 * tag, a local flag and a File, and carries them between Android components through Parcel. The
 * writeToParcel method and the Parcel constructor must handle the same six fields in the same
 * order, because a Parcel stores values by position, not by name. CREATOR passes each incoming
 * Parcel to that constructor.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class ArchivoUrl implements Parcelable {

    /**
     * Candidate values for the type field, which is written and read as a plain string in the
     * parcel.
     */
    public static String TYPE_SOAT = "tsoat";
    public static String TYPE_TECNICO_MECANICA = "tmecanica";
    public static String TYPE_TARJETA_PROPIEDAD = "tpropiedad";
    private String url;
    private boolean hasRecurso;
    private int recurso;
    private String type;
    private boolean local = false;
    private File foto;

    public ArchivoUrl() {
    }

    public ArchivoUrl(boolean hasRecurso, int recurso) {
        this.hasRecurso = hasRecurso;
        this.recurso = recurso;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRecurso() {
        return recurso;
    }

    public void setRecurso(int recurso) {
        this.recurso = recurso;
    }

    public boolean isHasRecurso() {
        return hasRecurso;
    }

    public void setHasRecurso(boolean hasRecurso) {
        this.hasRecurso = hasRecurso;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * Builds a new File from url on each call, so url must be non-null first, since the File
     * constructor throws NullPointerException on null.
     */
    public File getFotoFile() {
        return new File(this.url);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        // Booleans travel as one byte, 1 or 0, and the constructor turns any non-zero byte back
        // into true.
        dest.writeByte(this.hasRecurso ? (byte) 1 : (byte) 0);
        dest.writeInt(this.recurso);
        dest.writeString(this.type);
        dest.writeByte(this.local ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.foto);
    }

    protected ArchivoUrl(Parcel in) {
        this.url = in.readString();
        this.hasRecurso = in.readByte() != 0;
        this.recurso = in.readInt();
        this.type = in.readString();
        this.local = in.readByte() != 0;
        this.foto = (File) in.readSerializable();
    }

    public static final Creator<ArchivoUrl> CREATOR = new Creator<ArchivoUrl>() {
        @Override
        public ArchivoUrl createFromParcel(Parcel source) {
            return new ArchivoUrl(source);
        }

        @Override
        public ArchivoUrl[] newArray(int size) {
            return new ArchivoUrl[size];
        }
    };
}
