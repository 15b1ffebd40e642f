/*
 * Fills a notification row from a NotificacionBean: title and message as text, the time since the
 * notification as a short friendly string, and an optional image loaded with Picasso that is
 * hidden when the bean has no usable address. Any exception is logged, leaving whatever was
 * already set.
 */
package com.fenvirel.app.novusdriver.framework.dataitem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * Card de la notificacion
 */
public class NotificacionCard extends RecyclerView.ViewHolder {
    private static final String TAG = "NotificacionCard";
    private NotificacionBean mNotificacionBean;
    private TextView txtTitulo;
    private TextView txtMensaje;
    private TextView txtFecha;
    private ImageView foto;
    public NotificacionCard(View view) {
        super(view);
        txtTitulo = (TextView) view.findViewById(R.id.txtTituloNotificacion);
        txtMensaje = (TextView) view.findViewById(R.id.txtMensajeNotificacion);
        txtFecha = (TextView) view.findViewById(R.id.txtFechaNotificacion);
        foto = (ImageView) view.findViewById(R.id.imgNotificacion);
    }

    /**
     * Muestra la informacion correspondiente a Notificacion
     * @param item Notificacion a mostrar
     */
    public void bindNotificacion(NotificacionBean item) {
        try {
            mNotificacionBean = item;
            txtTitulo.setText(mNotificacionBean.getTitulo());
            txtMensaje.setText(mNotificacionBean.getMsg());
            // Elapsed milliseconds from the notification's timestamp to now; one stamped 90000 ms
            // ago gives 90000, and a timestamp in the future gives a negative value.
            long diferencia = new Date().getTime()-mNotificacionBean.getLongDate();
            txtFecha.setText(Utils.getFriendlyTimeShort(diferencia));
            String imagen = item.getImagen();
            // Null, the text "null" in any letter case, and an empty string all count as no image.
            if(imagen != null && !imagen.equalsIgnoreCase("null") && !imagen.equalsIgnoreCase("")){
                foto.setVisibility(View.VISIBLE);
                Picasso.with(NovusDriverApp.getContext())
                        .load(imagen)
                        .placeholder(R.drawable.ic_action_stop)
                        .error(R.drawable.warning)
                        .into(foto);
            }else {
                // Hidden on every bind without an image, so a recycled row does not keep showing
                // an earlier picture; INVISIBLE keeps the image's space in the layout.
                foto.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            Utils.log(TAG,e);
        }
    }

    public NotificacionBean getNotificacionBean() {
        return mNotificacionBean;
    }
}
