/*
 * Drives the profile screen from the main menu's drawer and checks the result in two places: the
 * local user row read through UserBeanDao and the server's copy of the user. Each test logs in
 * through the base class, then opens the profile with abrirPerfil. It types into fields with
 * escribir and triggers toolbar items with guardar, which lets queued work run for a second. The
 * photo test depends on its step order: the picked image must land in the fotoPerfil folder before
 * the save uploads it. That file is then deleted before the refresh item, so its return can only
 * come from the server.
 */
package com.fenvirel.app.novusdriver.perfil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.widget.EditText;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.actividades.MiPerfilActivity;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile: edit and save, photo through the cropper, photo from the server, guest. */
public class MiPerfilTest extends PruebaBase {

    @Test
    public void datosEditadosSeGuardanEnLaFilaYElServidorSinBorrarLaMembresia() {
        MiPerfilActivity perfil = abrirPerfil(iniciarSesion());
        escribir(perfil, R.id.txtNombre, "Carlos Andrés");
        escribir(perfil, R.id.txtApellido, "Pérez Díaz");
        // An invalid first phone is typed on purpose, so the save that follows must leave the
        // server's name at its old value.
        escribir(perfil, R.id.txtCelular1, "31x");
        escribir(perfil, R.id.txtCelular2, "3207654321");
        escribir(perfil, R.id.txtEmail, "carlos.andres@example.com");
        guardar(perfil, R.id.action_save);
        assertEquals("un primer celular no válido no guarda", "Carlos", servidor.usuario(PERSONA_ID).get("name").getAsString());

        escribir(perfil, R.id.txtCelular1, "3011112222");
        guardar(perfil, R.id.action_save);
        // The save finishes in the background, so the test waits for the server name to change
        // before it reads the rest of the record.
        assertTrue(anfitrion.esperar(() -> "Carlos Andrés".equals(servidor.usuario(PERSONA_ID).get("name").getAsString()), 20000));
        JsonObject usuario = servidor.usuario(PERSONA_ID);
        assertEquals("Pérez Díaz", usuario.get("lastname").getAsString());
        assertEquals("3011112222", usuario.get("numberPhone1").getAsString());
        assertEquals("3207654321", usuario.get("numberPhone2").getAsString());
        assertEquals("carlos.andres@example.com", usuario.get("email").getAsString());
        PersonaBean fila = UserBeanDao.getInstance(perfil).getUserBean();
        assertEquals("Carlos Andrés", fila.getName());
        assertEquals("3011112222", fila.getNumberPhone1());
        assertEquals("carlos.andres@example.com", fila.getEmail());
        // Membership and background colour are never typed here; finding them unchanged shows that
        // saving the edited fields leaves the row's other columns intact.
        assertEquals("BASICA", fila.getMembresia());
        assertEquals("#F9A825", fila.getColorFondo());
    }

    @Test
    public void fotoElegidaPasaPorElRecorteSeGuardaYSeRecuperaDelServidor() throws Exception {
        MiPerfilActivity perfil = abrirPerfil(iniciarSesion());
        perfil.findViewById(R.id.imgTomarFoto).performClick();
        anfitrion.correr(300);
        // The photo tap sends an outside intent, and the last one recorded is taken as the gallery
        // request so that its result can be answered below.
        List<Intent> ajenas = anfitrion.ajenas();
        Intent galeria = ajenas.get(ajenas.size() - 1);
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        File elegida = new File(perfil.getCacheDir(), "galeria.jpg");
        try (FileOutputStream salida = new FileOutputStream(elegida)) {
            // A real 40x30 JPEG is written so that the cropper gets a decodable image; the byte
            // comparison below shows the file stored as <id>.jpg matches it exactly.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
        }
        shadowOf(perfil).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));
        File foto = new File(perfil.getExternalFilesDir("fotoPerfil"), PERSONA_ID + ".jpg");
        // The wait also needs the profile to be the current activity again once the crop step has
        // returned.
        assertTrue(anfitrion.esperar(() -> anfitrion.actividad() == perfil && foto.length() > 0, 20000));
        assertArrayEquals(Files.readAllBytes(elegida.toPath()), Files.readAllBytes(foto.toPath()));

        guardar(perfil, R.id.action_save);
        assertTrue(anfitrion.esperar(() -> servidor.usuario(PERSONA_ID).has("imagen"), 20000));
        // The picture is stored under the person id plus .jpg, and the same name is recorded both
        // in the local row and on the server.
        assertEquals(PERSONA_ID + ".jpg", UserBeanDao.getInstance(perfil).getUserBean().getImagenPerfil());
        assertEquals(PERSONA_ID + ".jpg", servidor.usuario(PERSONA_ID).get("imagenPerfil").getAsString());

        // Deleting the local copy first means that, after the refresh item, a file can only
        // reappear by being fetched back.
        assertTrue(foto.delete());
        guardar(perfil, R.id.action_update_foto);
        assertTrue(anfitrion.esperar(foto::exists, 20000));
        // The server keeps the image as Base64 text, so it is decoded before being compared with
        // the rewritten file.
        byte[] delServidor = Base64.decode(servidor.usuario(PERSONA_ID).get("imagen").getAsString(), Base64.DEFAULT);
        assertArrayEquals(delServidor, Files.readAllBytes(foto.toPath()));
    }

    @Test
    public void elInvitadoSoloVe() {
        // The guest credentials still lead to the main menu, from which the profile opens like any
        // other.
        MiPerfilActivity perfil = abrirPerfil(iniciarSesion("invitado", "invitado", MenuPrincipalActivity.class));
        assertEquals("Invitado", ((EditText) perfil.findViewById(R.id.txtNombre)).getText().toString());
        assertFalse(perfil.findViewById(R.id.txtNombre).isEnabled());
        assertFalse(perfil.findViewById(R.id.txtEmail).isEnabled());
        // With no save item in the toolbar menu, the guest has no way to submit changes.
        assertNull(((Toolbar) perfil.findViewById(R.id.appbar)).getMenu().findItem(R.id.action_save));
    }

    private MiPerfilActivity abrirPerfil(MenuPrincipalActivity menu) {
        // The screen dump is the failure message, so a failed step reports what was shown at that
        // moment.
        assertNotNull(anfitrion.pantalla(), menu);
        ((NavigationView) menu.findViewById(R.id.navviewLeft)).getMenu().performIdentifierAction(R.id.perfil, 0);
        MiPerfilActivity perfil = anfitrion.esperarActividad(MiPerfilActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), perfil);
        // A short run lets the profile finish setting up before the test types over its fields.
        anfitrion.correr(300);
        return perfil;
    }

    private static void escribir(MiPerfilActivity perfil, int campo, String texto) {
        ((EditText) perfil.findViewById(campo)).setText(texto);
    }

    /** The driver taps the toolbar's menu item. */
    private void guardar(MiPerfilActivity perfil, int item) {
        ((Toolbar) perfil.findViewById(R.id.appbar)).getMenu().performIdentifierAction(item, 0);
        // A full second lets the item's background work and any screen change it causes run before
        // the caller checks the result.
        anfitrion.correr(1000);
    }
}
