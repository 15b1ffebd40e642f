package com.fenvirel.app.novusdriver;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountManager;
import android.accounts.IAccountManagerResponse;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.actividades.SplashScreenActivity;
import com.fenvirel.app.novusdriver.servicio.AccountAuthenticationService;
import com.fenvirel.app.novusdriver.servicio.MqttService;
import com.fenvirel.app.novusdriver.sync.SyncConstants;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of Android under Robolectric, and no more: launches the launcher activity, grants
 * what the manifest asks, hands the account manager's add-account step to the app's own
 * authenticator and opens the intent it returns, creates the activities and services that the app
 * starts (delivering activity results), and runs the main looper. The start (Inicio) and the tests
 * run the app through it.
 */
public class Anfitrion {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> actividades = new ArrayList<>();
    // In the order they started: at the end the app's own services stop before those they started.
    private final Map<ComponentName, ServiceController<? extends Service>> servicios = new LinkedHashMap<>();
    private final Map<Activity, Pedido> pedidos = new HashMap<>();
    private final List<Intent> ajenas = new ArrayList<>();

    public Anfitrion() {
        // A bound service is created and bound as Android does (the MQTT client binds its service).
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
            // The account manager (the system) calls the authenticator: it holds this one.
            shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Android's account manager runs its requests with the app's context and the system's
        // account service; Robolectric's is made without them. The host answers the one request
        // that the shadow leaves to the service: which account of a type there is.
        AccountManager cuentas = AccountManager.get(app);
        ReflectionHelpers.setField(cuentas, "mContext", app);
        ReflectionHelpers.setField(cuentas, "mMainHandler", new Handler(app.getMainLooper()));
        ReflectionHelpers.setField(cuentas, "mService", Proxy.newProxyInstance(IAccountManager.class.getClassLoader(),
                new Class<?>[]{IAccountManager.class}, (proxy, metodo, args) -> {
                    if (!metodo.getName().equals("getAccountByTypeAndFeatures")) {
                        throw new UnsupportedOperationException(metodo.getName());
                    }
                    Account[] delTipo = cuentas.getAccountsByType((String) args[1]);
                    Bundle resultado = new Bundle();
                    if (delTipo.length == 1) {
                        resultado.putString(AccountManager.KEY_ACCOUNT_NAME, delTipo[0].name);
                        resultado.putString(AccountManager.KEY_ACCOUNT_TYPE, delTipo[0].type);
                    }
                    ((IAccountManagerResponse) args[0]).onResult(resultado);
                    return null;
                }));
        shadowOf(AccountManager.get(app)).addAuthenticator(SyncConstants.ACCOUNT_TYPE);
        // The display's frames come at their own pace as the clock runs, not at once when asked for
        // (else a view animation that restarts itself when it ends, such as a pulse, never returns).
        ShadowChoreographer.setPaused(true);
        // The device's default ringtone and notification sound, which the app plays (30 s each).
        for (Uri sonido : new Uri[]{Settings.System.DEFAULT_RINGTONE_URI, Settings.System.DEFAULT_NOTIFICATION_URI}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sonido), new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
    }

