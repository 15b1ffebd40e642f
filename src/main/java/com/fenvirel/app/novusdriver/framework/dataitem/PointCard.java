package com.fenvirel.app.novusdriver.framework.dataitem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.PointBean;
import com.fenvirel.app.novusdriver.utils.Utils;

/**
 * Card de la Clase {@link PointBean}
 */
public class PointCard extends RecyclerView.ViewHolder{
    protected PointBean mPointBean;
    protected TextView txtHoraViewReporte;
    protected TextView txtActividadViewReporte;

    /**
     * Constructor de la clase con la informacion de la card a usar
     * @param view Vista del card
     */
    public PointCard(View view) {
            super(view);
            txtHoraViewReporte = (TextView) view.findViewById(R.id.txtHoraViewReporte);
            txtActividadViewReporte = (TextView) view.findViewById(R.id.txtActividadViewReporte);
    }

    /**
     * Muestra la informacion correspondiente al mPointBean
     * @param mPointBean Datos a mostrar
     */
    public void bindPointBean(PointBean mPointBean) {
        // The bean is stored before the texts, so getPointBean returns it even if a line below
        // throws.
        this.mPointBean = mPointBean;
        // There is no catch, so a null bean or a null actividad throws to the caller.
        txtHoraViewReporte.setText(Utils.dateToHora(this.mPointBean.getFecha()));
        txtActividadViewReporte.setText(this.mPointBean.getActividad().getDescription());
    }

    public PointBean getPointBean() {
        return mPointBean;
    }
}
