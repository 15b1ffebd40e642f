/*
 * Carries one vehicle's details, including nested DetalleVehiculoTarjetaPropiedad, CatalogBean,
 * DetalleVehiculoTecnicoMecanica and DetalleVehiculoSoat objects and two lists of ArchivoUrl, and
 * lets Android pass the whole graph as a Parcel. writeToParcel puts the fields in a fixed
 * sequence, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence, so the two must change together. Both sides wrap their work in a try/catch that prints
 * the stack trace and stops at the failing step.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DetalleVehiculo implements Parcelable
{
    private String icono;
    private String descripcion;
    private DetalleVehiculoTarjetaPropiedad tarjetaPropiedad;
    private int idDispositivo;
    private String lineaColor;
    private String alias;
    private CatalogBean tipoVehiculo;
    private int id;
    private String placa;
    private DetalleVehiculoTecnicoMecanica tecnicoMecanica;
    private String fechaInstalacion;
    private DetalleVehiculoSoat soat;
    /**
     * Separate from id: id is an int written with writeInt, while this is a long written with
     * writeLong, so each needs its own matching read call.
     */
    private long detalleVehiculoId ;
    private ArrayList<ArchivoUrl> fotos;
    private ArrayList<ArchivoUrl> documentos;
    /**
     * Starts false and crosses the Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean local = false;

    /**
     * Builds an empty instance to fill through setters; reference fields start null, so
     * getListaFoto and getListaDoucmento return null until their setters run.
     */
    public DetalleVehiculo()
    {

    }

    /**
     * Android looks up this public static CREATOR to rebuild instances; createFromParcel hands off
     * to the protected Parcel constructor and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<DetalleVehiculo> CREATOR = new Creator<DetalleVehiculo>() {
        @Override
        public DetalleVehiculo createFromParcel(Parcel in) {
            return new DetalleVehiculo(in);
        }

        @Override
        public DetalleVehiculo[] newArray(int size) {
            return new DetalleVehiculo[size];
        }
    };

    /**
     * Reads fields in the exact order writeToParcel wrote them; reading even one out of place
     * shifts every field after it.
     */
    protected DetalleVehiculo(Parcel parcel) {

        try {
            icono = parcel.readString();
            descripcion = parcel.readString();
            // Each nested object is read with its own class's loader so the Parcel can instantiate
            // the class named in the data.
            tarjetaPropiedad = parcel.readParcelable(DetalleVehiculoTarjetaPropiedad.class.getClassLoader());
            idDispositivo = parcel.readInt();
            lineaColor = parcel.readString();
            alias = parcel.readString();
            tipoVehiculo = parcel.readParcelable(CatalogBean.class.getClassLoader());
            id = parcel.readInt();
            placa = parcel.readString();
            tecnicoMecanica = parcel.readParcelable(DetalleVehiculoTecnicoMecanica.class.getClassLoader());
            fechaInstalacion = parcel.readString();
            soat = parcel.readParcelable(DetalleVehiculoSoat.class.getClassLoader());
            detalleVehiculoId = parcel.readLong();
            // A fresh list is created before each readList because readList adds into the list it
            // is given instead of returning one.
            fotos = new ArrayList<>();
            parcel.readList(fotos, ArchivoUrl.class.getClassLoader());
            documentos = new ArrayList<>();
            parcel.readList(documentos, ArchivoUrl.class.getClassLoader());
            // Any nonzero byte counts as true, matching the 1 or 0 written by writeToParcel.
            local = parcel.readByte() != 0;
        }catch (Exception e)
        {
            // If a read throws, the trace is printed and the object is still returned, holding the
            // fields read so far and defaults for the rest.
            e.printStackTrace();
        }
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public DetalleVehiculoTarjetaPropiedad getTarjetaPropiedad() {
        return tarjetaPropiedad;
    }

    public void setTarjetaPropiedad(DetalleVehiculoTarjetaPropiedad tarjetaPropiedad) {
        this.tarjetaPropiedad = tarjetaPropiedad;
    }

    public int getIdDispositivo() {
        return idDispositivo;
    }

    public void setIdDispositivo(int idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    public String getLineaColor() {
        return lineaColor;
    }

    public void setLineaColor(String lineaColor) {
        this.lineaColor = lineaColor;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public CatalogBean getTipoVehiculo() {
        return tipoVehiculo;
    }

    public void setTipoVehiculo(CatalogBean tipoVehiculo) {
        this.tipoVehiculo = tipoVehiculo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public DetalleVehiculoTecnicoMecanica getTecnicoMecanica() {
        return tecnicoMecanica;
    }

    public void setTecnicoMecanica(DetalleVehiculoTecnicoMecanica tecnicoMecanica) {
        this.tecnicoMecanica = tecnicoMecanica;
    }

    public String getFechaInstalacion() {
        return fechaInstalacion;
    }

    public void setFechaInstalacion(String fechaInstalacion) {
        this.fechaInstalacion = fechaInstalacion;
    }

    public DetalleVehiculoSoat getSoat() {
        return soat;
    }

    public void setSoat(DetalleVehiculoSoat soat) {
        this.soat = soat;
    }

    public ArrayList<ArchivoUrl> getListaFoto() {
        return fotos;
    }

    public void setListaFoto(ArrayList<ArchivoUrl> fotos) {
        this.fotos = fotos;
    }

    public ArrayList<ArchivoUrl> getListaDoucmento() {
        return documentos;
    }

    public void setListaDoucmento(ArrayList<ArchivoUrl> documentos) {
        this.documentos = documentos;
    }

    public long getDetalleVehiculoId() {
        return detalleVehiculoId;
    }

    public void setDetalleVehiculoId(long detalleVehiculoId) {
        this.detalleVehiculoId = detalleVehiculoId;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }


    @Override
    public int describeContents() {
        // 0 means the parceled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        try {
            parcel.writeString(icono);
            parcel.writeString(descripcion);
            parcel.writeParcelable(tarjetaPropiedad, i);
            parcel.writeInt(idDispositivo);
            parcel.writeString(lineaColor);
            parcel.writeString(alias);
            parcel.writeParcelable(tipoVehiculo,i);
            parcel.writeInt(id);
            parcel.writeString(placa);
            parcel.writeParcelable(tecnicoMecanica, i);
            parcel.writeString(fechaInstalacion);
            parcel.writeParcelable(soat, i);
            parcel.writeLong(detalleVehiculoId);
            // Each ArchivoUrl goes in as a generic list value, which the Parcel constructor
            // restores using ArchivoUrl's class loader.
            parcel.writeList(fotos);
            parcel.writeList(documentos);
            parcel.writeByte((byte) (local ? 1 : 0));
        }catch (Exception e)
        {
            // A failure here prints the trace and leaves the Parcel holding only the fields
            // written before the error.
            e.printStackTrace();
        }
    }
}
