package com.fenvirel.app.novusdriver;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.cuenta.LoginActivity;
import com.fenvirel.app.novusdriver.servidor.ServidorReemplazo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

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
}
