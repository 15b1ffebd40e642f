/*
 * Captures one position fix plus reporting data, and moves it through Gson, a Parcel and a row of
 * the on-screen log table. The Location constructor copies the provider, the time, the
 * coordinates, and the altitude, speed, bearing and accuracy values with their has-flags. fecha,
 * reporteCausa, the transmission medium, the sent flag and the service and bay ids are filled
 * later through setters. writeToParcel carries all twenty fields, while Gson output is limited to
 * the @Expose ones when that annotation is honoured. getValorServicio and isGpsFakeActivado read
 * MyPreferencia through the application context on each call; of the point's own fields, only
 * servicioId is used, as the lookup key.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;

/**
 * One GPS fix as the app reports it (UDP frame, location/savePointGPS) and logs it in
 * GPSPointerPrueba. The m* fields copy android.location.Location.
 */
public class GpsPointBean implements Parcelable {

    /**
     * The simple class name labels errors that toTableRow logs.
     */
    private static final String TAG = GpsPointBean.class.getSimpleName();

    /**
     * gpsPointId stays 0 until setGpsPointId is called, because the Location constructor never
     * sets it.
     */
    private long gpsPointId;
    @Expose
    private String mProvider;
    @Expose
    private long mTime;
    @Expose
    private double mLatitude;
    @Expose
    private double mLongitude;
    @Expose
    private boolean mHasAltitude;
    @Expose
    private double mAltitude;
    @Expose
    private boolean mHasSpeed;
    @Expose
    private float mSpeed;
    @Expose
    private boolean mHasBearing;
    @Expose
    private float mBearing;
    @Expose
    private boolean mHasAccuracy;
    @Expose
    private float mAccuracy;
    @Expose
    private String fecha;
    @Expose
    private String reporteCausa;
    private String medioTransmision;
    /**
     * transmitido has a setter but no getter; it is read only by toTableRow and writeToParcel.
     */
    private int transmitido;
    private long servicioId;
    private int estadoServicioId;
    /**
     * bahiaId has a setter but no getter, and only writeToParcel reads it.
     */
    private long bahiaId;

    public GpsPointBean() {
    }

    /**
     * Every value is copied from location at construction, so later changes to that Location don't
     * affect this point. A value is stored even when its has-flag is false, so readers should
     * check the flag before trusting altitude, speed, bearing or accuracy.
     */
    public GpsPointBean(Location location) {
        this.mProvider = location.getProvider();
        this.mTime = location.getTime();
        this.mLatitude = location.getLatitude();
        this.mLongitude = location.getLongitude();
        this.mHasAltitude = location.hasAltitude();
        this.mAltitude = location.getAltitude();
        this.mHasSpeed = location.hasSpeed();
        this.mSpeed = location.getSpeed();
        this.mHasBearing = location.hasBearing();
        this.mBearing = location.getBearing();
        this.mHasAccuracy = location.hasAccuracy();
        this.mAccuracy = location.getAccuracy();
    }

    public long getGpsPointId() {
        return gpsPointId;
    }

    public void setGpsPointId(long gpsPointId) {
        this.gpsPointId = gpsPointId;
    }

    public String getmProvider() {
        return mProvider;
    }

    public void setmProvider(String mProvider) {
        this.mProvider = mProvider;
    }

    public long getmTime() {
        return mTime;
    }

