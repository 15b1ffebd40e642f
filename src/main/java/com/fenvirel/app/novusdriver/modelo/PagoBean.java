/*
 * Holds the data of one payment receipt (issuer details, receipt number, date, operator, amounts,
 * payment method, notes, the driver and its itemised lines) and lets it travel between Android
 * components as a Parcelable. Callers either fill the fields one by one through setters after the
 * public no-argument constructor, or Android rebuilds the whole object from a Parcel through
 * CREATOR and the protected constructor. writeToParcel and that constructor form a pair: they must
 * write and read the fields in the same sequence, so any field that is added or moved has to be
 * changed in both. No amount is computed here; total, valorPagado and vuelto keep whatever values
 * callers store.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PagoBean implements Parcelable {
    public static final String TAG = PagoBean.class.getSimpleName();
    private long pagoId;
    private String empresa;
    private String nit;
    private String direccion;
    private String dian;
    private String numeroRecibo;
    private String fecha;
    private String operador;
    /**
     * The amounts are long and travel with writeLong and readLong, so the full 64-bit value
     * survives parcelling; an amount that was never set stays 0.
     */
    private long total;
    private long valorPagado;
    private long vuelto;
    private String formaPago;
    private String notas;
    /**
     * May be null: writeParcelable accepts a null value and readParcelable gives null back, so a
     * receipt without a driver round-trips unchanged.
     */
    private ConductorBean conductor;
    /**
     * The getter and setter pass this list by reference, so a caller that edits the returned list
     * changes this bean's contents.
     */
    private ArrayList<PagoDetalleBean> detallePago;

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getDian() {
        return dian;
    }

    public void setDian(String dian) {
        this.dian = dian;
    }

    public String getNumeroRecibo() {
        return numeroRecibo;
    }

    public void setNumeroRecibo(String numeroRecibo) {
        this.numeroRecibo = numeroRecibo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getOperador() {
        return operador;
    }

    public void setOperador(String operador) {
        this.operador = operador;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getValorPagado() {
        return valorPagado;
    }

    public void setValorPagado(long valorPagado) {
        this.valorPagado = valorPagado;
    }

    public long getVuelto() {
        return vuelto;
    }

    public void setVuelto(long vuelto) {
        this.vuelto = vuelto;
    }

    public String getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago = formaPago;
    }

    public String getNotas() {
        return notas;
    }

    public void setNotas(String notas) {
        this.notas = notas;
    }

    public ConductorBean getConductor() {
        return conductor;
    }

    public void setConductor(ConductorBean conductor) {
        this.conductor = conductor;
    }

    public long getPagoId() {
        return pagoId;
    }

    public void setPagoId(long pagoId) {
        this.pagoId = pagoId;
    }

    public ArrayList<PagoDetalleBean> getDetallePago() {
        return detallePago;
    }

    public void setDetallePago(ArrayList<PagoDetalleBean> detallePago) {
        this.detallePago = detallePago;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no special content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: the seven strings, the three amounts, formaPago and
        // notas, the driver, pagoId and finally the detail list. pagoId sits near the end rather
        // than first, which matches the reader and not the field declarations.
        dest.writeString(this.empresa);
        dest.writeString(this.nit);
        dest.writeString(this.direccion);
        dest.writeString(this.dian);
        dest.writeString(this.numeroRecibo);
        dest.writeString(this.fecha);
        dest.writeString(this.operador);
        dest.writeLong(this.total);
        dest.writeLong(this.valorPagado);
        dest.writeLong(this.vuelto);
        dest.writeString(this.formaPago);
        dest.writeString(this.notas);
        // flags is passed on so the nested driver object is written with the same write context as
        // this receipt.
        dest.writeParcelable(this.conductor, flags);
        dest.writeLong(this.pagoId);
        // A null list is written as a count of -1, which createTypedArrayList reads back as null,
        // so null survives the round trip; an empty list comes back as a new empty ArrayList.
        dest.writeTypedList(this.detallePago);
    }

    /**
     * Declared explicitly because declaring the Parcel constructor removes the implicit
     * no-argument one, and callers build instances through setters.
     */
    public PagoBean() {
    }

    /**
     * Must mirror writeToParcel field for field; reading out of order would shift every later
     * value and read string data as longs or the other way round.
     */
    protected PagoBean(Parcel in) {
        this.empresa = in.readString();
        this.nit = in.readString();
        this.direccion = in.readString();
        this.dian = in.readString();
        this.numeroRecibo = in.readString();
        this.fecha = in.readString();
        this.operador = in.readString();
        this.total = in.readLong();
        this.valorPagado = in.readLong();
        this.vuelto = in.readLong();
        this.formaPago = in.readString();
        this.notas = in.readString();
        // ConductorBean's class loader is passed so that the nested driver's class can be resolved
        // when it is unparcelled.
        this.conductor = in.readParcelable(ConductorBean.class.getClassLoader());
        this.pagoId = in.readLong();
        // Rebuilds each line with PagoDetalleBean.CREATOR, matching writeTypedList on the writing
        // side.
        this.detallePago = in.createTypedArrayList(PagoDetalleBean.CREATOR);
    }

    /**
     * Android looks up this static field by name to recreate PagoBean instances from a Parcel, for
     * example when one is taken out of an Intent or a Bundle.
     */
    public static final Parcelable.Creator<PagoBean> CREATOR = new Parcelable.Creator<PagoBean>() {
        @Override
        public PagoBean createFromParcel(Parcel source) {
            return new PagoBean(source);
        }

        @Override
        public PagoBean[] newArray(int size) {
            return new PagoBean[size];
        }
    };
}
