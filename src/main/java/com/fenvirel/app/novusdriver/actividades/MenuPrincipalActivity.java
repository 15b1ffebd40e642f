/*
 * Runs the driver's main menu screen. Twelve image buttons and a navigation drawer open other
 * activities, and a status button takes its colour and label from the state returned by
 * getEstadoBoton(). onResume re-applies the status button, loads the company logo and profile
 * picture from the app's external files, and refreshes the turn panel. It also compares the
 * installed version code with the "versionApk" preference to ask for an update. While the driver
 * is in a turn, the Timer in t repeatedly starts GetTurno on the thread pool, and each result
 * updates a pulsing panel. ocultarTurnoYFinalizarTimer hides that panel, cancels t and starts
 * GetServicioPendiente; onPause calls it.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.cuenta.LoginActivity;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.modelo.BahiasBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.modelo.TurnoPrincipal;
import com.fenvirel.app.novusdriver.servicio.LocalizacionService;
import com.fenvirel.app.novusdriver.servicio.MqttService;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.sync.SyncConstants;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MenuPrincipalActivity extends BaseActionBarActivity {

    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press can never
     * fall inside the INTERVALO window.
     */
    private long tiempoPrimerClick;
    /**
     * Window in milliseconds within which a second back press leaves the screen.
     */
    private static final int INTERVALO = 2000;
    private DrawerLayout drawerLayout;
    private ImageView imageView4;
    private NavigationView navviewLeft;
    private AccountManager mAccountManager;
    /**
     * Refreshed in onStart and again when sign-out is chosen. Only index 0 is ever used.
     */
    private Account[] accounts;
    private LinearLayout layoutTurno;
    private TextView txtUsuario;
    private TextView txtRolUsuario;
    private ImageView imagenPerfil;
    private TextView txtTurno;
    private TextView txtNombreBahia;
    private Button botonEstadoTaxista;
    /**
     * Timer that polls the turn. It is null whenever no polling runs: actualizarUITurno only
     * creates a timer while t is null, and ocultarTurnoYFinalizarTimer cancels it and sets it back
     * to null.
     */
    private Timer t;
    /**
     * Loaded from UserBeanDao in each onResume. GetTurno, the drawer header, the profile screen
     * extra and the sign-out task all read it.
     */
    private PersonaBean personaBean;
    private ImageButton imBtn1;
    private ImageButton imBtn2;
    private ImageButton imBtn3;
    private ImageButton imBtn4;
    private ImageButton imBtn5;
    private ImageButton imBtn6;
    private ImageButton imBtn7;
    private ImageButton imBtn8;
    private ImageButton imBtn9;
    private ImageButton imBtn10;
    private ImageButton imBtn11;
    private ImageButton imBtn12;
    private TextView txtMembresia;
    /**
     * App Indexing client. It is built in onCreate, connected in onStart and disconnected in
     * onStop.
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principal);
        Toolbar appbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(appbar);
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            // Makes the action bar background transparent and hides the title, so only the
            // toolbar's own layout shows.
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            actionBar.setDisplayShowTitleEnabled(false);
        }
        botonEstadoTaxista = (Button) findViewById(R.id.btnEstadoMenuPrincipal);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_menu_principal);
        navviewLeft = (NavigationView) findViewById(R.id.navviewLeft);
        // Must run before onResume, because it assigns txtUsuario, txtRolUsuario, imagenPerfil and
        // txtMembresia, which cargarPerfil writes to.
        setupNavigationDrawerContent(navviewLeft);
        layoutTurno = (LinearLayout) findViewById(R.id.layoutTurno);
        txtTurno = (TextView) findViewById(R.id.txtTurno);
        txtNombreBahia = (TextView) findViewById(R.id.txtNombreBahia);
        imBtn1 = (ImageButton) findViewById(R.id.imageButton);
        imBtn2 = (ImageButton) findViewById(R.id.imageButton2);
        imBtn3 = (ImageButton) findViewById(R.id.imageButton3);
        imBtn4 = (ImageButton) findViewById(R.id.imageButton4);
        imBtn5 = (ImageButton) findViewById(R.id.imageButton5);
        imBtn6 = (ImageButton) findViewById(R.id.imageButton6);
        imBtn7 = (ImageButton) findViewById(R.id.imageButton7);
        imBtn8 = (ImageButton) findViewById(R.id.imageButton8);
        imBtn9 = (ImageButton) findViewById(R.id.imageButton9);
        imBtn10 = (ImageButton) findViewById(R.id.imageButton10);
        imBtn11 = (ImageButton) findViewById(R.id.imageButton11);
        imBtn12 = (ImageButton) findViewById(R.id.imageButton12);

        // Each button gets its own instance of the listener. OnClicImageButton dispatches on the
        // clicked view's id, so one class serves all twelve buttons.
        imBtn1.setOnClickListener(new OnClicImageButton());
        imBtn2.setOnClickListener(new OnClicImageButton());
        imBtn3.setOnClickListener(new OnClicImageButton());
        imBtn4.setOnClickListener(new OnClicImageButton());
        imBtn5.setOnClickListener(new OnClicImageButton());
        imBtn6.setOnClickListener(new OnClicImageButton());
        imBtn7.setOnClickListener(new OnClicImageButton());
        imBtn8.setOnClickListener(new OnClicImageButton());
        imBtn9.setOnClickListener(new OnClicImageButton());
        imBtn10.setOnClickListener(new OnClicImageButton());
        imBtn11.setOnClickListener(new OnClicImageButton());
        imBtn12.setOnClickListener(new OnClicImageButton());
        // Built here so that onStart can connect it and onStop can end the indexing action.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // Starts MqttService only when Utils.isMyServiceRunning reports it is not already running,
        // so recreating the activity does not start it twice.
        if (!Utils.isMyServiceRunning(mContext, MqttService.class)) {
            startService(new Intent(mContext, MqttService.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();
        switch (menuItem) {
            // The home icon opens the left drawer. The method returns false for every item, this
            // one included.
            case android.R.id.home: {
                drawerLayout.openDrawer(navviewLeft);
            }
            break;
        }
        return false;
    }


    private void cargarFotoEmpresa() {
        // The logo is read from app_logo.png in an "empresa" folder under the app's external files
        // directory. If the folder or the bitmap is missing, the layout's default image stays.
        File carpeta = new File(mContext.getExternalFilesDir(""), "empresa");
        String path = carpeta.getPath();
        if (carpeta.isDirectory()) {
            Bitmap bitMap = Utils.getBitMap(path + "/app_logo.png");
            if (bitMap != null) {
                imageView4.setImageBitmap(bitMap);
            }
        }
    }

    private void configurarBotonEstado() {
        try {
            // The state is read once here, only to draw the button. The click listener below
            // checks inTurno, inServicio and connectivity again at click time.
            int estadoBoton = getEstadoBoton();
            botonEstadoTaxista.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no connection a toast is shown and the state is left unchanged.
                    if (Utils.isOnline(mContext)) {
                        // During a turn, a non-cancelable dialog asks for confirmation. Accepting
                        // stores OCUPADO, draws OCUPADO, and stops the turn polling and its panel.
                        if (inTurno()) {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("Cancelar turno");
                                builder.setMessage("¿Desea cancelar el turno?");
                                builder.setCancelable(false);
                                builder.setNegativeButton(getText(R.string.boton_negativo), null);
                                builder.setPositiveButton(getText(R.string.boton_positivo), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setEstadoBoton(AccionesActivity.OCUPADO);
                                        setEstadoBotonMenu(AccionesActivity.OCUPADO);
                                        ocultarTurnoYFinalizarTimer();
                                    }
                                });
                                builder.show();
                            } catch (Exception e) {
                                log(Log.DEBUG, e);
                            }
                        } else if (inServicio()) {
                            miToast.show("Accion no disponble durante un servicio");
                        } else {
                            // Otherwise the value returned by setDisponible() decides how the
                            // button is drawn, and presedButton(true) is called afterwards.
                            setEstadoBotonMenu(setDisponible());
                            presedButton(true);
                        }
                    } else {
                        miToast.show("Sin internet");
                    }
                }
            });
            // Outside a jornada, every state except SUSPENDIDO is drawn as SIN_ESTADO. For
            // example, a stored DISPONIBLE shows as grey "inactivo". Only the local copy changes;
            // the stored state is not rewritten.
            if (!inJornada()) {
                if (estadoBoton != AccionesActivity.SUSPENDIDO) {
                    estadoBoton = AccionesActivity.SIN_ESTADO;
                }
            } else {
                // Inside a jornada, any state other than SIN_ESTADO or SUSPENDIDO makes sure
                // LocalizacionService is running. BLOQUEADO is one of those states.
                if ((estadoBoton != AccionesActivity.SIN_ESTADO) && (estadoBoton != AccionesActivity.SUSPENDIDO)) {
                    if (!Utils.isMyServiceRunning(mContext, LocalizacionService.class)) {
                        mContext.startService(new Intent(mContext, LocalizacionService.class));
                    }
                }
            }
            setEstadoBotonMenu(estadoBoton);
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    private void setEstadoBotonMenu(int estado) {
        Drawable drwLayout;
        CharSequence str;
        // The size is reset to 27 on every call, so the smaller size 20 set for FUERA_DE_SERVICIO
        // does not stay after the state changes.
        botonEstadoTaxista.setTextSize(27);
        switch (estado) {
            case AccionesActivity.BLOQUEADO:
                drwLayout = drwBloqueado;
                str = mContext.getText(R.string.str_bloqueado);
                break;
            case AccionesActivity.SUSPENDIDO:
                drwLayout = drwSuspendido;
                str = mContext.getText(R.string.str_suspendido);
                break;
            case AccionesActivity.FUERA_DE_SERVICIO:
                drwLayout = drwFueraServicio;
                str = mContext.getText(R.string.str_fuera_servicio);
                botonEstadoTaxista.setTextSize(20);
                break;
            case AccionesActivity.DISPONIBLE:
            // ERROR_RTC shares the DISPONIBLE drawable and label.
            case AccionesActivity.ERROR_RTC:
                drwLayout = drwDisponible;
                str = mContext.getText(R.string.str_disponible);
                break;
            // SERVICIO_TIERRA is drawn the same way as OCUPADO.
            case AccionesActivity.SERVICIO_TIERRA:
            case AccionesActivity.OCUPADO:
                drwLayout = drwOcupado;
                str = mContext.getText(R.string.str_ocupado);
                break;
            case AccionesActivity.DESCANSO:
                drwLayout = drwDescanso;
                str = mContext.getText(R.string.str_descanso);
                break;
            case AccionesActivity.SIN_ESTADO:
            // Unknown values fall through to the grey "inactivo" look, the same as SIN_ESTADO.
            default:
                drwLayout = drwGris;
                str = mContext.getText(R.string.str_inactivo);
        }
        // setBackground exists only from API 16 (Jelly Bean). Older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            botonEstadoTaxista.setBackground(drwLayout);
        } else {
            botonEstadoTaxista.setBackgroundDrawable(drwLayout);
        }
        botonEstadoTaxista.setText(str);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status button and logo are refreshed first and do not depend on the user bean.
        configurarBotonEstado();
        cargarFotoEmpresa();
        try {
            // Profile and turn share one try block. If loading or reading the user bean throws,
            // actualizarUITurno is skipped for this resume.
            personaBean = UserBeanDao.getInstance(mContext).getUserBean();
            cargarPerfil(personaBean.getImagenPerfil());
            actualizarUITurno();
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
        try {
            // The default of 0 means no prompt while the preference is unset. For example, with
            // installed versionCode 12 and stored 13, the dialog appears; with 13 and 13 it does
            // not.
            int versionApk = mSharedPreferences.getInt("versionApk", 0);
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pinfo.versionCode < versionApk) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Nueva versión");
                builder.setMessage("Existe una nueva versión del sistema actualizala o comunicate con el administrador del sistema para poder continuar .").setCancelable(false).setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                }).setNegativeButton("Ahora no", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    @Override
    protected void actualizarUITurno() {
        try {
            // Polling runs only during a turn. Otherwise the panel is hidden and any running timer
            // is stopped.
            if (inTurno()) {
                // This guard keeps repeated onResume calls, or repeated calls of this override,
                // from stacking several timers.
                if (t == null) {
                    try {
                        // One immediate query is made when no service is in progress. The timer's
                        // first run, with delay 0, can add another.
                        if (!myPreferencia.inServicio()) {
                            new GetTurno().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        t = new Timer();
                        t.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's background thread every
                                // Parametro.CONSULTA_TURNO_PRINCIPAL milliseconds. It queries only
                                // when no service is in progress and the state is DISPONIBLE;
                                // otherwise that tick is skipped and the timer keeps running.
                                if (!myPreferencia.inServicio() && (getEstadoBoton() == AccionesActivity.DISPONIBLE)) {
                                    new GetTurno().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        }, 0, Parametro.CONSULTA_TURNO_PRINCIPAL);
                    } catch (Exception e) {
                        log(Log.DEBUG, e);
                    }
                }
            } else {
                ocultarTurnoYFinalizarTimer();
            }
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    public Action getIndexApiAction() {
        // Builds the App Indexing view action that describes this page. onStart passes one to
        // AppIndexApi.start and onStop passes one to end.
        Thing object = new Thing.Builder()
                .setName("MenuPrincipal Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The indexing action is ended before the client is disconnected, because end needs the
        // connected client.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    private void ocultarTurnoYFinalizarTimer() {
        try {
            if (layoutTurno != null) {
                // Clearing the animation stops the zoom loop driven by EscucharAminacionIn and
                // EscucharAminacionOut.
                layoutTurno.clearAnimation();
                layoutTurno.setAnimation(null);
                layoutTurno.setVisibility(View.GONE);
            }
            if (t != null) {
                // Cancelling and setting t to null lets a later actualizarUITurno start a fresh
                // timer.
                t.cancel();
                t = null;
            }
            // Every call starts GetServicioPendiente, so pausing, a failed turn query and a
            // cancelled turn each trigger it.
            new GetServicioPendiente().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    @Override
    protected void onPause() {
        // Polling stops whenever the screen loses focus; the next onResume restarts it through
        // actualizarUITurno.
        ocultarTurnoYFinalizarTimer();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects the indexing client before the permission check, so it is connected even when
        // the method returns early.
        client.connect();
        mAccountManager = AccountManager.get(this);
        // Without GET_ACCOUNTS the method returns here. The accounts field is not read, the
        // "login" preference is not reset and indexing does not start.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        accounts = mAccountManager.getAccountsByType(SyncConstants.ACCOUNT_TYPE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Sets the "login" flag to false on each start. commit writes synchronously before the
        // indexing call.
        editor.putBoolean("login", false);
        editor.commit();
        Action viewAction = getIndexApiAction();
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    private void setupNavigationDrawerContent(NavigationView navigationView) {
        // The header is inflated without a parent and added to the drawer. Its text and image
        // views are kept in fields for cargarPerfil.
        View view = LayoutInflater.from(this).inflate(R.layout.header_navview, null);
        txtUsuario = (TextView) view.findViewById(R.id.txtUsuario);
        txtRolUsuario = (TextView) view.findViewById(R.id.txtRolUsuario);
        imagenPerfil = (CircleImageView) view.findViewById(R.id.profile_image);
        txtMembresia = (TextView) view.findViewById(R.id.txtMembresia);
        navigationView.addHeaderView(view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Intent intent;
                switch (menuItem.getItemId()) {
                    case R.id.action_taximetro:
                        intent = new Intent(mContext, TaximetroActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.action_configuracion:
                        intent = new Intent(mContext, PrefenciaActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.action_mensaje:
                        intent = new Intent(mContext, NotificacionesReporteActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.perfil:
                        intent = new Intent(mContext, MiPerfilActivity.class);
                        // The profile screen receives the user bean loaded in the last onResume.
                        intent.putExtra("userBean", personaBean);
                        startActivity(intent);
                        break;
                    case R.id.action_cerra_session:
                        // Accounts are re-read at click time. The dialog names and removes only
                        // the first account of SyncConstants.ACCOUNT_TYPE.
                        accounts = mAccountManager.getAccountsByType(SyncConstants.ACCOUNT_TYPE);
                        if ((accounts != null) && (accounts.length > 0)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setIcon(android.R.drawable.ic_menu_set_as);
                            builder.setTitle(mContext.getString(R.string.cerrar_sesion));
                            builder.setMessage(mContext.getString(R.string.dialogo_cerrar_sesion) + " " + accounts[0].name + "?");
                            builder.setPositiveButton(mContext.getString(R.string.boton_positivo), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The turn flag and the cache are cleared before the account
                                    // is removed, whatever the removal result turns out to be.
                                    setInTurno(false);
                                    Utils.limpiarCacheSinBahia(mContext);
                                    // On API 22 and above, removeAccountExplicitly is synchronous
                                    // and returns a boolean. Password clearing, service shutdown
                                    // and the GCM task happen only when it returns true.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        if (mAccountManager.removeAccountExplicitly(accounts[0])) {
                                            mAccountManager.clearPassword(accounts[0]);
                                            if (Utils.isMyServiceRunning(mContext, LocalizacionService.class)) {
                                                mContext.stopService(new Intent(mContext, LocalizacionService.class));
                                            }
                                            if (Utils.isMyServiceRunning(mContext, MqttService.class)) {
                                                mContext.stopService(new Intent(mContext, MqttService.class));
                                            }
                                            // The task sends the bean with an emptied GCM code,
                                            // then opens LoginActivity and finishes this screen.
                                            new TareaActualizarGCM().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, personaBean);
                                        }
                                    } else {
                                        // On older APIs removeAccount reports through a callback
                                        // on a Handler created on this thread. The callback does
                                        // not read the future's result, so cleanup runs after any
                                        // outcome.
                                        mAccountManager.removeAccount(accounts[0], new AccountManagerCallback<Boolean>() {
                                            @Override
                                            public void run(AccountManagerFuture<Boolean> future) {
                                                mAccountManager.clearPassword(accounts[0]);
                                                if (Utils.isMyServiceRunning(mContext, LocalizacionService.class)) {
                                                    mContext.stopService(new Intent(mContext, LocalizacionService.class));
                                                }
                                                if (Utils.isMyServiceRunning(mContext, MqttService.class)) {
                                                    mContext.stopService(new Intent(mContext, MqttService.class));
                                                }
                                                new TareaActualizarGCM().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, personaBean);
                                            }
                                        }, new Handler());
                                    }
                                }
                            });
                            builder.setNegativeButton(mContext.getString(R.string.boton_negativo), null);
                            builder.show();
                        } else {
                            // Reached when no account of the sync type exists at click time.
                            Toast.makeText(mContext, "No es posible realizar esta operación en este momento, cierre y abra la aplicación", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.action_soporte:
                        try {
                            // myUrlSoporte is opened in a viewer. A failure, such as no app able
                            // to handle the URI, is only logged.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrlSoporte));
                            startActivity(i);
                        } catch (Exception e) {
                            log(Log.DEBUG, e);
                        }
                        break;
                    case R.id.action_calificar_app:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        break;
                    case R.id.action_lista_deudas:
                        intent = new Intent(mContext, DeudasActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.action_lista_pagos:
                        intent = new Intent(mContext, PagosActivity.class);
                        startActivity(intent);
                        break;
                }
                // Returning false means the tapped item is not shown as selected in the drawer.
                return false;
            }
        });
    }

    private void probarConexion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Prueba de conexión");
        builder.setCancelable(false);

        boolean movil = Utils.isOnline(mContext);
        boolean internet = NetworkUtilities.executeCommand();
        String msm = "1. " + (movil ? "Conectado a Operador Celular" : "Datos de internet apagados") + "\r\n";
        msm += "2. " + (internet ? "Conexión exitosa" : "Sin servicio de Internet") + "\r\n";
        msm += "3. " + (movil && internet ? "Trabajando Normal" : "Trabajando modo limitado");
        builder.setMessage(msm);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void cargarPerfil(String nombre) {
        try {
            txtUsuario.setText(personaBean.getFullName());
            txtRolUsuario.setText(getText(R.string.movil) + " " + personaBean.getMovil());
            // The membership label is filled only when the value is neither null nor the literal
            // text "null". Color.parseColor throws on a malformed colour, and the catch below logs
            // it.
            if ((personaBean.getMembresia() != null) && (!personaBean.getMembresia().equals("null"))) {
                txtMembresia.setText(personaBean.getMembresia());
                txtMembresia.setTextColor(Color.parseColor(personaBean.getColorTexto()));
                txtMembresia.setBackgroundColor(Color.parseColor(personaBean.getColorFondo()));
            }
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
        // The photo step runs even if the text step failed. It loads the file named by nombre from
        // a "fotoPerfil" folder and keeps the current image when the folder or bitmap is missing.
        File carpeta = new File(NovusDriverApp.getContext().getExternalFilesDir(""), "fotoPerfil");
        String path = carpeta.getPath();
        if (carpeta.isDirectory()) {
            Bitmap bitMap = Utils.getBitMap(path + "/" + nombre);
            if (bitMap != null) {
                imagenPerfil.setImageBitmap(bitMap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within INTERVALO leave the screen. For example, a press at 10000 ms followed
        // by one at 11500 exits, since 10000 + 2000 > 11500. A second press at 12500 only shows
        // the toast again.
        if (tiempoPrimerClick + INTERVALO > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            miToast.show("Vuelve a presionar para salir");
        }
        // Updated on every press, so each toast opens a new two-second window.
        tiempoPrimerClick = System.currentTimeMillis();
    }

    @Override
    protected void onUpdateUIBoton() {
        // Re-runs the whole status button setup, including re-registering the click listener and
        // the LocalizacionService check.
        configurarBotonEstado();
    }


    private class TareaActualizarGCM extends AsyncTask<PersonaBean, Void, Void> {

        @Override
        protected Void doInBackground(PersonaBean... params) {
            // Expects the user bean as the only argument. The code is emptied and flagged for
            // update, then sent through NetworkUtilities.setUserBean on the worker thread.
            PersonaBean userBean = params[0];
            userBean.setCodigoGcm("");
            userBean.setActualizarCodigoGcm(true);
            NetworkUtilities.setUserBean(userBean);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the upload, whatever its outcome. CLEAR_TOP with
            // NEW_TASK brings up LoginActivity, and finish removes this menu.
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            super.onPostExecute(aVoid);
        }
    }

    private class OnClicImageButton implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            // Each case matches one of the twelve ids wired in onCreate.
            switch (v.getId()) {

                case R.id.imageButton:
                    intent = new Intent(mContext, MapaActivity.class);
                    startActivity(intent);
                    break;
                case R.id.imageButton2:
                    intent = new Intent(mContext, EstadisticaActivity.class);
                    startActivity(intent);
                    break;
                case R.id.imageButton3:
                    // BLOQUEADO and SUSPENDIDO block this button. The same text is shown as a
                    // toast and passed to leerTexto.
                    if (getEstadoBoton() == AccionesActivity.BLOQUEADO) {
                        miToast.show("Usted se encuentra bloqueado");
                        leerTexto("Usted se encuentra bloqueado");
                    } else if (getEstadoBoton() == AccionesActivity.SUSPENDIDO) {
                        miToast.show("Usted se encuentra suspendido");
                        leerTexto("Usted se encuentra suspendido");
                    } else {
                        intent = new Intent(mContext, AccionesActivity.class);
                        startActivity(intent);
                    }

                    break;
                case R.id.imageButton4:
                    intent = new Intent(mContext, MenuOpciones.class);
                    startActivity(intent);
                    break;
                case R.id.imageButton5:
                    intent = new Intent(mContext, NotificacionesReporteActivity.class);
                    startActivity(intent);
                    break;
                case R.id.imageButton6:
                    if (getEstadoBoton() == AccionesActivity.BLOQUEADO) {
                        miToast.show("Usted se encuentra bloqueado");
                        leerTexto("Usted se encuentra bloqueado");
                    } else if (getEstadoBoton() == AccionesActivity.SUSPENDIDO) {
                        miToast.show("Usted se encuentra suspendido");
                        leerTexto("Usted se encuentra suspendido");
                    } else {
                        // After the blocked checks, TurnoActivity opens only from DISPONIBLE.
                        if (getEstadoBoton() == AccionesActivity.DISPONIBLE) {
                            intent = new Intent(mContext, TurnoActivity.class);
                            startActivity(intent);
                        } else {
                            miToast.show("Debes estar disponible");
                            leerTexto("Debes estar disponible");
                        }
                    }
                    break;
                case R.id.imageButton7:
                    intent = new Intent(mContext, TaximetroActivity.class);
                    startActivity(intent);
                    break;
                case R.id.imageButton8:
                    intent = new Intent(mContext, ListaServicioActivity.class);
                    startActivity(intent);
                    break;
                case R.id.imageButton9:
                    intent = new Intent(mContext, BahiaActivity.class);
                    startActivity(intent);
                    break;
                case R.id.imageButton10:
                    intent = new Intent(mContext, ChatActivity.class);
                    startActivity(intent);
                    break;
                case R.id.imageButton11:
                    // The checks run in order, and the first one that fails gives its message. A
                    // jornada must be open, no service in progress, and the state must be
                    // DISPONIBLE.
                    if (inJornada()) {
                        if (inServicio()) {
                            miToast.show("Accion no disponble durante un servicio");
                        } else {
                            if (getEstadoBoton() == AccionesActivity.DISPONIBLE) {
                                intent = new Intent(mContext, ListaOfertaServicioActivity.class);
                                startActivity(intent);
                            } else {
                                miToast.show("Debes estar disponible");
                            }
                        }
                    } else {
                        miToast.show("Debe iniciar jornada");
                    }
                    break;
                case R.id.imageButton12:
                    try {
                        // Confirmation dialog for an emergency, built from the support library
                        // with a custom layout.
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
                        LayoutInflater inflater = getLayoutInflater();
                        final View view = inflater.inflate(R.layout.view_dialog_emergencia, null);
                        builder.setView(view);
                        // Final so that both button listeners below can dismiss it.
                        final android.support.v7.app.AlertDialog aDialog = builder.create();
                        Button btnCancelar = (Button) view.findViewById(R.id.btnCancelar);
                        if (btnCancelar != null) {
                            btnCancelar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (aDialog != null) {
                                            aDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        log(Log.DEBUG, e);
                                    }
                                }
                            });
                        }
                        Button btnEmegencia = (Button) view.findViewById(R.id.btnEmegencia);
                        if (btnEmegencia != null) {
                            btnEmegencia.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (aDialog != null) {
                                            aDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        log(Log.DEBUG, e);
                                    }
                                    // EmergenciaActivity starts even if dismissing the dialog
                                    // threw.
                                    Intent intent = new Intent(mContext, EmergenciaActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                        // Not cancelable, so only the two layout buttons close the dialog.
                        aDialog.setCancelable(false);
                        aDialog.show();
                    } catch (Exception e) {
                        log(Log.DEBUG, e);
                    }
                    break;
            }
        }
    }

    /*
    * Consultar turno
    * */
    private class GetTurno extends AsyncTask<BahiasBean, Void, TurnoPrincipal> {
        @Override
        protected TurnoPrincipal doInBackground(BahiasBean... bahiasBeen) {
            // Runs on a pool thread and queries the turn by the current user's id. The varargs are
            // not read.
            return NetworkUtilities.getTurno(personaBean.getId());
        }

        @Override
        protected void onPostExecute(TurnoPrincipal turnoPrincipal) {
            // A null result leaves the panel and texts unchanged, and the timer keeps polling.
            if (turnoPrincipal != null) {
                try {
                    if (turnoPrincipal.isSuccess()) {
                        // Only the first successful result shows the panel and starts the zoom
                        // loop. Later results only update the texts because the panel is already
                        // visible.
                        if (layoutTurno.getVisibility() != View.VISIBLE) {
                            layoutTurno.setVisibility(View.VISIBLE);
                            Animation zoomOut = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out);
                            layoutTurno.startAnimation(zoomOut);
                            zoomOut.setAnimationListener(new EscucharAminacionIn());
                        }
                        if (txtTurno != null) {
                            txtTurno.setText(turnoPrincipal.getTurnoString());
                        }
                        if (txtNombreBahia != null) {
                            txtNombreBahia.setText(turnoPrincipal.getLabel());
                        }
                    } else {
                        // An unsuccessful answer hides the panel, stops polling and starts the
                        // pending-service query.
                        ocultarTurnoYFinalizarTimer();
                    }
                } catch (Exception e) {
                    Utils.log(BaseActionBarActivity.TAG, e);
                }
            }
        }
    }

    private class EscucharAminacionOut implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Together with EscucharAminacionIn this forms a loop: zoom_out ends, zoom_in starts,
            // zoom_in ends, zoom_out starts again. The loop repeats while inTurno() is true.
            try {
                if (inTurno()) {
                    Animation zoomOut = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out);
                    layoutTurno.startAnimation(zoomOut);
                    zoomOut.setAnimationListener(new EscucharAminacionIn());
                } else {
                    // Once the turn is over, the next animation end hides the panel and stops the
                    // timer instead of continuing the loop.
                    ocultarTurnoYFinalizarTimer();
                }
            } catch (Exception e) {
                Utils.log(BaseActionBarActivity.TAG, e);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private class EscucharAminacionIn implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            try {
                // Second half of the loop: zoom_in starts with EscucharAminacionOut listening,
                // which starts zoom_out again.
                if (inTurno()) {
                    Animation zoomIn = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
                    layoutTurno.startAnimation(zoomIn);
                    zoomIn.setAnimationListener(new EscucharAminacionOut());
                } else {
                    ocultarTurnoYFinalizarTimer();
                }
            } catch (Exception e) {
                Utils.log(BaseActionBarActivity.TAG, e);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
