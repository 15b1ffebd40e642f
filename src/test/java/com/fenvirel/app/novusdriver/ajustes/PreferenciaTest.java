/*
 * Drives the settings screen after the seeded driver logs in, checking what it shows, what its
 * tools leave on disk and in the preferences, and the password lock on the server port. Each
 * helper acts as a tap by the driver and then runs the app's clock 300 ms, so the screen can react
 * before the next check. The second test starts a second replacement server on other ports and
 * checks that a profile save reaches it and not the shared one, which shows that the saved port is
 * the one the app uses.
 */
package com.fenvirel.app.novusdriver.ajustes;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.LogGpsActivity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.actividades.MiPerfilActivity;
import com.fenvirel.app.novusdriver.actividades.PrefenciaActivity;
import com.fenvirel.app.novusdriver.servidor.ServidorReemplazo;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings: information, tools, and the server fields behind the settings password. */
public class PreferenciaTest extends PruebaBase {

    @Test
    public void muestraLaSesionYSusHerramientasFuncionan() {
        MenuPrincipalActivity menu = iniciarSesion();
        PrefenciaActivity ajustes = abrirAjustes(menu);
        // These summaries come from the session, the device id, the test build and the host's
        // screen density, so a change to any of them changes the expected text.
        assertEquals(USUARIO, ajustes.findPreference("usuario").getSummary());
        assertEquals(NovusDriverApp.getAndroidId(), ajustes.findPreference("deviceId").getSummary());
        assertEquals("1.0", ajustes.findPreference("versionName").getSummary());
        assertEquals("1", ajustes.findPreference("versionCode").getSummary());
        assertEquals("MDPI", ajustes.findPreference("dpiPantalla").getSummary());

        // A service flag left set (the app stopped mid-service) is cleared.
        SharedPreferences preferencias = ajustes.getSharedPreferences("preferencias", 0);
        // commit writes at once, so the flag is stored before the tap reads it.
        preferencias.edit().putBoolean("inServicio", true).commit();
        tocar(ajustes, "cache");
        // The default is true, so this passes only when the flag is stored as false; a flag that
        // was merely removed would also fail.
        assertFalse(preferencias.getBoolean("inServicio", true));

        File empresa = ajustes.getExternalFilesDir("empresa");
        File logo = new File(empresa, "app_logo.png");
        File tono = new File(empresa, "ring_solicitud_servicio.mp3");
        // Both files are deleted first, so the wait below can only pass once the recursos tap has
        // downloaded them again.
        logo.delete();
        tono.delete();
        tocar(ajustes, "recursos");
        // A length above zero is checked rather than existence, since a file still being written
        // can exist and be empty.
        assertTrue(anfitrion.esperar(() -> logo.length() > 0 && tono.length() > 0, 20000));

        tocar(ajustes, "backupDatabase");
        File[] copias = ajustes.getExternalFilesDir("backupDatabase").listFiles();
        // Exactly one copy is expected; each test starts with new files, so a second file here
        // would mean a second backup was made.
        assertEquals(1, copias.length);
        assertEquals(ajustes.getDatabasePath("NovusDriver.db").length(), copias[0].length());

        tocar(ajustes, "log");
        // The current screen is the failure message, so a failed check names the screen the app
        // reached instead.
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(LogGpsActivity.class, 5000));
    }

    @Test
    public void servidorSeAbreConLaClaveSeVuelveACerrarConLaFlechaYSuPuertoSeUsa() throws Exception {
        // The second server uses ports other than the shared one; the finally block stops it even
        // when a check fails.
        ServidorReemplazo otro = new ServidorReemplazo();
        otro.start(8081, 7917, 1884);
        try {
            MenuPrincipalActivity menu = iniciarSesion();
            PrefenciaActivity ajustes = abrirAjustes(menu);
            tocar(ajustes, "puerto");
            // With no settings password given, tapping the port opens no dialog.
            assertNull("cerrado sin clave", ((EditTextPreference) ajustes.findPreference("puerto")).getDialog());
            escribir(ajustes, "contrasena", "otra");
            // A wrong password leaves the port disabled.
            assertFalse(ajustes.findPreference("puerto").isEnabled());
            escribir(ajustes, "contrasena", "novus");
            // Only after the right password is the port enabled; in the other order the tap opens
            // no dialog and escribir fails on the null dialog.
            escribir(ajustes, "puerto", "8081");
            flecha(ajustes);
            anfitrion.esperarActividad(MenuPrincipalActivity.class, 5000);

            ((NavigationView) menu.findViewById(R.id.navviewLeft)).getMenu().performIdentifierAction(R.id.perfil, 0);
            MiPerfilActivity perfil = anfitrion.esperarActividad(MiPerfilActivity.class, 5000);
            anfitrion.correr(300);
            ((EditText) perfil.findViewById(R.id.txtNombre)).setText("Carlos Andrés");
            ((Toolbar) perfil.findViewById(R.id.appbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
            // The new name reaches the server on 8081 while the shared server keeps its old value,
            // so the save went to the saved port.
            assertTrue(anfitrion.esperar(() -> "Carlos Andrés".equals(otro.usuario(PERSONA_ID).get("name").getAsString()), 20000));
            assertEquals("Carlos", servidor.usuario(PERSONA_ID).get("name").getAsString());
            perfil.finish();
            anfitrion.esperarActividad(MenuPrincipalActivity.class, 5000);

            ajustes = abrirAjustes(menu);
            // On reopening, the port is locked again, yet its value 8081 is kept.
            assertFalse("la flecha vuelve a cerrar", ajustes.findPreference("puerto").isEnabled());
            assertEquals("8081", ((EditTextPreference) ajustes.findPreference("puerto")).getText());
        } finally {
            otro.stop();
        }
    }

    /**
     * Opens settings from the drawer's item, checks the screen was reached (reporting the actual
     * screen otherwise), then gives it 300 ms to build its list.
     */
    private PrefenciaActivity abrirAjustes(MenuPrincipalActivity menu) {
        ((NavigationView) menu.findViewById(R.id.navviewLeft)).getMenu().performIdentifierAction(R.id.action_configuracion, 0);
        PrefenciaActivity ajustes = anfitrion.esperarActividad(PrefenciaActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), ajustes);
        anfitrion.correr(300);
        return ajustes;
    }

    /** The driver taps the preference with that key in the settings list. */
    private void tocar(PrefenciaActivity ajustes, String clave) {
        ListView lista = ajustes.getListView();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            // The list's items are matched by identity with the preference found by key; a key not
            // in the list taps nothing, and only the clock runs.
            if (lista.getAdapter().getItem(i) == ajustes.findPreference(clave)) {
                lista.performItemClick(null, i, i);
            }
        }
        anfitrion.correr(300);
    }

    /** The driver taps a text setting, types texto in its dialog and accepts. */
    private void escribir(PrefenciaActivity ajustes, String clave, String texto) {
        // The field is taken before the tap because the dialog the tap opens belongs to it; if no
        // dialog opens, getDialog is null and the cast call below throws.
        EditTextPreference campo = (EditTextPreference) ajustes.findPreference(clave);
        tocar(ajustes, clave);
        campo.getEditText().setText(texto);
        ((AlertDialog) campo.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        anfitrion.correr(300);
    }

    /** The toolbar's back arrow. */
    private void flecha(PrefenciaActivity ajustes) {
        ArrayList<View> vistas = new ArrayList<>();
        // The arrow is found by its content description, Atrás; get(0) throws when no view carries
        // it.
        ajustes.getWindow().getDecorView().findViewsWithText(vistas, "Atrás", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        vistas.get(0).performClick();
        anfitrion.correr(300);
    }
}
