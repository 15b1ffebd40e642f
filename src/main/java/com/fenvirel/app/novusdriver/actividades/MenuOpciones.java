/*
 * An Android activity that shows a menu of six image buttons, each opening another screen, and
 * also handles the driver's availability state and incoming service requests. setEstadoBoton
 * stores the new availability, and for values other than 1 and 3 it starts CancelarTurno.
 * CancelarTurno retries the server cancel call until it answers and, on success, fetches any
 * pending service through GetServicioPendiente, whose result goes to mensajeEntrante.
 * mensajeEntrante marks the driver as in service, sends a UDP position update, posts an ongoing
 * notification, stores the bean and opens AlarmaActivity. A TextToSpeech engine is created in
 * onCreate, released in onPause and recreated in onResume.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.NotificacionDao;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.framework.CustomToast;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.modelo.RespuestaTurno;
import com.fenvirel.app.novusdriver.servicio.LocalizacionService;
import com.fenvirel.app.novusdriver.sync.ClienteUdp;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MenuOpciones extends Activity implements TextToSpeech.OnInitListener {

    private static final String TAG = MenuOpciones.class.getSimpleName();

    private ImageButton btnDocumento;
    private ImageButton btnHistorial;
    private ImageButton btnEstadistica;
    private ImageButton btnNotify;
    private ImageButton btnNoticias;
    private ImageButton btnCamaras;
    /**
     * Holds the activity itself, so the inner listener and the background tasks can use it as
     * their Context.
     */
    private Context mContext;

    /**
     * Private "preferencias" file holding "disponibilidad", "inQuote" and "BahiasDescargadas"; the
     * default preferences below hold only the "leerTexto" voice switch read here.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences defaultSharedPreferences;

    /**
     * Loaded once in onCreate and used by every background task to identify the driver to the
     * server.
     */
    private PersonaBean personaBean;
    private MyPreferencia myPreferencia;

    private CustomToast miToast;
    /**
     * Set to null in onPause and rebuilt in onResume, so it can be null while the activity is
     * paused.
     */
    private TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_opciones);
        mContext = this;
        btnDocumento = (ImageButton) findViewById(R.id.btnDocumento);
        btnHistorial = (ImageButton) findViewById(R.id.btnHistorial);
        btnEstadistica = (ImageButton) findViewById(R.id.btnEstadistica);
        btnNotify = (ImageButton) findViewById(R.id.btnNotify);
        btnNoticias = (ImageButton) findViewById(R.id.btnNoticias);
        btnCamaras = (ImageButton) findViewById(R.id.btnCamaras);
        // Each button gets its own listener instance, but one class serves all six because it
        // switches on the view id.
        btnDocumento.setOnClickListener(new OnClicImageButton());
        btnHistorial.setOnClickListener(new OnClicImageButton());
        btnEstadistica.setOnClickListener(new OnClicImageButton());
        btnNotify.setOnClickListener(new OnClicImageButton());
        btnNoticias.setOnClickListener(new OnClicImageButton());
        btnCamaras.setOnClickListener(new OnClicImageButton());
        mSharedPreferences = getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        myPreferencia = MyPreferencia.getInstance(mContext);
        miToast = new CustomToast(mContext, Toast.LENGTH_LONG);
        personaBean = UserBeanDao.getInstance(mContext).getUserBean();
        // The engine is not ready when the constructor returns; the language is set later in
        // onInit.
        tts = new TextToSpeech(this, this);
    }

    /**
     * Synchronized so concurrent callers do not interleave speak calls; QUEUE_FLUSH drops whatever
     * was still being spoken, and any exception is only logged.
     */
    protected synchronized void leerTexto(String mensaje){
        try {

            if (isVozActivado() ) {

                // API 21 and later take the utterance id as an argument, built here from the
                // activity's hash code; older versions pass it through the params map.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String utteranceId = this.hashCode() + "";
                    tts.speak(mensaje, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                } else {
                    HashMap<String, String> myHash = new HashMap<>();
                    myHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
                    tts.speak(mensaje, TextToSpeech.QUEUE_FLUSH, myHash);
                }
            }

        }catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onInit(int status) {
        // The language is set only if initialisation succeeded and the engine still exists, since
        // onPause may have released it before this callback.
        if (status == TextToSpeech.SUCCESS && tts != null) {
            tts.setLanguage(Locale.getDefault());
        }
    }


    public boolean inServicio(){
        return myPreferencia.inServicio();
    }

    public int getEstadoBoton(){
        // Returns 0 when availability was never stored.
        return mSharedPreferences.getInt("disponibilidad",0);
    }

    public void setInTurno(boolean flag) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Every call also sets "BahiasDescargadas" to 2, whatever the flag; commit writes
        // synchronously.
        editor.putInt("BahiasDescargadas", 2);
        editor.putBoolean("inQuote", flag);
        editor.commit();
    }

    public void setEstadoBoton(int newEstado) {
        // The old value is read before the write, so reportarce gets true only on a change: stored
        // 1 and new 2 gives true, stored 2 and new 2 gives false.
        myPreferencia.reportarce( getEstadoBoton() != newEstado );
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("disponibilidad",newEstado);
        editor.commit();
        // Any value except 1 and 3, for example 0 or 2, starts the shift cancellation with its
        // pending-service follow-up.
        if ( newEstado != 1 &&  newEstado != 3 ) {
            new CancelarTurno().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // State 2 additionally clears the "inQuote" flag, while state 1 calls
        // Utils.limpiarCacheSinBahia instead.
        if ( newEstado == 2 ) {
            setInTurno(false);
        }else if (newEstado == 1) {
            Utils.limpiarCacheSinBahia(mContext);
        }
    }

    protected void mensajeEntrante(NotificacionBean notificacionBean) {

        try {
            if ( notificacionBean!=null && notificacionBean.isSuccess()) {
                NotificacionDao mNotificacionDao = NotificacionDao.getInstance(mContext);
                // A request is taken only with fake GPS off, availability 1 and no service in
                // progress; setServicio(true) runs first, so a second bean arriving afterwards is
                // skipped.
                if ( !myPreferencia.isGpsFakeActivado() && myPreferencia.getEstadoBoton()==1 && !myPreferencia.inServicio() ) {
                    try {
                        myPreferencia.setServicio(true);
                        notificacionBean.setMostrarServicio(true);
                        notificacionBean.setPendiente(true);
                        Date date = new Date();
                        notificacionBean.setLongDate(date.getTime());
                        // Estado 1 is what EnviarUDP reports as the service state in its position
                        // update.
                        notificacionBean.setEstadoId(1L);
                        // The UDP send runs on the thread pool in parallel with the notification
                        // and database insert below.
                        new EnviarUDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,notificacionBean);
                        mostrarNotification(notificacionBean);
                        long row = mNotificacionDao.insert(notificacionBean);
                        // Only a positive row id is copied into the bean and opens the alarm
                        // screen; otherwise the notification stays posted without it.
                        if (row > 0) {
                            notificacionBean.setId(row);
                            mostrarActivityServicio();
                        }
                    } catch (Exception e) {
                        Utils.log(TAG, e);
                    }
                }
            }
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }
    }

    protected void mostrarActivityServicio() {
        // An AlarmaActivity already in front, matched by simple class name, is finished first so
        // the new start creates a fresh instance.
        if ( NovusDriverApp.getCurrentActivity() != null && NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(AlarmaActivity.class.getSimpleName()) ) {
            NovusDriverApp.getCurrentActivity().finish();
        }
        Intent intent = new Intent(this, AlarmaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(intent);
    }

    protected void mostrarNotification(NotificacionBean notificacionBean) {
        try {

            // Index of the first "-" in the title; the title is cut one character before it to
            // drop the separating space, e.g. "Servicio - Centro" has the dash at 9, so
            // substring(0, 8) gives "Servicio". With no dash (-1) or a dash at 0, the full title
            // is used.
            int postion = 0;

            if (notificacionBean != null && notificacionBean.getTitulo() != null) {
                postion = notificacionBean.getTitulo().indexOf("-");
            }
            String title = postion > 0 ? notificacionBean.getTitulo().substring(0, postion - 1) : notificacionBean.getTitulo();
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.servicio))
                    .setSmallIcon(R.drawable.servicio)
                    .setContentTitle(title)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSound(defaultSoundUri)
                    .setContentText(notificacionBean.getNombreCliente());

                    Intent resultIntent = new Intent(mContext, AlarmaActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK );

                    // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                    // PendingIntent to AlarmaActivity.
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext,0, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(pendingIntent);

                    Notification notification = notificationBuilder.build();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null ) {
                        // The service id, cast to int, is the notification id, so a later
                        // notification for the same service replaces the earlier one.
                        notificationManager.notify((int) notificacionBean.getServicioId(), notification);
                    }
        }catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    @Override
    protected void onPause() {
        // Stopped, shut down and set to null, so that onResume knows to build a new engine.
        if(tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tts == null) {
            tts = new TextToSpeech(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        if(tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    public boolean isVozActivado(){
        // Speech is on by default when the preference was never set.
        return defaultSharedPreferences.getBoolean("leerTexto",true);
    }

    private class OnClicImageButton implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            Intent intent = null;
            // An id not listed below falls through and starts nothing.
            switch (v.getId()) {

                case R.id.btnCamaras:
                    intent = new Intent(mContext, MapaCamarasActivity.class);
                    startActivity(intent);
                    break;

                case R.id.btnDocumento:
                    intent = new Intent(mContext, DocumentoActivity.class);
                    startActivity(intent);
                    break;

                case R.id.btnEstadistica:
                    intent = new Intent(mContext, EstadisticaActivity.class);
                    startActivity(intent);
                    break;

                case R.id.btnHistorial:
                    intent = new Intent(mContext, HistorialActivity.class);
                    startActivity(intent);
                    break;

                case R.id.btnNoticias:
                    intent = new Intent(mContext, NoticiaActivity.class);
                    startActivity(intent);
                    break;

                case R.id.btnNotify:
                    intent = new Intent(mContext, SolicitarServicioActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Returns the ClienteUdp.send result, or "NOK" after any exception; onPostExecute does nothing
     * with it.
     */
    protected class EnviarUDP extends AsyncTask<NotificacionBean,Void,String> {

       @Override
        protected String doInBackground(NotificacionBean... notificacionBeans) {
            try {
                // Takes the latest point held by LocalizationService and tags it with the service
                // id and state before sending.
                GpsPointBean gpsPointBean = LocalizacionService.getGpsPointBean();
                gpsPointBean.setServicioId(notificacionBeans[0].getServicioId());
                // The long state id is narrowed to int for the GPS bean.
                gpsPointBean.setEstadoServicioId((int)notificacionBeans[0].getEstadoId());
                return ClienteUdp.send(mContext, personaBean,gpsPointBean);
            }catch( NetworkOnMainThreadException e){
                Utils.log(TAG, e);
            }catch(Exception e){
                Utils.log(TAG, e);
            }
            return "NOK";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    private class CancelarTurno extends AsyncTask<Void,Void,RespuestaTurno> {

        @Override
        protected RespuestaTurno doInBackground(Void... params) {
            RespuestaTurno respuestaTurno;
            // Retries until the server returns a response
            do {
                respuestaTurno = NetworkUtilities.cancelarTurnoBahia(personaBean);
                if (respuestaTurno == null) {
                    // Waits between tries, so an unreachable server is not asked in a tight loop.
                    try {
                        // Five seconds between attempts; an interrupt is only logged and the loop
                        // goes on until a response arrives.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        Utils.log(TAG, e);
                    }
                }
            }while ( respuestaTurno==null );
            return respuestaTurno;
        }

        @Override
        protected void onPostExecute(RespuestaTurno respuestaTurno) {
            // Only a successful cancellation goes on to ask for a pending service.
            if ( respuestaTurno!=null && respuestaTurno.getSuccess() ) {
                new GetServicioPendiente().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    protected class GetServicioPendiente extends AsyncTask<Void,Void, NotificacionBean> {

        @Override
        protected NotificacionBean doInBackground(Void... params) {
            // May return null; mensajeEntrante ignores a null or unsuccessful bean.
            return NetworkUtilities.getServicioPendiente(personaBean.getId());
        }

        @Override
        protected void onPostExecute(NotificacionBean notificacionBean) {
            // Runs on the main thread, so the notification and activity start in mensajeEntrante
            // happen on the UI thread.
            mensajeEntrante(notificacionBean);
        }
    }
}
