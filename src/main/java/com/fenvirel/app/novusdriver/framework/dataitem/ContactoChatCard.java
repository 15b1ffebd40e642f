/*
 * Shows one chat contact in a RecyclerView row. bindContactoChat writes the CatalogBean's
 * description as the name, parses its type as the background color, and loads the photo at its
 * value with Picasso, resized to 50 by 50 with one drawable used while loading and on error.
 */
package com.fenvirel.app.novusdriver.framework.dataitem;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.CatalogBean;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Card ContactoChat
 */
public class ContactoChatCard extends RecyclerView.ViewHolder {
    public static final String TAG = "ContactoChatCard";
    private RelativeLayout layoutContacto;
    private TextView txtNombreContacto;
    private CircleImageView imgContacto;
    /**
     * Item shown by the card, set both by binding and by setContacto.
     */
    private CatalogBean contacto;

    /**
     * Constructor de la Card
     * @param view Vista donde pertenece
     */
    public ContactoChatCard(View view) {
        super(view);
        layoutContacto = (RelativeLayout) view.findViewById(R.id.layoutContacto);
        txtNombreContacto = (TextView) view.findViewById(R.id.txtNombreContacto);
        imgContacto = (CircleImageView)view.findViewById(R.id.imgContacto);
    }

    /**
     * Muestra la informacion del contacto del chat
     * @param item Objeto Catalogo con los datos
     */
    public void bindContactoChat(CatalogBean item) {
        // Stored before the try, so a null item is kept, the resulting exception is only logged,
        // and the views stay unchanged.
        contacto = item;
        try {
            //Nombre del Contacto
            txtNombreContacto.setText(contacto.getDescription());
            // Inner try so that an unparseable color string is logged without skipping the photo
            // load that follows.
            try {
                //Color de fondo segun el tipo del contacto
                layoutContacto.setBackgroundColor(Color.parseColor(item.getType()));
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
            //Foto del Contacto
            Picasso.with(NovusDriverApp.getContext())
                    .load(item.getValue())
                    .placeholder(R.drawable.chico)
                    .resize(50, 50)
                    .error(R.drawable.chico)
                    .into(imgContacto);

        }catch (Exception e){
            Utils.log(TAG, e);
        }
    }

    public CatalogBean getContacto() {
        return contacto;
    }

    /**
     * Replaces the stored item without touching the views.
     */
    public void setContacto(CatalogBean contacto) {
        this.contacto = contacto;
    }
}
