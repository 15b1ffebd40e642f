package com.fenvirel.app.novusdriver.framework.dataitem;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.MensajeChatBean;
import com.fenvirel.app.novusdriver.utils.Utils;

/**
 * Card con la presenta datos de la card
 * de MensajeChat
 */
public class MensajeCard extends RecyclerView.ViewHolder {
    public static final String TAG = "MensajeCard";
    //Layout que contiene todo
    private RelativeLayout layoutMensaje;
    //Layout que muestra el color del contenedor según desde donde
    //se hayan enviado
    private LinearLayout layoutContenedorMensaje;
    //Texto y fecha del mensaje
    private TextView txtMensaje;
    private TextView txtFecha;
    private Context mContext;
    /**
     * Constructor de la Card
     * @param view Vista que contendrá la VIEW
     */
    public MensajeCard(final Context con, View view) {
        super(view);
        mContext = con;
        layoutMensaje = (RelativeLayout) view.findViewById(R.id.layoutMensaje);
        layoutContenedorMensaje = (LinearLayout) view.findViewById(R.id.layoutContenedorMensaje);
        txtMensaje = (TextView) view.findViewById(R.id.txtMensaje);
        txtFecha = (TextView) view.findViewById(R.id.txtFecha);
    }

    /**
     * Muestra los datos del mensaje de ida o regreso
     * @param mensajeChatBean Datos a mostrar
     */
    public void bindMensaje(MensajeChatBean mensajeChatBean) {
        try {
            if(mensajeChatBean != null){
                txtMensaje.setText(mensajeChatBean.getMensaje());
                // Long.valueOf converts generado before formatting. A non-numeric value throws, is
                // logged, and skips the bubble styling below.
                txtFecha.setText(Utils.dateToFechaSinSeg(Long.valueOf(mensajeChatBean.getGenerado())));
                // Each branch sets both background and gravity, so a recycled holder never keeps
                // the other side's style.
                if (mensajeChatBean.isFromMe()) {
                    layoutContenedorMensaje.setBackgroundResource(R.drawable.shape_outcoming_message);
                    // Outgoing messages sit on the right and incoming ones on the left.
                    layoutMensaje.setGravity(Gravity.RIGHT);
                } else {
                    layoutContenedorMensaje.setBackgroundResource(R.drawable.shape_incoming_message);
                    layoutMensaje.setGravity(Gravity.LEFT);
                }
            }else {
                // A null bean is logged as an exception, and the views keep their previous
                // contents.
                Utils.log(TAG,new Exception("mensajeChatBean == null"));
            }
        }catch (Exception e){
            Utils.log(TAG,e);
        }
    }
}
