/*
 * Holds one chat message as a plain data object that Gson can fill from JSON and that Android can
 * pass between components as a Parcelable. Gson maps the JSON key "msg" onto mensaje and "fecha"
 * onto generado, and the other fields keep their own names. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order. CREATOR ties that constructor to
 * the framework.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MensajeChatBean implements Parcelable {
	public static final String TAG = MensajeChatBean.class.getSimpleName();
	public long id;
	public String titulo;
	public String tipo;
	/**
	 * Gson reads and writes this field under the JSON key "msg" rather than "mensaje".
	 */
	@SerializedName("msg")
	public String mensaje;
	public String mensajeInterno;
	private boolean leer;
	/**
	 * Filled from the JSON key "fecha" and read back through getGenerado.
	 */
	@SerializedName("fecha")
	private long generado;
	private long expira;
	private long estadoId; 
	private boolean cambioEstado;
	private long rutaId;
	private long servicioId;
	private long pasajeroId;
	private int subTipo;
	private CatalogBean origen;
	private String origenNombre;
	
	private boolean fromMe;
	
	/**
	 * No-argument constructor that leaves every field at its Java default (0, false or null); Gson
	 * can use it when it builds instances by reflection.
	 */
	public MensajeChatBean() { }
	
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
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getMensaje() {
		return mensaje;
	}
	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
	public String getMensajeInterno() {
		return mensajeInterno;
	}
	public void setMensajeInterno(String mensajeInterno) {
		this.mensajeInterno = mensajeInterno;
	}
	public boolean isLeer() {
		return leer;
	}
	public void setLeer(boolean leer) {
		this.leer = leer;
	}
	public long getGenerado() {
		return generado;
	}
	public void setGenerado(long generado) {
		this.generado = generado;
	}
	public long getExpira() {
		return expira;
	}
	public void setExpira(long expira) {
		this.expira = expira;
	}
	public long getEstadoId() {
		return estadoId;
	}
	public void setEstadoId(long estadoId) {
		this.estadoId = estadoId;
	}
	public boolean isCambioEstado() {
		return cambioEstado;
	}
	public void setCambioEstado(boolean cambioEstado) {
		this.cambioEstado = cambioEstado;
	}
	public long getServicioId() {
		return servicioId;
	}
	public void setServicioId(long servicioId) {
		this.servicioId = servicioId;
	}
	public long getPasajeroId() {
		return pasajeroId;
	}
	public void setPasajeroId(long pasajeroId) {
		this.pasajeroId = pasajeroId;
	}
	
	public long getRutaId() {
		return rutaId;
	}
	public void setRutaId(long rutaId) {
		this.rutaId = rutaId;
	}
	public boolean isFromMe() {
		return fromMe;
	}
	public void setFromMe(boolean fromMe) {
		this.fromMe = fromMe;
	}
	
	/**
	 * Meant for logging; it lists most fields but leaves out rutaId, servicioId, pasajeroId and
	 * subTipo.
	 */
	@Override
	public String toString() {
		return "MensajeChatBean{" +
				"id=" + id +
				", titulo='" + titulo + '\'' +
				", tipo='" + tipo + '\'' +
				", mensaje='" + mensaje + '\'' +
				", mensajeInterno='" + mensajeInterno + '\'' +
				", leer=" + leer +
				", generado=" + generado +
				", expira=" + expira +
				", origen=" + origen +
				", origenNombre='" + origenNombre + '\'' +
				", estadoId=" + estadoId +
				", cambioEstado=" + cambioEstado +
				", fromMe=" + fromMe +
				'}';
	}

	public CatalogBean getOrigen() {
		return origen;
	}

	public void setOrigen(CatalogBean origen) {
		this.origen = origen;
	}

	public String getOrigenNombre() {
		return origenNombre;
	}

	public void setOrigenNombre(String origenNombre) {
		this.origenNombre = origenNombre;
	}


	public int getSubTipo() {
		return subTipo;
	}

	public void setSubTipo(int subTipo) {
		this.subTipo = subTipo;
	}

	/**
	 * Writes every field in a fixed sequence that the Parcel constructor reads back one for one.
	 * Adding, removing or reordering a field here without the same change there shifts every later
	 * value. Each boolean goes out as one byte, 1 for true and 0 for false.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.titulo);
		dest.writeString(this.tipo);
		dest.writeString(this.mensaje);
		dest.writeString(this.mensajeInterno);
		dest.writeByte(this.leer ? (byte) 1 : (byte) 0);
		dest.writeLong(generado);
		dest.writeLong(expira);
		// origen is written as a nested Parcelable, so CatalogBean must implement Parcelable
		// itself; a null origen is written as a null marker and read back as null.
		dest.writeParcelable(this.origen, flags);
		dest.writeString(this.origenNombre);
		dest.writeLong(estadoId);
		dest.writeByte(this.cambioEstado ? (byte) 1 : (byte) 0);
		dest.writeByte(this.fromMe ? (byte) 1 : (byte) 0);
		dest.writeLong(rutaId);
		dest.writeLong(servicioId);
		dest.writeLong(pasajeroId);
		dest.writeInt(this.subTipo);
	}

	/**
	 * Rebuilds a message by reading the values in the write order; any byte other than 0 reads
	 * back as true.
	 */
	protected MensajeChatBean(Parcel in) {
		this.id = in.readLong();
		this.titulo = in.readString();
		this.tipo = in.readString();
		this.mensaje = in.readString();
		this.mensajeInterno = in.readString();
		this.leer = in.readByte() != 0;
		this.generado = in.readLong();
		this.expira = in.readLong();
		// Uses CatalogBean's class loader so that the nested object's class can be resolved while
		// unparcelling.
		this.origen = in.readParcelable(CatalogBean.class.getClassLoader());
		this.origenNombre = in.readString();
		this.estadoId = in.readLong();
		this.cambioEstado = in.readByte() != 0;
		this.fromMe = in.readByte() != 0;
		this.rutaId = in.readLong();
		this.servicioId = in.readLong();
		this.pasajeroId = in.readLong();
		this.subTipo = in.readInt();
	}

	/**
	 * Required by Parcelable: Android calls createFromParcel to rebuild one message and newArray
	 * to size arrays of them.
	 */
	public static final Parcelable.Creator<MensajeChatBean> CREATOR = new Parcelable.Creator<MensajeChatBean>() {
		@Override
		public MensajeChatBean createFromParcel(Parcel source) {
			return new MensajeChatBean(source);
		}
		@Override
		public MensajeChatBean[] newArray(int size) {
			return new MensajeChatBean[size];
		}
	};

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {return 0;}
}
