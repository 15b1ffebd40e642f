/*
 * Shows a document's fields as a vertical list of CampoDocumento views, reloaded from DocumentoDao
 * on a background thread each time the activity resumes. The intent supplies the document id, an
 * entity id and the title. A nonzero entidadId loads each field with its stored value for that
 * entity; otherwise only the field list is loaded. Each load replaces the container's children.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.DocumentoDao;
import com.fenvirel.app.novusdriver.framework.CampoDocumento;
import com.fenvirel.app.novusdriver.modelo.DocumentosValorBean;

import java.util.ArrayList;

public class FormularioActivity extends Activity {

    private Context mContext;

    private int documentoId;
    private int entidadId;
    private LinearLayout contenedorCampos;
    private TextView titlewindows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campo_valor);
        mContext = this;
        Intent i = getIntent();
        // Missing extras default to 0, and entidadId 0 selects the query that loads fields without
        // values.
        documentoId = i.getIntExtra("documentoId", 0);
        entidadId = i.getIntExtra("entidadId", 0);

        contenedorCampos = (LinearLayout) findViewById(R.id.contenedorCampo);
        titlewindows = (TextView) findViewById(R.id.Titlewindows);

        titlewindows.setText(i.getStringExtra("nombreDocumento"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs on every resume, not only the first, so the list is refreshed when the
        // user returns.
        new GetCamposValor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void cargarListadoDocumento(ArrayList<DocumentosValorBean> list) {
        try {
            // Old field views are cleared first, so repeated resumes do not stack duplicate
            // fields.
            contenedorCampos.removeAllViews();
            for (DocumentosValorBean bean : list) {

                // Each field has its own try, so a bean that fails to build a view is skipped and
                // the rest are still added.
                try {

                    CampoDocumento campoDocumento = new CampoDocumento(mContext, bean.getCampo_id(), bean.getId(),
                            bean.getNombreCampo(), bean.getValor());
                    contenedorCampos.addView(campoDocumento);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
        }
    }

    private class GetCamposValor extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pDialog;
        private DocumentoDao documentoDao;
        private ArrayList<DocumentosValorBean> listCampoValor;

        @Override
        protected Void doInBackground(Void... params) {

            // The DAO queries run here, off the UI thread; the list is only read in onPostExecute.
            documentoDao = DocumentoDao.getInstance(mContext);
            if (entidadId != 0) {
                listCampoValor = documentoDao.listaCampoValor(documentoId, entidadId);
            } else {
                listCampoValor = documentoDao.listaCampo(documentoId);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Cargando...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null list shows the empty-document toast; an empty list just clears the container
            // with no message.
            if (listCampoValor != null) {
                cargarListadoDocumento(listCampoValor);
            } else {
                Toast.makeText(mContext, "El Documento esta vacio", Toast.LENGTH_LONG).show();
            }

            // The dialog is dismissed after the views are built, and any exception from dismissing
            // is swallowed.
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (Exception e) {

            }
        }
    }
}