    public void setmTime(long mTime) {
        this.mTime = mTime;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public boolean ismHasAltitude() {
        return mHasAltitude;
    }

    public void setmHasAltitude(boolean mHasAltitude) {
        this.mHasAltitude = mHasAltitude;
    }

    public double getmAltitude() {
        return mAltitude;
    }

    public void setmAltitude(double mAltitude) {
        this.mAltitude = mAltitude;
    }

    public boolean ismHasSpeed() {
        return mHasSpeed;
    }

    public void setmHasSpeed(boolean mHasSpeed) {
        this.mHasSpeed = mHasSpeed;
    }

    public float getmSpeed() {
        return mSpeed;
    }

    public void setmSpeed(float mSpeed) {
        this.mSpeed = mSpeed;
    }

    public boolean ismHasBearing() {
        return mHasBearing;
    }

    public void setmHasBearing(boolean mHasBearing) {
        this.mHasBearing = mHasBearing;
    }

    public float getmBearing() {
        return mBearing;
    }

    public void setmBearing(float mBearing) {
        this.mBearing = mBearing;
    }

    public boolean ismHasAccuracy() {
        return mHasAccuracy;
    }

    public void setmHasAccuracy(boolean mHasAccuracy) {
        this.mHasAccuracy = mHasAccuracy;
    }

    public float getmAccuracy() {
        return mAccuracy;
    }

    public void setmAccuracy(float mAccuracy) {
        this.mAccuracy = mAccuracy;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getReporteCausa() {
        return reporteCausa;
    }

    public void setReporteCausa(String reporteCausa) {
        this.reporteCausa = reporteCausa;
    }

    public String getMedioTransmision() {
        return medioTransmision;
    }

    public void setMedioTransmision(String medioTransmision) {
        this.medioTransmision = medioTransmision;
    }

    public void setTransmitido(int transmitido) {
        this.transmitido = transmitido;
    }

    public long getServicioId() {
        return servicioId;
    }

    public void setServicioId(long servicioId) {
        this.servicioId = servicioId;
    }

    public int getEstadoServicioId() {
        return estadoServicioId;
    }

    public void setEstadoServicioId(int estadoServicioId) {
        this.estadoServicioId = estadoServicioId;
    }

    public void setBahiaId(long bahiaId) {
        this.bahiaId = bahiaId;
    }

    /**
     * The fare the app stored for servicioId (MyPreferencia.setValorServicioByServicioId), 0 when
     * none is stored.
     */
    public long getValorServicio() {
        // The fare is looked up again on each call, keyed by the current servicioId; while
        // servicioId is unset, the key is 0.
        String valor = MyPreferencia.getInstance(NovusDriverApp.getContext()).getValorServicioByIdServicio(servicioId);
        // A missing stored string and an empty one both count as no fare and give 0.
        if (valor == null || valor.isEmpty()) {
            return 0;
        }
        // The text is parsed as a double and cast to long, which drops the fraction: "12500.75"
        // gives 12500. Text that isn't a number makes parseDouble throw NumberFormatException to
        // the caller.
        return (long) Double.parseDouble(valor);
    }

    /**
     * The stored fake-GPS flag as the frame sends it: 1 on, 0 off.
     */
    public int isGpsFakeActivado() {
        // The flag is read from preferences at call time, not from this point, so points taken at
        // different times all report the current setting.
        return MyPreferencia.getInstance(NovusDriverApp.getContext()).isGpsFakeActivado() ? 1 : 0;
    }

    /**
     * Each call builds a new LatLng from the current latitude and longitude.
     */
    public LatLng getLatLng() {
        return new LatLng(mLatitude, mLongitude);
    }

    /**
     * One GPS log row: time, latitude, longitude, speed, accuracy, cause, medium (UDP/WS), sent flag.
     */
    public TableRow toTableRow(Context context) {

        // The row is returned even when adding a cell fails; the catch logs the error and leaves a
        // row that holds only the cells added so far.
        TableRow mTableRow = new TableRow(context);

        try {
            mTableRow.addView(getTextView(context, fecha, Gravity.CENTER));
            // Numbers go through String.valueOf with no rounding, so a latitude of 4.60971 appears
            // as "4.60971", and speed or accuracy appear as float text such as "12.5".
            mTableRow.addView(getTextView(context, String.valueOf(mLatitude), Gravity.CENTER));
            mTableRow.addView(getTextView(context, String.valueOf(mLongitude), Gravity.CENTER));
            mTableRow.addView(getTextView(context, String.valueOf(mSpeed), Gravity.CENTER));
            mTableRow.addView(getTextView(context, String.valueOf(mAccuracy), Gravity.CENTER));
            // The cause column is the only left-aligned one; all the others are centred.
            mTableRow.addView(getTextView(context, reporteCausa, Gravity.LEFT));
            mTableRow.addView(getTextView(context, medioTransmision, Gravity.CENTER));
            mTableRow.addView(getTextView(context, String.valueOf(transmitido), Gravity.CENTER));
            // setPadding takes pixels, so each row gets 5 px on every side.
            mTableRow.setPadding(5, 5, 5, 5);
        } catch (Exception e) {
            Utils.log(TAG, e);
        }

        return mTableRow;
    }

    /**
     * Each call makes a new TextView with white text and the given gravity; no view is reused
     * between rows.
     */
    private TextView getTextView(Context context, String text, int alinear) {

        TextView mTextView = new TextView(context);
        mTextView.setText(text);
        mTextView.setTextColor(context.getResources().getColor(R.color.md_white_1000));
        mTextView.setGravity(alinear);
        return mTextView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly: each of the twenty values is
        // read back at the same position and with the same type.
        dest.writeLong(this.gpsPointId);
        dest.writeString(this.mProvider);
        dest.writeLong(this.mTime);
        dest.writeDouble(this.mLatitude);
        dest.writeDouble(this.mLongitude);
        // Each has-flag is written just before its value, as 1 or 0, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.mHasAltitude ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.mAltitude);
        dest.writeByte(this.mHasSpeed ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.mSpeed);
        dest.writeByte(this.mHasBearing ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.mBearing);
        dest.writeByte(this.mHasAccuracy ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.mAccuracy);
        dest.writeString(this.fecha);
        dest.writeString(this.reporteCausa);
        dest.writeString(this.medioTransmision);
        dest.writeInt(this.transmitido);
        dest.writeLong(this.servicioId);
        dest.writeInt(this.estadoServicioId);
        dest.writeLong(this.bahiaId);
    }

    /**
     * Restores all twenty fields in write order; one type or order mismatch with writeToParcel
     * shifts every later field.
     */
    protected GpsPointBean(Parcel in) {
        this.gpsPointId = in.readLong();
        this.mProvider = in.readString();
        this.mTime = in.readLong();
        this.mLatitude = in.readDouble();
        this.mLongitude = in.readDouble();
        this.mHasAltitude = in.readByte() != 0;
        this.mAltitude = in.readDouble();
        this.mHasSpeed = in.readByte() != 0;
        this.mSpeed = in.readFloat();
        this.mHasBearing = in.readByte() != 0;
        this.mBearing = in.readFloat();
        this.mHasAccuracy = in.readByte() != 0;
        this.mAccuracy = in.readFloat();
        this.fecha = in.readString();
        this.reporteCausa = in.readString();
        this.medioTransmision = in.readString();
        this.transmitido = in.readInt();
        this.servicioId = in.readLong();
        this.estadoServicioId = in.readInt();
        this.bahiaId = in.readLong();
    }

    /**
     * Android finds CREATOR by name to rebuild points and arrays of points from a Parcel.
     */
    public static final Parcelable.Creator<GpsPointBean> CREATOR = new Parcelable.Creator<GpsPointBean>() {
        @Override
        public GpsPointBean createFromParcel(Parcel source) {
            return new GpsPointBean(source);
        }

        @Override
        public GpsPointBean[] newArray(int size) {
            return new GpsPointBean[size];
        }
    };
}
