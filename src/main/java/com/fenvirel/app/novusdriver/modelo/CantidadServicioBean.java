/*
 * Holds a tiempo string and five int counters (cancelado, confirmado, finalizado, rechazado,
 * tierra) and moves them between components as a Parcelable. writeToParcel and CREATOR must agree
 * on field order, because the parcel stores values by position.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class CantidadServicioBean implements Parcelable {
	private String tiempo;
	private int cancelado;
	private int confirmado;
	private int finalizado;
	private int rechazado;
    private int tierra;

	public String getTiempo() {
		return tiempo;
	}

	public void setTiempo(String tiempo) {
		this.tiempo = tiempo;
	}

	public int getCancelado() {
		return cancelado;
	}

	public void setCancelado(int cancelado) {
		this.cancelado = cancelado;
	}

	public int getConfirmado() {
		return confirmado;
	}

	public void setConfirmado(int confirmado) {
		this.confirmado = confirmado;
	}

	public int getFinalizado() {
		return finalizado;
	}

	public void setFinalizado(int finalizado) {
		this.finalizado = finalizado;
	}

	public int getRechazado() {
		return rechazado;
	}

	public void setRechazado(int rechazado) {
		this.rechazado = rechazado;
	}

    public int getTierra() {
        return tierra;
    }

    public void setTierra(int tierra) {
        this.tierra = tierra;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null tiempo is written and read back as null.
		dest.writeString(this.tiempo);
		dest.writeInt(this.cancelado);
		dest.writeInt(this.confirmado);
		dest.writeInt(this.finalizado);
		dest.writeInt(this.rechazado);
        dest.writeInt(this.tierra);
	}

	/**
	 * Builds the object with the implicit no-arg constructor and fills the private fields
	 * directly, which works because the anonymous class is nested in CantidadServicioBean. The
	 * reads follow writeToParcel's order, tiempo first and tierra last.
	 */
	public static final Creator<CantidadServicioBean> CREATOR = new Creator<CantidadServicioBean>() {
		@Override
		public CantidadServicioBean createFromParcel(Parcel source) {
			CantidadServicioBean item = new CantidadServicioBean();
			item.tiempo = source.readString();
			item.cancelado = source.readInt();
			item.confirmado = source.readInt();
			item.finalizado = source.readInt();
			item.rechazado = source.readInt();
            item.tierra = source.readInt();
			return item;
		}

		@Override
		public CantidadServicioBean[] newArray(int size) {
			return new CantidadServicioBean[size];
		}
	};
}
