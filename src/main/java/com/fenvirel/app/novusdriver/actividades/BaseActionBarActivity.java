/*
 * Base activity that keeps the driver's shared state in the private "preferencias"
 * SharedPreferences file. It also sets up text-to-speech, the status bar and toolbar, and a
 * receiver for "REQUEST_PROCESSED_POSITIONS" broadcasts. The receiver routes each broadcast by its
 * case code to empty protected hooks that subclasses override, and applies taximeter place
 * surcharges on GPS points. State changes made through setEstadoBoton can start a background
 * bay-turn cancellation that retries until the server answers, then asks for a pending service. A
 * pending service reaches mensajeEntrante, which marks the driver in service, sends a UDP report,
 * posts a notification, stores the record and opens the alarm screen. onCreate must run before the
 * other members, because it fills the preference, context and person fields they read.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.LugarRecargoDao;
import com.fenvirel.app.novusdriver.dao.NotificacionDao;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.framework.CustomToast;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.LugarRecargo;
import com.fenvirel.app.novusdriver.modelo.MensajeChatBean;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.modelo.RespuestaTurno;
import com.fenvirel.app.novusdriver.servicio.LocalizacionService;
import com.fenvirel.app.novusdriver.sync.ClienteUdp;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.fenvirel.app.novusdriver.utils.NMTaximetro;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Clase base de todas las actividades que usen ActionBar
 */
