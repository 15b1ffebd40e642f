/*
 * Lets the user send a service request for a street address. On every resume a background task
 * reverse-geocodes the last coordinates stored in shared preferences and prefills three street
 * fields. The same step caches the coordinates in lat and lon. solicitarServicio checks four
 * required fields and builds a Servicio from the form, personaBean and those cached coordinates,
 * then sends it through SetServicio. The server reply is shown as a toast and spoken. On success
 * the per-request fields are cleared, while the street fields stay for the next request.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.RespuestaTurno;
import com.fenvirel.app.novusdriver.modelo.Servicio;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.List;
import java.util.Locale;

public class SolicitarServicioActivity extends BaseActionBarActivity {

    private EditText txtTipoVia;
    private EditText txtNombreVia;
    private EditText txtDuplicador;
    private EditText txtNumeroPuerta;
    private EditText txtApto;
    private EditText txtTelefono;
    private EditText txtNombre;
    private EditText txtObservacion;
    /**
     * volatile because the resume task writes these on a pool thread and solicitarServicio reads
     * them on the UI thread. They stay 0.0 until getDireccionByLatLng runs with a Geocoder
     * present.
     */
    private volatile double lat;
    private volatile double lon;

    /**
     * Rebuilt on every submit that passes validation; the previous object is dropped.
     */
    private Servicio mServicio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitar_servicio);

        configurarActionBar(true);

        txtTipoVia = (EditText) findViewById(R.id.txtTipoVia);
        txtNombreVia = (EditText) findViewById(R.id.txtNombreVia);
        txtDuplicador = (EditText) findViewById(R.id.txtDuplicador);
        txtNumeroPuerta = (EditText) findViewById(R.id.txtNumeroPuerta);
        txtApto = (EditText) findViewById(R.id.txtApto);
        txtTelefono = (EditText) findViewById(R.id.txtTelefono);
        txtNombre = (EditText) findViewById(R.id.txtNombre);
        txtObservacion = (EditText) findViewById(R.id.txtObservacion);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The geocoder lookup can block, so it runs on THREAD_POOL_EXECUTOR, and only
        // onPostExecute touches the views on the UI thread.
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                try{
                    return getDireccionByLatLng();
                }
                catch (Exception e){
                    log(Log.DEBUG, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String [] direccion) {
                try{
                    if(direccion != null) {

                        // getDireccionByLatLng returns an array of three nulls when nothing was
                        // parsed, so this branch still runs and blanks the three fields. A
                        // space-split result shorter than three words, such as "Bogota Colombia",
                        // leaves the fields untouched.
                        if (direccion.length >= 3) {
                            txtTipoVia.setText(direccion[0]);
                            txtNombreVia.setText(direccion[1]);
                            txtDuplicador.setText(direccion[2]);
                            // Focus moves to the door number, the next required field the user
                            // still has to type.
                            txtNumeroPuerta.requestFocus();
                        }
                    }
                }
                catch (Exception e){
                    log(Log.DEBUG, e);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the stored coordinates into lat and lon, takes the first address line for them and
     * splits it into road type, road name and duplicador. Example: "Calle 10 # 5-20" gives
     * "Calle", then the text between the first space and "#" trimmed to "10", then "5-20" cut at
     * "-" to "5". Without "#", every space-separated word becomes an element, so the array can be
     * longer or shorter than three.
     */
    public String [] getDireccionByLatLng(){

        String [] direccion = new String[3];
        String direccionString = "";

        if (Geocoder.isPresent()) {

            Geocoder gc = new Geocoder(this, Locale.getDefault());

            try {
                // Positions are stored as floats and widened to double. With nothing stored, the
                // lookup runs at 0,0.
                lat = mSharedPreferences.getFloat("lastLatitud", 0);
                lon = mSharedPreferences.getFloat("lastLongitud", 0);
                Address address = null;

                // Only one result is requested, and only its first address line is used.
                List<Address> addresses = gc.getFromLocation(lat, lon, 1);
                if(addresses != null && addresses.size() > 0) {
                    address = addresses.get(0);
                    direccionString = address.getAddressLine(0);
                }
            }
            catch(Exception e) {
                log(Log.DEBUG, e);
            }
        }

        if(direccionString.length() > 0){
            try{
                // If "#" comes before the first space, substring throws. The catch below then
                // leaves the three nulls in place.
                if(direccionString.contains(" ") && direccionString.contains("#")){
                    String tipoVia = direccionString.substring(0, direccionString.indexOf(" "));
                    String nombreVia = direccionString.substring(direccionString.indexOf(" "), direccionString.indexOf("#")).trim();
                    String duplicador = direccionString.substring(direccionString.indexOf("#") + 1, direccionString.length()).trim();

                    // Keeps only the text before the first "-", which also drops anything after
                    // it, such as a trailing city.
                    if(duplicador.contains("-")){
                        duplicador = direccionString.substring(direccionString.indexOf("#") + 1, direccionString.length()).trim();
                        String [] duplicadorArray = duplicador.split("-");
                        duplicador = duplicadorArray[0];
                    }

                    direccion[0] = tipoVia;
                    direccion[1] = nombreVia;
                    direccion[2] = duplicador;
                }
                else if(direccionString.contains(" ")){
                    // Example: "Avenida Boyaca 45" becomes three elements, and each of them fills
                    // one field.
                    direccion = direccionString.split(" ");
                }
            }
            catch(Exception e ){
                log(Log.DEBUG, e);
            }
        }

        return direccion;
    }

    /**
     * Button handler: each of the four validated fields is checked in order, and the ||
     * short-circuit stops at the first empty one. So only that field gets the error and the
     * vibration.
     */
    public void solicitarServicio (View v){

        if (!validarTexto(txtTipoVia) || !validarTexto(txtNombreVia) || !validarTexto(txtDuplicador) || !validarTexto(txtNumeroPuerta)){
            return;
        }

        mServicio = new Servicio();

        try {

            // Ids come from personaBean, so the request is tied to the signed-in person and their
            // company.
            mServicio.setSolicitanteId(personaBean.getId());
            mServicio.setEmpresaId(personaBean.getEmpresaId());
            mServicio.setTipoVia(txtTipoVia.getText().toString());
            mServicio.setNombreVia(txtNombreVia.getText().toString());
            mServicio.setDuplicador(txtDuplicador.getText().toString());
            mServicio.setNumeroPuerta(txtNumeroPuerta.getText().toString());
            mServicio.setUbicacion(txtApto.getText().toString());
            mServicio.setContacto(txtNombre.getText().toString());
            mServicio.setObservacion(txtObservacion.getText().toString());

            String tel = txtTelefono.getText().toString();
            // The phone is set only when Utils.esNumero accepts the text; otherwise the service
            // is sent without it.
            if(Utils.esNumero(tel)){
                mServicio.setTelefono(Long.parseLong(tel));
            }

            // The coordinates are the ones cached by the last resume's geocoding pass, not a fresh
            // reading, and are 0 if that pass never read them.
            mServicio.setLatitud(lat);
            mServicio.setLongitud(lon);

             // Reached only if every setter succeeded. An exception while building is logged, and
             // nothing is sent.
             new SetServicio().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mServicio);
        }
        catch (Exception e){
            log(Log.DEBUG, e);
        }
    }

    /**
     * The text is not trimmed, so a lone space passes. An empty field gets the campo_requerido
     * error and a vibration of Parametro.VIBRAR_SHORT.
     */
    private boolean validarTexto(EditText editText){
        boolean v = true;

        if (!editText.getText().toString().isEmpty()) {
            v = true;
        } else {
            editText.setError(getText(R.string.campo_requerido));
            vibrador.vibrate(Parametro.VIBRAR_SHORT);
            v = false;
        }
        return v;
    }

    /**
     * Sends one Servicio and holds a non-cancelable progress dialog until the reply arrives.
     */
    private class SetServicio extends AsyncTask<Servicio, Void, RespuestaTurno> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Enviando...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected RespuestaTurno doInBackground(Servicio... params) {
            // Only the first parameter is sent. A null reply is handled in onPostExecute.
            RespuestaTurno respuestaTurno = NetworkUtilities.setServicio(params[0]);
            return respuestaTurno;
        }

        @Override
        protected void onPostExecute(RespuestaTurno respuestaTurno) {

            try {
                // The activity may have been left while the request ran, so the dismiss is guarded
                // and wrapped in the try block.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                if(respuestaTurno != null){
                    miToast.show(respuestaTurno.getMensaje());
                    leerTexto(respuestaTurno.getMensaje());
                    // Only the per-request fields are cleared. Road type, road name and duplicador
                    // stay, so a new request on the same street needs only a door number.
                    if(respuestaTurno.getSuccess()) {
                        txtNumeroPuerta.setText(null);
                        txtApto.setText(null);
                        txtTelefono.setText(null);
                        txtNombre.setText(null);
                        txtObservacion.setText(null);
                    }
                }
                else{
                    // With no reply, every field keeps its text so the user can resend.
                    miToast.show("Error en los servicios");
                }
            }
            catch (Exception e){
                log(Log.DEBUG, e);
            }
        }
    }
}
