/*
 * Holds the fields of one SOAT record as twenty-one Strings plus two long identifiers, and is
 * Parcelable so it can travel inside DetalleVehiculo, which writes it with writeParcelable.
 * writeToParcel writes the Strings in declaration order and then detalleVehiculoId and soatId, and
 * the Parcel constructor reads them back in that same order. Unlike DetalleVehiculo, neither side
 * catches exceptions, so any exception from a Parcel call reaches the caller.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class DetalleVehiculoSoat implements Parcelable
{
    /**
     * Every one of these fields is a String; the class never parses, validates or combines them,
     * so totalAPagar, for example, holds whatever text was set and is never computed from the
     * other fields.
     */
    private String vigencia;
    private String codSucursalExpedidora;
    private String ciudadExpedicion;
    private String ciudadResidenciaTomador;
    private String tarifa;
    private String estado;
    private String tasaRunt;
    private String totalAPagar;
    private String desde24Horas;
    private String pasajeros;
    private String desde00Horas;
    private String polizaNo;
    private String primaSoat;
    private String telefonoTomador;
    private String direccionTomador;
    private String at1333;
    private String contribucionFosyga;
    private String fechaExpedicion;
    private String claveProductor;
    private String capacidadTon;
    private String nroVin;
    /**
     * detalleVehiculoId shares its name and long type with DetalleVehiculo's field, but nothing
     * here sets or checks one against the other; soatId is independent of both.
     */
    private long detalleVehiculoId;
    private long soatId;

    /**
     * Public static CREATOR required by the Parcelable contract; DetalleVehiculo's readParcelable
     * reaches it through the class loader it passes.
     */
    public static final Parcelable.Creator<DetalleVehiculoSoat> CREATOR = new Parcelable.Creator<DetalleVehiculoSoat>() {
        @Override
        public DetalleVehiculoSoat createFromParcel(Parcel source) {
            return new DetalleVehiculoSoat(source);
        }

        @Override
        public DetalleVehiculoSoat[] newArray(int size) {
            return new DetalleVehiculoSoat[size];
        }
    };

    /**
     * The accessors from here on are plain reads and writes with no null checks; a null set on a
     * String field is written to the Parcel as a null String and read back as null.
     */
    public String getVigencia() {
        return vigencia;
    }

    public void setVigencia(String vigencia) {
        this.vigencia = vigencia;
    }

    public String getCodSucursalExpedidora() {
        return codSucursalExpedidora;
    }

    public void setCodSucursalExpedidora(String codSucursalExpedidora) {
        this.codSucursalExpedidora = codSucursalExpedidora;
    }

    public String getCiudadExpedicion() {
        return ciudadExpedicion;
    }

    public void setCiudadExpedicion(String ciudadExpedicion) {
        this.ciudadExpedicion = ciudadExpedicion;
    }

    public String getCiudadResidenciaTomador() {
        return ciudadResidenciaTomador;
    }

    public void setCiudadResidenciaTomador(String ciudadResidenciaTomador) {
        this.ciudadResidenciaTomador = ciudadResidenciaTomador;
    }

    public String getTarifa() {
        return tarifa;
    }

    public void setTarifa(String tarifa) {
        this.tarifa = tarifa;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getTasaRunt() {
        return tasaRunt;
    }

    public void setTasaRunt(String tasaRunt) {
        this.tasaRunt = tasaRunt;
    }

    public String getTotalAPagar() {
        return totalAPagar;
    }

    public void setTotalAPagar(String totalAPagar) {
        this.totalAPagar = totalAPagar;
    }

    public String getDesde24Horas() {
        return desde24Horas;
    }

    public void setDesde24Horas(String desde24Horas) {
        this.desde24Horas = desde24Horas;
    }

    public String getPasajeros() {
        return pasajeros;
    }

    public void setPasajeros(String pasajeros) {
        this.pasajeros = pasajeros;
    }

    public String getDesde00Horas() {
        return desde00Horas;
    }

    public void setDesde00Horas(String desde00Horas) {
        this.desde00Horas = desde00Horas;
    }

    public String getPolizaNo() {
        return polizaNo;
    }

    public void setPolizaNo(String polizaNo) {
        this.polizaNo = polizaNo;
    }

    public String getPrimaSoat() {
        return primaSoat;
    }

    public void setPrimaSoat(String primaSoat) {
        this.primaSoat = primaSoat;
    }

    public String getTelefonoTomador() {
        return telefonoTomador;
    }

    public void setTelefonoTomador(String telefonoTomador) {
        this.telefonoTomador = telefonoTomador;
    }

    public String getDireccionTomador() {
        return direccionTomador;
    }

    public void setDireccionTomador(String direccionTomador) {
        this.direccionTomador = direccionTomador;
    }

    public String getAt1333() {
        return at1333;
    }

    public void setAt1333(String at1333) {
        this.at1333 = at1333;
    }

    public String getContribucionFosyga() {
        return contribucionFosyga;
    }

    public void setContribucionFosyga(String contribucionFosyga) {
        this.contribucionFosyga = contribucionFosyga;
    }

    public String getFechaExpedicion() {
        return fechaExpedicion;
    }

    public void setFechaExpedicion(String fechaExpedicion) {
        this.fechaExpedicion = fechaExpedicion;
    }

    public String getClaveProductor() {
        return claveProductor;
    }

    public void setClaveProductor(String claveProductor) {
        this.claveProductor = claveProductor;
    }

    public String getCapacidadTon() {
        return capacidadTon;
    }

    public void setCapacidadTon(String capacidadTon) {
        this.capacidadTon = capacidadTon;
    }

    public String getNroVin() {
        return nroVin;
    }

    public void setNroVin(String nroVin) {
        this.nroVin = nroVin;
    }

    public long getSoatId() {
        return soatId;
    }

    public void setSoatId(long soatId) {
        this.soatId = soatId;
    }

    public long getDetalleVehiculoId() {
        return detalleVehiculoId;
    }

    public void setDetalleVehiculoId(long detalleVehiculoId) {
        this.detalleVehiculoId = detalleVehiculoId;
    }

    /**
     * No-arg constructor for filling the object through setters; every String starts null and both
     * ids start at 0.
     */
    public DetalleVehiculoSoat() {

    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The twenty-one writeString calls follow field declaration order; adding a field means
        // adding a write here and a read at the same position in the Parcel constructor.
        dest.writeString(this.vigencia);
        dest.writeString(this.codSucursalExpedidora);
        dest.writeString(this.ciudadExpedicion);
        dest.writeString(this.ciudadResidenciaTomador);
        dest.writeString(this.tarifa);
        dest.writeString(this.estado);
        dest.writeString(this.tasaRunt);
        dest.writeString(this.totalAPagar);
        dest.writeString(this.desde24Horas);
        dest.writeString(this.pasajeros);
        dest.writeString(this.desde00Horas);
        dest.writeString(this.polizaNo);
        dest.writeString(this.primaSoat);
        dest.writeString(this.telefonoTomador);
        dest.writeString(this.direccionTomador);
        dest.writeString(this.at1333);
        dest.writeString(this.contribucionFosyga);
        dest.writeString(this.fechaExpedicion);
        dest.writeString(this.claveProductor);
        dest.writeString(this.capacidadTon);
        dest.writeString(this.nroVin);
        // The two longs come after every String, so the constructor must read them last or the ids
        // would be taken from the wrong part of the data.
        dest.writeLong(this.detalleVehiculoId);
        dest.writeLong(this.soatId);
    }

    /**
     * Called by CREATOR; mirrors writeToParcel one for one, consuming each value in the order it
     * was written.
     */
    protected DetalleVehiculoSoat(Parcel in) {
        // No try/catch here, so an exception thrown by any read propagates out of this constructor
        // instead of being printed and swallowed as in DetalleVehiculo.
        this.vigencia = in.readString();
        this.codSucursalExpedidora = in.readString();
        this.ciudadExpedicion = in.readString();
        this.ciudadResidenciaTomador = in.readString();
        this.tarifa = in.readString();
        this.estado = in.readString();
        this.tasaRunt = in.readString();
        this.totalAPagar = in.readString();
        this.desde24Horas = in.readString();
        this.pasajeros = in.readString();
        this.desde00Horas = in.readString();
        this.polizaNo = in.readString();
        this.primaSoat = in.readString();
        this.telefonoTomador = in.readString();
        this.direccionTomador = in.readString();
        this.at1333 = in.readString();
        this.contribucionFosyga = in.readString();
        this.fechaExpedicion = in.readString();
        this.claveProductor = in.readString();
        this.capacidadTon = in.readString();
        this.nroVin = in.readString();
        // detalleVehiculoId is read before soatId to match the write order; because both are
        // longs, swapping these two lines would silently exchange the ids instead of failing.
        this.detalleVehiculoId = in.readLong();
        this.soatId = in.readLong();
    }

}
