/*
 * Holds the full record of one vehicle and carries it between Android components as a Parcelable.
 * The record covers identity, plate, registration, engine, insurance and icon data, plus location
 * points, activity and type. The nested PointBean, CatalogBean and TipoVehiculo objects travel as
 * parcelables of their own, and the photo and document lists as string lists. writeToParcel and
 * the Parcel constructor must walk the fields in the same sequence, which is not the declaration
 * order. Two members add logic: getPlaca substitutes a placeholder for a missing plate, and
 * getItemSpinner wraps the vehicle in an ItemSpinner.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class VehiculoBean implements Parcelable {

    /**
     * Holds the simple class name, VehiculoBean.
     */
    private static final String TAG = VehiculoBean.class.getSimpleName();

    @Expose
    private long id;
    private String alias;
    private String descripcion;
    /**
     * A single point and a list of points are kept apart. When parceled, the single one goes as a
     * parcelable and the list as a typed list.
     */
    private PointBean point;
    private ArrayList<PointBean> points;
    /**
     * A second long id, separate from id. getItemSpinner passes this one, not id, to the
     * ItemSpinner.
     */
    private long idDispositivo;
    private String modelo;
    private String placa;
    private String marca;
    private String fechaInstalacion;
    private String color;
    private String propietarioVehiculo;
    private String conductor;
    private String chasis;
    private String origenPlaca;
    private String marcaMotor;
    private String referenciaMotor;
    private String anoMotor;
    private String tipoCarroceria;
    private String aseguradora;
    private String soatVencimiento;
    private String icono;
    private String icono64;
    private CatalogBean actividad;
    private String lineacolor;
    private TipoVehiculo tipoVehiculo;
    /**
     * Photo and document lists are plain strings whose content is not read here. Each is parceled
     * as a string list and may be null.
     */
    private ArrayList<String> listaFoto;
    private ArrayList<String> listaDoucmento;


    /**
     * These nine strings are also the last nine values in the parcel, written and read in this
     * same order.
     */
    private String linea;
    private String cilindraje;
    private String servicio;
    private String combustible;
    private String capasidadPsj;
    private String numMotor;
    private String reg;
    private String vin;
    private String numChasis;

    /**
     * Leaves every reference field null and the two long ids 0; callers fill it through the
     * setters.
     */
    public VehiculoBean() { }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public PointBean getPoint() {
        return point;
    }

    public void setPoint(PointBean point) {
        this.point = point;
    }

    /**
     * Returns the stored ArrayList itself, typed as List, so changes made through it alter this
     * bean. It is null until setPoints or unparceling sets it.
     */
    public List<PointBean> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<PointBean> points) {
        this.points = points;
    }

    public CatalogBean getActividad() {
        return actividad;
    }

    public void setActividad(CatalogBean actividad) {
        this.actividad = actividad;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    /**
     * Falls back to XXX-XXX when the plate is null or has no characters, so both null and empty
     * give XXX-XXX, while ABC-123 is returned as is. A plate of only spaces is not empty and is
     * returned unchanged.
     */
    public String getPlaca() {
        return placa != null && placa.length()>0 && !placa.isEmpty() ? placa : "XXX-XXX";
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLineacolor() {
        return lineacolor;
    }

    public void setLineacolor(String lineacolor) {
        this.lineacolor = lineacolor;
    }

    public String getPropietarioVehiculo() {
        return propietarioVehiculo;
    }

    public void setPropietarioVehiculo(String propietarioVehiculo) {
        this.propietarioVehiculo = propietarioVehiculo;
    }

    public String getConductor() {
        return conductor;
    }

    public void setConductor(String conductor) {
        this.conductor = conductor;
    }

    public String getChasis() {
        return chasis;
    }

    public void setChasis(String chasis) {
        this.chasis = chasis;
    }

    public String getOrigenPlaca() {
        return origenPlaca;
    }

    public void setOrigenPlaca(String origenPlaca) {
        this.origenPlaca = origenPlaca;
    }

    public String getMarcaMotor() {
        return marcaMotor;
    }

    public void setMarcaMotor(String marcaMotor) {
        this.marcaMotor = marcaMotor;
    }

    public String getReferenciaMotor() {
        return referenciaMotor;
    }

    public void setReferenciaMotor(String referenciaMotor) {
        this.referenciaMotor = referenciaMotor;
    }

    public String getTipoCarroceria() {
        return tipoCarroceria;
    }

    public void setTipoCarroceria(String tipoCarroceria) {
        this.tipoCarroceria = tipoCarroceria;
    }

    public String getAseguradora() {
        return aseguradora;
    }

    public void setAseguradora(String aseguradora) {
        this.aseguradora = aseguradora;
    }

    public String getFechaInstalacion() {
        return fechaInstalacion;
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String  icono) {
        this.icono = icono;
    }

    public void setFechaInstalacion(String fechaInstalacion) {
        this.fechaInstalacion = fechaInstalacion;
    }

    public String getIcono64() {
        return icono64;
    }

    public void setIcono64(String icono64) {
        this.icono64 = icono64;
    }

    public String getAnoMotor() {
        return anoMotor;
    }

    public void setAnoMotor(String anoMotor) {
        this.anoMotor = anoMotor;
    }

    public String getSoatVencimiento() {
        return soatVencimiento;
    }

    public void setSoatVencimiento(String soatVencimiento) {
        this.soatVencimiento = soatVencimiento;
    }

    public long getIdDispositivo() {
        return idDispositivo;
    }

    public void setIdDispositivo(long idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    /**
     * Builds an ItemSpinner from idDispositivo, the raw placa field and descripcion, then attaches
     * this bean to it. Because the field is read directly, a missing plate reaches the ItemSpinner
     * as null or empty rather than as the getPlaca placeholder.
     */
    public ItemSpinner getItemSpinner(){
        ItemSpinner mItemSpinner = new ItemSpinner(idDispositivo,placa,descripcion);
        mItemSpinner.setmVehiculoBean(this);
        return mItemSpinner;
    }

    public TipoVehiculo getTipoVehiculo() {
        return tipoVehiculo;
    }

    public void setTipoVehiculo(TipoVehiculo tipoVehiculo) {
        this.tipoVehiculo = tipoVehiculo;
    }

    public ArrayList<String> getListaFoto() {
        return listaFoto;
    }

    public void setListaFoto(ArrayList<String> listaFoto) {
        this.listaFoto = listaFoto;
    }

    public ArrayList<String> getListaDoucmento() {
        return listaDoucmento;
    }

    public void setListaDoucmento(ArrayList<String> listaDoucmento) {
        this.listaDoucmento = listaDoucmento;
    }

    public String getLinea() {
        return linea;
    }

    public void setLinea(String linea) {
        this.linea = linea;
    }

    public String getCilindraje() {
        return cilindraje;
    }

    public void setCilindraje(String cilindraje) {
        this.cilindraje = cilindraje;
    }

    public String getServicio() {
        return servicio;
    }

    public void setServicio(String servicio) {
        this.servicio = servicio;
    }

    public String getCombustible() {
        return combustible;
    }

    public void setCombustible(String combustible) {
        this.combustible = combustible;
    }

    public String getCapasidadPsj() {
        return capasidadPsj;
    }

    public void setCapasidadPsj(String capasidadPsj) {
        this.capasidadPsj = capasidadPsj;
    }

    public String getNumMotor() {
        return numMotor;
    }

    public void setNumMotor(String numMotor) {
        this.numMotor = numMotor;
    }

    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getNumChasis() {
        return numChasis;
    }

    public void setNumChasis(String numChasis) {
        this.numChasis = numChasis;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.alias);
        dest.writeString(this.descripcion);
        // writeParcelable records the object's class name before its contents, or a null marker
        // when point is null, so a null point round-trips as null.
        dest.writeParcelable(this.point, flags);
        // writeTypedList writes the element count followed by each PointBean without class names,
        // which is why the reader needs PointBean.CREATOR. A null list is marked and read back as
        // null.
        dest.writeTypedList(this.points);
        dest.writeLong(this.idDispositivo);
        dest.writeString(this.modelo);
        dest.writeString(this.placa);
        dest.writeString(this.marca);
        dest.writeString(this.fechaInstalacion);
        dest.writeString(this.color);
        dest.writeString(this.propietarioVehiculo);
        dest.writeString(this.conductor);
        dest.writeString(this.chasis);
        dest.writeString(this.origenPlaca);
        dest.writeString(this.marcaMotor);
        dest.writeString(this.referenciaMotor);
        dest.writeString(this.anoMotor);
        dest.writeString(this.tipoCarroceria);
        dest.writeString(this.aseguradora);
        dest.writeString(this.soatVencimiento);
        dest.writeString(this.icono);
        dest.writeString(this.icono64);
        // actividad and tipoVehiculo come after the icon strings, and lineacolor after them, out
        // of declaration order. The constructor mirrors this order.
        dest.writeParcelable(this.actividad, flags);
        dest.writeParcelable(this.tipoVehiculo,flags);
        dest.writeString(this.lineacolor);
        // Each string list is written as a count followed by its strings, and a null list reads
        // back as null.
        dest.writeStringList(this.listaFoto);
        dest.writeStringList(this.listaDoucmento);
        dest.writeString(this.linea);
        dest.writeString(this.cilindraje);
        dest.writeString(this.servicio);
        dest.writeString(this.combustible);
        dest.writeString(this.capasidadPsj);
        dest.writeString(this.numMotor);
        dest.writeString(this.reg);
        dest.writeString(this.vin);
        dest.writeString(this.numChasis);
    }

    /**
     * Rebuilds the bean by reading values in exactly the writeToParcel order. CREATOR calls it.
     */
    protected VehiculoBean(Parcel in) {
        this.id = in.readLong();
        this.alias = in.readString();
        this.descripcion = in.readString();
        // The PointBean class loader is passed so the class name recorded by writeParcelable can
        // be resolved when reading.
        this.point = in.readParcelable(PointBean.class.getClassLoader());
        // Uses PointBean.CREATOR to rebuild each element, matching the typed list written without
        // class names.
        this.points = in.createTypedArrayList(PointBean.CREATOR);
        this.idDispositivo = in.readLong();
        this.modelo = in.readString();
        this.placa = in.readString();
        this.marca = in.readString();
        this.fechaInstalacion = in.readString();
        this.color = in.readString();
        this.propietarioVehiculo = in.readString();
        this.conductor = in.readString();
        this.chasis = in.readString();
        this.origenPlaca = in.readString();
        this.marcaMotor = in.readString();
        this.referenciaMotor = in.readString();
        this.anoMotor = in.readString();
        this.tipoCarroceria = in.readString();
        this.aseguradora = in.readString();
        this.soatVencimiento = in.readString();
        this.icono = in.readString();
        this.icono64 = in.readString();
        this.actividad = in.readParcelable(CatalogBean.class.getClassLoader());
        this.tipoVehiculo = in.readParcelable(TipoVehiculo.class.getClassLoader());
        this.lineacolor = in.readString();
        this.listaFoto = in.createStringArrayList();
        this.listaDoucmento = in.createStringArrayList();
        this.linea = in.readString();
        this.cilindraje = in.readString();
        this.servicio = in.readString();
        this.combustible = in.readString();
        this.capasidadPsj = in.readString();
        this.numMotor = in.readString();
        this.reg = in.readString();
        this.vin = in.readString();
        this.numChasis = in.readString();
    }

    /**
     * Android finds this public static CREATOR field when it rebuilds a VehiculoBean from a
     * parcel, so its name and modifiers must stay as they are.
     */
    public static final Creator<VehiculoBean> CREATOR = new Creator<VehiculoBean>() {
        @Override
        public VehiculoBean createFromParcel(Parcel source) {
            return new VehiculoBean(source);
        }

        @Override
        public VehiculoBean[] newArray(int size) {
            // Returns size empty slots for the framework to fill.
            return new VehiculoBean[size];
        }
    };
}
