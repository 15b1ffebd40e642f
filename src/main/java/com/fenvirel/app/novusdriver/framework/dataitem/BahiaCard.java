/*
 * Binds a bay record to a RecyclerView row. The constructor looks up the text and image views once
 * and wires the map and turn icons, and bindBahiaBean fills the views from a BahiasBean on each
 * bind. Both icon clicks go to the OnBahiaListener given through setListener, passing whichever
 * bean is bound at the moment of the click, so the listener can be set before or after binding.
 * The bay type number picks the main icon through getIconoBahia, which falls back to the store
 * drawable.
 */
package com.fenvirel.app.novusdriver.framework.dataitem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.listener.OnBahiaListener;
import com.fenvirel.app.novusdriver.modelo.BahiasBean;
import com.fenvirel.app.novusdriver.utils.Utils;

/**
 * Card de Bahia
 */
public class BahiaCard extends RecyclerView.ViewHolder {
    public static final String TAG = "BahiaCard";
    //Icono de las Bahias
    private final int HOTEL = R.drawable.hotel;
    private final int COMPANY = R.drawable.company;
    private final int EDIFICIO = R.drawable.edificio;
    private final int CONJUNTO = R.drawable.conjunto;
    private final int ISLA = R.drawable.isla;
    private final int MALL = R.drawable.mall;
    private final int ALMACEL = R.drawable.almacen;
    private final int HOSPITAL = R.drawable.hospital;
    private final int ZONA = R.drawable.zona_bahia;
    /**
     * Fallback icon, returned by getIconoBahia for any type other than 1 to 9.
     */
    private final int DEFAULT_STORE = R.drawable.default_store;
    /**
     * Last bean passed to bindBahiaBean. Both click handlers read it at click time, so a recycled
     * row reports the bay it currently shows, and a click before any bind passes null.
     */
    protected BahiasBean mBahiaBean;
    protected View mView;

    protected TextView txtTitulo;
    protected TextView txtLimites;
    protected TextView txtTurno;
    protected TextView txtServicio;
    protected TextView txtTiempoPromedio;
    protected TextView txtUltimoServicio;

    private ImageView imgIconoBahia;
    private ImageView imgIconoMapa;
    private ImageView imgIconoTurno;

    //Listener de la Card
    private OnBahiaListener listener;

    /**
     * Constructor de la Card
     * @param view View a utilizar
     */
    public BahiaCard(View view) {
        super(view);
        // A view id missing from the layout makes findViewById return null, and the first call on
        // that view throws; the exception is logged and every step after it, such as attaching the
        // click handlers, is skipped.
        try {
            mView = view;
            txtTitulo = (TextView) mView.findViewById(R.id.txtTitulo);
            txtLimites = (TextView) mView.findViewById(R.id.txtLimites);
            txtTurno = (TextView) mView.findViewById(R.id.txtTurno);
            txtServicio = (TextView) mView.findViewById(R.id.txtServicio);
            txtTiempoPromedio = (TextView) mView.findViewById(R.id.txtTiempoPromedio);
            txtUltimoServicio = (TextView) mView.findViewById(R.id.txtUltimoServicio);
            imgIconoBahia = (ImageView) mView.findViewById(R.id.imgIconoBahia);
            imgIconoMapa = (ImageView) mView.findViewById(R.id.imgIconoMapa);
            imgIconoTurno = (ImageView) mView.findViewById(R.id.imgIconoTurno);
            imgIconoMapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked on each click, so clicks do nothing until setListener has been
                    // called.
                    if(listener != null)
                        listener.onClicMapa(mBahiaBean);
                }
            });

            imgIconoTurno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null)
                        listener.onClicTurnoBahia(mBahiaBean);
                }
            });
        }catch (Exception e){
            Utils.log(TAG,e);
        }
    }

    /**
     * Muestra de Datos de la Bahia
     * @param bahia Datos de la Bahia
     */
    public void bindBahiaBean(BahiasBean bahia) {
        try {
            mBahiaBean = bahia;
            // A null bean clears mBahiaBean but leaves the views showing the previous bay's texts
            // and icon.
            if(mBahiaBean != null){
                txtTitulo.setText(mBahiaBean.getNombre());
                // Concatenation with an empty string turns the value into its text form before
                // setText.
                txtLimites.setText(""+mBahiaBean.getLimiteTurno());
                txtTurno.setText(""+mBahiaBean.getCantantidadTurnos());
                txtServicio.setText(mBahiaBean.getCantidad());
                txtTiempoPromedio.setText(mBahiaBean.getPromedio());
                txtUltimoServicio.setText(mBahiaBean.getTiempo());
                // For example, type 6 selects the mall drawable, while 0 or 10 gives the default
                // store one.
                imgIconoBahia.setImageResource(getIconoBahia(mBahiaBean.getTipo()));
            }
        }catch (Exception e){
            Utils.log(TAG,e);
        }
    }

    public BahiasBean getBahiaBean() {
        return mBahiaBean;
    }

    public void setListener(OnBahiaListener listener){
        this.listener = listener;
    }

    //Devuelve el icono que corresponde al tipo de bahia
    private int getIconoBahia(int tipo) {
        // Starting from the default lets any unmatched type return it, since the switch has no
        // default branch.
        int iconoId = DEFAULT_STORE;
        switch (tipo) {
            case 1:
                iconoId = HOTEL;
                break;
            case 2:
                iconoId = COMPANY;
                break;
            case 3:
                iconoId = EDIFICIO;
                break;
            case 4:
                iconoId = CONJUNTO;
                break;
            case 5:
                iconoId = ISLA;
                break;
            case 6:
                iconoId = MALL;
                break;
            case 7:
                iconoId = ALMACEL;
                break;
            case 8:
                iconoId = HOSPITAL;
                break;
            case 9:
                iconoId = ZONA;
                break;
        }
        return iconoId;
    }
}
