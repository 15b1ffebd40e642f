/*
 * Compound row for one document: it inflates a layout holding a text button and an image button,
 * and labels the text button with the document's description. A click on the text button hands the
 * bean to the listener set through setListener. The image button opens ImagenDocumentoActivity
 * with the bean's two default URLs. Both constructors need an Activity context, because the
 * inflater is taken by casting getContext().
 */
package com.fenvirel.app.novusdriver.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.ImagenDocumentoActivity;
import com.fenvirel.app.novusdriver.listener.OnMyButtonClick;
import com.fenvirel.app.novusdriver.modelo.DocumentosBean;

public class BotonDocumento extends LinearLayout {

    public static String TAG = BotonDocumento.class.getSimpleName();

    private Context mContext;
    private OnMyButtonClick mListener;
    private Button boton;
    private ImageButton imageButton;
    private long documentoId;
    private String titulo;
    private DocumentosBean documentosBean;

    /**
     * Leaves mContext, titulo and documentosBean null, so the button text is set from null and the
     * image button's click returns before any Intent is built.
     */
    public BotonDocumento(Context context) {
        super(context);
        inicializarLayout();
    }

    public BotonDocumento(Context context, DocumentosBean documentosBean) {
        super(context);
        this.mContext = context;
        documentoId = documentosBean.getId();
        titulo = documentosBean.getDescripcion();
        this.documentosBean = documentosBean;
        inicializarLayout();
    }

    private void inicializarLayout() {
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        inflater.inflate(R.layout.custom_button_view, this);

        boton = (Button) findViewById(R.id.btnBoton);
        boton.setText(titulo);
        boton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and clicks that happen before setListener is called
                // are dropped.
                if (mListener != null) {
                    mListener.onClickDocumento(documentosBean);
                }
            }
        });

        imageButton = (ImageButton) findViewById(R.id.imbVer);
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (documentosBean == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ImagenDocumentoActivity.class);
                // Both URLs travel as extras under fixed keys, passed exactly as the bean returns
                // them.
                intent.putExtra("imagenDocumento1", documentosBean.getUrlDefault1());
                intent.putExtra("imagenDocumento2", documentosBean.getUrlDefault2());
                mContext.startActivity(intent);
            }
        });
    }

    public void setListener(OnMyButtonClick listener) {
        this.mListener = listener;
    }
}
