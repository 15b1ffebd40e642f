/*
 * Displays one payment receipt passed in the launching intent as a PagoBean under PagoBean.TAG.
 * onCreate binds every text view and the detail table first. llenarDatos then copies the company
 * header, amounts, payment method, notes and driver data into them and appends one table row per
 * detail line. Without that extra nothing is filled, and the screen shows the layout as inflated.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.PagoBean;
import com.fenvirel.app.novusdriver.modelo.PagoDetalleBean;

public class DetallePagoActivity extends BaseActionBarActivity {

    private Context mContext;
    private PagoBean mPagoBean;

    private TextView txtNombreEmpresa;
    private TextView txtNit;
    private TextView txtDireccion;
    private TextView txtResDian;
    private TextView txtNumRecibo;
    private TextView txtOperador;
    private TextView txtValorTotal;
    private TextView txtValorPagado;
    private TextView txtVuelto;
    private TextView txtFormadepago;
    private TextView txtNotas;
    private TextView txtConductor;
    private TextView txtCedula;
    private TextView txtPlaca;
    private TextView txtMovil;

    private TableLayout tblDetalle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_pago);
        configurarActionBar(true);

        mContext = this;

        txtNombreEmpresa = (TextView) findViewById(R.id.txtNombreEmpresa);
        txtNit = (TextView) findViewById(R.id.txtNit);
        txtDireccion = (TextView) findViewById(R.id.txtDireccion);
        txtResDian = (TextView) findViewById(R.id.txtResDian);
        txtNumRecibo = (TextView) findViewById(R.id.txtNumRecibo);
        txtOperador = (TextView) findViewById(R.id.txtOperador);
        txtConductor = (TextView) findViewById(R.id.txtConductor);
        txtCedula = (TextView) findViewById(R.id.txtCedula);
        txtPlaca = (TextView) findViewById(R.id.txtPlaca);
        txtMovil = (TextView) findViewById(R.id.txtMovil);
        txtValorTotal = (TextView) findViewById(R.id.txtValorTotal);
        txtValorPagado = (TextView) findViewById(R.id.txtValorPagado);
        txtVuelto = (TextView) findViewById(R.id.txtVuelto);
        txtFormadepago = (TextView) findViewById(R.id.txtFormadepago);
        txtNotas = (TextView) findViewById(R.id.txtNotas);
        tblDetalle = (TableLayout) findViewById(R.id.tblDetalle);

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            mPagoBean = extras.getParcelable(PagoBean.TAG);
            // llenarDatos runs only here, once per creation, and relies on every view having been
            // bound above.
            if (mPagoBean != null) {
                llenarDatos();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idItem = item.getItemId();
        switch (idItem) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return false;
    }

    /**
     * Amounts are shown through String.valueOf, so they appear in their plain string form with no
     * currency sign or thousands separators.
     */
    private void llenarDatos() {
        txtNombreEmpresa.setText(mPagoBean.getEmpresa());
        txtNit.setText(mPagoBean.getNit());
        txtDireccion.setText(mPagoBean.getDireccion());
        txtResDian.setText(mPagoBean.getDian());
        txtNumRecibo.setText(mPagoBean.getNumeroRecibo());
        txtOperador.setText(mPagoBean.getOperador());
        txtValorTotal.setText(String.valueOf(mPagoBean.getTotal()));
        txtValorPagado.setText(String.valueOf(mPagoBean.getValorPagado()));
        txtVuelto.setText(String.valueOf(mPagoBean.getVuelto()));
        txtFormadepago.setText(mPagoBean.getFormaPago());
        txtNotas.setText(mPagoBean.getNotas());

        // The four driver fields are set only when getConductor is non-null; otherwise those views
        // keep their layout text.
        if (mPagoBean.getConductor() != null) {
            txtConductor.setText(mPagoBean.getConductor().getNombre());
            txtCedula.setText(mPagoBean.getConductor().getIdentificacion());
            txtPlaca.setText(mPagoBean.getConductor().getPlaca());
            txtMovil.setText(mPagoBean.getConductor().getMovil());
        }

        // Each PagoDetalleBean builds its own TableRow from the context. The rows are appended
        // after any rows the layout already places in tblDetalle.
        if (mPagoBean.getDetallePago() != null && mPagoBean.getDetallePago().size() > 0) {
            for (PagoDetalleBean pagoDetalleBean : mPagoBean.getDetallePago()) {
                tblDetalle.addView(pagoDetalleBean.toTableRow(mContext));
            }
        }
    }
}
