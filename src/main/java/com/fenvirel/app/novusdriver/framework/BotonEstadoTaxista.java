/*
 * Button that toggles between two states, available and busy, swapping its background drawable and
 * text to match. The flag starts true, but no constructor applies it, so the look set in XML stays
 * until setSwDisponible or cambiarEstado runs.
 */
package com.fenvirel.app.novusdriver.framework;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.fenvirel.app.novusdriver.R;

public class BotonEstadoTaxista extends AppCompatButton {

    private Context mContext;
    private boolean swDisponible = true;

    public BotonEstadoTaxista(Context context) {
        super(context);
        mContext = context;
    }

    public BotonEstadoTaxista(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BotonEstadoTaxista(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public boolean isSwDisponible() {
        return swDisponible;
    }

    public void setSwDisponible(boolean swDisponible) {
        this.swDisponible = swDisponible;
        setImagen();
    }

    public void cambiarEstado() {
        swDisponible = !swDisponible;
        setImagen();
    }

    /**
     * Text is read through mContext, which every constructor sets, so this works however the
     * button was created.
     */
    private void setImagen() {
        if (swDisponible) {
            setBackgroundResource(R.drawable.boton_estado_taxista_disponible_1);
            setText(mContext.getText(R.string.str_disponible));
        } else {
            setBackgroundResource(R.drawable.boton_estado_taxista_ocupado);
            setText(mContext.getText(R.string.str_ocupado));
        }
    }
}
