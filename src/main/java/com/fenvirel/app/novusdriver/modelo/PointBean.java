/*
 * Holds one tracked position of a device: time, coordinates, speed, heading, address, ignition
 * flag and an activity CatalogBean. It can be parceled and rendered as a three-cell TableRow. The
 * row shows the time, the activity description and an underlined "Ver" cell whose click is passed
 * to the OnPointBeanListener set on this bean. The position field picks the row's background
 * color. idDispositivo, position and the listener are not parceled, so they come back as 0 or null
 * after a round trip.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.listener.OnPointBeanListener;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class PointBean implements Parcelable {

    private static final String TAG = PointBean.class.getSimpleName();

    private long id;
    /**
     * Epoch milliseconds; getFecha wraps it in a new Date on each call.
     */
    private long time;
    private double latitud;
    private double longitud;
    private String color;
    private double speed;
    private double angle;
    private String address;
    private double distance;
    private boolean encendido;
    private long idDispositivo;
    private CatalogBean actividad;
    /**
     * Read at click time by OnClic, so a listener set after toTableRow still receives clicks.
     */
    private OnPointBeanListener mOnPointBeanListener;

    /**
     * Row index used by toTableRow to alternate background colors; it does not affect the parcel.
     */
    private long position;

    public PointBean(){

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public Date getFecha() { return new Date(time); }

    public void setTime(long time) {
        this.time = time;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public CatalogBean getActividad() {
        return actividad;
    }

    public void setActividad(CatalogBean actividad) {
        this.actividad = actividad;
    }

    public LatLng getCoordenada(){
        return new LatLng(latitud,longitud);
    }

    public String getAddress() {

        // Null, empty or any casing of "null" reads as "Desconocida". The field keeps its raw
        // value, so the parcel writes the original.
        if(address == null || address.equals("")  || address.equalsIgnoreCase("null")){
            return "Desconocida";
        }
        return address;
    }

    public boolean getEncendido() {
        return encendido;
    }

    public void setEncendido(boolean encendido) {
        this.encendido = encendido;
    }

    public long getIdDispositivo() {
        return idDispositivo;
    }

    public void setIdDispositivo(long idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public OnPointBeanListener getmOnPointBeanListener() {
        return mOnPointBeanListener;
    }

    public void setmOnPointBeanListener(OnPointBeanListener mOnPointBeanListener) {
        this.mOnPointBeanListener = mOnPointBeanListener;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor field for field.
        dest.writeLong(this.id);
        dest.writeLong(this.time);
        dest.writeDouble(this.latitud);
        dest.writeDouble(this.longitud);
        dest.writeString(this.color);
        dest.writeDouble(this.speed);
        dest.writeDouble(this.angle);
        dest.writeString(this.address);
        dest.writeDouble(this.distance);
        dest.writeByte(this.encendido ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.actividad, flags);
    }

    protected PointBean(Parcel in) {
        this.id = in.readLong();
        this.time = in.readLong();
        this.latitud = in.readDouble();
        this.longitud = in.readDouble();
        this.color = in.readString();
        this.speed = in.readDouble();
        this.angle = in.readDouble();
        this.address = in.readString();
        this.distance = in.readDouble();
        this.encendido = in.readByte() != 0;
        this.actividad = in.readParcelable(CatalogBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<PointBean> CREATOR = new Parcelable.Creator<PointBean>() {
        @Override
        public PointBean createFromParcel(Parcel source) {
            return new PointBean(source);
        }

        @Override
        public PointBean[] newArray(int size) {
            return new PointBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null actividad throws at the description cell and is logged. The row then holds only the
     * time cell, with no padding or background.
     */
    public TableRow toTableRow(Context context){

        TableRow mTableRow = new TableRow(context);

        try{

            mTableRow.addView(getTextView(context, Utils.dateToHora(getFecha()), Gravity.CENTER));
            mTableRow.addView(getTextView(context,actividad.getDescription(), Gravity.LEFT));

            TextView mTextView = getTextView(context, "Ver",Gravity.CENTER);

            SpannableString content = new SpannableString(mTextView.getText());
            // The underline spans the whole text, 0 to 3 for "Ver".
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            mTextView.setText(content);
            mTextView.setOnClickListener(new OnClic(this));

            mTableRow.addView(mTextView);
            mTableRow.setPadding(5,5,5,5);

            // Positions 0, 2 and 4 get md_blue_grey_800; 1 and 3 get negro_bandeja. A negative odd
            // value such as -1 gives remainder -1 and also falls to the else branch.
            if(position % 2 == 0){
                mTableRow.setBackgroundColor(context.getResources().getColor(R.color.md_blue_grey_800));
            }else{
                mTableRow.setBackgroundColor(context.getResources().getColor(R.color.negro_bandeja));
            }

        }catch (Exception e){
            Utils.log(TAG,e);
        }

        return mTableRow;
    }

    /**
     * Builds a cell with white text and the given gravity.
     */
    private TextView getTextView(Context context, String text, int alinear){

        TextView mTextView = new TextView(context);
        mTextView.setText(text);
        mTextView.setTextColor(context.getResources().getColor(R.color.md_white_1000));
        mTextView.setGravity(alinear);
        return mTextView;
    }

    /**
     * Holds the point it was built with, which toTableRow passes as this same bean, so the
     * listener receives the clicked row's point.
     */
    private class OnClic implements View.OnClickListener {

        private PointBean mPointBean;

        public OnClic(PointBean mPointBean){ this.mPointBean = mPointBean; }

        @Override
        public void onClick(View v) {
            if(mOnPointBeanListener != null){
                mOnPointBeanListener.onClicPointBean(mPointBean);
            }
        }
    }
}
