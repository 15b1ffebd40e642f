/*
 * Models a bahia that the app shows, sorts and tests positions against: its coordinates, counts,
 * colors, display strings, and an entry zone and an exit zone, each a list of PuntoCamaraBean
 * vertices. A caller passes the current position to distanciaEntre, which fills both the numeric
 * distance that compareTo uses and the distancia text, so sorting a list after that call puts the
 * nearest bahia first. inAreaParaSolicitarTurno and inAreaParaCancelarTurno test a LatLng against
 * zona and zonaSalida with the same ray casting loop. The whole object, nested lists included,
 * crosses components as a Parcelable.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.fenvirel.app.novusdriver.framework.Turno;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;

public class BahiasBean implements Parcelable, Comparable<BahiasBean> {

    private long bahiaId;
    private String codigo;
    private int tipo;
    private double latitud;
    private double longitud;
    private int limiteTurno;
    private String direccion;
    private int id;
    private String nombre;
    /**
     * Placeholder text shown until distanciaEntre replaces it with a measured value.
     */
    private String distancia = "Calculando...";
    private int cantantidadTurnos;
    private ArrayList<Turno> agentes;
    private ArrayList<PuntoCamaraBean> zona;
    private String promedio;
    private String tiempo;
    private String cantidad;
    private String colorZonaEntrada;
    private String colorZonaEntradaBorde;
    private String colorZonaSalida;
    private String colorZonaSalidaBorde;
    private String mensajeInterno;
    private long tiempoValidarBahia = 0;


    private boolean ocultarBotones;
    /**
     * Meters from the last position given to distanciaEntre; it is 0.0 until then, and it is the
     * only key compareTo uses.
     */
    private double distance;
    private ArrayList<PuntoCamaraBean> zonaSalida;

    public BahiasBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added at a different
     * spot in one of the two would shift every later value onto the wrong bytes.
     */
    protected BahiasBean(Parcel in) {
        this.bahiaId = in.readLong();
        this.codigo = in.readString();
        this.tipo = in.readInt();
        this.latitud = in.readDouble();
        this.longitud = in.readDouble();
        this.limiteTurno = in.readInt();
        this.direccion = in.readString();
        this.id = in.readInt();
        this.nombre = in.readString();
        this.distancia = in.readString();
        this.cantantidadTurnos = in.readInt();
        // Each list is rebuilt through its element type's CREATOR, and createTypedArrayList
        // returns null when a null list was written, so agentes, zona and zonaSalida can come back
        // null.
        this.agentes = in.createTypedArrayList(Turno.CREATOR);
        this.zona = in.createTypedArrayList(PuntoCamaraBean.CREATOR);
        this.zonaSalida = in.createTypedArrayList(PuntoCamaraBean.CREATOR);
        this.promedio = in.readString();
        this.tiempo = in.readString();
        this.cantidad = in.readString();
        this.distance = in.readDouble();
        this.colorZonaEntrada = in.readString();
        this.colorZonaEntradaBorde = in.readString();
        this.colorZonaSalida = in.readString();
        this.colorZonaSalidaBorde = in.readString();
        this.mensajeInterno = in.readString();

        this.ocultarBotones = in.readByte() != 0;
    }

    public long getBahiaId() {
        return bahiaId;
    }

    public void setBahiaId(long bahiaId) {
        this.bahiaId = bahiaId;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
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

    public int getLimiteTurno() {
        return limiteTurno;
    }

    public void setLimiteTurno(int limiteTurno) {
        this.limiteTurno = limiteTurno;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public ArrayList<PuntoCamaraBean> getZona() {
        return zona;
    }

    public void setZona(ArrayList<PuntoCamaraBean> zona) {
        this.zona = zona;
    }

    public ArrayList<Turno> getAgentes() {
        return agentes;
    }

    public void setAgentes(ArrayList<Turno> agentes) {
        this.agentes = agentes;
    }

    public static final Creator<BahiasBean> CREATOR = new Creator<BahiasBean>() {
        @Override
        public BahiasBean createFromParcel(Parcel in) {
            return new BahiasBean(in);
        }

        @Override
        public BahiasBean[] newArray(int size) {
            return new BahiasBean[size];
        }
    };

    public LatLng getLatLng() {
        return new LatLng(latitud, longitud);
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCantantidadTurnos() {
        return cantantidadTurnos;
    }

    public void setCantantidadTurnos(int cantantidadTurnos) {
        this.cantantidadTurnos = cantantidadTurnos;
    }


    public String getPromedio() {
        return promedio;
    }

    public void setPromedio(String promedio) {
        this.promedio = promedio;
    }

    public String getTiempo() {
        return tiempo;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getColorZonaEntrada() {
        return colorZonaEntrada;
    }

    public void setColorZonaEntrada(String colorZonaEntrada) {
        this.colorZonaEntrada = colorZonaEntrada;
    }

    public String getColorZonaEntradaBorde() {
        return colorZonaEntradaBorde;
    }

    public void setColorZonaEntradaBorde(String colorZonaEntradaBorde) {
        this.colorZonaEntradaBorde = colorZonaEntradaBorde;
    }

    public String getColorZonaSalida() {
        return colorZonaSalida;
    }

    public void setColorZonaSalida(String colorZonaSalida) {
        this.colorZonaSalida = colorZonaSalida;
    }

    public String getColorZonaSalidaBorde() {
        return colorZonaSalidaBorde;
    }

    public void setColorZonaSalidaBorde(String colorZonaSalidaBorde) {
        this.colorZonaSalidaBorde = colorZonaSalidaBorde;
    }

    public String getMensajeInterno() {
        return mensajeInterno;
    }

    public void setMensajeInterno(String mensajeInterno) {
        this.mensajeInterno = mensajeInterno;
    }

    public boolean isOcultarBotones() {
        return ocultarBotones;
    }

    public void setOcultarBotones(boolean ocultarBotones) {
        this.ocultarBotones = ocultarBotones;
    }

    // Ray casting: each edge crossed by the ray flips inside/outside
    public boolean inAreaParaSolicitarTurno(LatLng latLng) {
        // The ray runs from the point toward higher latitude: an edge counts only when the point's
        // longitude falls in the half-open span (min, max] of the edge's longitudes and the
        // crossing lies at or above the point's latitude. With zona null or empty the answer is
        // false.
        int i;
        boolean result = false;
        if (zona != null && zona.size() > 0) {
            LatLng polo = zona.get(0).getLatLng();
            // i runs one past the last index so that i % size wraps to 0 and the closing edge from
            // the last vertex back to the first is tested; with a single vertex that edge has
            // equal longitudes, is skipped, and the result is false.
            for (i = 1; i <= zona.size(); i++) {
                LatLng polo_dos = zona.get(i % zona.size()).getLatLng();
                // Edges with equal longitudes are skipped, which also keeps the division below
                // from dividing by zero, and the half-open span keeps the parity right when the
                // ray passes exactly through a shared vertex.
                if (latLng.longitude > min(polo.longitude, polo_dos.longitude) && latLng.longitude <= max(polo.longitude, polo_dos.longitude) &&
                        latLng.latitude <= max(polo.latitude, polo_dos.latitude) && polo.longitude != polo_dos.longitude) {
                    // Worked case: a square with lat/lon corners (0,0),(0,2),(2,2),(2,0) and the
                    // point (1,1). Only the edge (2,2)->(2,0) passes the test; xinters =
                    // (1-2)*(2-2)/(0-2)+2 = 2, the edge is level, so result flips once to true.
                    // For the point (3,1) the same edge fails 3 <= 2, nothing flips, and the
                    // result is false.
                    double xinters = (latLng.longitude - polo.longitude) * (polo_dos.latitude - polo.latitude) / (polo_dos.longitude - polo.longitude) + polo.latitude;
                    // A level edge flips without using xinters, because the check above already
                    // placed the point at or below that edge's latitude.
                    if (polo.latitude == polo_dos.latitude || latLng.latitude <= xinters) {
                        result = !result;
                    }
                }
                polo = polo_dos;
            }
        }
        return result;
    }

    /**
     * Public helpers shared by both zone tests; with a NaN argument the comparison fails and b is
     * returned.
     */
    public double min(double a, double b) {
        return a < b ? a : b;
    }

    public double max(double a, double b) {
        return a > b ? a : b;
    }


    /**
     * Runs the same ray casting test as inAreaParaSolicitarTurno, but on zonaSalida instead of
     * zona, and a null or empty exit zone gives false. The two loops are separate copies, so a
     * change to one does not reach the other.
     */
    public boolean inAreaParaCancelarTurno(LatLng latLng) {
        int i;
        boolean result = false;
        if (zonaSalida != null && zonaSalida.size() > 0) {
            LatLng polo = zonaSalida.get(0).getLatLng();
            for (i = 1; i <= zonaSalida.size(); i++) {
                LatLng polo_dos = zonaSalida.get(i % zonaSalida.size()).getLatLng();
                if (latLng.longitude > min(polo.longitude, polo_dos.longitude) && latLng.longitude <= max(polo.longitude, polo_dos.longitude) &&
                        latLng.latitude <= max(polo.latitude, polo_dos.latitude) && polo.longitude != polo_dos.longitude) {
                    double xinters = (latLng.longitude - polo.longitude) * (polo_dos.latitude - polo.latitude) / (polo_dos.longitude - polo.longitude) + polo.latitude;
                    if (polo.latitude == polo_dos.latitude || latLng.latitude <= xinters) {
                        result = !result;
                    }
                }
                polo = polo_dos;
            }
        }
        return result;
    }

    public ArrayList<PuntoCamaraBean> getZonaSalida() {
        return zonaSalida;
    }

    public void setZonaSalida(ArrayList<PuntoCamaraBean> zonaSalida) {
        this.zonaSalida = zonaSalida;
    }

    /**
     * Measures the great-circle distance in meters from ub to this bahia with SphericalUtil,
     * stores it in distance for compareTo, and formats distancia: above 1000 the value is divided
     * into kilometers, so 1500.0 becomes "1.5 Km", while 850.25 stays "850.25 mts" and exactly
     * 1000.0 gives "1000.0 mts". The double is concatenated unrounded, so long decimals can
     * appear.
     */
    public void distanciaEntre(LatLng ub) {

        this.distance = SphericalUtil.computeDistanceBetween(ub, getLatLng());
        if (this.distance > 1000) {
            this.distancia = (this.distance / 1000) + " Km";
        } else {
            this.distancia = this.distance + " mts";
        }
    }


    /**
     * Orders by the distance field alone, nearest first, and returns 0 for equal distances, so two
     * bahias never passed to distanciaEntre both sit at 0.0 and compare equal.
     */
    @Override
    public int compareTo(@NonNull BahiasBean o) {
        if (this.distance < o.distance) {
            return -1;
        }
        if (this.distance > o.distance) {
            return (1);
        }
        return (0);
    }

    /**
     * Writes the fields the Parcel constructor reads, in the same order; writeTypedList accepts a
     * null list and marks it, so the reader gets null back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.bahiaId);
        dest.writeString(this.codigo);
        dest.writeInt(this.tipo);
        dest.writeDouble(this.latitud);
        dest.writeDouble(this.longitud);
        dest.writeInt(this.limiteTurno);
        dest.writeString(this.direccion);
        dest.writeInt(this.id);
        dest.writeString(this.nombre);
        dest.writeString(this.distancia);
        dest.writeInt(this.cantantidadTurnos);
        dest.writeTypedList(this.agentes);
        dest.writeTypedList(this.zona);
        dest.writeTypedList(this.zonaSalida);
        dest.writeString(this.promedio);
        dest.writeString(this.tiempo);
        dest.writeString(this.cantidad);
        dest.writeDouble(this.distance);
        dest.writeString(this.colorZonaEntrada);
        dest.writeString(this.colorZonaEntradaBorde);
        dest.writeString(this.colorZonaSalida);
        dest.writeString(this.colorZonaSalidaBorde);
        dest.writeString(this.mensajeInterno);
        // The boolean goes out as a single byte, 1 or 0, and reads back as true for any non-zero
        // byte.
        dest.writeByte(this.ocultarBotones ? (byte) 1 : (byte) 0);
    }
}
