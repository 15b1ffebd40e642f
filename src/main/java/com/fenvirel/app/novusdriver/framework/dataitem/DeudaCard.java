package com.fenvirel.app.novusdriver.framework.dataitem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.DetalleDeudaBean;
import com.fenvirel.app.novusdriver.utils.Utils;

/**
 * Card para la informacion de la deuda del conductor
 */
public class DeudaCard extends RecyclerView.ViewHolder {
    public static final String TAG = "DeudaCard";
    private TextView txtDetalle;
    private TextView txtValor;

    /**
     * Constructor de la informacion
     * @param view Vista a utilizar
     */
    public DeudaCard(View view) {
        super(view);
        txtDetalle = (TextView) view.findViewById(R.id.txtDetalle);
        txtValor = (TextView) view.findViewById(R.id.txtValor);
    }

    /**
     * Muestra la informacion detallada de la deuda
     * @param item datos de la deuda
     */
    public void bindDeuda(DetalleDeudaBean item) {
        // Failures, including a null item, are only logged and leave the previous texts in place.
        try {
            txtDetalle.setText(item.getDescription());
            // The value is shown behind a "$" exactly as String.valueOf renders it, with no
            // grouping or rounding.
            txtValor.setText("$" + String.valueOf(item.getValue()));
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }
}
