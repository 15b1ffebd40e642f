/*
 * Represents one immutable line of a payment breakdown (an id, a reference text and an integer
 * value) that can be parcelled or turned into a two-column table row for display. Writing and
 * reading the parcel both use the sequence id, referenciaDetalle, valor. toTableRow builds the row
 * by calling getTextView once per column: the reference goes in column 0 aligned left, and the
 * value goes in column 1 aligned right.
 */
package com.fenvirel.app.novusdriver.modelo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.utils.Utils;

public class PagoDetalleBean implements Parcelable {
    public static final String TAG = PagoDetalleBean.class.getSimpleName();

    private final int id;
    private final String referenciaDetalle;
    /**
     * Shown in the row through String.valueOf, with no currency symbol or digit grouping.
     */
    private final int valor;

    public PagoDetalleBean(int id, String referenciaDetalle, int valor) {
        this.id = id;
        this.referenciaDetalle = referenciaDetalle;
        this.valor = valor;
    }

    public int getId() {
        return id;
    }

    public String getReferenciaDetalle() {
        return referenciaDetalle;
    }

    public int getValor() {
        return valor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.referenciaDetalle);
        dest.writeInt(this.valor);
    }

    protected PagoDetalleBean(Parcel in) {
        this.id = in.readInt();
        this.referenciaDetalle = in.readString();
        this.valor = in.readInt();
    }

    public static final Parcelable.Creator<PagoDetalleBean> CREATOR = new Parcelable.Creator<PagoDetalleBean>() {
        @Override
        public PagoDetalleBean createFromParcel(Parcel source) {
            return new PagoDetalleBean(source);
        }

        @Override
        public PagoDetalleBean[] newArray(int size) {
            return new PagoDetalleBean[size];
        }
    };

    public TableRow toTableRow(Context context){
        final TableRow row = new TableRow(context);
        try {
            row.setGravity(Gravity.CENTER_HORIZONTAL);

            row.addView(getTextView(context, this.referenciaDetalle, Gravity.LEFT, 0));
            row.addView(getTextView(context, String.valueOf(this.valor), Gravity.RIGHT, 1));
        } catch (Exception e) {
            Utils.log(PagoDetalleBean.TAG, e);
        }
        return row;
    }

    private TextView getTextView(Context context, String dato, int gravity, int index) {
        final TextView textView = new TextView(context);
        textView.setText(dato);
        textView.setGravity(gravity);
        // The padding is in raw pixels and is not scaled by density.
        textView.setPadding(5, 0, 5, 0);
        // The int given to the layout params is the column index, which places each cell in its
        // own column.
        textView.setLayoutParams(new TableRow.LayoutParams(index));
        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        textView.setTextColor(-1);
        // getDimension returns pixels, and dividing by density converts them back to
        // density-independent units: a dimension of 32px on a density-2.0 screen gives 16, which
        // setTextSize treats as 16sp. The int cast drops any fraction, so 14.7 becomes 14.
        final float letra = context.getResources().getDimension(R.dimen.tamano_letra_lista_detalle_pago)
                / context.getResources().getDisplayMetrics().density;
        textView.setTextSize((int) letra);
        return textView;
    }
}
