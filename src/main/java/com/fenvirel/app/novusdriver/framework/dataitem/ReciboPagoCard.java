package com.fenvirel.app.novusdriver.framework.dataitem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.PagoBean;
import com.fenvirel.app.novusdriver.utils.Utils;

/**
 * Card con la informacion del recibo de pago del conductor
 */
public class ReciboPagoCard extends RecyclerView.ViewHolder  {
    public static final String TAG = "ReciboPagoCard";
    private TextView txtNumeroRecibo;
    private TextView txtValorPagado;
    private TextView txtTiempo;
    private PagoBean pagoBean;

    /**
     * Constructor de la informacion
     * @param view Vista que se utilizara
     */
    public ReciboPagoCard(View view) {
        super(view);
        txtNumeroRecibo = (TextView) view.findViewById(R.id.txtNombreZona);
        txtValorPagado = (TextView) view.findViewById(R.id.valor3);
        txtTiempo = (TextView) view.findViewById(R.id.txtTiempo);
    }

    /**
     * Muestra la informacion de pago del conductor
     * @param item Datos a mostrar
     */
    public void bindReciboPago(PagoBean item) {
        try {
            // Stored first so getPagoBean returns it even when a setter below throws. A null item
            // is only logged.
            pagoBean = item;
            // The receipt number goes into the view with id txtNombreZona and the paid value into
            // the one with id valor3.
            // String.valueOf makes them text, so setText never treats them as resource ids.
            txtNumeroRecibo.setText(String.valueOf(pagoBean.getNumeroRecibo()));
            txtValorPagado.setText(String.valueOf(pagoBean.getValorPagado()));
            txtTiempo.setText(pagoBean.getFecha());
        }catch (Exception e){
            Utils.log(TAG,e);
        }

    }

    public PagoBean getPagoBean(){
        return pagoBean;
    }
}
