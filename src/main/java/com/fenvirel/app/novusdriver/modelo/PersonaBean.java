/*
 * Holds one user account as parsed from a server JSON response and carries it between Android
 * components as a Parcelable. jsonToUserBan reads "success" and "mensaje" first and copies the
 * other keys only when success is true. perfil and grupos are mapped to CatalogBean with Gson, and
 * "vehiculoId" goes into MyPreferencia instead of onto the bean. Several string getters turn null
 * or the text "null" into "" and store that back, so reading a field can change it. writeToParcel
 * and the Parcel constructor must keep the same field order and types, and any field outside that
 * sequence is lost after a parcel round trip.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonaBean implements Parcelable {

    /**
     * Log tag passed to Utils.log when parsing fails.
     */
    private static final String TAG = PersonaBean.class.getSimpleName();

    @Expose
    private long id;
    /**
     * Kept apart from id: jsonToUserBan never fills it, so it only gets a value through set_id or
     * a parcel.
     */
    private long _id;
    @Expose
    private String codigoGcm;
    @Expose
    private boolean actualizarCodigoGcm;

    public String getCodigoGcm() {
        return codigoGcm;
    }

    public void setCodigoGcm(String codigoGcm) {
        this.codigoGcm = codigoGcm;
    }

    public boolean isActualizarCodigoGcm() {
        return actualizarCodigoGcm;
    }

    public void setActualizarCodigoGcm(boolean actualizarCodigoGcm) {
        this.actualizarCodigoGcm = actualizarCodigoGcm;
    }

    private String colorFondo;
    private String colorTexto;
    @Expose
    private String name;
    @Expose
    private String lastname;
    @Expose
    private String fullName;
    @Expose
    private String numberPhone1;
    @Expose
    private String numberPhone2;
    @Expose
    private String user;
    @Expose
    private boolean actualizarPassword;
    @Expose
    private String password;
    @Expose
    private String email;
    /**
     * Filled from "registred" read as epoch milliseconds; null when the key is missing or not
     * numeric.
     */
    private Date registred;
    @Expose
    private String estado;
    /**
     * Filled from the "actividadId" key, not from "estado".
     */
    private int estadoServidor;
    /**
     * Filled from the "enTurno" key.
     */
    private boolean jornada;
    @Expose
    private CatalogBean perfil;
    @Expose
    private List<CatalogBean> grupos;
    @Expose
    private String ip;
    @Expose
    private String software;
    private boolean success;
    private String membresia;
    private String mensaje;
    @Expose
    private String imagenPerfil;
    @Expose
    private String imagen;

    private long empresaId;
    private String movil;
    private long idDispositivo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public CatalogBean getPerfil() {
        return perfil;
    }

    public void setPerfil(CatalogBean perfil) {
        this.perfil = perfil;
    }

    public List<CatalogBean> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<CatalogBean> grupos) {
        this.grupos = grupos;
    }

    public String getName() {
        // Null or any casing of "null" (for example "NULL") becomes "" and is written back to the
        // field, so later parcels carry "" instead of null.
        if (name == null) {
            name = "";
        }else if(name.equalsIgnoreCase("null")){
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        if(lastname == null){
            lastname = "";
        }else if(lastname.equalsIgnoreCase("null")){
            lastname = "";
        }
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * Reads the raw fields, not getName/getLastname, so a null name with lastname "Perez" gives
     * "null Perez"; the fullName field set by setFullName is never returned here.
     */
    public String getFullName(){
        return name + " " + lastname;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNumberPhone1() {

        if (numberPhone1 == null) {
            numberPhone1 = "";
        } else if (numberPhone1.equalsIgnoreCase("null")) {
            numberPhone1 = "";
        }
        return numberPhone1;
    }

    public void setNumberPhone1(String numberPhone1) {
        this.numberPhone1 = numberPhone1;
    }

    public String getNumberPhone2() {

        if (numberPhone2 == null) {
            numberPhone2 = "";
        } else if (numberPhone2.equalsIgnoreCase("null")) {
            numberPhone2 = "";
        }
        return numberPhone2;
    }

    public void setNumberPhone2(String numberPhone2) {
        this.numberPhone2 = numberPhone2;
    }

    public String getUser() {
        if(user == null){
            user = "";
        }else if(user.equalsIgnoreCase("null")){
            user = "";
        }
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public boolean isActualizarPassword() {
        return actualizarPassword;
    }

    public void setActualizarPassword(boolean actualizarPassword) {
        this.actualizarPassword = actualizarPassword;
    }

    /**
     * Same null/"null" to "" rule as getName; setPassword stores its argument unchanged, so the
     * cleanup only happens on read.
     */
    public String getPassword() {

        if (password == null) {
            password = "";
        } else if (password.equalsIgnoreCase("null")) {
            password = "";
        }

        return password;
    }

    public void setPassword(String password) {

        this.password = password;
    }

    public String getEmail() {

        if (email == null) {
            email = "";
        } else if (email.equalsIgnoreCase("null")) {
            email = "";
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isJornada() {
        return jornada;
    }

    public void setJornada(boolean jornada) {
        this.jornada = jornada;
    }

    public int getEstadoServidor() {
        return estadoServidor;
    }

    public void setEstadoServidor(int estadoServidor) {
        this.estadoServidor = estadoServidor;
    }

    public Date getRegistred() {
        return registred;
    }

    public void setRegistred(Date registred) {
        this.registred = registred;
    }

    public String getMembresia() {
        return membresia;
    }

    public void setMembresia(String membresia) {
        this.membresia = membresia;
    }

    public String getColorFondo() {
        return colorFondo;
    }

    public void setColorFondo(String colorFondo) {
        this.colorFondo = colorFondo;
    }

    public String getColorTexto() {
        return colorTexto;
    }

    public void setColorTexto(String colorTexto) {
        this.colorTexto = colorTexto;
    }

    public String getEstado() {

        if(estado == null){
            estado = "";
        }else if(estado.equalsIgnoreCase("null")){
            estado = "";
        }

        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getIp() {

        if (ip == null) {
            ip = "";
        } else if (ip.equalsIgnoreCase("null")) {
            ip = "";
        }
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSoftware() {

        if (software == null) {
            software = "";
        } else if (software.equalsIgnoreCase("null")) {
            software = "";
        }
        return software;
    }

    public void setSoftware(String software) {
        this.software = software;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getImagenPerfil() {
        return imagenPerfil;
    }

    public void setImagenPerfil(String imagenPerfil) {
        this.imagenPerfil = imagenPerfil;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public long getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(long empresaId) {
        this.empresaId = empresaId;
    }

    public String getMovil() {
        return movil;
    }

    public void setMovil(String movil) {
        this.movil = movil;
    }

    public long getIdDispositivo() {
        return idDispositivo;
    }

    public void setIdDispositivo(long idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    /**
     * Builds a new bean from a server response and always returns that instance, never null. A
     * JSONException part way through is logged and ends the parse, so the bean keeps only the keys
     * read before the failure.
     */
    public static PersonaBean jsonToUserBan(JSONObject jsonObjectUsuario) {

        PersonaBean mPersonaBean = null;
        JSONArray mJsonArray;
        Gson simple;

        try {

            mPersonaBean = new PersonaBean();

            // When "success" is absent the flag stays false, so the bean carries at most mensaje
            // and every other key is ignored.
            if (jsonObjectUsuario.has("success")) {
                mPersonaBean.setSuccess(jsonObjectUsuario.getBoolean("success"));
            }

            if(jsonObjectUsuario.has("mensaje")){
                mPersonaBean.setMensaje(jsonObjectUsuario.getString("mensaje"));
            }

            if (mPersonaBean.isSuccess()) {

                if (jsonObjectUsuario.has("id")) {
                    mPersonaBean.setId(jsonObjectUsuario.getLong("id"));
                }

                if (jsonObjectUsuario.has("name")) {
                    mPersonaBean.setName(jsonObjectUsuario.getString("name"));
                }

                if (jsonObjectUsuario.has("lastname")) {
                    mPersonaBean.setLastname(jsonObjectUsuario.getString("lastname"));
                }

                if (jsonObjectUsuario.has("fullName")) {
                    mPersonaBean.setFullName(jsonObjectUsuario.getString("fullName"));
                }

                if (jsonObjectUsuario.has("numberPhone1")) {
                    mPersonaBean.setNumberPhone1(jsonObjectUsuario.getString("numberPhone1"));
                }

                if (jsonObjectUsuario.has("numberPhone2")) {
                    mPersonaBean.setNumberPhone2(jsonObjectUsuario.getString("numberPhone2"));
                }

                if (jsonObjectUsuario.has("user")) {
                    mPersonaBean.setUser(jsonObjectUsuario.getString("user"));
                }

                if (jsonObjectUsuario.has("email")) {
                    mPersonaBean.setEmail(jsonObjectUsuario.getString("email"));
                }

                // The inner catch lets a non-numeric "registred" be logged and skipped without
                // stopping the fields that follow.
                if (jsonObjectUsuario.has("registred")) {
                    try {
                        mPersonaBean.setRegistred(new Date(jsonObjectUsuario.getLong("registred")));
                    } catch (JSONException e) {
                        Utils.log(TAG, e);
                    }
                }

                if (jsonObjectUsuario.has("estado")) {
                    mPersonaBean.setEstado(jsonObjectUsuario.getString("estado"));
                }

                if (jsonObjectUsuario.has("ip")) {
                    mPersonaBean.setIp(jsonObjectUsuario.getString("ip"));
                }

                if (jsonObjectUsuario.has("software")) {
                    mPersonaBean.setSoftware(jsonObjectUsuario.getString("software"));
                }

                if (jsonObjectUsuario.has("imagen")) {
                    mPersonaBean.setImagen(jsonObjectUsuario.getString("imagen"));
                }

                if (jsonObjectUsuario.has("imagenPerfil")) {
                    mPersonaBean.setImagenPerfil(jsonObjectUsuario.getString("imagenPerfil"));
                }

                if (jsonObjectUsuario.has("enTurno")) {
                    mPersonaBean.setJornada(jsonObjectUsuario.getBoolean("enTurno"));
                }

                if (jsonObjectUsuario.has("actividadId")) {
                    mPersonaBean.setEstadoServidor(jsonObjectUsuario.getInt("actividadId"));
                }

                if (jsonObjectUsuario.has("empresaId")) {
                    mPersonaBean.setEmpresaId(jsonObjectUsuario.getLong("empresaId"));
                }

                if (jsonObjectUsuario.has("movil")) {
                    mPersonaBean.setMovil(jsonObjectUsuario.getString("movil"));
                }

                if (jsonObjectUsuario.has("idDispositivo")) {
                    mPersonaBean.setIdDispositivo(jsonObjectUsuario.getLong("idDispositivo"));
                }

                if(jsonObjectUsuario.has("membresia")){
                    mPersonaBean.setMembresia(jsonObjectUsuario.getString("membresia"));
                }

                if(jsonObjectUsuario.has("colorFondo")){
                    mPersonaBean.setColorFondo(jsonObjectUsuario.getString("colorFondo"));
                }

                if(jsonObjectUsuario.has("colorTexto")){
                    mPersonaBean.setColorTexto(jsonObjectUsuario.getString("colorTexto"));
                }

                // Side effect on shared preferences: the vehicle id is stored app-wide through the
                // application context, not on the returned bean.
                if(jsonObjectUsuario.has("vehiculoId")){
                    MyPreferencia.getInstance(NovusDriverApp.getContext()).setVehiculoId(jsonObjectUsuario.getLong("vehiculoId"));
                }

                simple = new Gson();

                // The broad catch means a malformed "perfil" only leaves perfil null; the rest of
                // the parse carries on.
                if (jsonObjectUsuario.has("perfil")) {

                    try {

                        mPersonaBean.setPerfil(simple.fromJson(jsonObjectUsuario.getJSONObject("perfil").toString(), CatalogBean.class));
                    } catch (Exception e) {
                        Utils.log(TAG, e);
                    }
                }

                // Each array element is turned back into text and mapped by Gson, so a two-element
                // array gives a two-item list in the same order. If "grupos" is not an array,
                // getJSONArray throws to the outer catch and grupos stays unset.
                if (jsonObjectUsuario.has("grupos")) {

                    mJsonArray = jsonObjectUsuario.getJSONArray("grupos");

                    List<CatalogBean> grupos = new ArrayList<>();

                    for (int i = 0; i < mJsonArray.length(); i++) {

                        grupos.add(simple.fromJson(mJsonArray.get(i).toString(), CatalogBean.class));
                    }

                    mPersonaBean.setGrupos(grupos);
                }
            }


        } catch (JSONException e) {
            Utils.log(TAG, e);
        }

        return mPersonaBean;
    }

    public PersonaBean() {

    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this write order exactly. imagen,
        // actualizarPassword, actualizarCodigoGcm, jornada, estadoServidor and codigoGcm are not
        // written.
        dest.writeLong(this.id);
        dest.writeLong(this._id);
        dest.writeString(this.name);
        dest.writeString(this.lastname);
        dest.writeString(this.fullName);
        dest.writeString(this.numberPhone1);
        dest.writeString(this.numberPhone2);
        dest.writeString(this.user);
        dest.writeString(this.password);
        dest.writeString(this.email);
        // A null Date is encoded as -1, so a Date whose time is exactly -1 ms also reads back as
        // null.
        dest.writeLong(this.registred != null ? this.registred.getTime() : -1);
        dest.writeString(this.estado);
        dest.writeParcelable(this.perfil, flags);
        // A null list is written as a marker that createTypedArrayList reads back as null, so null
        // and empty lists stay distinct.
        dest.writeTypedList(this.grupos);
        dest.writeString(this.ip);
        dest.writeString(this.software);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.mensaje);
        dest.writeString(this.imagenPerfil);
        dest.writeLong(this.empresaId);
        dest.writeString(this.movil);
        dest.writeLong(this.idDispositivo);
        dest.writeString(this.membresia);
        dest.writeString(this.colorFondo);
        dest.writeString(this.colorTexto);
    }

    /**
     * Fields not written, such as codigoGcm, jornada and estadoServidor, come back as null, false
     * or 0.
     */
    protected PersonaBean(Parcel in) {
        this.id = in.readLong();
        this._id = in.readLong();
        this.name = in.readString();
        this.lastname = in.readString();
        this.fullName = in.readString();
        this.numberPhone1 = in.readString();
        this.numberPhone2 = in.readString();
        this.user = in.readString();
        this.password = in.readString();
        this.email = in.readString();
        long tmpRegistred = in.readLong();
        this.registred = tmpRegistred == -1 ? null : new Date(tmpRegistred);
        this.estado = in.readString();
        this.perfil = in.readParcelable(CatalogBean.class.getClassLoader());
        this.grupos = in.createTypedArrayList(CatalogBean.CREATOR);
        this.ip = in.readString();
        this.software = in.readString();
        this.success = in.readByte() != 0;
        this.mensaje = in.readString();
        this.imagenPerfil = in.readString();
        this.empresaId = in.readLong();
        this.movil = in.readString();
        this.idDispositivo = in.readLong();
        this.membresia = in.readString();
        this.colorFondo = in.readString();
        this.colorTexto = in.readString();
    }

    /**
     * Android uses this to rebuild the bean from a Parcel; newArray supports typed arrays of
     * beans.
     */
    public static final Parcelable.Creator<PersonaBean> CREATOR = new Parcelable.Creator<PersonaBean>() {
        @Override
        public PersonaBean createFromParcel(Parcel source) {
            return new PersonaBean(source);
        }

        @Override
        public PersonaBean[] newArray(int size) {
            return new PersonaBean[size];
        }
    };
}