    /** Launches the launcher activity, as the home screen does. */
    public Anfitrion iniciar() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashScreenActivity.class);
        abrir(intent);
        return this;
    }

    /** Runs the app for about ms milliseconds of its clock. */
    public Anfitrion correr(long ms) {
        for (long t = 0; t < ms; t += 100) {
            paso();
        }
        return this;
    }

    /** Runs the app until the condition holds, for at most ms milliseconds of its clock. */
    public boolean esperar(BooleanSupplier condicion, long ms) {
        for (long t = 0; t < ms; t += 100) {
            paso();
            if (condicion.getAsBoolean()) {
                return true;
            }
        }
        // The app's clock has run its time; its background work (network) may still need real time
        // on a loaded machine, so the host waits for it without moving the clock on.
        for (long fin = System.currentTimeMillis() + ms / 2; System.currentTimeMillis() < fin; ) {
            paso(Duration.ZERO, 20);
            if (condicion.getAsBoolean()) {
                return true;
            }
        }
        return condicion.getAsBoolean();
    }

    /** Runs the app until an activity of that class is in front. */
    public <T extends Activity> T esperarActividad(Class<T> clase, long ms) {
        esperar(() -> clase.isInstance(actividad()), ms);
        return clase.isInstance(actividad()) ? clase.cast(actividad()) : null;
    }

    private void paso() {
        paso(Duration.ofMillis(100), 5);
    }

    private void paso(Duration avance, long pausa) {
        shadowOf(Looper.getMainLooper()).idleFor(avance);
        try {
            Thread.sleep(pausa);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        // Stops first: the app restarts a service by stopping and starting it in one step.
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controlador = servicios.remove(intent.getComponent());
            if (controlador != null) {
                controlador.destroy();
            }
        }
        while ((intent = shadowApp.getNextStartedService()) != null) {
            iniciarServicio(intent);
        }
        // The system's list of running services, which the app asks before it stops one.
        List<ActivityManager.RunningServiceInfo> corriendo = new ArrayList<>();
        for (ComponentName componente : servicios.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = componente;
            corriendo.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(corriendo);
        List<Intent> nuevas = new ArrayList<>();
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            nuevas.add(0, intent);
        }
        List<ShadowActivity.IntentForResult> conResultado = new ArrayList<>();
        Activity llamador = actividad();
        ShadowActivity.IntentForResult pedido;
        while (llamador != null && (pedido = shadowOf(llamador).getNextStartedActivityForResult()) != null) {
            conResultado.add(pedido);
        }
        for (Intent nueva : nuevas) {
            Activity abierta = abrir(nueva);
            for (ShadowActivity.IntentForResult p : conResultado) {
                if (abierta != null && p.intent.filterEquals(nueva)) {
                    pedidos.put(abierta, new Pedido(llamador, p));
                }
            }
        }
        for (ActivityController<? extends Activity> controlador : new ArrayList<>(actividades)) {
            Activity actividad = controlador.get();
            if (actividad.isFinishing()) {
                boolean enFrente = actividades.indexOf(controlador) == actividades.size() - 1;
                actividades.remove(controlador);
                if (enFrente) {
                    controlador.pause().stop();
                }
                controlador.destroy();
                devolverResultado(actividad);
                if (enFrente && !actividades.isEmpty()) {
                    ActivityController<? extends Activity> anterior = actividades.get(actividades.size() - 1);
                    if (!anterior.get().isFinishing()) {
                        anterior.restart().resume();
                    }
                }
            }
        }
        entregarAgregarCuenta();
    }

    /** A finished activity that was started for a result hands it to the activity that asked. */
    private void devolverResultado(Activity actividad) {
        Pedido pedido = pedidos.remove(actividad);
        if (pedido != null && !pedido.llamador.isDestroyed()) {
            ShadowActivity shadow = shadowOf(actividad);
            shadowOf(pedido.llamador).receiveResult(pedido.intentForResult.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    private static class Pedido {
        final Activity llamador;
        final ShadowActivity.IntentForResult intentForResult;

        Pedido(Activity llamador, ShadowActivity.IntentForResult intentForResult) {
            this.llamador = llamador;
            this.intentForResult = intentForResult;
        }
    }

    private Activity abrir(Intent intent) {
        Class<? extends Activity> clase = claseDe(intent, Activity.class);
        if (clase == null) {
            // An intent for another app (browser, market, picker...): the host has no such app.
            ajenas.add(intent);
            return null;
        }
        if (!actividades.isEmpty()) {
            ActivityController<? extends Activity> anterior = actividades.get(actividades.size() - 1);
            if (!anterior.get().isFinishing()) {
                anterior.pause().stop();
            }
        }
        ActivityController<? extends Activity> controlador = Robolectric.buildActivity(clase, comoLlega(intent));
        actividades.add(controlador);
        controlador.setup();
        return controlador.get();
    }

    /** The intent as the system hands it to the new activity: through a parcel, as between processes. */
    private Intent comoLlega(Intent intent) {
        Parcel parcela = Parcel.obtain();
        try {
            intent.writeToParcel(parcela, 0);
            parcela.setDataPosition(0);
            Intent copia = Intent.CREATOR.createFromParcel(parcela);
            copia.setExtrasClassLoader(app.getClassLoader());
            return copia;
        } finally {
            parcela.recycle();
        }
    }

    private void iniciarServicio(Intent intent) {
        Class<? extends Service> clase = claseDe(intent, Service.class);
        if (clase == null) {
            return;
        }
        ServiceController<? extends Service> controlador = servicios.get(intent.getComponent());
        if (controlador == null) {
            controlador = Robolectric.buildService(clase, intent).create();
            servicios.put(intent.getComponent(), controlador);
            IBinder binder = controlador.get().onBind(intent);
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
            }
        }
        controlador.withIntent(intent).startCommand(0, servicios.size());
    }

    /** Ends the app as its process ends: the services it started stop (its MQTT client lets the broker go). */
    public void terminar() {
        // The MQTT client's connect answer lands before its service stops, as on a phone, where the
        // user leaves far later than a test does (an answer after the stop finds no client).
        for (long fin = System.currentTimeMillis() + 10000; System.currentTimeMillis() < fin && conexionMqttPendiente(); ) {
            paso(Duration.ZERO, 20);
        }
        for (ServiceController<? extends Service> controlador : servicios.values()) {
            controlador.destroy();
        }
        servicios.clear();
    }

    /** Whether the app's MQTT client, bound to its service, still waits for the broker's connect answer. */
    private boolean conexionMqttPendiente() {
        MqttService mqtt = servicio(MqttService.class);
        MqttAndroidClient cliente = mqtt == null ? null : ReflectionHelpers.getField(mqtt, "client");
        if (cliente == null || ReflectionHelpers.getField(cliente, "mqttService") == null) {
            return false;
        }
        IMqttToken conexion = ReflectionHelpers.getField(cliente, "connectToken");
        return conexion != null && !conexion.isComplete();
    }

    /**
     * The home screen places one of the app's widgets: it binds a new widget id to the provider and
     * opens the configuration activity that the provider's info names. Returns the id.
     */
    public int colocarWidget(Class<? extends AppWidgetProvider> proveedor) throws Exception {
        ComponentName componente = new ComponentName(app, proveedor);
        int id = AppWidgetManager.getInstance(app).getAppWidgetIds(componente).length + 1;
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, componente);
        ActivityInfo receptor = app.getPackageManager().getReceiverInfo(componente, PackageManager.GET_META_DATA);
        XmlResourceParser info = receptor.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (info.next() != XmlResourceParser.START_TAG) {
        }
        String configuracion = info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
        abrir(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(app, configuracion)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        return id;
    }

    /** What the home screen shows of the widget with that id. */
    public View widget(int id) {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    /** A service the app started, or null. */
    public <T extends Service> T servicio(Class<T> clase) {
        ServiceController<? extends Service> controlador = servicios.get(new ComponentName(app, clase));
        return controlador == null ? null : clase.cast(controlador.get());
    }

    @SuppressWarnings("unchecked")
    private <T> Class<? extends T> claseDe(Intent intent, Class<T> tipo) {
        ComponentName componente = intent.getComponent();
        if (componente == null) {
            return null;
        }
        try {
            Class<?> clase = Class.forName(componente.getClassName());
            return tipo.isAssignableFrom(clase) ? (Class<? extends T>) clase : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The account manager asked to add an account (no account yet): the host binds the app's
     * authenticator, asks it to add one, and opens the intent it answers. When the login screen
     * answers the account, the account manager's pending request gets it.
     */
    private void entregarAgregarCuenta() {
        Object pendiente = ReflectionHelpers.getStaticField(ShadowAccountManager.class, "pendingAddFuture");
        if (pendiente == null || pendiente == entregado) {
            return;
        }
        entregado = pendiente;
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setClass(app, AccountAuthenticationService.class);
        ServiceController<AccountAuthenticationService> controlador = Robolectric.buildService(AccountAuthenticationService.class, intent).create();
        IAccountAuthenticator autenticador = IAccountAuthenticator.Stub.asInterface(controlador.get().onBind(intent));
        IAccountAuthenticatorResponse respuesta = new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle resultado) {
                Intent login = resultado.getParcelable(AccountManager.KEY_INTENT);
                if (login != null) {
                    abrir(login);
                    return;
                }
                Bundle resultadoPendiente = ReflectionHelpers.getField(pendiente, "resultBundle");
                resultadoPendiente.putAll(resultado);
                ReflectionHelpers.setStaticField(ShadowAccountManager.class, "pendingAddFuture", null);
                ReflectionHelpers.callInstanceMethod(pendiente, "start");
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int codigo, String mensaje) {
            }
        };
        try {
            autenticador.addAccount(respuesta, SyncConstants.ACCOUNT_TYPE, SyncConstants.AUTHTOKEN_TYPE, null, new Bundle());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object entregado;

    /** The intents for other apps (browser, market, picker...) that the host could not open, oldest first. */
    public List<Intent> ajenas() {
        return ajenas;
    }

    /** The activity in front, or null. */
    public Activity actividad() {
        for (int i = actividades.size() - 1; i >= 0; i--) {
            Activity actividad = actividades.get(i).get();
            if (!actividad.isFinishing()) {
                return actividad;
            }
        }
        return null;
    }

    /** The activity in front and the texts it shows. */
    public String pantalla() {
        Activity actividad = actividad();
        if (actividad == null) {
            return "(ninguna pantalla)";
        }
        StringBuilder texto = new StringBuilder(actividad.getClass().getName());
        textos(actividad.getWindow().getDecorView(), texto);
        return texto.toString();
    }

    private static void textos(View vista, StringBuilder texto) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            texto.append("\n  ").append(((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                textos(grupo.getChildAt(i), texto);
            }
        }
    }
}
