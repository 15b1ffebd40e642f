/*
 * A form for registering a camera at the point passed in the "locationCamera" extra. The
 * coordinates are shown as raw text, and the address is prefilled by a background geocoder lookup.
 * Spinners set the type, whose code is the 1-based position; the speed, which is shown only for
 * the first type label; and the direction. On save, getDatos checks the fields and builds a
 * CamaraBean, the camera is inserted into the local table once and then sent to the server. A
 * success reply returns the bean to the caller and closes the form.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.CamarasDao;
import com.fenvirel.app.novusdriver.modelo.CamaraBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class AgregarCamaraActivity extends BaseActionBarActivity {

    private LatLng latLng;
    private Spinner spTipoCamara;
    private String tipoCamara;
    /**
     * Type code derived from the spinner position: the first entry gives 1, the third gives 3.
     */
    private int codigoTipoCamara;
    private EditText txtDireccion,txtComentario;
    private Spinner txtVelocidad, txtSentido;
    private TextView lblVelocidad, lblCoordenadas;
    private CamaraBean camaraBean;
    private CamarasDao camarasDao;
    /** Local row of the camera, stored by the first save; a save after a failed send reuses it. */
    private long filaCamara;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_camara);

        configurarActionBar(true);

        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;

        if (extras != null) {
            latLng = extras.getParcelable("locationCamera");
        }

        camarasDao = CamarasDao.getInstance(this);

        lblCoordenadas = (TextView) findViewById(R.id.lblCoordenadas);
        lblVelocidad = (TextView) findViewById(R.id.lblVelocidad);
        txtComentario = (EditText) findViewById(R.id.txtComentario);
        txtDireccion = (EditText) findViewById(R.id.txtDireccion);
        txtVelocidad = (Spinner) findViewById(R.id.txtVelocidad);
        txtSentido = (Spinner) findViewById(R.id.txtSentido);

        //CREAR ADAPTADOR TIPO DE CAMARA EN UN SPINNER
        spTipoCamara = (Spinner) findViewById(R.id.spTipoCamara);

        ArrayAdapter<CharSequence> adapterTipo = ArrayAdapter.createFromResource(this,
                R.array.lista_tipo_camara, R.layout.spinner_item_left);
        adapterTipo.setDropDownViewResource(R.layout.spinner_list_item);
        spTipoCamara.setAdapter(adapterTipo);
        spTipoCamara.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                tipoCamara = (String) parent.getItemAtPosition(pos);
                codigoTipoCamara = pos + 1;

                // The speed spinner and its label are visible only when the selected label equals
                // str_tipo_camara_1. getDatos reads the speed only when the spinner is visible.
                if (tipoCamara.equals(getText(R.string.str_tipo_camara_1))) {
                    txtVelocidad.setVisibility(View.VISIBLE);
                    lblVelocidad.setVisibility(View.VISIBLE);
                } else {
                    txtVelocidad.setVisibility(View.GONE);
                    lblVelocidad.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //CREAR ADAPTADOR VELOCIDAD EN UN SPINNER
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.lista_velocidad_camara, R.layout.spinner_item_left);
        adapter.setDropDownViewResource(R.layout.spinner_list_item);
        txtVelocidad.setAdapter(adapter);


        //CREAR ADAPTADOR DE SENTIDO DE LA VIA EN UN SPINNER
        ArrayAdapter<CharSequence> adapterSentido = ArrayAdapter.createFromResource(this,
                R.array.lista_sentido_camara, R.layout.spinner_item_left);
        adapterSentido.setDropDownViewResource(R.layout.spinner_list_item);
        txtSentido.setAdapter(adapterSentido);

        llenarTexto();
    }

    /**
     * Shows the raw "lat, lng" text and prefills the address from the geocoder, which runs off the
     * UI thread. The address is empty when no result is found, and an address typed meanwhile stays.
     */
    private void llenarTexto() {
        lblCoordenadas.setText(getDireccion());
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return getDireccionByLatLng();
            }

            @Override
            protected void onPostExecute(String direccion) {
                if (txtDireccion.getText().length() == 0) {
                    txtDireccion.setText(direccion);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nueva_camara_menu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id){

            case R.id.action_save_camera:

                try {

                    // Each save press starts a new task on AsyncTask's default serial executor, so
                    // saves run one at a time.
                    new GuardarCamara().execute();

                } catch (Exception e) {
                    log(3, e);
                }

                break;

            case android.R.id.home:
                onBackPressed();
                break;

        }

        return false;
    }

    /**
     * A new bean is built on every call. It returns false after flagging a blank address, a speed
     * left at the str_velocidad_0 entry, or any exception, including a speed label that is not a
     * number. The locality "0", state "P", radii 50/100/150 and hasFoto 0 are fixed values.
     */
    private boolean getDatos() {

        camaraBean = new CamaraBean();

        try {
            String datoField = null;

            datoField = txtDireccion.getText().toString().trim();
            if (datoField.isEmpty()) {
                txtDireccion.setError("Requerido");
                return false;
            }

            if (txtVelocidad.getVisibility() == View.VISIBLE) {
                datoField = txtVelocidad.getSelectedItem().toString().trim();
                if (datoField.equals(getText(R.string.str_velocidad_0))) {
                    vibrador.vibrate(Parametro.VIBRAR_SHORT);
                    Toast.makeText(mContext, "Seleccione velocidad", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // The speed is set only for the speed type; for any other type it is left at
                // whatever CamaraBean starts with.
                camaraBean.setVelocidad(Double.parseDouble(datoField));
            }

            camaraBean.setLocalidad("0");
            camaraBean.setDescripcion(txtComentario.getText().toString().trim());
            camaraBean.setDireccion(txtDireccion.getText().toString().trim());
            camaraBean.setTipo(codigoTipoCamara);
            camaraBean.setSentido(txtSentido.getSelectedItem().toString().trim());
            camaraBean.setLatitud(latLng.latitude);
            camaraBean.setLongitud(latLng.longitude);
            camaraBean.setEstado("P");
            camaraBean.setRadioInterno(50);
            camaraBean.setRadioMedio(100);
            camaraBean.setRadioExterno(150);
            camaraBean.setHasFoto(0);
            camaraBean.setUsuarioId(personaBean.getId());

            return true;

        } catch (Exception e) {
            log(3, e);
        }
        return false;
    }

    /**
     * The camera is sent to the server only when it has a local row, inserted by the first save.
     * Otherwise null is returned and shown as "Sin respuesta del servidor".
     */
    private JSONObject guardarCamara(CamaraBean camaraBean){
        // A row id of 0 or less means nothing is stored yet. For example, if the first save
        // inserts row 12 and the server call fails, the next save skips the insert and only sends
        // the freshly read form. The local row therefore keeps the values from the first save. If
        // the insert returns -1, nothing is sent.
        if(filaCamara <= 0){
            filaCamara = camarasDao.insert(camaraBean);
        }
        if(filaCamara > 0){
            return NetworkUtilities.setCamara(camaraBean);
        }

        return null;
    }

    /**
     * Asynk task para guardar la camara localmente y en el servidor web remoto
     * */
    private class GuardarCamara extends AsyncTask<Void, Void, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(mContext);
            pDialog.setCancelable(false);
            pDialog.setMessage("Guardando...");
            pDialog.show();
            // The form is read here because views must be read on the UI thread. If it is invalid,
            // cancel makes the task end in onCancelled instead of onPostExecute, which dismisses
            // the dialog.
            if(!getDatos()){
                cancel(true);
            }

        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            return guardarCamara(camaraBean);
        }

        @Override
        protected void onCancelled() {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A reply missing "mensaje" or "success" throws, and the exception text becomes the
            // toast message with success left false.
            String mensaje = "";
            boolean success = false;
            Toast toast;
            try {
                if (jsonObject != null) {
                    mensaje = jsonObject.getString("mensaje");
                    success = jsonObject.getBoolean("success");
                } else {
                    mensaje = "Sin respuesta del servidor";
                }
            } catch (Exception e) {
                mensaje = e.toString();
                log(Log.DEBUG, e);
            }

            toast = Toast.makeText(mContext, mensaje, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 20);
            toast.show();

            // Only a successful reply returns the bean under "camaraBean" with RESULT_OK.
            // Otherwise the form stays open so the user can save again.
            if (success) {

                Intent returnIntent = new Intent();
                returnIntent.putExtra("camaraBean", camaraBean);
                setResult(Activity.RESULT_OK, returnIntent);

                finish();
            }
        }
    }

    private String getDireccion(){
        // Plain concatenation of the two doubles; for example, latitude -12.05 and longitude
        // -77.04 give "-12.05, -77.04".
        return latLng.latitude+", "+latLng.longitude;
    }

    /**
     * Called from a worker thread. It asks for at most one match and uses its first address line,
     * and it returns an empty string when there is no geocoder, no match or an error.
     */
    public String getDireccionByLatLng() {

        String direccion = "";

        if (Geocoder.isPresent()) {

            Geocoder geocoder = new Geocoder(this);

            try {

                List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);

                if (addresses != null && !addresses.isEmpty()) {
                    direccion = addresses.get(0).getAddressLine(0);
                }

            } catch (IllegalArgumentException e) {
                // The geocoder throws IllegalArgumentException for coordinates out of range and
                // IOException when the network lookup fails; each shows a different notice.
                mostrarAviso(R.string.ubicacion_no);
            } catch (IOException e) {
                mostrarAviso(R.string.red_no);
            }

        }

        return direccion;
    }

    /** Shows the geocoder's error from the UI thread, as the lookup runs off it. */
    private void mostrarAviso(final int mensaje) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AgregarCamaraActivity.this, getString(mensaje), Toast.LENGTH_LONG).show();
            }
        });
    }
}
