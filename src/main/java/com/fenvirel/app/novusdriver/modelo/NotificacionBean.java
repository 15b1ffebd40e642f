/*
 * Carries one push notification about a service, built from either a JSONObject or a string map,
 * and passed between Android components as a Parcelable. Both parsing constructors read raw values
 * and convert the numbers with the parse methods. Instead of throwing on bad input, they record
 * whether every conversion succeeded in success, so isSuccess is the only sign that parsing
 * failed. writeToParcel and the Parcel constructor handle the same fields in the same order. The
 * remaining methods expose the fields and derive map coordinates and a combined destination text.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.listener.OnNotificacionListener;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

import org.json.JSONObject;

public class NotificacionBean implements Parcelable {
	private static final String TAG = NotificacionBean.class.getSimpleName();
	private long id;
	private String placa;
	private String movil;
	private String titulo;
	private String msg;
	private String mensajeInterno;
	private String observaciones;
	private String edificio;
	private long idDispositivo;
	private int type;
	private int vibration;
	private boolean requiereAtencion;
	/**
	 * Timestamp read from "fecha", exposed through getLongDate and setLongDate.
	 */
	private long fecha;
	private boolean success;
	private int evento;
	/**
	 * Neither parsing constructor fills this; it is set through setPosition or the parcel.
	 */
	private long position;
	private String nombreCliente;
	private String telefonoCliente;
	private double latitud;
	private double longitud;
	/**
	 * servicioId stays 0 when a JSON payload has no "servicioId", and the map constructor always
	 * sets estadoId to 2.
	 */
	private long servicioId, estadoId;
	private String imagen;
	/**
	 * Only servicioAppCliente has an explicit initializer, and its value matches the Java default
	 * of false.
	 */
	private boolean mostrarServicio, isPendiente, servicioAppCliente = false;
	/**
	 * Set through setmOnNotificacionBeanListener. It is not written to the parcel, so an
	 * unparcelled copy has no listener.
	 */
	private OnNotificacionListener mOnNotificacionBeanListener;
	private String membresia, colorFondo, colorTexto;
	private String topic;
	/**
	 * When false, the map constructor leaves destinoLatitud and destinoLongitud at 0.0.
	 */
	private boolean hasDestino;
	private String destinoDescripcion;
	private String destinoDireccion;
	private double destinoLatitud;
	private double destinoLongitud;
	/**
	 * Neither parsing constructor sets this; it comes only from setValor or the parcel.
	 */
	private String valor;
	private boolean bloqueado;
	private CatalogBean origen;
	private long fechausuarioAbordo;
	private boolean turno;

	public NotificacionBean() {}
	/**
	 * Every value is read with getString and then parsed, so numbers work whether they arrive as
	 * JSON numbers or as strings. A missing required key or unparseable text throws, and the catch
	 * turns that into success = false while keeping the fields read so far.
	 */
	public NotificacionBean(JSONObject json) {
		try{
			placa           = json.getString("placa");
			titulo          = json.getString("titulo");
			msg             = json.getString("msg");
			idDispositivo   = Long.parseLong(json.getString("idDispositivo"));
			type            = Integer.parseInt(json.getString("type"));
			// The JSON form carries no vibration or attention flag, so both are fixed to their off
			// values.
			vibration       = 0;
			requiereAtencion= false;
			fecha           = Long.parseLong(json.getString("fecha"));
			evento          = Integer.parseInt(json.getString("evento"));
			latitud         = Double.parseDouble(json.getString("latitud"));
			longitud        = Double.parseDouble(json.getString("longitud"));
			// servicioId, topic and bloqueado are optional here; when their keys are absent they
			// stay 0, null and false.
			if(json.has("servicioId"))
				servicioId      = Long.parseLong(json.getString("servicioId"));
			if(json.has("topic"))
				topic = json.getString("topic");

			// getBoolean accepts a JSON boolean or the strings "true" and "false". Any other value
			// throws and marks the whole notification as failed.
			if(json.has("bloqueado"))
				bloqueado = json.getBoolean("bloqueado");
			// Reached only if every parse above succeeded.
			success		    = true;

		}catch(Exception e){
			success = false;
			Utils.log(TAG, e);
		}
	}
	/**
	 * Map-based counterpart for string key/value data. map.get returns null for a missing key, so
	 * a missing text field simply stays null. A missing numeric key makes its parse throw, and the
	 * notification is marked unsuccessful; for example, without "vibration",
	 * Integer.parseInt(null) throws NumberFormatException and success becomes false.
	 */
	public NotificacionBean(Map<String, String> map) {
		try {
			placa            = map.get("placa");
			titulo           = map.get("titulo");
			msg              = map.get("msg");
			// The internal text arrives under the key "msgInterno".
			mensajeInterno	 = map.get("msgInterno");
			idDispositivo    = Long.parseLong(map.get("idDispositivo"));
			type             = Integer.parseInt(map.get("type"));
			vibration        = Integer.parseInt(map.get("vibration"));
			// Boolean.parseBoolean never throws: null or anything other than "true" (in any case)
			// yields false, so these flags default to false when absent.
			requiereAtencion = Boolean.parseBoolean(map.get("requiereAtencion"));
			fecha            = Long.parseLong(map.get("fecha"));
			evento           = Integer.parseInt(map.get("evento"));
			latitud          = Double.parseDouble(map.get("latitud"));
			longitud         = Double.parseDouble(map.get("longitud"));
			// Unlike in the JSON constructor, servicioId is required here.
			servicioId       = Long.parseLong(map.get("servicioId"));
			// The client name and phone arrive under the keys "cliente" and "telefono".
			nombreCliente	 = map.get("cliente");
			telefonoCliente	 = map.get("telefono");
			imagen           = map.get("imagen");
			observaciones	 = map.get("observaciones");
			edificio		 = map.get("edificio");
			topic			 = map.get("topic");
			// Every notification built from a map starts with estadoId 2, whatever the data holds.
			estadoId	 	 = 2;
			hasDestino 		 = Boolean.parseBoolean(map.get("hasDestino"));
			destinoDescripcion	= map.get("destinoDescripcion");
			destinoDireccion	= map.get("destinoDireccion");
			// Destination coordinates are parsed only when hasDestino is true, so a payload
			// without a destination need not send them. With hasDestino true and a coordinate
			// missing, parsing fails.
			if(hasDestino){
				destinoLatitud	 = Double.parseDouble(map.get("destinoLatitud"));
				destinoLongitud	 = Double.parseDouble(map.get("destinoLongitud"));
			}
			bloqueado		 = Boolean.parseBoolean(map.get("bloqueado"));
			// Read only when the key exists, although parseBoolean would give false for an absent
			// key anyway.
			if(map.containsKey("turno"))
				turno = Boolean.parseBoolean(map.get("turno"));
			success          = true;
		}
		catch (Exception e){
			success = false;
			Utils.log(TAG, e);
		}
	}

	public String getMensajeInterno() {
		return mensajeInterno;
	}

	public void setMensajeInterno(String mensajeInterno) {
		this.mensajeInterno = mensajeInterno;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String mensaje) {
		this.msg = mensaje;
	}
	public long getIdDispositivo() {
		return idDispositivo;
	}
	public void setIdDispositivo(long idDispositivo) {
		this.idDispositivo = idDispositivo;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getVibration() {
		return vibration;
	}
	public void setVibration(int vibration) {
		this.vibration = vibration;
	}
	public boolean isRequiereAtencion() {
		return requiereAtencion;
	}
	public void setRequiereAtencion(boolean requiereAtencion) {
		this.requiereAtencion = requiereAtencion;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public long getLongDate() {
		return fecha;
	}
	public void setLongDate(long futuro) {
		this.fecha = futuro;
	}
	
	public int getEvento() {
		return evento;
	}
	public void setEvento(int evento) {
		this.evento = evento;
	}
	public String getPlaca() {
		return placa;
	}
	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long id) {
		this.position = id;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public String getEdificio() {
		return edificio;
	}

	public void setEdificio(String edificio) {
		this.edificio = edificio;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Fields outside this sequence,
	 * such as origen, turno and the listener, keep their defaults on the rebuilt object.
	 */
	protected NotificacionBean(Parcel in) {
		this.id = in.readLong();
		this.placa = in.readString();
		this.movil = in.readString();
		this.titulo = in.readString();
		this.msg = in.readString();
		this.mensajeInterno = in.readString();
		this.observaciones = in.readString();
		this.edificio = in.readString();
		this.idDispositivo = in.readLong();
		this.type = in.readInt();
		this.vibration = in.readInt();
		this.requiereAtencion = in.readByte() != 0;
		this.fecha = in.readLong();
		this.success = in.readByte() != 0;
		this.evento = in.readInt();
		this.position = in.readLong();
		this.nombreCliente = in.readString();
		this.telefonoCliente = in.readString();
		this.latitud = in.readDouble();
		this.longitud = in.readDouble();
		this.servicioId = in.readLong();
		this.estadoId = in.readLong();
		this.imagen = in.readString();
		this.mostrarServicio = in.readByte() != 0;
		this.isPendiente = in.readByte() != 0;
		this.servicioAppCliente = in.readByte() != 0;
		this.membresia = in.readString();
		this.colorFondo = in.readString();
		this.colorTexto = in.readString();
		this.topic = in.readString();
		this.hasDestino = in.readByte() != 0;
		this.bloqueado = in.readByte() != 0;
		this.destinoDescripcion = in.readString();
		this.destinoDireccion = in.readString();
		this.destinoLatitud = in.readDouble();
		this.destinoLongitud = in.readDouble();
		this.valor = in.readString();
		this.fechausuarioAbordo = in.readLong();
	}

	/**
	 * Each boolean is written as one byte (1 or 0) and read back with != 0. Each write must stay
	 * aligned with the matching read in the Parcel constructor, or every later field is decoded
	 * from the wrong bytes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.placa);
		dest.writeString(this.movil);
		dest.writeString(this.titulo);
		dest.writeString(this.msg);
		dest.writeString(this.mensajeInterno);
		dest.writeString(this.observaciones);
		dest.writeString(this.edificio);
		dest.writeLong(this.idDispositivo);
		dest.writeInt(this.type);
		dest.writeInt(this.vibration);
		dest.writeByte(this.requiereAtencion ? (byte) 1 : (byte) 0);
		dest.writeLong(this.fecha);
		dest.writeByte(this.success ? (byte) 1 : (byte) 0);
		dest.writeInt(this.evento);
		dest.writeLong(this.position);
		dest.writeString(this.nombreCliente);
		dest.writeString(this.telefonoCliente);
		dest.writeDouble(this.latitud);
		dest.writeDouble(this.longitud);
		dest.writeLong(this.servicioId);
		dest.writeLong(this.estadoId);
		dest.writeString(this.imagen);
		dest.writeByte(this.mostrarServicio ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isPendiente ? (byte) 1 : (byte) 0);
		dest.writeByte(this.servicioAppCliente ? (byte) 1 : (byte) 0);
		dest.writeString(this.membresia);
		dest.writeString(this.colorFondo);
		dest.writeString(this.colorTexto);
		dest.writeString(this.topic);
		dest.writeByte(this.hasDestino ? (byte) 1 : (byte) 0);
		dest.writeByte(this.bloqueado ? (byte) 1 : (byte) 0);
		dest.writeString(this.destinoDescripcion);
		dest.writeString(this.destinoDireccion);
		dest.writeDouble(this.destinoLatitud);
		dest.writeDouble(this.destinoLongitud);
		dest.writeString(this.valor);
		dest.writeLong(this.fechausuarioAbordo);
	}

	/**
	 * Required by Parcelable: Android calls createFromParcel to rebuild one notification and
	 * newArray to size arrays of them.
	 */
	public static final Creator<NotificacionBean> CREATOR = new Creator<NotificacionBean>() {
		@Override
		public NotificacionBean createFromParcel(Parcel in) {
			return new NotificacionBean(in);
		}
		@Override
		public NotificacionBean[] newArray(int size) {
			return new NotificacionBean[size];
		}
	};
	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {return 0;}

	public OnNotificacionListener getmOnNotificacionBeanListener() {
		return mOnNotificacionBeanListener;
	}

	public void setmOnNotificacionBeanListener(OnNotificacionListener mOnNotificacionListener) {
		this.mOnNotificacionBeanListener = mOnNotificacionListener;
	}

	private class OnClic implements View.OnClickListener{

		private NotificacionBean mNotificacionBean;
		public OnClic(NotificacionBean mNotificacionBean){
			this.mNotificacionBean = mNotificacionBean;
		}

		@Override
		public void onClick(View view) {
			if(mOnNotificacionBeanListener != null){
				mOnNotificacionBeanListener.onClicNotificacionBean(this.mNotificacionBean);
			}
		}
	}
	

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public long getEstadoId() {
		return estadoId;
	}

	public void setEstadoId(long estadoId) {
		this.estadoId = estadoId;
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
	
	/**
	 * Builds a new LatLng from the client latitude and longitude on each call. If parsing failed
	 * before those were read, this yields 0,0.
	 */
	public LatLng getCoordenadaCliente(){
		return new LatLng(this.latitud, this.longitud);
	}

	/**
	 * Returns 0,0 when hasDestino was false during map parsing, because the destination
	 * coordinates were never set.
	 */
	public LatLng getCoordenadaDestino(){
		return new LatLng(this.destinoLatitud, this.destinoLongitud);
	}

	public long getServicioId() {
		return servicioId;
	}

	public void setServicioId(long servicioId) {
		this.servicioId = servicioId;
	}

	public String getNombreCliente() {
		return nombreCliente;
	}

	public void setNombreCliente(String nombreCliente) {
		this.nombreCliente = nombreCliente;
	}

	public boolean isMostrarServicio() {
		return mostrarServicio;
	}

	public void setMostrarServicio(boolean mostrarServicio) {
		this.mostrarServicio = mostrarServicio;
	}

	public String getTelefonoCliente() {
		return telefonoCliente;
	}

	public void setTelefonoCliente(String telefonoCliente) {
		this.telefonoCliente = telefonoCliente;
	}

	public boolean isPendiente() {
		return isPendiente;
	}

	public void setPendiente(boolean isPendiente) {
		this.isPendiente = isPendiente;
	}

	public boolean isServicioAppCliente() {
		return servicioAppCliente;
	}

	public void setServicioAppCliente(boolean servicioAppCliente) {
		this.servicioAppCliente = servicioAppCliente;
	}

	public String getMovil() {
		return movil;
	}

	public void setMovil(String movil) {
		this.movil = movil;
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

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public boolean hasDestino() {
		return hasDestino;
	}

	public void setHasDestino(boolean hasDestino) {
		this.hasDestino = hasDestino;
	}

	public String getDestinoDescripcion() {
		return destinoDescripcion;
	}

	public void setDestinoDescripcion(String destinoDescripcion) {
		this.destinoDescripcion = destinoDescripcion;
	}

	public String getDestinoDireccion() {
		return destinoDireccion;
	}

	public void setDestinoDireccion(String destinoDireccion) {
		this.destinoDireccion = destinoDireccion;
	}

	public double getDestinoLatitud() {
		return destinoLatitud;
	}

	public void setDestinoLatitud(double destinoLatitud) {
		this.destinoLatitud = destinoLatitud;
	}

	public double getDestinoLongitud() {
		return destinoLongitud;
	}

	public void setDestinoLongitud(double destinoLongitud) {
		this.destinoLongitud = destinoLongitud;
	}

	/**
	 * Joins the destination description and address, treating null, empty text and the literal
	 * text "null" (in any case) as missing. A missing description becomes one space, while a
	 * missing address adds nothing. For example, description "Torre A" with address "Calle 5"
	 * gives "Torre ACalle 5" with no separator, and with both missing the result is " ".
	 */
	public String getDescripcionDireccion() {
		String direccion = "";
		direccion += destinoDescripcion != null && !destinoDescripcion.equalsIgnoreCase("null") && !destinoDescripcion.isEmpty() ? destinoDescripcion : " ";
		direccion += destinoDireccion != null && !destinoDireccion.equalsIgnoreCase("null") && !destinoDireccion.isEmpty() ? destinoDireccion : "";
		return direccion;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public boolean isBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(boolean bloqueado) {
		this.bloqueado = bloqueado;
	}

	public CatalogBean getOrigen() {
		return origen;
	}

	public void setOrigen(CatalogBean origen) {
		this.origen = origen;
	}

	public long getFechausuarioAbordo() {
		return fechausuarioAbordo;
	}

	public void setFechausuarioAbordo(long fechausuarioAbordo) {
		this.fechausuarioAbordo = fechausuarioAbordo;
	}



	private TextView getTextView(Context context, String txt, int gravity){
		TextView txtView = new TextView(context);
		txtView.setText(validarTexto(txt));
		txtView.setTextColor(context.getResources().getColor(R.color.md_white_1000));
		txtView.setGravity(gravity);
		return txtView;
	}

	public boolean isTurno() {
		return turno;
	}

	public void setTurno(boolean turno) {
		this.turno = turno;
	}

	private String validarTexto(String txt){
		if(txt != null && txt.length() > 18){
			return txt.substring(0, 15) + "...";
		}
		return txt;
	}
}
