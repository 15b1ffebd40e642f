/*
 * Handles incoming Firebase data messages for the driver app and routes each one by a substring of
 * its topic. "servicio" topics become a pending service offer that is stored and shown in the
 * alarm screen. "mensaje" topics are stored and shown in the message screen. "comando" topics run
 * a remote command chosen by the notification type, such as changing the driver button state or
 * shift flags, starting or stopping the location service, removing the account, clearing local
 * data, or starting background tasks that download parameters, cameras and company resources.
 * onCreate fills the context, preference singleton, SharedPreferences file and cached user that
 * every handler reads, and state changes reach the UI through a broadcast.
 */
package com.fenvirel.app.novusdriver.servicio;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AlarmaActivity;
import com.fenvirel.app.novusdriver.actividades.BaseActionBarActivity;
import com.fenvirel.app.novusdriver.actividades.MensajeActivity;
import com.fenvirel.app.novusdriver.actividades.SolicitarTurnoActivity;
import com.fenvirel.app.novusdriver.actividades.TurnoActivity;
import com.fenvirel.app.novusdriver.dao.CamarasDao;
import com.fenvirel.app.novusdriver.dao.NotificacionDao;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.modelo.CamaraBean;
import com.fenvirel.app.novusdriver.modelo.CatalogBean;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.modelo.ParametrosTarificador;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.sync.ClienteUdp;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.sync.SyncConstants;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MyFirebaseMessagingService Central de notificaciones
 *
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";
    /**
     * Static, so it is shared by every instance of the service; it is assigned in onCreate and
     * every handler reads it afterwards.
     */
    private static MyPreferencia myPreferencia;
    /**
     * The "preferencias" file; it holds the camera download flag, the tariff and map parameters,
     * and the counters that are reset on logout.
     */
    protected SharedPreferences mSharedPreferences;
    private Context mContext;
    /**
     * These three topic keys are matched with contains(), in the order servicio, mensaje, comando,
     * so the first key found in the topic decides the handler.
     */
    private String mensaje = "mensaje";
    private String servicio = "servicio";
    private String comando = "comando";
    /**
     * Both are assigned in cerrarSesion; the accounts array is kept as a field so the asynchronous
     * removal callback can reach the same account.
     */
    private AccountManager mAccountManager;
    private Account[] accounts;
    /**
     * The user is loaded once in onCreate and not reloaded anywhere in this class; command 10 uses
     * it, and GetParametros sends -1 when it is null.
     */
    private PersonaBean mPersonaBean;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data messages are processed; a message with an empty data map does nothing here.
        if (remoteMessage.getData().size() > 0) {
            NotificacionBean notificacion = new NotificacionBean(remoteMessage.getData());
            // Messages that are not flagged as successful, or that have no topic, are dropped
            // without storing anything.
            if (notificacion != null && notificacion.isSuccess() && notificacion.getTopic() != null) {
                // Because of the check order, a topic such as "servicio_mensaje" goes to
                // mensajeEntrante and never reaches mensaje().
                if (notificacion.getTopic().contains(servicio)) {
                    mensajeEntrante(notificacion);
                } else if (notificacion.getTopic().contains(mensaje)) {
                    mensaje(notificacion);
                } else if (notificacion.getTopic().contains(comando)) {
                    ejecutarComando(notificacion);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself serves as the Context for the DAOs, preferences, broadcasts and
        // activity starts below.
        mContext = this;
        myPreferencia = MyPreferencia.getInstance(mContext);
        mSharedPreferences = getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        mPersonaBean = UserBeanDao.getInstance(mContext).getUserBean();
    }

    // code to process the message from gcm server..
    private void mensajeEntrante(NotificacionBean notificacion) {
        try {
            if (notificacion != null) {
                // Offers are ignored entirely while the fake-GPS flag is set.
                if (notificacion.isSuccess() && !myPreferencia.isGpsFakeActivado()) {
                    NotificacionDao notificacionDao = NotificacionDao.getInstance(mContext);
                    // An offer is accepted only when the button state is 1 and no service is
                    // already in progress; a second offer that arrives while one is active is
                    // dropped.
                    if (myPreferencia.getEstadoBoton() == 1 && !myPreferencia.inServicio()) {
                        try {

                            // The in-service flag is set first, so any offer that arrives
                            // afterwards fails the check above; it stays set even if the insert
                            // below fails.
                            myPreferencia.setServicio(true);
                            notificacion.setMostrarServicio(true);
                            try {
                                PersonaBean conductorBean = UserBeanDao.getInstance(mContext).getUserBean();
                                try {
                                    // Reports the driver's current point over UDP, tagged with the
                                    // offered service id and service state 2; a failure is only
                                    // logged and does not stop the offer from being stored.
                                    GpsPointBean gpsPoint = LocalizacionService.getGpsPointBean();
                                    gpsPoint.setServicioId(notificacion.getServicioId());
                                    gpsPoint.setEstadoServicioId(2);
                                    ClienteUdp.send(mContext, conductorBean, gpsPoint);

                                } catch (Exception ex) {
                                    Utils.log(TAG, ex);
                                }
                            } catch (Exception ex) {
                                Utils.log(TAG, ex);
                            }

                            // The offer is saved as pending, with the current time in milliseconds
                            // and state 1.
                            notificacion.setPendiente(true);
                            notificacion.setLongDate(new Date().getTime());
                            notificacion.setEstadoId(1L);
                            long servicioId = notificacionDao.insert(notificacion);
                            // The alarm screen opens only when the insert returns a positive row
                            // id, which is then copied into the bean.
                            if (servicioId > 0) {
                                notificacion.setId(servicioId);
                                mostrarNotification();
                            }
                        } catch (Exception ex) {
                            Utils.log(TAG, ex);
                        }
                    }

                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    private void mostrarNotification() {
        // Closes the alarm, shift-request or shift screen if one of them is in front, comparing
        // simple class names, so the new alarm screen replaces it.
        if (NovusDriverApp.getCurrentActivity() != null &&
                (NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(AlarmaActivity.class.getSimpleName()) ||
                NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(SolicitarTurnoActivity.class.getSimpleName()) ||
                NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(TurnoActivity.class.getSimpleName()))) {
            NovusDriverApp.getCurrentActivity().finish();
        }
        Intent intent = new Intent(this, AlarmaActivity.class);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP with
        // SINGLE_TOP reuses an existing AlarmaActivity instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void mensaje(NotificacionBean notificacion) {
        NotificacionDao notificacionDao = NotificacionDao.getInstance(mContext);
        // Every message is stored before it is displayed; the insert result is not checked.
        notificacionDao.insert(notificacion);
        // An open message screen is finished so that a fresh one shows the new notification.
        if (NovusDriverApp.getCurrentActivity() != null && NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(MensajeActivity.class.getSimpleName())) {
            NovusDriverApp.getCurrentActivity().finish();
        }
        // While Utils.isVentanaServicioActiva() reports true, the message is only stored and no
        // screen is opened.
        if(!Utils.isVentanaServicioActiva()) {
            Intent intent = new Intent(this, MensajeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The whole bean travels as the "notificacion" extra, which the Intent API accepts
            // only for Serializable or Parcelable values.
            intent.putExtra("notificacion", notificacion);
            startActivity(intent);
        }
    }

    private void ejecutarComando(NotificacionBean notificacion) {
            // The command number is the notification type; numbers without a case are ignored.
            switch (notificacion.getType()) {
                // These commands run synchronously on the thread that delivers the message,
                // including the network calls made in inicioJornada and finJornada.
                case 1:
                    myPreferencia.reportarce(true);
                    break;
                // finJornada sets button state 4, and this case then overwrites it with 7 before
                // showing the command text as a message.
                case 2:
                    finJornada();
                    myPreferencia.setEstadoBoton(7);
                    mensaje(notificacion);
                    break;
                // Clears the local cache and resets the button to state 0, then shows the command
                // as a message.
                case 3:
                    Utils.limpiarCacheSinBahia(mContext);
                    myPreferencia.setEstadoBoton(0);
                    mensaje(notificacion);
                    break;
                //Comando para iniciar turno remoto
                case 4:
                    inicioJornada();
                    break;
                //Comando para finalizar turno remoto
                case 5:
                    finJornada();
                    break;
                case 6:
                    //Comando para reiniciar el servicio de localización
                    resetearLocalizacion();
                    break;
                //Comando para cerrar la sesión
                case 7:
                    cerrarSesion();
                    break;
                // Unlike cases 12 and 13, this task uses AsyncTask's default serial executor.
                case 8:
                    try {
                        new GetParametros().execute();
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                    }
                    break;
                //Comando para cancelar el-los servicios
                case 9:
                    cancelarServicio(notificacion);
                    break;
                //Comando para actualizar el vehículo asignado
                case 10:
                    // The notification id is reused as the vehicle id, both in the preference and
                    // in the user row of the cached user.
                    myPreferencia.setVehiculoId(notificacion.getId());
                    UserBeanDao.getInstance(mContext).updateMovil(notificacion, mPersonaBean.getId());
                    mensaje(notificacion);
                    break;
                case 11:
                    Utils.limpiarCacheSinBahia(mContext);
                    break;
                //Comando para descargar los logotipos y sonidos de la empresa
                case 12:
                    // The download runs on the thread pool, and its onPostExecute shows a toast
                    // when it finishes.
                    new getRecursos().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case 13:
                    new getEliminarServicios().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                //Comando para cambiar el estado del botón del conductor
                case 14:
                    // The notification's long estadoId is narrowed to int and becomes the new
                    // button state; reportarce(true) is set and the UI is told to refresh the
                    // button.
                    myPreferencia.setEstadoBoton((int) notificacion.getEstadoId());
                    myPreferencia.reportarce(true);
                    sendResult();
                    break;
            }
    }


    /**
     * Metodo para iniciar turno de un movil que se encuentre asignado al usuario remotamente
     *
     */
    private void inicioJornada() {
        // Any failure, including a missing "success" key, is logged and leaves only the button
        // change in place.
        try {
            // Button state 1 is written before the request, so it remains even when the server
            // rejects the start or cannot be reached.
            myPreferencia.setEstadoBoton(1);
            PersonaBean userBean = UserBeanDao.getInstance(mContext).getUserBean();
            if(userBean!=null){
                JSONObject response = NetworkUtilities.setInicioTurno(userBean);
                if(response != null) {
                    boolean success = response.getBoolean("success");
                    if (success) {
                        myPreferencia.setInJornada(true);
                        // Validar si el servicio de reportar puntos esta corriendo
                        if(!Utils.isMyServiceRunning(mContext, LocalizacionService.class)){
                            mContext.startService(new Intent(mContext, LocalizacionService.class));
                        }
                        sendResult();
                    }
                }
            }
        } catch(Exception ex){
            Utils.log(TAG, ex);
        }
    }

    /**
     * Metodo para finalizar turno remotamente
     *
     */
    private void finJornada() {
        // Mirrors inicioJornada: button state 4 is written before the request and remains even if
        // the request fails.
        try {
            myPreferencia.setEstadoBoton(4);
            PersonaBean userBean = UserBeanDao.getInstance(mContext).getUserBean();
            if(userBean!=null) {
                JSONObject response = NetworkUtilities.setFinTurno(userBean);
                if(response != null) {
                    boolean success = response.getBoolean("success");
                    if (success) {
                        myPreferencia.setInJornada(false);
                        // Detener el servicio de reportar puntos
                        if(Utils.isMyServiceRunning(mContext, LocalizacionService.class)){
                            Intent intent = new Intent(mContext, LocalizacionService.class);
                            mContext.stopService(intent);
                        }
                        sendResult();
                    }
                }
            }
        } catch(Exception ex){
            Utils.log(TAG, ex);
        }
    }

    /**
     * Metodo para enviar broadcast
     *
     */
    public void sendResult() {
        // Notificar cambios de estado y/o nuevos eventos
        Intent intent = new Intent("REQUEST_PROCESSED_POSITIONS");
        // Receivers registered for this action read CASE_MENSAJE and get the value that asks them
        // to update the main button.
        intent.putExtra(Parametro.CASE_MENSAJE, BaseActionBarActivity.UPDATE_BOTON_PRINCIPAL);
        mContext.sendBroadcast(intent);
    }


    /**
     * Metodo que reinicia el servicio {@link LocalizacionService}.
     *
     */
    public void resetearLocalizacion() {
        // Stopping before starting gives a fresh LocalizacionService instance, even when none was
        // running.
        try {
            stopService(new Intent(this, LocalizacionService.class));
            startService(new Intent(this, LocalizacionService.class));
        } catch (Exception ex) {
            Utils.log(TAG, ex);
        }
    }


    /**
     * Metodo para cerrar sesion del usuario
     *
     */
    public void cerrarSesion() {
        // The shift flag and the cache are cleared before the account check, so they are reset
        // even when no account of this type exists.
        mAccountManager = AccountManager.get(mContext);
        accounts = mAccountManager.getAccountsByType(SyncConstants.ACCOUNT_TYPE);
        myPreferencia.setInTurno(false);
        Utils.limpiarCacheSinBahia(mContext);

        // On API 22 and later the account is removed synchronously; older versions use the
        // asynchronous removeAccount with a callback.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (accounts != null && accounts.length > 0) {
                // Only the first account of the app's type is removed; the cleanup below runs only
                // if the removal succeeds.
                if(mAccountManager.removeAccountExplicitly(accounts[0])) {
                    mAccountManager.clearPassword(accounts[0]);
                    if (Utils.isMyServiceRunning(mContext, LocalizacionService.class)) {
                        mContext.stopService(new Intent(mContext, LocalizacionService.class));
                    }
                    mContext.stopService(new Intent(mContext, MqttService.class));
                    SharedPreferences.Editor editor = mSharedPreferences.edit();// Guardamos los datos en el fich de preferencias.
                    editor.putInt("update", 0);
                    editor.putInt("BahiasDescargadas", 0);
                    // commit() writes synchronously, so the two counters reach disk before
                    // System.exit ends the process.
                    editor.commit();
                    System.exit(0);
                }
            }
        } else {
            if (mAccountManager != null && accounts != null && accounts.length > 0) {
                // This older path stops the services in the callback but does not reset the stored
                // counters or exit the process.
                mAccountManager.removeAccount(accounts[0], new AccountManagerCallback<Boolean>() {
                    @Override
                    public void run(AccountManagerFuture<Boolean> future) {
                        // The handler is null, so the AccountManager runs this callback on the
                        // main thread once the removal finishes.
                        mAccountManager.clearPassword(accounts[0]);
                        if (Utils.isMyServiceRunning(mContext, LocalizacionService.class)) {
                            mContext.stopService(new Intent(mContext, LocalizacionService.class));
                        }
                        mContext.stopService(new Intent(mContext, MqttService.class));
                    }
                }, null);
            }
        }
    }

    /**
     * Metodo para cancelar servicios remotamente
     *
     */
    private void cancelarServicio(NotificacionBean notificacion) {
        try {
            NotificacionDao notificacionDao = NotificacionDao.getInstance(mContext);
            // The service is marked as no longer pending before it is looked up by its service id.
            notificacion.setPendiente(false);
            // State 8 (cancelled) is what the update stores and what the message screen shows.
            notificacion.setEstadoId(8L);
            // A positive row count means a stored service matched; only then is the driver's
            // screen updated and the message shown.
            if (notificacionDao.setEstadoServicioByServicioId(notificacion) > 0) {
                myPreferencia.setServicio(false);
                myPreferencia.setEstadoBoton(1);
                // An open alarm screen for the cancelled offer is closed.
                if (NovusDriverApp.getCurrentActivity() != null &&
                        NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(AlarmaActivity.class.getSimpleName())) {
                    NovusDriverApp.getCurrentActivity().finish();
                }
                try {
                    // Stopping the minimized-service service is attempted on its own, so a failure
                    // there does not block showing the message.
                    stopService(new Intent(mContext, ServicioMinimizadoService.class));
                } catch(Exception ex){
                    Utils.log(TAG, ex);
                }
                Intent intent = new Intent(MyFirebaseMessagingService.this, MensajeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("notificacion", notificacion);
                startActivity(intent);
            } else {
                myPreferencia.setServicio(false);
                myPreferencia.setEstadoBoton(1);
                myPreferencia.setEstadoServicio(8);
            }
        } catch(Exception ex){
            Utils.log(TAG, ex);
        }
    }


    /**
     * Metodo para la descarga del listado de camaras para el servicio de streaming
     *
     */
    private void descargarCamaras()  {
        try {
            // The "CamarasDescargadas" flag lets the list download only once; a null or empty
            // response leaves the flag at 0, so the next call tries again.
            if (mSharedPreferences.getInt("CamarasDescargadas", 0) == 0) {
                ArrayList<CamaraBean> items = NetworkUtilities.getCamaras();
                if (items != null && items.size() > 0) {
                    try {
                        // Acceso al objeto de la base de datos
                        CamarasDao mCamarasDao = CamarasDao.getInstance(mContext);
                        // Existing cameras are deleted first, so the table ends up holding exactly
                        // the downloaded list.
                        mCamarasDao.deleteAllData();
                        for (int i = 0; i < items.size(); i++)
                            mCamarasDao.insert(items.get(i));
                        SharedPreferences.Editor editor = mSharedPreferences.edit();// Guardamos los datos en el fich de preferencias.
                        // The flag is written only after every insert succeeds; an exception while
                        // inserting leaves it at 0.
                        editor.putInt("CamarasDescargadas", 1);
                        editor.commit();
                    } catch (Exception ex){
                        Log.e(TAG, ex.toString());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * Clase para eliminar servicios pendientes remotamente
     *
     */
    public class getEliminarServicios extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Deletes every stored notification on a background thread, not only the pending
            // services.
            NotificacionDao.getInstance(mContext).deleteAllData();
            return null;
        }
    }

    public class getRecursos extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // When no density is stored, the literal "ERROR" is sent to the server instead.
            String telefonoDensidad = mSharedPreferences.getString("telefonoDensidad", "ERROR");
            UserBeanDao userBeanDao = UserBeanDao.getInstance(mContext);
            PersonaBean conductor = userBeanDao.getUserBean();
            // Items of type "1" are saved as the offer sound; any other type is saved as the
            // company logo.
            for (CatalogBean item : NetworkUtilities.getLogoAudioEmpresa(conductor.getEmpresaId(), telefonoDensidad)) {
                if (item.getType().equals("1"))
                    guardarAudioEmpresa(item.getDescription());
                else
                    guardarImagenEmpresa(item.getDescription());
            }
            return null;
        }

        public void guardarAudioEmpresa(String respuesta) {
            try {
                // Make a URL to the web page
                URL url = new URL(respuesta);

                //create the new connection
                URLConnection urlConnection = url.openConnection();

                //and connect!
                urlConnection.connect();

                // The whole response is streamed into a fixed file, ring_solicitud_servicio.mp3,
                // under the app's external "empresa" directory, replacing any earlier file.
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                OutputStream output = null;

                try {
                    if(in != null) {
                        //set the path where we want to save the file
                        output = new FileOutputStream(NovusDriverApp.getContext()
                                .getExternalFilesDir("empresa") + "/ring_solicitud_servicio.mp3");
                        //create a buffer...
                        byte[] buffer = new byte[1024];

                        // Each read fills at most 1024 bytes and returns -1 at the end of the
                        // stream, which ends the copy loop.
                        int bufferLength = 0; //used to store a temporary size of the buffer

                        //now, read through the input buffer and write the contents to the file
                        while ((bufferLength = in.read(buffer)) != -1) {
                            output.write(buffer, 0, bufferLength);
                        }
                        //flush the output stream when done
                        output.flush();
                    }
                } finally {
                    //close the streams when done
                    try {
                        // The nested finally closes the input even if closing the output throws.
                        if (output != null) output.close();
                    } finally {
                        in.close();
                    }
                }
            } catch (IOException | NullPointerException e) {
                // Download and file errors are only logged, so a failed item does not stop the
                // loop in doInBackground.
                Log.e("guardarAudioEmpresa", String.valueOf(e.getLocalizedMessage()));
            } catch (Exception e) {
                Log.e("Exception", String.valueOf(e.getLocalizedMessage()));
            }
        }

        private void guardarImagenEmpresa(String path){
            if(path != null && !path.isEmpty())
            {
                try {
                    URL url = new URL(path);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        Bitmap myBitmap;
                        try {
                            // The image is decoded into a Bitmap first; if the data cannot be
                            // decoded, the result is null and no file is written.
                            myBitmap = BitmapFactory.decodeStream(input);
                        } finally {
                            input.close();
                        }

                        if(myBitmap != null)
                        {
                            // The logo is always written as app_logo.png in the "empresa"
                            // directory, overwriting any previous logo.
                            File file = new File(NovusDriverApp.getContext().getExternalFilesDir("empresa"),"/app_logo.png");
                            // createNewFile returns false when the file already exists, but the
                            // FileOutputStream below truncates it either way.
                            file.createNewFile();

                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                // The bitmap is re-encoded as PNG; PNG is lossless, so the quality
                                // value 80 has no effect.
                                myBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                        }
                    } finally {
                        // The connection is released in finally, whether decoding and saving
                        // succeed or throw.
                        connection.disconnect();
                    }
                } catch (IOException | NullPointerException e) {
                    Log.e("guardarImagenEmpresa", String.valueOf(e.getLocalizedMessage()));
                } catch (Exception e) {
                    Log.e("Exception", String.valueOf(e.getLocalizedMessage()));
                }
            }
        }

        @Override
        protected void onPostExecute(Void value) {
            super.onPostExecute(value);
            // Runs on the main thread after every item has been handled; the toast appears even
            // when individual downloads failed, because those errors are only logged.
            Toast.makeText(mContext, "Recursos descargados", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Clase para obtender los parametros remotamente
     *
     */
    private class GetParametros extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The server receives the user id, or -1 when no user is cached, together with the
                // app version code.
                JSONObject parametros = NetworkUtilities.getParametros((mPersonaBean != null) ? mPersonaBean.getId(): -1L, NovusDriverApp.getVersionCode(mContext));
                if (parametros != null) {
                    try {
                        // These values come as strings and are parsed to int; a missing key or a
                        // number that cannot be parsed jumps to the catch blocks below, and no
                        // general parameter is saved.
                        int animacionZoom = Integer.parseInt(parametros.getString("animacionZoom"));
                        int update = Integer.parseInt(parametros.getString("update"));
                        int inicialZoom = Integer.parseInt(parametros.getString("inicialZoom"));
                        int reporteZoom = Integer.parseInt(parametros.getString("reporteZoom"));
                        String inicialUbicacion = parametros.getString("inicialUbicacion");
                        String empresaDescripcion = parametros.getString("empresaDescripcion");
                        // urlNoticias and versionApk are optional; without them they stay null and
                        // 0.
                        String urlNoticias = null;
                        int versionApk = 0;
                        boolean pointRotate = parametros.getBoolean("pointRotate");

                        if (parametros.has("urlNoticias"))
                            urlNoticias = parametros.getString("urlNoticias");
                        if (parametros.has("versionApk"))
                            versionApk = parametros.getInt("versionApk");

                        // The camera list is fetched at this point, before the tariff block,
                        // whenever the response held the required fields.
                        descargarCamaras();
                        try {
                            // The tariff block is saved in its own editor, so bad tariff JSON
                            // skips only this block while the general values below are still
                            // saved.
                            if (parametros.has("parametros")) {
                                JSONObject parametrosJson = parametros.getJSONObject("parametros");
                                // The Gson date format sets how any date fields of
                                // ParametrosTarificador are parsed; nulls are kept as nulls.
                                Gson gson = new GsonBuilder()
                                        .setDateFormat("dd-MM-yyyy h:mm:ss a")
                                        .disableHtmlEscaping()
                                        .serializeNulls()
                                        .create();
                                ParametrosTarificador parametrosTarificador = gson.fromJson(parametrosJson.toString(), ParametrosTarificador.class);

                                SharedPreferences.Editor editor = mSharedPreferences.edit();
                                editor.putInt("taximetroDomingoFestivo", parametrosTarificador.getTaximetroDomingoFestivo());
                                editor.putInt("taximetroPoiGranabasto", parametrosTarificador.getTaximetroPoiGranabasto());
                                editor.putInt("servicioTiempoAceptar", parametrosTarificador.getServicioTiempoAceptar());
                                editor.putInt("taximetroNocturno", parametrosTarificador.getTaximetroNocturno());
                                editor.putInt("taximetroPoiAeropuerto", parametrosTarificador.getTaximetroPoiAeropuerto());
                                editor.putInt("taximetroBase", parametrosTarificador.getTaximetroBase());
                                editor.putString("sonidoAppCliente", parametrosTarificador.getSonidoAppCliente());
                                editor.putInt("taximetroPoiTtrasporte", parametrosTarificador.getTaximetroPoiTtrasporte());
                                editor.putInt("taximetroValorMinima", parametrosTarificador.getTaximetroValorMinima());
                                editor.putString("sonidoAppServicio", parametrosTarificador.getSonidoAppServicio());
                                editor.putInt("taximetroValorUnidad", parametrosTarificador.getTaximetroValorUnidad());
                                editor.putInt("taximetroValorUnidadDistancia", parametrosTarificador.getTaximetroValorUnidadDistancia());
                                editor.putInt("taximetroValorUnidadTiempo", parametrosTarificador.getTaximetroValorUnidadTiempo());
                                editor.putFloat("taximetroMultiplicadorSobreCargo", parametrosTarificador.getTaximetroMultiplicadorSobreCargo());
                                editor.putInt("taximetroTarifaBase", parametrosTarificador.getTaximetroTarifaBase());
                                editor.commit();
                            }
                        } catch (JsonSyntaxException ex) {
                            Log.e(TAG, ex.toString());
                        } catch (JSONException ex) {
                            Log.e(TAG, ex.toString());
                        }

                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putInt("animacionZoom", animacionZoom);
                        editor.putInt("inicialZoom", inicialZoom);
                        editor.putInt("reporteZoom", reporteZoom);
                        editor.putInt("versionApk", versionApk);
                        editor.putString("inicialUbicacion", inicialUbicacion);
                        editor.putString("empresaDescripcion", empresaDescripcion);
                        editor.putBoolean("pointRotate", pointRotate);
                        // The literal string "null" counts as absent; for example, a base "N" with
                        // company 5 and user 9 becomes "N5&userId=9".
                        if(urlNoticias != null && !urlNoticias.equalsIgnoreCase("null") && mPersonaBean != null)
                            editor.putString("urlNoticias", urlNoticias + mPersonaBean.getEmpresaId() + "&userId=" + mPersonaBean.getId());
                        else
                            editor.putString("urlNoticias", String.valueOf(getText(R.string.configuracion_ip)));

                        editor.commit();
                    } catch (JSONException ex) {
                        Log.e(TAG, ex.toString());
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
            return null;
        }
    }
}
