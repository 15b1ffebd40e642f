package com.fenvirel.app.novusdriver;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.actividades.AccionesActivity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.cuenta.LoginActivity;
import com.fenvirel.app.novusdriver.servidor.ServidorReemplazo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app from its start: the replacement server on 127.0.0.1 (one a
 * test JVM; each test class runs in its own), the host part, and the seeded driver's log-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {
    protected static final String USUARIO = "conductor1";
    protected static final String CLAVE = "clave1";
    protected static final long PERSONA_ID = 7;

    protected static ServidorReemplazo servidor;
    protected Anfitrion anfitrion;

    @Before
    public void prepararAnfitrion() throws Exception {
        if (servidor == null) {
            servidor = new ServidorReemplazo();
            servidor.start(8080);
        }
        olvidarInstancias();
        anfitrion = new Anfitrion();
    }

    /** The app ends with the test, as its process would: its services stop (its MQTT client lets the broker go). */
    @After
    public void terminarApp() {
        anfitrion.terminar();
    }

    /**
     * Each test is a new start of the app: the app's process-wide instances (DAOs, database,
     * preferences) from an earlier test of the class are dropped, as a new process would.
     */
    private static void olvidarInstancias() throws Exception {
        String[] clases = {"basedato.NovusDriverBaseDato", "utils.MyPreferencia", "utils.NMTaximetro",
                "dao.BahiaDao", "dao.CamarasDao", "dao.ChatDao", "dao.DetalleVehiculoDao", "dao.DocumentoDao",
                "dao.EstadoServicioDao", "dao.GPSPointPruebaDao", "dao.GrupoDao", "dao.LugarRecargoDao",
                "dao.NotificacionDao", "dao.PerfilDao", "dao.PuntoCamaraDao", "dao.UserBeanDao", "dao.ZonaLugarRecargoDao"};
        for (String nombre : clases) {
            olvidar(Class.forName("com.fenvirel.app.novusdriver." + nombre));
        }
        // The last fix the app keeps in memory: a new process has none yet.
        ReflectionHelpers.setStaticField(Class.forName("com.fenvirel.app.novusdriver.NovusDriverApp"), "mGpsPointBean", null);
        ReflectionHelpers.setStaticField(Class.forName("com.fenvirel.app.novusdriver.servicio.LocalizacionService"), "gpsPointBean", null);
        // The open handle on the last test's database (each test has new files, as a new install).
        ReflectionHelpers.setStaticField(Class.forName("com.fenvirel.app.novusdriver.basedato.NovusDriverBaseDato"), "myWritableDb", null);
        // The process's local broadcasts, with the last test's MQTT client still registered.
        olvidar(Class.forName("android.support.v4.content.LocalBroadcastManager"));
        Class<?> red = Class.forName("com.fenvirel.app.novusdriver.sync.NetworkUtilities");
        ReflectionHelpers.setStaticField(red, "pref", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    private static void olvidar(Class<?> clase) throws IllegalAccessException {
        for (Field campo : clase.getDeclaredFields()) {
            if (Modifier.isStatic(campo.getModifiers()) && campo.getType() == clase) {
                campo.setAccessible(true);
                campo.set(null, null);
            }
        }
    }

    /** From the start, logs the seeded driver in; the app goes on to the main menu. */
    protected MenuPrincipalActivity iniciarSesion() {
        return iniciarSesion(USUARIO, CLAVE, MenuPrincipalActivity.class);
    }

    protected <T extends Activity> T iniciarSesion(String usuario, String clave, Class<T> destino) {
        anfitrion.iniciar();
        LoginActivity login = anfitrion.esperarActividad(LoginActivity.class, 10000);
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(clave);
        login.findViewById(R.id.btnIngresar).performClick();
        return anfitrion.esperarActividad(destino, 30000);
    }

    /** From the main menu the driver starts his shift (Acciones tile, start button) and comes back to the menu. */
    protected void iniciarJornada(MenuPrincipalActivity menu) {
        menu.findViewById(R.id.imageButton3).performClick();
        AccionesActivity acciones = anfitrion.esperarActividad(AccionesActivity.class, 5000);
        acciones.findViewById(R.id.btnInicioTurno).performClick();
        assertTrue(anfitrion.esperar(() -> menu.getSharedPreferences("preferencias", 0).getBoolean("inJornada", false), 10000));
        acciones.finish();
        anfitrion.esperarActividad(MenuPrincipalActivity.class, 5000);
    }

    /** A GPS fix at lat, lon moving at 10 m/s, then a second of the app's clock (the fixes' interval). */
    protected void ubicar(double lat, double lon) {
        ubicar(lat, lon, 10, false);
    }

    /** A GPS fix at lat, lon moving at velocidad m/s (from a mock provider when falsa), then a second of the app's clock. */
    protected void ubicar(double lat, double lon, float velocidad, boolean falsa) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(5);
        fix.setSpeed(velocidad);
        fix.setMock(falsa);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        anfitrion.correr(1000);
    }

    /** Taps the view (a button, a text) that reads texto on the activity's screen. */
    protected static void pulsar(Activity actividad, String texto) {
        View vista = conTexto(actividad.getWindow().getDecorView(), texto);
        assertNotNull(texto, vista);
        vista.performClick();
    }

    private static View conTexto(View vista, String texto) {
        if (vista instanceof TextView && texto.contentEquals(((TextView) vista).getText())) {
            return vista;
        }
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            View hallada = conTexto(((ViewGroup) vista).getChildAt(i), texto);
            if (hallada != null) {
                return hallada;
            }
        }
        return null;
    }
}
