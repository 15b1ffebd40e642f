/*
 * Covers the account's life through the host: the first log-in with the seeded driver, a second
 * start that skips the log-in because an account is stored, log-out, and a wrong password. Checks
 * read the app's local stores, the platform's AccountManager and the replacement server's record
 * of the driver.
 */
package com.fenvirel.app.novusdriver.cuenta;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.dao.CamarasDao;
import com.fenvirel.app.novusdriver.dao.ChatDao;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.servicio.MqttService;
import com.fenvirel.app.novusdriver.sync.SyncConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start, log in, log out. */
public class CuentaTest extends PruebaBase {

    @Test
    public void primerInicioIniciaSesionYLlegaAlMenu() {
        MenuPrincipalActivity menu = iniciarSesion();
        assertNotNull(anfitrion.pantalla(), menu);
        // After log-in the user, one account of the app's type, a positive update value (waited up
        // to 10 s) and the stored cameras and administrators show that the first sync ran.
        assertEquals(PERSONA_ID, UserBeanDao.getInstance(menu).getUserBean().getId());
        assertEquals(1, AccountManager.get(menu).getAccountsByType(SyncConstants.ACCOUNT_TYPE).length);
        assertTrue(anfitrion.esperar(() -> menu.getSharedPreferences("preferencias", 0).getInt("update", 0) > 0, 10000));
        assertTrue(CamarasDao.getInstance(menu).getAllCamaraBean().size() > 0);
        assertTrue(ChatDao.getInstance(menu).listaAdmintradores().size() > 0);
    }

    @Test
    public void segundoInicioConCuentaVaDirectoAlMenuYCerrarSesionVuelveAlLogin() {
        MenuPrincipalActivity menu = iniciarSesion();
        // Finishing the menu and launching again stands for a second start; the stored account
        // leads straight to the menu.
        menu.finish();
        anfitrion.correr(500);
        anfitrion.iniciar();
        menu = anfitrion.esperarActividad(MenuPrincipalActivity.class, 15000);
        assertNotNull(anfitrion.pantalla(), menu);

        NavigationView drawer = (NavigationView) menu.findViewById(R.id.navviewLeft);
        drawer.getMenu().performIdentifierAction(R.id.action_cerra_session, 0);
        // Gives the confirmation dialog time to show before its accept button is pressed.
        anfitrion.correr(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(LoginActivity.class, 15000));
        // Log-out removes the account, stops the push service and leaves an empty push code on the
        // server's record.
        assertEquals(0, AccountManager.get(menu).getAccountsByType(SyncConstants.ACCOUNT_TYPE).length);
        assertNull(anfitrion.servicio(MqttService.class));
        assertEquals("", servidor.usuario(PERSONA_ID).get("codigoGcm").getAsString());
    }

    @Test
    public void claveErradaSeQuedaEnElLoginConElMensajeDelServidor() {
        // The expected screen is the log-in itself, so the wait returns it right away and the
        // server's answer is waited for below.
        LoginActivity login = iniciarSesion(USUARIO, "mala", LoginActivity.class);
        TextView mensaje = (TextView) login.findViewById(R.id.txtMensaje);
        assertTrue(anfitrion.esperar(() -> mensaje.getText().length() > 0, 30000));
        // The app stayed on the log-in after the failed attempt.
        assertTrue(anfitrion.actividad() instanceof LoginActivity);
        assertEquals("Usuario o contraseña incorrectos", mensaje.getText().toString());
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(SyncConstants.ACCOUNT_TYPE).length);
    }
}
