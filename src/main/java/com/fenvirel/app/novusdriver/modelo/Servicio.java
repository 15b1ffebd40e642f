/*
 * Holds the data of a service request as a plain mutable bean: three long ids (empresaId,
 * vehiculoId, solicitanteId), a phone number, street address parts, a contact, notes, a location
 * text and a coordinate pair. Each field except constanste has a getter and a setter. The class
 * implements neither Parcelable nor Serializable, so it cannot be put into an Intent or Bundle as
 * it is.
 */
package com.fenvirel.app.novusdriver.modelo;

public class Servicio {

    private long empresaId;
    private long telefono;
    private long vehiculoId;
    private String tipoVia;
    private String duplicador;
    private String nombreVia;
    private String numeroPuerta;
    private String contacto;
    /**
     * Until set, the coordinates are 0.0, the long fields 0 and the String fields null, so a
     * freshly built instance reports the position 0.0, 0.0.
     */
    private double latitud;
    private double longitud;
    private String ubicacion;
    private long solicitanteId;
    private String observacion;
    /**
     * Fixed at 20 for every instance. It has no setter, and getConstanste only returns it.
     */
    private final int constanste = 20;

    public Servicio() {}

    public long getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(long empresaId) {
        this.empresaId = empresaId;
    }

    public long getTelefono() {
        return telefono;
    }

    public void setTelefono(long telefono) {
        this.telefono = telefono;
    }

    public long getVehiculoId() {
        return vehiculoId;
    }

    public void setVehiculoId(long vehiculoId) {
        this.vehiculoId = vehiculoId;
    }

    public String getTipoVia() {
        return tipoVia;
    }

    public void setTipoVia(String tipoVia) {
        this.tipoVia = tipoVia;
    }

    public String getNombreVia() {
        return nombreVia;
    }

    public void setNombreVia(String nombreVia) {
        this.nombreVia = nombreVia;
    }

    public String getDuplicador() {
        return duplicador;
    }

    public void setDuplicador(String duplicador) {
        this.duplicador = duplicador;
    }

    public String getNumeroPuerta() {
        return numeroPuerta;
    }

    public void setNumeroPuerta(String numeroPuerta) {
        this.numeroPuerta = numeroPuerta;
    }

    public String getContacto() {
        return contacto;
    }

    public void setContacto(String contacto) {
        this.contacto = contacto;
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

    public String getUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }

    public long getSolicitanteId() {
        return solicitanteId;
    }

    public void setSolicitanteId(long solicitanteId) {
        this.solicitanteId = solicitanteId;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public int getConstanste() {
        return constanste;
    }
}