public class BaseActionBarActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Static, so every instance shares it: it holds the simple class name of whichever activity
     * last ran onCreate or onResume.
     */
    public static String TAG;
    /**
     * Case codes compared with the Parametro.CASE_MENSAJE extra in ProgressReceiver; none of them
     * is 0, so a broadcast without that extra matches no case.
     */
    public static final int TAXIMETRO = 6;
    public static final int GPS_POINT = 2;
    public static final int FINALIZAR_TURNO = 8;
    public static final int SERVICIO = 4;
    public static final int FINALIZAR_SERVICIO = 9;
    public static final int MENSAJE_CHAT = 12;
    public static final int UPDATE_BOTON_PRINCIPAL = 10;
    public static final int UPDATE_TURNO_MENU_PRINCIPAL = 11;
    public static final int ACTUALIZAR_ESTADO_CONTACTO_CHAT = 14;
    public static final int SERVICIO_EN_OFERTA = 13;
    /**
     * Built when the instance is constructed, before onCreate, from the context NovusDriverApp
     * returns; here only EnviarEstadoServidor reads it.
     */
    public SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(NovusDriverApp.getContext());
    protected MyPreferencia myPreferencia;
    protected NotificacionDao mNotificacionDao;
    protected Context mContext;
    /**
     * Cached copy of the "disponibilidad" key; setDisponible reloads it from preferences before
     * using it, so a stale value here does not leak into the toggle.
     */
    private int swDisponible;
    protected int zoomServer;
    protected int animationZoom;
    protected int reporteZoom;
    protected Toolbar toolbar;
    protected String myUrlNoticias;
    protected String myUrlSoporte;
    protected PersonaBean personaBean;
    protected ActionBar actionBar;
    protected boolean pointRotate;
    /**
     * Levels accepted by log(); DEBUG and INFO go to Log, ERROR goes to Utils.log, and any other
     * value is ignored.
     */
    public final int DEBUG = 1;
    public final int INFO = 2;
    public final int ERROR = 3;
    /**
     * Registered in onCreate and unregistered in onDestroy, so each live instance receives
     * broadcasts for its whole lifetime, even while paused.
     */
    private ProgressReceiver rcv;
    protected TextToSpeech tts;
    protected CustomToast miToast;
    /**
     * State drawables loaded once in onCreate for subclasses to display the driver's state;
     * drwSuspendido and drwBloqueado are built from the same resource.
     */
    protected Drawable drwDisponible;
    protected Drawable drwOcupado;
    protected Drawable drwDescanso;
    protected Drawable drwGris;
    protected Drawable drwFueraServicio;
    protected Drawable drwSuspendido;
    protected Drawable drwBloqueado;
    protected Vibrator vibrador;
    protected SharedPreferences mSharedPreferences;
    protected SharedPreferences defaultSharedPreferences;

    protected static final String ACCIONES = "Acciones";
    /**
     * Used by setEmergencia as the title of the stored emergency record.
     */
    protected static final String EMERGENCIA = "Emergencia";


    public BaseActionBarActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before TAG, which takes its class name from mContext.
        mContext = this;
        TAG = mContext.getClass().getSimpleName();
        vibrador = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Private "preferencias" file that holds nearly all state read and written here; the voice
        // setting lives in the default preferences instead.
        mSharedPreferences = getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        myPreferencia = MyPreferencia.getInstance(mContext);
        miToast = new CustomToast(mContext, Toast.LENGTH_LONG);
        pointRotate = mSharedPreferences.getBoolean("pointRotate", false);
        // Zoom levels fall back to 12, 12 and 17 when the keys are absent.
        zoomServer = mSharedPreferences.getInt("inicialZoom", 12);
        animationZoom = mSharedPreferences.getInt("animacionZoom", 12);
        reporteZoom = mSharedPreferences.getInt("reporteZoom", 17);
        swDisponible = mSharedPreferences.getInt("disponibilidad", 0);
        // When no URL is stored, the fallbacks come from string resources.
        myUrlNoticias = mSharedPreferences.getString("urlNoticias", String.valueOf(getText(R.string.configuracion_ip)));
        myUrlSoporte = mSharedPreferences.getString("linkSoporte", String.valueOf(getText(R.string.url_soporte)));
        // Read once per onCreate; its id is used by setNotificacion and GetServicioPendiente, and
        // the whole bean is passed to the UDP sends and to the turn cancellation.
        personaBean = UserBeanDao.getInstance(mContext).getUserBean();
        mNotificacionDao = NotificacionDao.getInstance(this);

        // The engine starts asynchronously and calls onInit on this activity; speech requested
        // before initialization succeeds is not spoken.
        tts = new TextToSpeech(this, this);
        // barra de estado
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A failure while coloring the status bar only prints a stack trace, and the rest of
            // onCreate still runs.
            try {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        drwDisponible = getResources().getDrawable(R.drawable.boton_estado_taxista_disponible);
        drwOcupado = getResources().getDrawable(R.drawable.boton_estado_taxista_ocupado);
        drwDescanso = getResources().getDrawable(R.drawable.descanso_corto);
        drwFueraServicio = getResources().getDrawable(R.drawable.outservice);
        drwSuspendido = getResources().getDrawable(R.drawable.suspend);
        drwBloqueado = getResources().getDrawable(R.drawable.suspend);
        drwGris = getResources().getDrawable(R.drawable.inactivo);
        // Filter
        IntentFilter filter = new IntentFilter();
        // The only action in the filter; the receiver is registered with the app's own
        // "permission.REQUEST_PROCESSED_POSITIONS" permission, so it only takes broadcasts whose
        // senders hold it.
        filter.addAction("REQUEST_PROCESSED_POSITIONS");

        // Rec
        rcv = new ProgressReceiver();

        // Register under a signature permission, so only this app's own broadcasts reach it
        registerReceiver(rcv, filter, getPackageName() + ".permission.REQUEST_PROCESSED_POSITIONS", null);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; the null check covers an onCreate that failed
        // before rcv was set.
        if (rcv != null) {
            unregisterReceiver(rcv);
        }
        // stop cancels the current utterance and shutdown releases the engine; tts must not be
        // used after this.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Needs a content view with R.id.appbar already set, otherwise toolbar and actionBar are null
     * and the calls below throw. Below Lollipop the action bar gets the normal background;
     * isOnline later switches it to the no-network drawable and back.
     */
    public void configurarActionBar(boolean mostrarFlecha) {
        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.primary));
        }else {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
        }
        actionBar.setDisplayHomeAsUpEnabled(mostrarFlecha);
        actionBar.setHomeButtonEnabled(mostrarFlecha);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colortileTextAntionbar));
    }

    /**
     * Toggles between DISPONIBLE and OCUPADO: stored OCUPADO gives DISPONIBLE and the reverse. Any
     * other state, such as SUSPENDIDO, is written back unchanged but still goes through
     * setEstadoBoton, which can start a turn cancellation. Returns the state that was written.
     */
    public int setDisponible() {
        swDisponible = getEstadoBoton();
        if (swDisponible == AccionesActivity.DISPONIBLE) {
            swDisponible = AccionesActivity.OCUPADO;
        } else if (swDisponible == AccionesActivity.OCUPADO) {
            swDisponible = AccionesActivity.DISPONIBLE;
        }
        setEstadoBoton(swDisponible);
        return swDisponible;
    }

    public void setEstadoBoton(int estado) {
        // The flag is true only when the state really changes, so it must be computed before the
        // commit overwrites the key getEstadoBoton reads.
        myPreferencia.reportarce(getEstadoBoton() != estado);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("disponibilidad", estado);
        // commit writes synchronously, so later reads of "disponibilidad" in this call chain see
        // the new state.
        editor.commit();
        // Every state except DISPONIBLE and INICIO_TURNO starts a new CancelarTurno, even when the
        // state did not change; each call launches its own task on the thread pool.
        if (estado != AccionesActivity.DISPONIBLE && estado != AccionesActivity.INICIO_TURNO) {
            new CancelarTurno().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Becoming busy also clears the in-turn flag, and becoming available clears cached data
        // through Utils.limpiarCacheSinBahia.
        if(estado == AccionesActivity.OCUPADO){
            setInTurno(false);
        }else if(estado == AccionesActivity.DISPONIBLE){
            Utils.limpiarCacheSinBahia(mContext);
        }
    }


    /**
     * Stores a local status record whose message comes from tipo: codes 1 to 14 each map to a
     * fixed label, and any other code gives "Inactivo". For example, tipo 2 gives "Ocupado". Any
     * exception is logged and nothing is inserted.
     */
    public void setNotificacion(String titulo, int tipo) {
        try {
            NotificacionBean notificacionBean = new NotificacionBean();
            notificacionBean.setTitulo(titulo);
            String msg;
            switch (tipo) {
                case 1:
                    msg = "Disponible";
                    break;
                case 2:
                    msg = "Ocupado";
                    break;
                case 3:
                    msg = "Inicio turno";
                    break;
                case 4:
                    msg = "Fin turno";
                    break;
                case 5:
                    msg = "Descanzo";
                    break;
                case 6:
                    msg = "Fuera de servicio";
                    break;
                case 7:
                    msg = "Suspendido";
                    break;
                case 8:
                    msg = "Panico";
                    break;
                case 9:
                    msg = "Ambulancia";
                    break;
                case 10:
                    msg = "Policia";
                    break;
                case 11:
                    msg = "Mecanico";
                    break;
                case 12:
                    msg = "Bomberos";
                    break;
                case 13:
                    msg = "Grua";
                    break;
                case 14:
                    msg = "Accidente";
                    break;
                default:
                    msg = "Inactivo";
            }
            notificacionBean.setMsg(msg);
            // Uses the app's last GPS point; with none, it reads the stored "latitud"/"longitud"
            // floats, which fall back to fixed default coordinates when they were never saved.
            if (NovusDriverApp.getGpsPointBean() != null) {
                notificacionBean.setLatitud(NovusDriverApp.getGpsPointBean().getmLatitude());
                notificacionBean.setLongitud(NovusDriverApp.getGpsPointBean().getmLongitude());
            } else {
                double latitud = mSharedPreferences.getFloat("latitud", 10.989381F);
                double longitud = mSharedPreferences.getFloat("longitud", -74.803F);
                notificacionBean.setLatitud(latitud);
                notificacionBean.setLongitud(longitud);
            }
            // Event and type are both fixed at 50 for every record built here.
            notificacionBean.setEvento(50);
            notificacionBean.setType(50);
            notificacionBean.setLongDate(new Date().getTime());
            // A null personaBean throws here; the catch logs it and the record is not inserted.
            notificacionBean.setIdDispositivo(personaBean.getId());
            mNotificacionDao.insert(notificacionBean);
        } catch (Exception e) {
            log(ERROR, e);
        }
    }

    /**
     * Writes the code to "disponibilidadAux", not "disponibilidad", so the main driver state is
     * left untouched. The same code becomes the record's tipo: 8 is stored as "Panico", 12 as
     * "Bomberos".
     */
    public void setEmergencia(int estado){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("disponibilidadAux", estado);
        editor.commit();
        setNotificacion(EMERGENCIA,estado);
    }

    /**
     * Retorna el estado en que se encuentra el driver en ese momento
     */
    public int getEstadoBoton(){
        return mSharedPreferences.getInt("disponibilidad", 0);
    }

    public int getEstadoServicio(){
        // -1 means no service state has been stored.
        return mSharedPreferences.getInt("estadoServicio", -1);
    }

    public void setEstadoServicio(int estado){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("estadoServicio", estado);
        editor.commit();
    }


    public void setInJornada(boolean estado){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("inJornada", estado);
        editor.commit();
    }

    /**
     * Defaults to false, so a driver counts as outside a workday until setInJornada(true) runs.
     */
    public boolean inJornada(){
        return mSharedPreferences.getBoolean("inJornada",false);
    }

    public boolean inTurno(){
        return mSharedPreferences.getBoolean("inQuote",false);
    }

    /**
     * Each call, for true or false, also sets "BahiasDescargadas" to 2.
     */
    public void setInTurno(boolean inTurno){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("BahiasDescargadas", 2);
        editor.putBoolean("inQuote", inTurno);
        editor.commit();

    }

    /**
     * Writes the "reportarce" key straight into the private file with a synchronous commit.
     */
    public void presedButton(boolean estado){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("reportarce", estado);
        editor.commit();
    }

    public boolean inServicio(){
        return myPreferencia.inServicio();
    }

    public boolean verBotonCancelarServicio(){
        // Defaults to true when the key has never been written.
        return mSharedPreferences.getBoolean("cancelarServicio", true);
    }

    public boolean isVozActivado(){
        // Read from the default preferences rather than "preferencias"; voice is on unless turned
        // off.
        return defaultSharedPreferences.getBoolean("leerTexto", true);
    }

    public String getRegistrationId(){
        // Returns the text "NOK" when no registration id is stored.
        return mSharedPreferences.getString("registration_id", "NOK");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves like the back button; the method returns false in every case, so
        // the selection is never reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    public void log(int caso, Exception e) {
        // Any other value of caso is ignored, so the exception is not logged.
        switch (caso) {
            case DEBUG:
                Log.d(TAG, e.toString(), e);
                break;
            case INFO:
                Log.i(TAG, e.toString(), e);
                break;
            case ERROR:
                Utils.log(TAG, e);
                break;
        }
    }


    @Override
    protected void onResume() {
        // Registering as the current activity must come before activateGps and isOnline, because
        // both build their dialogs on NovusDriverApp.getCurrentActivity().
        super.onResume();
        //actualizo el tag en cada resume
        TAG = mContext.getClass().getSimpleName();
        //seteo la activity actual en el onResume
        NovusDriverApp.setCurrentActivity(BaseActionBarActivity.this);
        // The screen stays on only while the activity is in the foreground; onPause clears the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activateGps(LocationManager.GPS_PROVIDER);
        isOnline();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any utterance in progress but keeps the engine alive for onResume; it is released
        // only in onDestroy.
        if (tts != null) {
            tts.stop();
        }
        // With no current activity, activateGps shows no dialog until another activity resumes.
        NovusDriverApp.setCurrentActivity(null);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Synchronized on the activity. QUEUE_FLUSH drops anything still queued, so only the latest
     * message is spoken. From Lollipop on, the utterance id is the instance hash; older versions
     * use the fixed id "MessageId". Speech errors are logged.
     */
    protected synchronized void leerTexto(String mensaje){
        try {
            if (isVozActivado()) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    String id = this.hashCode() + "";
                    tts.speak(mensaje, TextToSpeech.QUEUE_FLUSH, null, id);
                }else {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
                    tts.speak(mensaje, TextToSpeech.QUEUE_FLUSH, params);
                }
            }
        }catch (Exception e){
            log(ERROR,e);
        }

    }

    //TextToSpeech.OnInitListener
    @Override
    public void onInit(int status) {
        // On a failed init the language stays unset and later speak calls fail.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.getDefault());
        }
    }

    /**
     * True from iniciarTaximetro until calcularRecargoFinal; ProgressReceiver checks it before
     * each tick and each place surcharge.
     */
    protected boolean taximetroCorriendo(){
        return mSharedPreferences.getBoolean("taximetroEstado",false);
    }

    /**
     * Starts a trip. Clearing the place flags lets calcularRecargoLugar add each place once per
     * trip. Setting OCUPADO through setEstadoBoton also starts a turn cancellation and clears the
     * in-turn flag. Any exception stops the remaining steps and is logged.
     */
    protected void iniciarTaximetro() {
        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            //inicializar variables
            editor.putString("recargoServicio", "$0");
            editor.putLong("valorRecargoServicio", 0);
            editor.putBoolean("placeTerminal", false);
            editor.putBoolean("placeGranabastos", false);
            editor.putBoolean("placeAeropuerto", false);
            editor.putBoolean("recargoNocturno", false);
            editor.putBoolean("carreraMinima", false);
            editor.putBoolean("servicioHora", false);
            editor.putBoolean("taximetroEstado", true);
            editor.putBoolean("reiniciarTaximetro", true);
            // With no GPS point yet, this throws before the keys are written. Only this inner
            // catch handles it, so the other keys are still committed, and the start keeps its
            // earlier value (0 after calcularRecargoFinal), for which getLatLngInicialTaximetro
            // returns null.
            try {
                editor.putFloat("inicialLatitud", (float) NovusDriverApp.getGpsPointBean().getmLatitude());
                editor.putFloat("inicialLongitud", (float) NovusDriverApp.getGpsPointBean().getmLongitude());
            } catch (Exception e) {
                log(ERROR, e);
            }

            // The flags are committed before the clock restarts, so a TAXIMETRO tick arriving
            // after reset already sees taximetroEstado as true.
            editor.commit();
            //encero el contador del taximetro
            NMTaximetro.Reloj.iniciarReloj = true;
            NMTaximetro.getInstance(this).reset();
            //verifico que no este suspendido
            if(getEstadoBoton() != AccionesActivity.SUSPENDIDO) {
                setEstadoBoton(AccionesActivity.OCUPADO);
            }
            //validamos el recargo inicial
            calcularRecargoInicial();
        } catch (Exception e) {
            log(ERROR, e);
        }
    }


    /**
     * When the provider is off and an activity is current, shows a dialog that cannot be dismissed
     * by back or outside taps. Accept opens the location settings, and cancel closes this
     * activity. When the provider is on, or nothing is current, nothing happens.
     */
    protected void activateGps(final String proveedor) {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(proveedor)) {
                if (NovusDriverApp.getCurrentActivity() != null) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(NovusDriverApp.getCurrentActivity());
                    builder.setTitle(mContext.getString(R.string.enable_gps_title));
                    builder.setMessage(mContext.getString(R.string.enable_gps_message));
                    builder.setPositiveButton(mContext.getString(R.string.boton_aceptar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            NovusDriverApp.getCurrentActivity().startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(mContext.getString(R.string.boton_cancelar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Finishes this activity, which may differ from the current activity
                            // the dialog was built on.
                            finish();
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                }
            }
        } catch (Exception e) {
            log(ERROR, e);
        }
    }

    protected void isOnline() {
        // Offline: switches the toolbar to the no-network background and shows a notice on the
        // current activity. Online: restores the normal background. Dialog errors are logged.
        if (!Utils.isOnline(mContext)) {
            try {
                if (actionBar != null) actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_sin_red));
                AlertDialog.Builder builder = new AlertDialog.Builder(NovusDriverApp.getCurrentActivity());
                builder.setTitle(mContext.getString(R.string.red_title));
                builder.setMessage(mContext.getString(R.string.red_mensaje));
                builder.setPositiveButton(mContext.getString(R.string.boton_aceptar),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } catch (Exception e) {
                log(ERROR, e);
            }
        } else {
            if (actionBar != null) actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
        }
    }

    /**
     * Returns to the main menu in a cleared task and finishes this activity; errors are logged.
     */
    protected void finalizarVentana() {
        try {
            Intent intent = new Intent(mContext, MenuPrincipalActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            log(ERROR, e);
        }
    }

    /**
     * Switches to DISPONIBLE only inside a workday, outside a service and when not suspended;
     * otherwise it shows a toast. calcularRecargoFinal runs in every branch, so the meter stops
     * even when the state change is refused.
     */
    protected void finalizarTaximetro() {
        try {
            if (inJornada()) {
                if (!inServicio()) {
                    //verifico que no este suspendido
                    if (getEstadoBoton() != AccionesActivity.SUSPENDIDO) {
                        setEstadoBoton(AccionesActivity.DISPONIBLE);
                    }
                } else {
                    miToast.show("Accion no permitida durante un servicio");
                }
            } else {
                miToast.show("Debes iniciar Jornada");
            }
            calcularRecargoFinal();
        } catch (Exception e) {
            log(ERROR, e);
        }
    }

    /**
     * Same as finalizarTaximetro without the in-service check, so it can release the driver while
     * a service is marked active.
     */
    protected void finalizarTaximetroInServicio() {
        try {
            if (inJornada()) {
                if (getEstadoBoton() != AccionesActivity.SUSPENDIDO) {
                    setEstadoBoton(AccionesActivity.DISPONIBLE);
                }
            } else {
                miToast.show("Debes iniciar Jornada");
            }
            calcularRecargoFinal();
        } catch (Exception e) {
            log(ERROR, e);
        }
    }

    /**
     * Runs on the main thread of each registered instance. The payload for SERVICIO and GPS_POINT
     * is a Parcelable stored under the action name; chat messages use MensajeChatBean.TAG.
     */
    public class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                switch (intent.getExtras().getInt(Parametro.CASE_MENSAJE)) {
                    case SERVICIO:
                        NotificacionBean notificacionBean = intent.getExtras().getParcelable("REQUEST_PROCESSED_POSITIONS");
                        onServicio(notificacionBean);
                        break;
                    case TAXIMETRO:
                        // Ticks are ignored while the meter is stopped.
                        if (taximetroCorriendo()) {
                            onTaximetroUpdate();
                        }
                        break;
                    case GPS_POINT:
                        GpsPointBean gpsPointBean = intent.getExtras().getParcelable("REQUEST_PROCESSED_POSITIONS");
                        // The place surcharge is applied, and the meter UI refreshed, before the
                        // subclass hook sees the point.
                        if (taximetroCorriendo()) {
                            calcularRecargoLugar(gpsPointBean);
                        }
                        onGpsPoint(gpsPointBean);
                        break;
                    case FINALIZAR_TURNO:
                        //si esta desde la ventana del turno solo cierra la ventana
                        if(BaseActionBarActivity.this.getClass().getSimpleName().equals(TurnoActivity.class.getSimpleName())){
                            //solo si esta encolado
                            if(inTurno()){
                                onFinishVentanaTurno();
                            }
                        }else if(BaseActionBarActivity.this.getClass().getSimpleName().equals(SolicitarTurnoActivity.class.getSimpleName())){
                            onFinishVentanaTurno();
                        }
                        //consultamos si hay algun servicio pendiente
                        new GetServicioPendiente().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    case FINALIZAR_SERVICIO:
                        try {
                            String nombre = BaseActionBarActivity.this.getClass().getSimpleName();
                            // Only these three screens return to the main menu when a service
                            // ends; others ignore the broadcast.
                            if(nombre.equals(MapaServicioV2Activity.class.getSimpleName()) || nombre.equals(AlarmaActivity.class.getSimpleName()) || nombre.equals(ListaServicioActivity.class.getSimpleName())) {
                                Intent finActivity = new Intent(mContext, MenuPrincipalActivity.class);
                                finActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(finActivity);
                                finish();
                            }
                        }catch (Exception e){
                            log(ERROR,e);
                        }
                        break;
                    case UPDATE_BOTON_PRINCIPAL:
                        onUpdateUIBoton();
                        break;
                    case UPDATE_TURNO_MENU_PRINCIPAL:
                        actualizarUITurno();
                        break;
                    case MENSAJE_CHAT:
                        MensajeChatBean mensajeChatBean = intent.getExtras().getParcelable(MensajeChatBean.TAG);
                        mensajeChatEntrante(mensajeChatBean);
                        break;
                    case SERVICIO_EN_OFERTA:
                        onActualizarervicioOferta();
                        break;
                    case ACTUALIZAR_ESTADO_CONTACTO_CHAT:
                        onActualizarEstadoContactoChat();
                }

            }
        }
    }

    /**
     * Empty hooks called by ProgressReceiver; subclasses override the ones they need.
     */
    protected  void  onActualizarEstadoContactoChat(){

    }

    /**
     * Base surcharge: hours 22–23 and 0–5 (so 22:00 to 05:59), Sunday, or a holiday according to
     * Utils.festivo give the stored "taximetroNocturno" value, default 1000; any other time gives
     * 0. For example, Monday 23:30 gives 1000 and a non-holiday Tuesday 06:10 gives 0. It writes
     * rather than adds, so an earlier place surcharge is replaced.
     */
    private void calcularRecargoInicial() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Calendar calendar = Calendar.getInstance();
        int horas = calendar.get(Calendar.HOUR_OF_DAY);
        long valorRecargoServicio = 0;
            if ((horas >= 22 && horas <= 23)
                    || (horas >= 0 && horas <= 5)
                    || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                    || Utils.festivo(calendar)) {
                valorRecargoServicio = mSharedPreferences.getInt("taximetroNocturno",1000);
            }
        editor.putLong("valorRecargoServicio", valorRecargoServicio);
        editor.commit();
        actualizarUITaximetro();
    }




    /**
     * Stops the meter and zeroes the start position. It then recomputes the base amount, so
     * valorRecargoServicio holds the time-based value for the next trip.
     */
    private void calcularRecargoFinal() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        try {
            editor.putBoolean("taximetroEstado", false);
            editor.putFloat("inicialLatitud", 0);
            editor.putFloat("inicialLongitud", 0);
        } catch (Exception e) {
            log(ERROR, e);
        }
        editor.commit();
        NMTaximetro.Reloj.iniciarReloj = false;
        calcularRecargoInicial();
    }



    /**
     * 0 serves as the unset marker, so a stored coordinate of exactly 0 on either axis also
     * returns null.
     */
    public LatLng getLatLngInicialTaximetro(){
        double latitud = mSharedPreferences.getFloat("inicialLatitud",0);
        double longitud = mSharedPreferences.getFloat("inicialLongitud",0);
        if(latitud != 0 && longitud != 0){
            return  new LatLng(latitud, longitud);
        }else{
            return null;
        }

    }

    /**
     * Same rule as the start position, applied to the "lastLatitud"/"lastLongitud" keys.
     */
    public LatLng getLatLngFinalTaximetro(){
        double latitud = mSharedPreferences.getFloat("lastLatitud",0);
        double longitud = mSharedPreferences.getFloat("lastLongitud",0);
        if(latitud != 0 && longitud != 0){
            return  new LatLng(latitud, longitud);
        }else{
            return null;
        }

    }








    /**
     * Loads every place from LugarRecargoDao on each GPS point and returns the first whose area
     * contains the point, so the list order decides overlaps; returns null when none match or the
     * list is null.
     */
    private LugarRecargo getRecargoLugar(LatLng latLng) {
        ArrayList<LugarRecargo> lstLugarRecargos = LugarRecargoDao.getInstance(mContext).getAll();
        if(lstLugarRecargos != null){
            for (LugarRecargo lugarRecargo : lstLugarRecargos){
                if(lugarRecargo.inArea(latLng)) return lugarRecargo;
            }

        }
        return null;
    }

    /**
     * The first fix inside a place's zone during a trip sets that place's flag and adds its
     * amount to the surcharge. Places are LugarRecargoDao's ids 1 to 3.
     */
    private void calcularRecargoLugar(GpsPointBean gpsPointBean) {
        LugarRecargo lugarRecargo = getRecargoLugar(new LatLng(gpsPointBean.getmLatitude(), gpsPointBean.getmLongitude()));
        if (lugarRecargo == null) {
            return;
        }
        // Each row holds a flag key and an amount key, indexed by place id minus one; ids must be
        // 1 to 3. For example, id 2 picks "placeGranabastos" and "taximetroPoiGranabasto".
        String[][] lugares = {{"placeTerminal", "taximetroPoiTtrasporte"}, {"placeGranabastos", "taximetroPoiGranabasto"}, {"placeAeropuerto", "taximetroPoiAeropuerto"}};
        String[] lugar = lugares[(int) lugarRecargo.getLugarRecargoId() - 1];
        // The flag makes each place add only once per trip. If the stored amount is 1000 and the
        // place is worth 500, this writes 1500; a missing amount key adds 0.
        if (!mSharedPreferences.getBoolean(lugar[0], false)) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(lugar[0], true);
            editor.putLong("valorRecargoServicio", mSharedPreferences.getLong("valorRecargoServicio", 0) + mSharedPreferences.getInt(lugar[1], 0));
            editor.commit();
            actualizarUITaximetro();
        }
    }

    /**
     * Empty hooks; each is invoked from ProgressReceiver or from the taximeter methods, always on
     * the main thread.
     */
    protected void onUpdateUIBoton() {

    }

    protected void onServicio(NotificacionBean notificacionBean) {
    }

    protected void onFinishVentanaTurno() {

    }


    protected  void onActualizarervicioOferta(){

    }

    protected void actualizarUITurno() {

    }

    protected void actualizarUITaximetro() {

    }

    protected void onGpsPoint(GpsPointBean gpsPointBean) {

    }

    protected void mensajeChatEntrante(MensajeChatBean mensajeChatBean){

    }

    protected void onTaximetroUpdate(){

    }



    /**
     * Accepts a pending service only when the bean is successful, fake GPS is off, the driver is
     * DISPONIBLE and no service is active. setServicio(true) comes first, so a second result
     * arriving later is rejected by the same check. Exceptions are logged.
     */
    protected void mensajeEntrante(NotificacionBean notificacionBean) {
        try {
            if (notificacionBean != null && notificacionBean.isSuccess()) {
                NotificacionDao notificacionDao = NotificacionDao.getInstance(mContext);
                //evitamos que entre si es un gps falso
                if (!myPreferencia.isGpsFakeActivado() && myPreferencia.getEstadoBoton() == AccionesActivity.DISPONIBLE && !myPreferencia.inServicio()) {
                    try {
                        myPreferencia.setServicio(true);
                        notificacionBean.setMostrarServicio(true);
                        notificacionBean.setPendiente(true);
                        notificacionBean.setLongDate(new Date().getTime());
                        notificacionBean.setEstadoId(1L);
                        // EnviarUDP copies the service id and the state id 1 set above into the
                        // latest GPS point before sending.
                        EnviarUDP enviarUDP = new EnviarUDP();
                        enviarUDP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, notificacionBean);
                        mostrarNotification(notificacionBean);
                        long id = notificacionDao.insert(notificacionBean);
                        // The alarm screen opens only after a successful insert, which returns a
                        // positive id.
                        if (id > 0) {
                            notificacionBean.setId(id);
                            mostrarActivityServicio();
                        }
                    } catch (Exception e) {
                        Utils.log(TAG, e);
                    }
                }

            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * An alarm screen that is already current is finished first, and a new one is started on top.
     */
    protected void mostrarActivityServicio() {
        if (NovusDriverApp.getCurrentActivity() != null && NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(AlarmaActivity.class.getSimpleName())) {
            NovusDriverApp.getCurrentActivity().finish();
        }
        Intent accion = new Intent(BaseActionBarActivity.this, AlarmaActivity.class);
        accion.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(accion);
    }

    /**
     * The notification title is the text before a dash. Since the cut ends one character early,
     * "Calle 5 - Norte" has its dash at 8 and gives substring(0, 7), "Calle 5". A title without a
     * dash, or starting with one, is used whole. The notification is ongoing, is not
     * auto-cancelled, uses the ringtone sound and is keyed by servicioId, so a second notification
     * for the same service replaces it.
     */
    protected void mostrarNotification(NotificacionBean notificacionBean) {
        try {
            int position = 0;
            String msgBody = "";
            if (notificacionBean != null && notificacionBean.getTitulo() != null)
                position = notificacionBean.getTitulo().indexOf("-");
            msgBody = position > 0 ? notificacionBean.getTitulo().substring(0, position - 1) : notificacionBean.getTitulo();
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.servicio))
                    .setSmallIcon(R.drawable.servicio)
                    .setContentTitle(msgBody)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSound(defaultSoundUri)
                    .setContentText(notificacionBean.getNombreCliente());
            Intent alarmaIntent = new Intent(mContext, AlarmaActivity.class);
            alarmaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means every such pending intent shares one
            // slot and is updated in place.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, alarmaIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            Notification notification = notificationBuilder.build();
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify((int) notificacionBean.getServicioId(), notification);
            }
        } catch (Exception e) {
            Utils.log(TAG, e);

        }


    }

    /**
     * Runs the network query in the background and hands the result to mensajeEntrante on the main
     * thread, which ignores null.
     */
    protected class GetServicioPendiente extends AsyncTask<Void, Void, NotificacionBean> {

        @Override
        protected void onPostExecute(NotificacionBean notificacionBean) {
            mensajeEntrante(notificacionBean);
        }

        @Override
        protected NotificacionBean doInBackground(Void... params) {
            NotificacionBean notificacionBean = NetworkUtilities.getServicioPendiente(personaBean.getId());
            return notificacionBean;
        }
    }



    /**
     * Sends the latest point from LocalizacionService tagged with the service; any exception, such
     * as having no point yet, is logged and gives "NOK". The result is not used.
     */
    protected class EnviarUDP extends AsyncTask<NotificacionBean, Void, String> {

        @Override
        protected String doInBackground(NotificacionBean... params) {
            try {
                GpsPointBean gpsPointBean = LocalizacionService.getGpsPointBean();
                gpsPointBean.setServicioId(params[0].getServicioId());
                gpsPointBean.setEstadoServicioId((int) params[0].getEstadoId());
                String message = ClienteUdp.send(mContext, personaBean, gpsPointBean);
                return message;
            } catch (NetworkOnMainThreadException e) {
                Utils.log(TAG, e);
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
            return "NOK";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }


    /**
     * Sends the given point; the result is shown as a centered toast only when the preference
     * keyed by R.string.ver_resultado is true. Exceptions are not caught here.
     */
    protected class EnviarEstadoServidor extends AsyncTask<GpsPointBean, Void, String> {

        @Override
        protected String doInBackground(GpsPointBean... params) {
            String message = ClienteUdp.send(mContext, personaBean, params[0]);
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pref.getBoolean((String) getText(R.string.ver_resultado), false)) {
                Toast toast = Toast.makeText(mContext, result, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }


    /**
     * Cancels the bay turn in the background and, on success, queries for a pending service; a
     * response with success false ends the chain.
     */
    private class CancelarTurno extends AsyncTask<Void, Void, RespuestaTurno> {

        @Override
        protected void onPostExecute(RespuestaTurno respuestaTurno) {
            if (respuestaTurno != null && respuestaTurno.getSuccess()) {
                //una vez cancelado consultamos si algun servicio esta pendiente
                new GetServicioPendiente().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        @Override
        protected RespuestaTurno doInBackground(Void... params) {
            RespuestaTurno respuestaTurno;
            //reintenta hasta obtener respuesta del servidor
            do {
                // null means no answer from the server; any non-null response, successful or not,
                // ends the loop.
                respuestaTurno = NetworkUtilities.cancelarTurnoBahia(personaBean);
                if (respuestaTurno == null) {
                    // Waits between tries, so an unreachable server is not asked in a tight loop.
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the loop keeps retrying.
                        Utils.log(TAG, e);
                    }
                }
            } while (respuestaTurno == null);
            return respuestaTurno;
        }
    }




}
