/*
 * Fills a service row from a NotificacionBean: the service id and client name, the address taken
 * from the title, a state label, the date and the value. The state id picks the background border
 * and, for state 6, masks the client data; getEstado turns the id into its label. A null bean
 * leaves the row as it was, and any exception is only printed to the stack trace.
 */
package com.fenvirel.app.novusdriver.framework.dataitem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.Date;

/**
 * Card de Servicio
 */
public class ServicioCard extends RecyclerView.ViewHolder {
    private View mView;
    private LinearLayout layout_fondo_servicio_card;
    private TextView txtCliente;
    private TextView txtDireccion;
    private TextView txtEstado;
    private TextView txtTiempo;
    private TextView txtValor;
    /**
     * Bean last bound, returned by getNotificacionBean; null after binding null.
     */
    private NotificacionBean mNotificacionBean;

    public ServicioCard(View view) {
        super(view);
        mView = view;
        layout_fondo_servicio_card = (LinearLayout) view.findViewById(R.id.layout_fondo_servicio_card);
        txtCliente = (TextView) view.findViewById(R.id.txtUsuartx);
        txtDireccion = (TextView) view.findViewById(R.id.txtDirecxct);
        txtEstado = (TextView) view.findViewById(R.id.txtEstado);
        txtTiempo = (TextView) view.findViewById(R.id.txtTiempo);
        txtValor = (TextView) view.findViewById(R.id.txtValor);
    }

    /**
     * Muestra los datos del servicio
     *
     * @param servicio datos del servicio a establecer en la card
     */
    public void bindServicio(NotificacionBean servicio) {
        try {
            mNotificacionBean = servicio;
            if (mNotificacionBean != null) {
                // Made visible on every non-null bind; nothing in this class hides it.
                layout_fondo_servicio_card.setVisibility(View.VISIBLE);
                // The id heads the client line in both branches, so id 1234 gives "1234 -
                // SERVICIO" when masked.
                long servicioId = mNotificacionBean.getServicioId();
                // Estado 6: datos del cliente ocultos
                if (mNotificacionBean.getEstadoId() == 6L) {
                    // For state 6 ("Taxista no Responde" in getEstado), the client name and
                    // address are replaced by fixed masks and the plain background is set.
                    layout_fondo_servicio_card.setBackgroundResource(R.drawable.border);
                    txtCliente.setText(servicioId + " - SERVICIO");
                    txtDireccion.setText("*** # *** - ***, *******");
                } else {
                    // Unmasked line: the id, a dash, then the client name.
                    txtCliente.setText(servicioId + " - " + mNotificacionBean.getNombreCliente());
                    txtDireccion.setText(mNotificacionBean.getTitulo());
                    // Aceptado, usuario a bordo o esperando usuario
                    if (servicio.getEstadoId() == 4L ||
                            servicio.getEstadoId() == 11L ||
                            servicio.getEstadoId() == 23L) {
                        // States 4, 11 and 23 get the active border. Every other state, 6
                        // included, gets the plain one.
                        layout_fondo_servicio_card.setBackgroundResource(R.drawable.border_activo);
                    } else {
                        // Setting the plain border explicitly matters because rows are reused:
                        // without it, a row that once showed an active service would keep the
                        // active border.
                        layout_fondo_servicio_card.setBackgroundResource(R.drawable.border);
                    }
                }

                // The long id is narrowed to int for the switch; for example, 23 gives "Esperando
                // usuario", and an id with no case gives "Sin Estado".
                txtEstado.setText(getEstado((int) mNotificacionBean.getEstadoId()));
                // getLongDate is read as milliseconds since the epoch, as the Date constructor
                // expects.
                Date fecha = new Date(mNotificacionBean.getLongDate());
                txtTiempo.setText(Utils.dateToString(fecha));
                txtValor.setText(mNotificacionBean.getValor());

            }
        } catch (Exception ed) {
            // Fields set before the failure keep their new values, and the rest keep those of the
            // previous bind.
            ed.printStackTrace();
        }

    }

    /**
     * Notificacion establecida en la card
     *
     * @return datos del servicio mostrado
     */
    public NotificacionBean getNotificacionBean() {
        return mNotificacionBean;
    }


    // Retorna la descripcion del estado del servicio
    private String getEstado(int estado) {
        // Returned for any id without a case, such as 17 to 22, 24 or 100.
        String str = "Sin Estado";
        switch (estado) {
            case 1:
                str = "Solicitud";
                break;
            case 2:
                str = "Servicio Asignado";
                break;
            case 3:
                str = "Transferir Servicio";
                break;
            case 4:
                str = "Servicio Aceptado";
                break;
            case 5:
                str = "Servicio rechazado";
                break;
            case 6:
                str = "Taxista no Responde";
                break;
            case 7:
                str = "Taxista se Demora";
                break;
            case 8:
                str = "Central Cancela";
                break;
            case 9:
                str = "Congestion en la Via";
                break;
            case 10:
                str = "Usuario Cancela";
                break;
            case 11:
                str = "Usuario a Bordo";
                break;
            case 12:
                str = "Fin Servicio";
                break;
            case 13:
                str = "Usuario no Encontrado";
                break;
            case 14:
                str = "Falla Mecanica";
                break;
            case 15:
                str = "Sobrecupo";
                break;
            case 16:
                str = "Tarifa no Conciliada";
                break;
            // Ids are not contiguous: after 16, the next labelled ones are 23 and then 200 to 206.
            case 23:
                str = "Esperando usuario";
                break;
            case 200:
                str = "Usuario se fué";
                break;
            case 201:
                str = "Distancia";
                break;
            case 202:
                str = "Tarifa";
                break;
            case 203:
                str = "Varado";
                break;
            case 204:
                str = "Trafico";
                break;
            case 205:
                str = "Usuario Ebrio";
                break;
            case 206:
                str = "Zona 0.0";
                break;

        }
        return str;
    }


}
