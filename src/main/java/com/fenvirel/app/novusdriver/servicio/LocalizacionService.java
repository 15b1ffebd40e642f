/*
 * Foreground service that receives fixes from AsistenteDeLocalizacion. For each fix with nonzero
 * coordinates, it feeds the taximeter, stores the point statically and in the app object, saves
 * the last coordinates, offers bay turns, broadcasts the point to activities, decides whether to
 * report it to the server over UDP, and runs speed-camera alerts when they are enabled. Camera
 * alerts share the state mCamaraBean and contadorAlerta, so the first alert is spoken by
 * text-to-speech and later ones are SoundPool tones, up to a limit. It also reacts to
 * mock-location detection and copilot turn events, and downloads the camera list while the
 * downloaded flag is zero.
 */
package com.fenvirel.app.novusdriver.servicio;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AlertaGpsFalsoActivity;
import com.fenvirel.app.novusdriver.actividades.BaseActionBarActivity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.actividades.SolicitarTurnoActivity;
import com.fenvirel.app.novusdriver.actividades.TurnoActivity;
import com.fenvirel.app.novusdriver.asynctask.AsynResetMqttLocation;
import com.fenvirel.app.novusdriver.dao.BahiaDao;
import com.fenvirel.app.novusdriver.dao.CamarasDao;
import com.fenvirel.app.novusdriver.dao.GPSPointPruebaDao;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.listener.OnCopilotoListener;
import com.fenvirel.app.novusdriver.modelo.BahiasBean;
import com.fenvirel.app.novusdriver.modelo.CamaraBean;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.sync.ClienteUdp;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.AsistenteDeLocalizacion;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.fenvirel.app.novusdriver.utils.NMTaximetro;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class LocalizacionService extends Service implements AsistenteDeLocalizacion.Listener, TextToSpeech.OnInitListener, OnCopilotoListener {
    private static final String TAG = LocalizacionService.class.getSimpleName();
    /**
     * Used both as the broadcast action and as the extra key under which sendResult puts the
     * point.
     */
    public final static String SERVICE_RESULT = "REQUEST_PROCESSED_POSITIONS";
    static SharedPreferences mSharedPreferencesDefault;
    public static int NOTIFICACION_ID = 235;
    /**
     * Last processed fix, kept static so other code can read it through getGpsPointBean; onBind
     * returns null, so the service offers no binding.
     */
    private static GpsPointBean gpsPointBean;
    private static com.fenvirel.app.novusdriver.utils.MyPreferencia myPreferencia;
    private AsistenteDeLocalizacion assistant;
    private NMTaximetro nmTaximetro;
    private Context mContext;
    /**
     * distancia and tiempo accumulate the taximeter's per-fix deltas since the last report;
     * validarTrama resets both on every send.
     */
    private int distancia;
    private long tiempo;
    private PersonaBean personaBean;
    private TextToSpeech tts;
    private CamarasDao camarasDao;
    private ArrayList<CamaraBean> listaCamarasCercanas;
    /**
     * contadorAlerta starts at 1 and is raised by every playAlerta call; it goes back to 1 only
     * when a fix finds no cameras nearby.
     */
    private int maximaAlerta = 7, contadorAlerta = 1;
    /**
     * Camera being tracked; while it is set, only this camera is checked on each fix, and inArea
     * clears it once the fix leaves all its areas.
     */
    private CamaraBean mCamaraBean;
    private SoundPool sp;
    /**
     * The four flujoTono fields hold the sample ids returned by SoundPool.load, which playAlerta
     * passes to play.
     */
    private int flujoTonoInRadioInterno;
    private int flujoTonoInRadioMedio;
    private int flujoTonoInRadioExterno;
    private int flujoTonoInArea;
    private android.os.Vibrator vibrador;
    /**
     * Bay that contained the previous fix, or null; validarBahias uses it to offer a turn only on
     * entering a bay.
     */
    private BahiasBean bahiaOfrecida;

    @Override
    public void onCreate() {
        super.onCreate();
        camarasDao = CamarasDao.getInstance(this);
        vibrador = (android.os.Vibrator) getSystemService(VIBRATOR_SERVICE);
        // TextToSpeech initialises asynchronously and reports back through onInit, where the
        // language is set.
        tts = new TextToSpeech(this, this);
        mContext = this;

        assistant = new AsistenteDeLocalizacion(this, this, AsistenteDeLocalizacion.Accuracy.HIGH, Parametro.UPDATE_INTERVAL_IN_MILLISECONDS, false);
        assistant.setVerbose(true);

        //Shared Preferencia de la aplicacion
        myPreferencia = com.fenvirel.app.novusdriver.utils.MyPreferencia.getInstance(mContext);

        mSharedPreferencesDefault = PreferenceManager.getDefaultSharedPreferences(NovusDriverApp.getContext());

        nmTaximetro = NMTaximetro.getInstance(this);

        // AudioAttributes and SoundPool.Builder exist from API 21; older versions use the
        // constructor with the same eight streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes =
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .build();

            sp = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .setMaxStreams(8)
                    .build();
        } else {
            sp = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        }

        // The loads run in order, so an exception stops the remaining ones and leaves their ids at
        // 0; the error is only logged.
        try {
            flujoTonoInRadioExterno = sp.load(mContext, R.raw.sonar, 1);

            flujoTonoInRadioMedio = sp.load(mContext, R.raw.sonar_2, 1);

            flujoTonoInRadioInterno = sp.load(mContext, R.raw.sonar_3, 1);

            flujoTonoInArea = sp.load(mContext, R.raw.camara_alert, 1);
        } catch (Exception ex) {
            Utils.log(TAG, ex);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The user is reloaded on every start; EnviarEstadoServidor sends points with this value.
        personaBean = UserBeanDao.getInstance(mContext).getUserBean();

        assistant.start();

        validarCamaras();

        // The ongoing notification keeps the service in the foreground while the workday runs.
        startForeground(NOTIFICACION_ID, notification());

        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static GpsPointBean getGpsPointBean() {
        return gpsPointBean;
    }

    public static void setGpsPointBean(GpsPointBean gpsPointBean) {
        LocalizacionService.gpsPointBean = gpsPointBean;
    }

    private Notification notification() {
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setLargeIcon(bm)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("NovusDriver")
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentText("Jornada iniciada...");

        // Tapping the notification opens the main menu, clearing any activities above it.
        Intent intent = new Intent(mContext, MenuPrincipalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        builder.setContentIntent(pendingIntent);

        return builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The taximeter reference is dropped after stopping its clock, so onLocationChanged skips
        // its update block if a fix still arrives.
        if (nmTaximetro != null) {
            nmTaximetro.detenerReloj();
            nmTaximetro = null;
        }

        assistant.stop();

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        // The release is locked on the pool because playAlerta also plays under that lock, so a
        // play cannot run on a released pool.
        if (sp != null) {
            synchronized (sp) {
                sp.release();
            }
        }

        try {
            stopForeground(true);
        } catch (Exception ex) {
            Utils.log(TAG, ex);
        }
    }

    @Override
    public void onNeedLocationPermission() {
        assistant.requestAndPossiblyExplainLocationPermission();
    }

    @Override
    public void onExplainLocationPermission() {
        //nothing
    }

    @Override
    public void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog) {
        //nothing
    }

    @Override
    public void onNeedLocationSettingsChange() {
        //nothing
    }

    @Override
    public void onFallBackToSystemSettings(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog) {
        //nothing
    }

    @Override
    public void onNewLocationAvailable(Location ubicacion) {
        // A fix delivered by the helper clears the mock-location flag; onMockLocationsDetected
        // sets it again.
        if (null != myPreferencia) {
            myPreferencia.setGpsFakeActivado(false);
        }
        onLocationChanged(ubicacion);
    }

    public void onLocationChanged(Location ubicacion) {
        try {
            // Fixes with latitude or longitude exactly 0 are ignored entirely, so none of the
            // steps below run for them.
            if (ubicacion.getLatitude() != 0 && ubicacion.getLongitude() != 0) {
                Utils.validarUbicacionFalsa(mContext, ubicacion, myPreferencia);

                //Actualizar taximetro
                try {
                    if (null != nmTaximetro) {
                        nmTaximetro.setUbicacionActual(ubicacion);
                        // The static widget id is refreshed before calcularUnidades runs.
                        NMTaximetro.widgetId = myPreferencia.getWidgetId();
                        nmTaximetro.calcularUnidades();
                    }
                } catch (Exception ex) {
                    Utils.log(TAG, ex);
                }

                // The point is stored first because validarBahias, sendResult and validarTrama all
                // read it back through getGpsPointBean.
                setGpsPointBean(new GpsPointBean(ubicacion));
                NovusDriverApp.setGpsPointBean(getGpsPointBean());
                // The last position is saved as floats in the private preferences file, which
                // drops some precision from the double coordinates.
                getSharedPreferences("preferencias", Context.MODE_PRIVATE).edit().putFloat(Parametro.LAST_LATITUD, (float) ubicacion.getLatitude())
                        .putFloat(Parametro.LAST_LONGITUD, (float) ubicacion.getLongitude()).apply();
                validarBahias(getGpsPointBean().getLatLng());

                sendResult(getGpsPointBean());

                // This runs after calcularUnidades, so the distance and time deltas it adds come
                // from the taximeter's update for this fix.
                validarTrama(getGpsPointBean());

                //Actualizar camaras
                if (myPreferencia.isDetectorCamaraActivado()) {
                    validarCamaras(ubicacion);
                }
            }
        } catch (Exception ex) {
            Utils.log(TAG, ex);
        }
    }

    private void validarTrama(GpsPointBean gpsPointBean) {
        distancia += nmTaximetro.distanciaEntre();
        tiempo += nmTaximetro.tiempoEntre();
        // The timestamp is set on every fix, sent or not, because the same object is what gets
        // sent.
        gpsPointBean.setFecha(Utils.dateToString(new Date()));

        // A pending report request forces a send of this point, clears the request and restarts
        // both counters.
        if (myPreferencia.hasReportarce()) {
            myPreferencia.reportarce(false);
            distancia = 0;
            tiempo = 0;
            sendUdp(gpsPointBean);
        } else {
            // For example, distancia 120 with tiempo 5000 sends with cause "distancia"; distancia
            // 80 with tiempo 25000 sends with the cause left as it was, since the 40000 label
            // needs tiempo of at least 40000.
            if ((distancia >= 100) || (tiempo >= 20000)) {
                if (distancia >= 100) {
                    gpsPointBean.setReporteCausa("distancia");
                } else if (tiempo >= 40000) {
                    gpsPointBean.setReporteCausa("tiempoTotal 40000");
                }

                distancia = 0;
                tiempo = 0;

                sendUdp(gpsPointBean);
            } else if (tiempo >= 300000) {
                gpsPointBean.setReporteCausa("tiempoTotal 300000");

                distancia = 0;
                tiempo = 0;

                sendUdp(gpsPointBean);
            }
        }
    }

    private void sendUdp(GpsPointBean gpsPointBean) {
        // The thread-pool executor lets sends run in parallel instead of queuing behind other
        // AsyncTasks on the serial executor.
        new EnviarEstadoServidor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gpsPointBean);
    }

    @Override
    public void onMockLocationsDetected(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog) {
        try {
            if (null != myPreferencia) {
                myPreferencia.setGpsFakeActivado(true);
            }
        } catch (Exception ex) {
            Utils.log(TAG, ex);
        }

        try {
            // The warning opens only while some app activity is current and it is not already the
            // warning screen, matched by simple class name against its TAG; with no current
            // activity, nothing opens.
            if (null != NovusDriverApp.getCurrentActivity()) {
                String myClassName = NovusDriverApp.getCurrentActivity().getClass().getSimpleName();

                if (!myClassName.equals(AlertaGpsFalsoActivity.TAG)) {
                    Intent intent = new Intent(mContext, AlertaGpsFalsoActivity.class);
                    // These flags replace the whole task with the warning screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        } catch (Exception ex) {
            Utils.log(TAG, ex);
        }
    }

    @Override
    public void onLocationDelayedTime(long delayedTime) {
        //nothing
    }

    @Override
    public void onLocationAlertaDelayedTime(long delayedTime) {
        // A fresh task is created for each alert, since an AsyncTask can execute only once.
        AsynResetMqttLocation asynResetMqttLocation = new AsynResetMqttLocation();
        asynResetMqttLocation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onError(AsistenteDeLocalizacion.ErrorType type, String message) {
        //nothing
    }

    @Override
    public void onGPSStarted() {
        //nothing
    }

    @Override
    public void onGPSStopped() {
        //nothing
    }

    @Override
    public void turnoAsignado(BahiasBean bahiasBean) {
        // With automatic turns off, the turn screen opens; with automatic turns on, or with no
        // preferences, a non-null bay's internal message is spoken and the main menu is told to
        // refresh.
        if (null != myPreferencia && !myPreferencia.isTurnoAutomatico()) {
            Intent intent = new Intent(mContext, TurnoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } else if (null != bahiasBean) {
            leerTexto(bahiasBean.getMensajeInterno());
            actualizarUITurno();
        }
    }

    @Override
    public void turnoCancelado(String m) {
        // The cancellation text m is not forwarded; listeners only receive the end-of-turn case.
        Intent localIntent = new Intent(SERVICE_RESULT);
        localIntent.putExtra(Parametro.CASE_MENSAJE, BaseActionBarActivity.FINALIZAR_TURNO);

        sendBroadcast(localIntent);
    }

    @Override
    public void entrandaBahia(String mensaje) {

    }

    /**
     * A fix inside the entry zone of a stored bay offers its turn, once per entry.
     */
    private void validarBahias(LatLng latLng) {
        // The search stops at the first bay whose request area contains the fix, and a null list
        // counts as no bays.
        BahiasBean dentro = null;
        ArrayList<BahiasBean> bahias = BahiaDao.getInstance(mContext).getAllBahiaBean();
        for (int i = 0; bahias != null && i < bahias.size() && dentro == null; i++) {
            if (bahias.get(i).inAreaParaSolicitarTurno(latLng)) {
                dentro = bahias.get(i);
            }
        }
        // Bays are compared by id, so fixes in bay 5, bay 5, outside, then bay 5 open the request
        // screen on the first and fourth fix only.
        if (dentro != null && (bahiaOfrecida == null || bahiaOfrecida.getId() != dentro.getId())) {
            Intent intent = new Intent(mContext, SolicitarTurnoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bahia", dentro);
            mContext.startActivity(intent);
        }
        // This is updated on every fix, so a fix outside all bays stores null and re-arms the
        // offer.
        bahiaOfrecida = dentro;
    }

    private void validarCamaras(Location ubicacion) {
        if (null != ubicacion) {
            try {
                LatLng latLng = new LatLng(ubicacion.getLatitude(), ubicacion.getLongitude());
                // Speed is converted from metres per second to km/h and truncated; for example,
                // 13.9 m/s gives 50.
                int velocidadActual = (int) (ubicacion.getSpeed() * 3.6);

                if (null != listaCamarasCercanas) {
                    listaCamarasCercanas.clear();
                }

                try {
                    if (null == mCamaraBean) {
                        // With no tracked camera, cameras within 250 of the fix are fetched, and
                        // each is checked until inArea returns true.
                        listaCamarasCercanas = camarasDao.getAllCamaraBeanByLatLng(latLng, 250);

                        if (null != listaCamarasCercanas && listaCamarasCercanas.size() > 0) {
                            for (CamaraBean camaraBean : listaCamarasCercanas) {
                                if (inArea(camaraBean, latLng, velocidadActual)) {
                                    break;
                                }
                            }
                        } else {
                            // With no camera nearby, the counter resets, so the next camera met is
                            // announced by voice first.
                            resetContadorAlerta();
                        }
                    } else {
                        // While tracking, only that camera is tested; inArea clears it when the
                        // fix leaves its areas, and the next fix searches again.
                        inArea(mCamaraBean, latLng, velocidadActual);
                    }
                } catch (Exception exc) {
                    Utils.log(TAG, exc);
                }
            } catch (Exception ex) {
                Utils.log(TAG, ex);
            }
        }
    }

    /**
     * Devuelve true solo para el area 1 o un area desconocida; en los radios 2 a 4 devuelve false.
     */
    private boolean inArea(CamaraBean camaraBean, LatLng latLng, int velocidadActual) {
        boolean alertado = false;
        // The camera returns a code for the zone the fix is in, or NOT_IN.
        int area = camaraBean.inArea(latLng);

        if (CamaraBean.NOT_IN != area) {
            switch (area) {
                case CamaraBean.IN_AREA://Radio area alternativa
                    mCamaraBean = camaraBean;

                    // Type 0 plays the external tone on every fix in the area with no limit. Type
                    // 1 always plays when the speed exceeds the camera's limit, and otherwise only
                    // while the counter allows. Types 2 and 3 play once per camera object through
                    // its alerted flag. Type 4 stays silent.
                    switch (camaraBean.getTipo()) {
                        case 0://Camara de velocidad
                            playAlerta(flujoTonoInRadioExterno, 0);
                            break;
                        case 1://Area peligrosa
                            if (velocidadActual > (int) camaraBean.getVelocidad()) {
                                playAlerta(flujoTonoInArea, 0);
                            } else if (contadorAlerta <= maximaAlerta) {
                                playAlerta(flujoTonoInArea, 0);
                            }
                            break;
                        case 2:
                            if (!camaraBean.isAlertada()) {
                                // The loop argument repeats the sample, twice for type 2 and ten
                                // times for type 3, unless this call is the spoken first alert.
                                playAlerta(flujoTonoInArea, 2);

                                camaraBean.setAlertada(true);
                            }
                            break;
                        case 3:
                            if (!camaraBean.isAlertada()) {
                                playAlerta(flujoTonoInArea, 10);

                                camaraBean.setAlertada(true);
                            }
                            break;
                        case 4:
                            break;
                    }
                    alertado = true;
                    break;
                case CamaraBean.IN_INTERNO://Radio area instantanea
                    mCamaraBean = camaraBean;

                    // With the maximum at 7, a camera's radii give one spoken alert at count 1 and
                    // tones at counts 2 to 7; count 8 and later are silent until reset.
                    if (contadorAlerta <= maximaAlerta) {
                        playAlerta(flujoTonoInRadioInterno, 0);
                    }
                    // Returning false for the radii lets the loop in validarCamaras keep testing
                    // the remaining nearby cameras, so a later one can replace mCamaraBean on the
                    // same fix.
                    break;
                case CamaraBean.IN_MEDIO://Radio area alejada
                    mCamaraBean = camaraBean;

                    if (contadorAlerta <= maximaAlerta) {
                        playAlerta(flujoTonoInRadioMedio, 0);
                    }
                    break;
                case CamaraBean.IN_EXTERNO://Radio area externa
                    mCamaraBean = camaraBean;

                    if (contadorAlerta <= maximaAlerta) {
                        playAlerta(flujoTonoInRadioExterno, 0);
                    }
                    break;
                default:
                    alertado = true;
                    break;
            }
        } else {
            // Leaving the areas clears tracking but not the counter, which resets only when no
            // cameras are nearby.
            mCamaraBean = null;
        }

        return alertado;
    }

    private void anunciarCamara() {
        if (null != mCamaraBean) {
            leerTexto(mCamaraBean.getMensaje());
        } else {
            // When no camera is tracked, a generic spoken warning is used instead.
            leerTexto("Se está acercando a un punto de detección");
        }
    }

    private void playAlerta(int flujoTono, int loop) {
        // Every alert vibrates, including the spoken one.
        vibrador.vibrate(Parametro.VIBRAR_SHORT);

        // The first alert since a reset is spoken instead of played, so its tone and loop are
        // ignored.
        if (contadorAlerta <= 1) {
            anunciarCamara();
        } else {
            synchronized (sp) {
                sp.play(flujoTono, 1, 1, 1, loop, 1);
            }
        }

        contadorAlerta++;
    }

    private void resetContadorAlerta() {
        contadorAlerta = 1;
    }

    /**
     * QUEUE_FLUSH cuts off any speech in progress, so the newest announcement always wins.
     */
    private synchronized void leerTexto(String texto) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21, speak takes a Bundle and an utterance id; older versions pass the
                // id in a HashMap of parameters.
                String utteranceId = this.hashCode() + "";

                tts.speak(texto,
                        TextToSpeech.QUEUE_FLUSH,
                        null,
                        utteranceId);
            } else {
                HashMap<String, String> myHashAlarm = new HashMap();
                myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");

                tts.speak(texto,
                        TextToSpeech.QUEUE_FLUSH,
                        myHashAlarm);
            }
        } catch (Exception ex) {
            Utils.log(TAG, ex);
        }
    }

    @Override
    public void onInit(int status) {
        // On failure, the engine keeps its own language.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.getDefault());
        }
    }

    public void sendResult(GpsPointBean gpsPointBean) {
        Intent localIntent = new Intent(SERVICE_RESULT).putExtra(SERVICE_RESULT, gpsPointBean);
        localIntent.putExtra(Parametro.CASE_MENSAJE, BaseActionBarActivity.GPS_POINT);

        sendBroadcast(localIntent);
    }

    public void actualizarUITurno() {
        Intent intent = new Intent(SERVICE_RESULT);
        intent.putExtra(Parametro.CASE_MENSAJE, BaseActionBarActivity.UPDATE_TURNO_MENU_PRINCIPAL);

        sendBroadcast(intent);
    }

    private void validarCamaras() {
        try {
            // The download runs on each start until it sets the flag to 1.
            if (myPreferencia.getCamarasDescargadas() == 0) {
                new GetCamaras().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    private class GetCamaras extends AsyncTask<Void, Void, ArrayList<CamaraBean>> {
        @Override
        protected ArrayList<CamaraBean> doInBackground(Void... voids) {
            ArrayList<CamaraBean> listaCamaraBeans = NetworkUtilities.getCamaras();

            // The stored table is replaced only when the server returns a non-empty list; a null
            // or empty reply keeps the old data and leaves the flag unchanged.
            if (null != listaCamaraBeans && listaCamaraBeans.size() > 0) {
                try {
                    camarasDao.deleteAllData();

                    int size = listaCamaraBeans.size();

                    for (int i = 0; i < size; i++) {
                        CamaraBean camaraBean = listaCamaraBeans.get(i);

                        camarasDao.insert(camaraBean);
                    }

                    // The flag is set only after every insert succeeds; an exception leaves it at
                    // 0, so the next start downloads again.
                    myPreferencia.setCamarasDescargadas(1);
                } catch (Exception ex) {
                    Utils.log(TAG, ex);
                }
            }

            return null;
        }
    }

    protected class EnviarEstadoServidor extends
            AsyncTask<GpsPointBean, Void, String> {

        @Override
        protected String doInBackground(GpsPointBean... gpsPointBean) {
            // The send uses the user loaded by the most recent onStartCommand.
            String respuesta = ClienteUdp.send(mContext, personaBean, gpsPointBean[0]);
            // GPS log: the point and how it went, over UDP or else through the web service.
            gpsPointBean[0].setMedioTransmision("OK".equalsIgnoreCase(respuesta) ? "UDP" : "WS");
            GPSPointPruebaDao logGps = GPSPointPruebaDao.getInstance(mContext);
            // The point is logged first, and the value returned by the insert is then passed to
            // setResultado with whether the reply was OK.
            logGps.setResultado("OK".equalsIgnoreCase(respuesta), logGps.insert(gpsPointBean[0]));
            return respuesta;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
