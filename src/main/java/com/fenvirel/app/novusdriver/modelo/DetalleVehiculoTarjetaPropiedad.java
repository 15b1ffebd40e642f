/*
 * Holds one vehicle's property-card record as flat text fields plus two numeric ids, and lets
 * Android carry it between components inside a Parcel. Callers either build an empty instance and
 * fill it with setters, or get one back from CREATOR, which calls the protected Parcel
 * constructor. A Parcel stores values by position with no field names, so writeToParcel and that
 * constructor must walk the fields in the same sequence. That sequence is the 36 strings in
 * declaration order, then detalleVehiculoId, then tarjetaPropiedadId.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class DetalleVehiculoTarjetaPropiedad implements Parcelable {
    /**
     * Every descriptive value is kept as a String exactly as set, including ones that read as
     * counts, sizes or dates such as puertas, cilindradaCc or fechaVencimiento. Nothing here
     * parses, trims or validates them, and any of them may be null.
     */
    private String numeroSerie;
    private String estado;
    private String claseVehiculo;
    private String color;
    private String tipoIdentificacion;
    private String numeroMotor;
    private String numeroChasis;
    private String cilindradaCc;
    private String licenciaTransito;
    private String organismoTransito;
    private String fechaImport;
    private String linea;
    private String puertas;
    private String marca;
    private String limitacionALaPropiedad;
    private String restriccionMovilidad;
    private String capacidadKgPsj;
    private String origenPlaca;
    private String tipoCarroceria;
    private String blindaje;
    private String numeroChasisReg;
    private String vin;
    private String placa;
    private String potenciaHp;
    private String servicio;
    private String numeroMotorReg;
    private String fechaVencimiento;
    private String propietario;
    private String identificacion;
    private String modelo;
    private String combustible;
    private String numeroSerieReg;
    private String fechaExpLictto;
    private String declaracionImportacion;
    private String fechaMatricula;
    /**
     * The accessors for this field are spelled getIE and setIE.
     */
    private String iE;
    /**
     * Both ids are primitive longs, so an instance from the no-arg constructor reports 0 for each
     * until its setter runs. An unset id therefore looks the same as one explicitly set to 0.
     */
    private long tarjetaPropiedadId;
    private long detalleVehiculoId;

    /**
     * Each accessor below only reads or replaces its field, with no conversion or null check. A
     * getter returns null for any string that was never set.
     */
    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getClaseVehiculo() {
        return claseVehiculo;
    }

    public void setClaseVehiculo(String claseVehiculo) {
        this.claseVehiculo = claseVehiculo;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTipoIdentificacion() {
        return tipoIdentificacion;
    }

    public void setTipoIdentificacion(String tipoIdentificacion) {
        this.tipoIdentificacion = tipoIdentificacion;
    }

    public String getNumeroMotor() {
        return numeroMotor;
    }

    public void setNumeroMotor(String numeroMotor) {
        this.numeroMotor = numeroMotor;
    }

    public String getNumeroChasis() {
        return numeroChasis;
    }

    public void setNumeroChasis(String numeroChasis) {
        this.numeroChasis = numeroChasis;
    }

    public String getCilindradaCc() {
        return cilindradaCc;
    }

    public void setCilindradaCc(String cilindradaCc) {
        this.cilindradaCc = cilindradaCc;
    }

    public String getLicenciaTransito() {
        return licenciaTransito;
    }

    public void setLicenciaTransito(String licenciaTransito) {
        this.licenciaTransito = licenciaTransito;
    }

    public String getOrganismoTransito() {
        return organismoTransito;
    }

    public void setOrganismoTransito(String organismoTransito) {
        this.organismoTransito = organismoTransito;
    }

    public String getFechaImport() {
        return fechaImport;
    }

    public void setFechaImport(String fechaImport) {
        this.fechaImport = fechaImport;
    }

    public String getLinea() {
        return linea;
    }

    public void setLinea(String linea) {
        this.linea = linea;
    }

    public String getPuertas() {
        return puertas;
    }

    public void setPuertas(String puertas) {
        this.puertas = puertas;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getLimitacionALaPropiedad() {
        return limitacionALaPropiedad;
    }

    public void setLimitacionALaPropiedad(String limitacionALaPropiedad) {
        this.limitacionALaPropiedad = limitacionALaPropiedad;
    }

    public String getRestriccionMovilidad() {
        return restriccionMovilidad;
    }

    public void setRestriccionMovilidad(String restriccionMovilidad) {
        this.restriccionMovilidad = restriccionMovilidad;
    }

    public String getCapacidadKgPsj() {
        return capacidadKgPsj;
    }

    public void setCapacidadKgPsj(String capacidadKgPsj) {
        this.capacidadKgPsj = capacidadKgPsj;
    }

    public String getOrigenPlaca() {
        return origenPlaca;
    }

    public void setOrigenPlaca(String origenPlaca) {
        this.origenPlaca = origenPlaca;
    }

    public String getTipoCarroceria() {
        return tipoCarroceria;
    }

    public void setTipoCarroceria(String tipoCarroceria) {
        this.tipoCarroceria = tipoCarroceria;
    }

    public String getBlindaje() {
        return blindaje;
    }

    public void setBlindaje(String blindaje) {
        this.blindaje = blindaje;
    }

    public String getNumeroChasisReg() {
        return numeroChasisReg;
    }

    public void setNumeroChasisReg(String numeroChasisReg) {
        this.numeroChasisReg = numeroChasisReg;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getPotenciaHp() {
        return potenciaHp;
    }

    public void setPotenciaHp(String potenciaHp) {
        this.potenciaHp = potenciaHp;
    }

    public String getServicio() {
        return servicio;
    }

    public void setServicio(String servicio) {
        this.servicio = servicio;
    }

    public String getNumeroMotorReg() {
        return numeroMotorReg;
    }

    public void setNumeroMotorReg(String numeroMotorReg) {
        this.numeroMotorReg = numeroMotorReg;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public String getPropietario() {
        return propietario;
    }

    public void setPropietario(String propietario) {
        this.propietario = propietario;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(String identificacion) {
        this.identificacion = identificacion;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getCombustible() {
        return combustible;
    }

    public void setCombustible(String combustible) {
        this.combustible = combustible;
    }

    public String getNumeroSerieReg() {
        return numeroSerieReg;
    }

    public void setNumeroSerieReg(String numeroSerieReg) {
        this.numeroSerieReg = numeroSerieReg;
    }

    public String getFechaExpLictto() {
        return fechaExpLictto;
    }

    public void setFechaExpLictto(String fechaExpLictto) {
        this.fechaExpLictto = fechaExpLictto;
    }

    public String getDeclaracionImportacion() {
        return declaracionImportacion;
    }

    public void setDeclaracionImportacion(String declaracionImportacion) {
        this.declaracionImportacion = declaracionImportacion;
    }

    public String getFechaMatricula() {
        return fechaMatricula;
    }

    public void setFechaMatricula(String fechaMatricula) {
        this.fechaMatricula = fechaMatricula;
    }

    public String getIE() {
        return iE;
    }

    public void setIE(String iE) {
        this.iE = iE;
    }

    public long getTarjetaPropiedadId() {
        return tarjetaPropiedadId;
    }

    public void setTarjetaPropiedadId(long tarjetaPropiedadId) {
        this.tarjetaPropiedadId = tarjetaPropiedadId;
    }

    public long getDetalleVehiculoId() {
        return detalleVehiculoId;
    }

    public void setDetalleVehiculoId(long detalleVehiculoId) {
        this.detalleVehiculoId = detalleVehiculoId;
    }




    /**
     * Gives an empty instance for callers that fill fields through setters: all strings start null
     * and both ids start at 0. Unparceling does not use it, because CREATOR goes through the
     * Parcel constructor instead.
     */
    public DetalleVehiculoTarjetaPropiedad(){}
    /**
     * Returns 0 because no field holds a file descriptor, so there is no special contents flag to
     * report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 36 strings in declaration order, then the two ids, and ignores the flags
     * argument. If a field is added, removed or moved here, the Parcel constructor needs the same
     * change. Otherwise every later value lands in the wrong field, or the read runs past the
     * written data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so a field that was never set comes back as null on the
        // other side, not as an empty string.
        dest.writeString(this.numeroSerie);
        dest.writeString(this.estado);
        dest.writeString(this.claseVehiculo);
        dest.writeString(this.color);
        dest.writeString(this.tipoIdentificacion);
        dest.writeString(this.numeroMotor);
        dest.writeString(this.numeroChasis);
        dest.writeString(this.cilindradaCc);
        dest.writeString(this.licenciaTransito);
        dest.writeString(this.organismoTransito);
        dest.writeString(this.fechaImport);
        dest.writeString(this.linea);
        dest.writeString(this.puertas);
        dest.writeString(this.marca);
        dest.writeString(this.limitacionALaPropiedad);
        dest.writeString(this.restriccionMovilidad);
        dest.writeString(this.capacidadKgPsj);
        dest.writeString(this.origenPlaca);
        dest.writeString(this.tipoCarroceria);
        dest.writeString(this.blindaje);
        dest.writeString(this.numeroChasisReg);
        dest.writeString(this.vin);
        dest.writeString(this.placa);
        dest.writeString(this.potenciaHp);
        dest.writeString(this.servicio);
        dest.writeString(this.numeroMotorReg);
        dest.writeString(this.fechaVencimiento);
        dest.writeString(this.propietario);
        dest.writeString(this.identificacion);
        dest.writeString(this.modelo);
        dest.writeString(this.combustible);
        dest.writeString(this.numeroSerieReg);
        dest.writeString(this.fechaExpLictto);
        dest.writeString(this.declaracionImportacion);
        dest.writeString(this.fechaMatricula);
        dest.writeString(this.iE);
        // The ids go out with detalleVehiculoId first, the reverse of their declaration order. The
        // reader follows this write order rather than the field list, so each id returns to its
        // own field. For example, detalleVehiculoId 7 and tarjetaPropiedadId 12 are written as 7
        // then 12 and read back as 7 then 12.
        dest.writeLong(this.detalleVehiculoId);
        dest.writeLong(this.tarjetaPropiedadId);
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. It is
     * protected, so outside code normally gets instances through CREATOR.
     */
    protected DetalleVehiculoTarjetaPropiedad(Parcel in) {
        // Each readString takes the next string slot in the parcel. This first read lands in
        // numeroSerie only because numeroSerie was the first value written.
        this.numeroSerie = in.readString();
        this.estado = in.readString();
        this.claseVehiculo = in.readString();
        this.color = in.readString();
        this.tipoIdentificacion = in.readString();
        this.numeroMotor = in.readString();
        this.numeroChasis = in.readString();
        this.cilindradaCc = in.readString();
        this.licenciaTransito = in.readString();
        this.organismoTransito = in.readString();
        this.fechaImport = in.readString();
        this.linea = in.readString();
        this.puertas = in.readString();
        this.marca = in.readString();
        this.limitacionALaPropiedad = in.readString();
        this.restriccionMovilidad = in.readString();
        this.capacidadKgPsj = in.readString();
        this.origenPlaca = in.readString();
        this.tipoCarroceria = in.readString();
        this.blindaje = in.readString();
        this.numeroChasisReg = in.readString();
        this.vin = in.readString();
        this.placa = in.readString();
        this.potenciaHp = in.readString();
        this.servicio = in.readString();
        this.numeroMotorReg = in.readString();
        this.fechaVencimiento = in.readString();
        this.propietario = in.readString();
        this.identificacion = in.readString();
        this.modelo = in.readString();
        this.combustible = in.readString();
        this.numeroSerieReg = in.readString();
        this.fechaExpLictto = in.readString();
        this.declaracionImportacion = in.readString();
        this.fechaMatricula = in.readString();
        this.iE = in.readString();
        // Mirrors the write side by reading detalleVehiculoId before tarjetaPropiedadId. Swapping
        // these two lines would raise no error, because both values are longs, but the two ids
        // would silently trade places.
        this.detalleVehiculoId = in.readLong();
        this.tarjetaPropiedadId = in.readLong();
    }

    /**
     * The Android framework looks up this public static final field by the name CREATOR when it
     * reads a Parcelable back. Renaming it or making it non-static breaks unparceling at runtime.
     */
    public static final Creator<DetalleVehiculoTarjetaPropiedad> CREATOR = new Creator<DetalleVehiculoTarjetaPropiedad>() {
        // Delegates to the protected constructor, which reads from the parcel's current position
        // onward.
        @Override
        public DetalleVehiculoTarjetaPropiedad createFromParcel(Parcel source) {
            return new DetalleVehiculoTarjetaPropiedad(source);
        }

        // Allocates an array of the requested size with every slot null; the framework uses it
        // when a Parcel holds an array of these objects.
        @Override
        public DetalleVehiculoTarjetaPropiedad[] newArray(int size) {
            return new DetalleVehiculoTarjetaPropiedad[size];
        }
    };
}
