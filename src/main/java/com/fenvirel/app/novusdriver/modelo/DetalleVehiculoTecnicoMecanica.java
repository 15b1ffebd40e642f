/*
 * Holds one vehicle inspection-certificate record as eight text fields and two numeric ids, and
 * moves it through an Android Parcel. Instances come either from the no-arg constructor plus
 * setters, or from CREATOR, which reads a parcel through the protected constructor. writeToParcel
 * and that constructor must use the same positional sequence. That sequence is the eight strings
 * in declaration order, then detalleVehiculoId, then tecnicoMecanicaId.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class DetalleVehiculoTecnicoMecanica  implements Parcelable {
    /**
     * All values, dates and numbers included, are kept as unparsed Strings exactly as set, and
     * each may be null.
     */
    private String nroConsecutivoRunt;
    private String fechaExpedicion;
    private String estado;
    private String nroCertificadoAcredicaion;
    private String fechaVencimiento;
    private String nit;
    private String nroControl;
    private String centroDianosticoAutomotor;
    /**
     * These are primitive longs, so they read 0 until set, and 0 cannot be told apart from a real
     * id of 0.
     */
    private long detalleVehiculoId;
    private long tecnicoMecanicaId;

    public String getNroConsecutivoRunt() {
        return nroConsecutivoRunt;
    }

    public void setNroConsecutivoRunt(String nroConsecutivoRunt) {
        this.nroConsecutivoRunt = nroConsecutivoRunt;
    }

    public String getFechaExpedicion() {
        return fechaExpedicion;
    }

    public void setFechaExpedicion(String fechaExpedicion) {
        this.fechaExpedicion = fechaExpedicion;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getNroCertificadoAcredicaion() {
        return nroCertificadoAcredicaion;
    }

    public void setNroCertificadoAcredicaion(String nroCertificadoAcredicaion) {
        this.nroCertificadoAcredicaion = nroCertificadoAcredicaion;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getNroControl() {
        return nroControl;
    }

    public void setNroControl(String nroControl) {
        this.nroControl = nroControl;
    }

    public String getCentroDianosticoAutomotor() {
        return centroDianosticoAutomotor;
    }

    public long getDetalleVehiculoId() {
        return detalleVehiculoId;
    }

    public void setDetalleVehiculoId(long detalleVehiculoId) {
        this.detalleVehiculoId = detalleVehiculoId;
    }

    public void setCentroDianosticoAutomotor(String centroDianosticoAutomotor) {
        this.centroDianosticoAutomotor = centroDianosticoAutomotor;
    }

    public long getTecnicoMecanicaId() {
        return tecnicoMecanicaId;
    }

    public void setTecnicoMecanicaId(long tecnicoMecanicaId) {
        this.tecnicoMecanicaId = tecnicoMecanicaId;
    }

    /**
     * Gives an empty instance for setter-based filling; unparceling uses the Parcel constructor
     * instead.
     */
    public DetalleVehiculoTecnicoMecanica(){}
    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight strings and then the two ids; flags is ignored. Any change to this sequence
     * must be repeated in the Parcel constructor, or every later value is read into the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nroConsecutivoRunt);
        dest.writeString(this.fechaExpedicion);
        dest.writeString(this.estado);
        dest.writeString(this.nroCertificadoAcredicaion);
        dest.writeString(this.fechaVencimiento);
        dest.writeString(this.nit);
        dest.writeString(this.nroControl);
        dest.writeString(this.centroDianosticoAutomotor);
        // Both ids are longs, so swapping their order on only one side would raise no error; it
        // would silently exchange the two values.
        dest.writeLong(this.detalleVehiculoId);
        dest.writeLong(this.tecnicoMecanicaId);
    }

    /**
     * Reads values back in the exact order writeToParcel wrote them; null strings come back as
     * null.
     */
    protected DetalleVehiculoTecnicoMecanica(Parcel in) {
        this.nroConsecutivoRunt = in.readString();
        this.fechaExpedicion = in.readString();
        this.estado = in.readString();
        this.nroCertificadoAcredicaion = in.readString();
        this.fechaVencimiento = in.readString();
        this.nit = in.readString();
        this.nroControl = in.readString();
        this.centroDianosticoAutomotor = in.readString();
        this.detalleVehiculoId = in.readLong();
        this.tecnicoMecanicaId = in.readLong();
    }

    /**
     * Android finds this public static final field by the name CREATOR when it reads these objects
     * from a Parcel.
     */
    public static final Creator<DetalleVehiculoTecnicoMecanica> CREATOR = new Creator<DetalleVehiculoTecnicoMecanica>() {
        @Override
        public DetalleVehiculoTecnicoMecanica createFromParcel(Parcel source) {
            return new DetalleVehiculoTecnicoMecanica(source);
        }

        // Returns an array of the requested size whose slots are all null.
        @Override
        public DetalleVehiculoTecnicoMecanica[] newArray(int size) {
            return new DetalleVehiculoTecnicoMecanica[size];
        }
    };
}
