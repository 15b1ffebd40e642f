/*
 * Models a camera detection point that is read from JSON through Gson and passed between
 * components as a Parcelable. inArea sorts a position into one of five constants. It first ray
 * casts against the zona polygon, and if the point is outside it compares the straight-line
 * distance to the camera point with three nested radii. Along the way it stores that distance in
 * distancia, which getDistancia returns afterwards, and getMensaje turns tipo into a Spanish
 * warning text.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CamaraBean implements Parcelable {

    /**
     * Results of inArea: IN_AREA means inside the polygon, the next three name the radius ring
     * that holds the point, and NOT_IN means beyond radioExterno.
     */
    public static final int NOT_IN = -1;
    public static final int IN_AREA = 1;
    public static final int IN_INTERNO = 2;
    public static final int IN_MEDIO = 3;
    public static final int IN_EXTERNO = 4;

    @Expose
    @SerializedName("id")
    private long camaraId;
    @Expose
    private String localidad;
    @Expose
    private String direccion;
    @Expose
    private double latitud;
    @Expose
    private double longitud;
    @Expose
    private int tipo;
    @Expose
    private double velocidad;
    @Expose
    private String sentido;
    @Expose
    private String descripcion;
    @Expose
    private String estado;
    @Expose
    private double radioInterno;
    @Expose
    private double radioMedio;
    @Expose
    private double radioExterno;
    @Expose
    private long usuarioId;
    @Expose
    private String foto;

    private ArrayList<PuntoCamaraBean> zona;
    /**
     * Whole meters from the last inArea call that fell outside the polygon; a point inside the
     * polygon leaves the previous value in place.
     */
    private int distancia;
    private int hasFoto;
    private boolean alertada;

    public long getCamaraId() {
        return camaraId;
    }

    public void setCamaraId(long camaraId) {
        this.camaraId = camaraId;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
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

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public double getVelocidad() {
        return velocidad;
    }

    public void setVelocidad(double velocidad) {
        this.velocidad = velocidad;
    }

    public String getSentido() {
        return sentido;
    }

    public void setSentido(String sentido) {
        this.sentido = sentido;
    }

    public int getHasFoto() {
        return hasFoto;
    }

    public void setHasFoto(int hasFoto) {
        this.hasFoto = hasFoto;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public double getRadioInterno() {
        return radioInterno;
    }

    public void setRadioInterno(double radioInterno) {
        this.radioInterno = radioInterno;
    }

    public double getRadioMedio() {
        return radioMedio;
    }

    public void setRadioMedio(double radioMedio) {
        this.radioMedio = radioMedio;
    }

    public double getRadioExterno() {
        return radioExterno;
    }

    public void setRadioExterno(double radioExterno) {
        this.radioExterno = radioExterno;
    }

    public LatLng getLatLng() {
        return new LatLng(latitud, longitud);
    }

    public ArrayList<PuntoCamaraBean> getZona() {
        return zona;
    }

    public void setZona(ArrayList<PuntoCamaraBean> zona) {
        this.zona = zona;
    }

    public boolean isAlertada() {
        return alertada;
    }

    public void setAlertada(boolean alertada) {
        this.alertada = alertada;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public long getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(long usuarioId) {
        this.usuarioId = usuarioId;
    }

    /**
     * Tests the polygon first, so a point inside zona is IN_AREA whatever its distance. Otherwise
     * the rings are checked outward with inclusive upper bounds: with radioInterno 100, radioMedio
     * 300 and radioExterno 500, 250 m gives IN_MEDIO, exactly 300 m still gives IN_MEDIO, and 600
     * m gives NOT_IN. The chain relies on the radii rising in that order.
     */
    public int inArea(LatLng punto) {

        if (insidePolygon(punto)) {
            return IN_AREA;
        } else {
            // The distance is truncated to an int, so 99.9 m counts as 99 and lands in the inner
            // ring when radioInterno is 99.
            distancia = distanciaEntre(punto, new LatLng(latitud, longitud));
            if (distancia >= 0 && distancia <= radioInterno) {
                return IN_INTERNO;
            } else if (distancia > radioInterno && distancia <= radioMedio) {
                return IN_MEDIO;
            } else if (distancia > radioMedio && distancia <= radioExterno) {
                return IN_EXTERNO;
            } else {
                return NOT_IN;
            }
        }
    }


    // Ray casting: each edge crossed by the ray flips inside/outside
    private boolean insidePolygon(LatLng latLng) {
        // Uses the same vertex walk as the zone tests in BahiasBean, with the ray pointing toward
        // higher latitude; a null or empty zona yields false, and inArea then falls through to the
        // radius checks.
        int i;
        boolean result = false;
        if (zona != null && zona.size() > 0) {
            LatLng polo = zona.get(0).getLatLng();
            // i % zona.size() closes the polygon by testing the edge from the last vertex back to
            // the first.
            for (i = 1; i <= zona.size(); i++) {
                LatLng polo_dos = zona.get(i % zona.size()).getLatLng();

                if (latLng.longitude > min(polo.longitude, polo_dos.longitude) && latLng.longitude <= max(polo.longitude, polo_dos.longitude) &&
                        latLng.latitude <= max(polo.latitude, polo_dos.latitude) && polo.longitude != polo_dos.longitude) {
                    // Gives the latitude where the edge crosses the point's longitude, by linear
                    // interpolation, and the earlier check on unequal longitudes keeps the divisor
                    // non-zero. For example, the lat/lon edge (0,0)->(2,4) and a point at
                    // longitude 1 give xinters = (1-0)*(2-0)/(4-0)+0 = 0.5.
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


    private double min(double a, double b) {
        return a < b ? a : b;
    }

    private double max(double a, double b) {
        return a > b ? a : b;
    }

    public int getDistancia() {
        return distancia;
    }

    /**
     * Chooses the text from tipo: 1 inserts velocidad cut to an int, so 60.9 reads as 60, while 2
     * and 3 have fixed texts, and any other tipo falls through to the generic message after the
     * switch.
     */
    public String getMensaje() {
        switch (tipo) {
            case 1:
                return "Se está acercando a un punto de detección de " + (int) velocidad + " kilómetros por hora";
            case 2:
                return "Se está acercando a un punto antibloqueo";
            case 3:
                return "Se está acercando a un punto de detección con pico y placa";
        }
        return "Se está acercando a un punto de detección";
    }

    /**
     * Uses Location.distanceTo to get the distance in meters between two coordinates, then drops
     * the fraction. Any exception is caught and returns 0, which inArea places in the inner ring
     * whenever radioInterno is not negative.
     */
    private int distanciaEntre(LatLng a, LatLng b) {
        try {
            Location locA = new Location("");
            locA.setLatitude(a.latitude);
            locA.setLongitude(a.longitude);
            Location locB = new Location("");
            locB.setLatitude(b.latitude);
            locB.setLongitude(b.longitude);
            return (int) locA.distanceTo(locB);
        } catch (Exception w) {
            return 0;
        }
    }

    public static final Creator<CamaraBean> CREATOR = new Creator<CamaraBean>() {
        @Override
        public CamaraBean createFromParcel(Parcel in) {
            return new CamaraBean(in);
        }

        @Override
        public CamaraBean[] newArray(int size) {
            return new CamaraBean[size];
        }
    };

    public CamaraBean() {
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; descripcion is written
        // before direccion, unlike the declaration order.
        dest.writeLong(this.camaraId);
        dest.writeString(this.localidad);
        dest.writeString(this.descripcion);
        dest.writeString(this.direccion);
        dest.writeDouble(this.latitud);
        dest.writeDouble(this.longitud);
        dest.writeInt(this.tipo);
        dest.writeDouble(this.velocidad);
        dest.writeString(this.sentido);
        dest.writeInt(this.hasFoto);
        dest.writeString(this.estado);
        dest.writeDouble(this.radioInterno);
        dest.writeDouble(this.radioMedio);
        dest.writeDouble(this.radioExterno);
        // The boolean is written as one byte and is read back as true for any non-zero value.
        dest.writeByte(this.alertada ? (byte) 1 : (byte) 0);
        dest.writeString(this.foto);
        dest.writeLong(this.usuarioId);
        // A null zona list is marked in the parcel, so the reader rebuilds it as null.
        dest.writeTypedList(this.zona);
        dest.writeInt(this.distancia);
    }

    /**
     * Reads the same sequence that writeToParcel wrote, and restores distancia too, so
     * getDistancia keeps its last value on the receiving side.
     */
    protected CamaraBean(Parcel in) {
        this.camaraId = in.readLong();
        this.localidad = in.readString();
        this.descripcion = in.readString();
        this.direccion = in.readString();
        this.latitud = in.readDouble();
        this.longitud = in.readDouble();
        this.tipo = in.readInt();
        this.velocidad = in.readDouble();
        this.sentido = in.readString();
        this.hasFoto = in.readInt();
        this.estado = in.readString();
        this.radioInterno = in.readDouble();
        this.radioMedio = in.readDouble();
        this.radioExterno = in.readDouble();
        this.alertada = in.readByte() != 0;
        this.foto = in.readString();
        this.usuarioId = in.readLong();
        this.zona = in.createTypedArrayList(PuntoCamaraBean.CREATOR);
        this.distancia = in.readInt();
    }
}
