/*
 * Mutable catalog value that both Gson and Parcel can carry. Every field is marked @Expose, so a
 * Gson instance that honours that annotation serializes and reads all eight of them. writeToParcel
 * and the Parcel constructor move the same eight fields in a fixed order. The no-arg constructor
 * leaves the numbers at 0 and the strings at null until the setters fill them.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Generic catalog entry (profile, group, vehicle type, company resource, chat contact).
 */
public class CatalogBean implements Parcelable {

    @Expose
    private long id;
    @Expose
    private long userId;
    @Expose
    private String code;
    @Expose
    private String description;
    @Expose
    private String value;
    @Expose
    private String type;
    @Expose
    private String state;
    @Expose
    private int origen;

    public CatalogBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getOrigen() {
        return origen;
    }

    public void setOrigen(int origen) {
        this.origen = origen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, userId, code, description, value, type, state, origen. The Parcel
        // constructor must read in exactly this order, or later fields get the wrong bytes.
        dest.writeLong(this.id);
        dest.writeLong(this.userId);
        dest.writeString(this.code);
        dest.writeString(this.description);
        dest.writeString(this.value);
        dest.writeString(this.type);
        dest.writeString(this.state);
        // origen goes last and as an int, so the reader must end with readInt.
        dest.writeInt(this.origen);
    }

    protected CatalogBean(Parcel in) {
        this.id = in.readLong();
        this.userId = in.readLong();
        this.code = in.readString();
        this.description = in.readString();
        this.value = in.readString();
        this.type = in.readString();
        this.state = in.readString();
        this.origen = in.readInt();
    }

    /**
     * Android looks up the static CREATOR field by name to rebuild CatalogBean objects and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<CatalogBean> CREATOR = new Parcelable.Creator<CatalogBean>() {
        @Override
        public CatalogBean createFromParcel(Parcel source) {
            return new CatalogBean(source);
        }

        @Override
        public CatalogBean[] newArray(int size) {
            return new CatalogBean[size];
        }
    };
}
