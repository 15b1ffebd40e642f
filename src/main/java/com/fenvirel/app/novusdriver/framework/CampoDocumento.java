/*
 * Labelled text field for one document value: it inflates a layout with a title and an edit box
 * and fills both from the constructor arguments. It also keeps the field id, value id, order and
 * required flag for the caller. The required mark is a trailing asterisk on the label, managed by
 * setRequerido.
 */
package com.fenvirel.app.novusdriver.framework;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;

public class CampoDocumento extends LinearLayout {

    private int campoId;
    private int valorId;
    private String titulo;
    private String valor;
    private Context contexto;
    private TextView etiqueta;
    private EditText caja;
    private boolean requerido;
    private int orden;

    private void inicializarLayout() {
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        inflater.inflate(R.layout.custom_textbox_view, this);

        etiqueta = (TextView) findViewById(R.id.tvTitle);
        caja = (EditText) findViewById(R.id.evCaja);

        etiqueta.setText(titulo);
        caja.setText(valor);
    }

    public CampoDocumento(Context contexto, int id, int valorId, String titulo, String valor) {
        super(contexto);
        campoId = id;
        this.valorId = valorId;
        this.valor = valor;
        this.contexto = contexto;
        this.titulo = titulo;
        inicializarLayout();
        // requerido is still false here, so this call only strips any asterisk already present in
        // the given title.
        setRequerido(this.requerido);
    }

    public void setRequerido(boolean requerido) {
        // Works from the label's current text rather than the stored titulo. Every asterisk is
        // removed, and one is appended when required: "Placa*" stays "Placa*" on true and becomes
        // "Placa" on false, so repeated calls never stack marks.
        String titulo = etiqueta.getText().toString();
        if (titulo.contains("*")) {
            titulo = titulo.replace("*", "");
        }
        if (requerido) {
            titulo = titulo.toString() + "*";
            etiqueta.setText(titulo);
        } else {
            etiqueta.setText(titulo);
        }
        this.requerido = requerido;
    }

    public int getCampoId() {
        return campoId;
    }

    public void setCampoId(int campoId) {
        this.campoId = campoId;
    }

    public int getValorId() {
        return valorId;
    }

    public void setValorId(int valorId) {
        this.valorId = valorId;
    }

    /**
     * Returns the value given to the constructor or setValor. Text typed into the box is not read
     * here, and setValor does not update the box.
     */
    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public boolean isRequerido() {
        return requerido;
    }
}
