/*
 * A driver status screen: six image buttons each stand for a status, and a click checks the shift,
 * trip and meter flags before changing the button state, showing a toast and speaking it. Most
 * status changes then start EnviarEstadoServidor with the app's current GPS point. Start and end
 * of shift instead run a background request whose JSON reply goes through mostrarMensajeRespuesta,
 * which on success sets the shift flag and starts or stops LocalizacionService. A menu item
 * restarts the location and MQTT services, but only during a shift.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.servicio.LocalizacionService;
import com.fenvirel.app.novusdriver.servicio.MqttService;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

public class AccionesActivity extends BaseActionBarActivity {

    private ImageView btnDisponible,btnOcupado,btnInicioTurno,btnFinTurno,btnDescanzo,btnFueraDeServicio;

    /**
     * Status codes passed to setEstadoBoton; INICIO_TURNO and FIN_TURNO also serve as action codes
     * in mostrarMensajeRespuesta's switch.
     */
    public static final int SIN_ESTADO=0;
    public static final int DISPONIBLE=1;
    public static final int OCUPADO=2;
    public static final int INICIO_TURNO=3;
    public static final int FIN_TURNO=4;
    public static final int DESCANSO=5;
    public static final int FUERA_DE_SERVICIO=6;
    public static final int SUSPENDIDO=7;
    public static final int ERROR_RTC=20;
    public static final int BLOQUEADO=21;
    public static final int SERVICIO_TIERRA =16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acciones);

        configurarActionBar(true);

        btnDisponible=(ImageView)findViewById(R.id.btnDisponible);
        btnOcupado=(ImageView)findViewById(R.id.btnOcupado);
        btnInicioTurno=(ImageView)findViewById(R.id.btnInicioTurno);
        btnFinTurno=(ImageView)findViewById(R.id.btnFinTurno);
        btnDescanzo=(ImageView)findViewById(R.id.btnDescanzo);
        btnFueraDeServicio=(ImageView)findViewById(R.id.btnFueraDeServicio);

        // Each button gets its own listener instance, but the listener has no fields and
        // dispatches on the view id, so all instances behave the same.
        btnDisponible.setOnClickListener(new OnClicImageButton());
        btnOcupado.setOnClickListener(new OnClicImageButton());
        btnInicioTurno.setOnClickListener(new OnClicImageButton());
        btnFinTurno.setOnClickListener(new OnClicImageButton());
        btnDescanzo.setOnClickListener(new OnClicImageButton());
        btnFueraDeServicio.setOnClickListener(new OnClicImageButton());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_acciones, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_resetar_gps_service:

                try {
                    // Outside a shift the services are left alone and the driver is only told to
                    // start the shift.
                    if (inJornada()){
                        //verifico si esta corriendo el servicio
                        boolean isMyServiceRunning=Utils.isMyServiceRunning(mContext, LocalizacionService.class);
                        if (!isMyServiceRunning) {//si no esta activo lo activo
                            mContext.startService(new Intent(mContext, LocalizacionService.class));
                        }else if(isMyServiceRunning){//sino lo mato y lo vuelvo a activar
                            // A running service is stopped and then started again, so it is
                            // restarted rather than just sent another start.
                            Intent intentGpsService= new Intent(mContext, LocalizacionService.class);
                            stopService(intentGpsService);
                            startService(intentGpsService);
                        }

                        //verifico si esta corriendo el servicio mqtt
                        boolean isMyServiceRunningMqtt=Utils.isMyServiceRunning(mContext, MqttService.class);
                        if (!isMyServiceRunningMqtt) {//si no esta activo lo activo
                            mContext.startService(new Intent(mContext, MqttService.class));
                        }else if(isMyServiceRunningMqtt){//sino lo mato y lo vuelvo a activar
                            Intent intentMqttService= new Intent(mContext, MqttService.class);
                            stopService(intentMqttService);
                            startService(intentMqttService);
                        }
                    }else{
                        miToast.show("Debe iniciar Jornada");
                    }


                }catch (Exception e){
                    Utils.log(TAG,e);
                }
                break;

            case android.R.id.home:
                onBackPressed();
            break;
        }

        // Both handled items also end with false, which lets the normal menu processing go on.
        return false;
    }

    /**
     * Shift start: a non-cancelable progress dialog is shown, the push token is refreshed and the
     * start is sent in the background, and the reply is handled with DISPONIBLE as the button
     * state to set on success.
     */
    private class SetInicioTurno extends AsyncTask<Void, Void, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(mContext);
            pDialog.setCancelable(false);
            pDialog.setMessage(getString(R.string.cargando));
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            // The token is stored only when it is usable: null, the literal text "null" and an
            // empty string are all skipped.
            String registrationId=FirebaseInstanceId.getInstance().getToken();
            if(registrationId!=null && !registrationId.equalsIgnoreCase("null") && !registrationId.equals("")){
                setRegistrationId(registrationId);
            }

            // Without a user there is no request, and the null result is reported as having no
            // Internet.
            if (personaBean != null) {

                return NetworkUtilities.setInicioTurno(personaBean);
            }

            return null;
        }

        /**
         * Runs on the background thread. It saves the token under "registration_id", reloads the
         * user from UserBeanDao into the shared personaBean, flags the code for update and uploads
         * the user. A failure in the reload or upload is only logged, and doInBackground then goes
         * on to the shift-start check.
         */
        private void setRegistrationId(String registrationId){
            SharedPreferences settings = getSharedPreferences("preferencias", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("registration_id",registrationId);
            editor.commit();

            try{
                UserBeanDao userBeanDao = UserBeanDao.getInstance(mContext);
                personaBean=userBeanDao.getUserBean();
                personaBean.setCodigoGcm(registrationId);
                personaBean.setActualizarCodigoGcm(true);
                NetworkUtilities.setUserBean(personaBean);
            }catch (Exception e){
                Utils.log(BaseActionBarActivity.TAG,e);
            }

        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);


            try {
                // The dialog is dismissed before the reply is shown, and an error while dismissing
                // it does not stop the reply from being handled.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (Exception e) {
                Utils.log(BaseActionBarActivity.TAG, e);
            }

            mostrarMensajeRespuesta(jsonObject,DISPONIBLE,INICIO_TURNO);


        }
    }

    /**
     * Shift end mirrors shift start but sends no token; on success the button goes back to
     * SIN_ESTADO.
     */
    private class SetFinTurno extends AsyncTask<Void, Void, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(mContext);
            pDialog.setCancelable(false);
            pDialog.setMessage(getString(R.string.cargando));
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            if (personaBean != null) {

                return NetworkUtilities.setFinTurno(personaBean);
            }

            return null;
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);


            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (Exception e) {
                log(3, e);
            }

            mostrarMensajeRespuesta(jsonObject,SIN_ESTADO,FIN_TURNO);


        }
    }

    /**
     * A null reply is taken as a network failure. Otherwise the "mensaje" text, or "Mensaje" when
     * that key is absent, is shown and spoken before "success" is read. For example,
     * {"success":true,"mensaje":"OK"} with FIN_TURNO shows and speaks OK, sets SIN_ESTADO, clears
     * the shift flag and stops location. A reply without "success" throws after the message; the
     * error is logged and the state is left unchanged.
     */
    private void mostrarMensajeRespuesta(JSONObject jsonObject, int estadoBoton, int accion){
        try {

            if (jsonObject != null) {

                String mensaje="Mensaje";
                if(jsonObject.has("mensaje")) {
                    mensaje = jsonObject.getString("mensaje");
                }

                miToast.show(mensaje);
                leerTexto(mensaje);

                // On failure the button keeps whatever state the click set, such as INICIO_TURNO
                // or FIN_TURNO.
                if (jsonObject.getBoolean("success")) {
                    setEstadoBoton(estadoBoton);

                    switch (accion){
                        case INICIO_TURNO:
                            setInJornada(true);

                            // The location service is started only when it is not already running,
                            // and at shift end it is stopped only when it is running.
                            if(!Utils.isMyServiceRunning(mContext,LocalizacionService.class)){
                                mContext.startService(new Intent(mContext, LocalizacionService.class));
                            }
                            break;
                        case FIN_TURNO:
                            setInJornada(false);

                            if(Utils.isMyServiceRunning(mContext,LocalizacionService.class)){
                                mContext.stopService(new Intent(mContext, LocalizacionService.class));
                            }
                            break;
                    }

                }


            } else {
                miToast.show("No tienes Internet para procesar esta solicitud");
                leerTexto("No tienes Internet para procesar esta solicitud");
            }

        } catch (Exception e) {
            log(Log.DEBUG, e);
        }//fin catch
    }

    private class OnClicImageButton implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The GPS point is read once per click and passed to each EnviarEstadoServidor started
            // by this click.
            GpsPointBean gpsPointBean=NovusDriverApp.getGpsPointBean();
            switch (v.getId()){

                case R.id.btnOcupado:

                    // Ocupado needs a connection; when offline only "Sin internet" is shown and
                    // the state stays the same.
                    if(Utils.isOnline(mContext)) {

                        // During a turn the change needs confirmation: only the positive button
                        // sets OCUPADO, and the negative button just closes the dialog.
                        if (inTurno()) {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("Cancelar turno");
                                builder.setMessage("¿Desea cancelar el turno?");

                                builder.setCancelable(false);
                                builder.setNegativeButton(getText(R.string.boton_negativo), null);
                                builder.setPositiveButton(getText(R.string.boton_positivo),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                setEstadoBoton(OCUPADO);
                                                leerTexto("Ocupado");
                                            }
                                        }
                                );

                                builder.show();
                            } catch (Exception e) {
                                log(3, e);
                            }
                        } else if (inServicio()) {
                            miToast.show("Accion no disponble durante un servicio");
                            leerTexto("Accion no disponble durante un servicio");
                            break;
                        }else {
                            leerTexto("Ocupado");
                            setEstadoBoton(OCUPADO);
                            presedButton(true);
                        }

                    }else{
                        miToast.show("Sin internet");
                    }
                    break;

                case R.id.btnDisponible:

                    // Checks run in this order: shift, then running meter, then service. The first
                    // one that fails blocks the change.
                    if (inJornada()) {
                        if (taximetroCorriendo()){
                            miToast.show("tarificador corriendo, deténgalo para colocarse disponible");
                            leerTexto("tarificador corriendo, deténgalo para colocarse disponible");
                            break;
                        }

                        if (inServicio()) {
                            miToast.show("Acción no disponble durante un servicio");
                            break;
                        }

                        // Pressing again while already DISPONIBLE only speaks a reminder and sends
                        // nothing.
                        if (getEstadoBoton() != DISPONIBLE) {
                            presedButton(true);
                            miToast.show("disponible");
                            leerTexto("disponible");
                            setEstadoBoton(DISPONIBLE);

                            new EnviarEstadoServidor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,gpsPointBean);
                        } else {
                            leerTexto("estás disponible");
                        }
                    }else {
                        miToast.show("Debe iniciar jornada para colocarse DISPONIBLE");
                    }


                    break;

                // There is no shift check here, so a press during a shift sends the start again.
                // The state is INICIO_TURNO until a successful reply turns it into DISPONIBLE.
                case R.id.btnInicioTurno:

                    if(inServicio()){
                        miToast.show("Acción no disponble durante un servicio");
                        leerTexto("Acción no disponble durante un servicio");
                        break;
                    }

                    presedButton(true);
                    miToast.show("inicio de jornada");
                    setEstadoBoton(INICIO_TURNO);
                    new SetInicioTurno().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    break;

                case R.id.btnFinTurno:

                    if(inServicio()){
                        miToast.show("Acción no disponble durante un servicio");
                        leerTexto("Acción no disponble durante un servicio");
                        break;
                    }

                    presedButton(true);
                    miToast.show("fin de jornada");
                    setEstadoBoton(FIN_TURNO);

                    // Both tasks run on the thread pool, so their order is not fixed. The state is
                    // already FIN_TURNO when they start, and it becomes SIN_ESTADO only if shift
                    // end succeeds.
                    new EnviarEstadoServidor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,gpsPointBean);
                    new SetFinTurno().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    break;

                case R.id.btnDescanzo:

                    if (inJornada()) {
                        if (inServicio()) {
                            miToast.show("Acción no disponble durante un servicio");
                            leerTexto("Acción no disponble durante un servicio");
                            break;
                        }

                        // Like DISPONIBLE, a repeated press only speaks and does not send the
                        // state again.
                        if (getEstadoBoton() != DESCANSO) {
                            presedButton(true);
                            miToast.show("descanso");
                            leerTexto("estás descansando");
                            setEstadoBoton(DESCANSO);
                            new EnviarEstadoServidor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gpsPointBean);
                        } else {
                            leerTexto("estás descansando");
                        }
                    }else {
                        miToast.show("Debe iniciar jornada para indicar un descanso corto");
                    }

                    break;

                case R.id.btnFueraDeServicio:

                    if (inJornada()) {

                        if (inServicio()) {
                            miToast.show("Acción no disponble durante un servicio");
                            leerTexto("Acción no disponble durante un servicio");
                            break;
                        }

                        // Entering fuera de servicio sends the state once; a repeated press only
                        // reminds the driver by voice.
                        if (getEstadoBoton() != FUERA_DE_SERVICIO) {
                            presedButton(true);
                            miToast.show("fuera de servicio");
                            leerTexto("fuera de servicio");
                            setEstadoBoton(FUERA_DE_SERVICIO);
                            new EnviarEstadoServidor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gpsPointBean);

                        } else {
                            leerTexto("estás fuera de servicio");
                        }
                    }else {
                        miToast.show("Debe iniciar jornada para indicar que esta fuera de servicio");
                    }
                    break;
            }
        }
    }
}
