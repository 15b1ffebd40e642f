/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a parceled instance adds no bytes and comes back as an empty object.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Vehicle type of a VehiculoBean; only parceled with it, no caller reads its fields.
 */
public class TipoVehiculo implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * The only constructor is protected, so code outside the package and subclasses can get
     * instances only through CREATOR.
     */
    protected TipoVehiculo(Parcel in) {
    }

    public static final Parcelable.Creator<TipoVehiculo> CREATOR = new Parcelable.Creator<TipoVehiculo>() {
        @Override
        public TipoVehiculo createFromParcel(Parcel source) {
            return new TipoVehiculo(source);
        }

        @Override
        public TipoVehiculo[] newArray(int size) {
            return new TipoVehiculo[size];
        }
    };
}
