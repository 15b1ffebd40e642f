/*
 * Tests the options menu and two web pages. Each of six tiles must open its own screen, and the
 * news page loads an address carrying the company and user ids. The support page loads its own
 * address; links under that address stay in its WebView, and other links are handed to an outside
 * app. cargada reads the last URL a page's WebView loaded, through its Robolectric shadow.
 */
package com.fenvirel.app.novusdriver.menu;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.DocumentoActivity;
import com.fenvirel.app.novusdriver.actividades.EstadisticaActivity;
import com.fenvirel.app.novusdriver.actividades.HistorialActivity;
import com.fenvirel.app.novusdriver.actividades.MapaCamarasActivity;
import com.fenvirel.app.novusdriver.actividades.MenuOpciones;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.actividades.NoticiaActivity;
import com.fenvirel.app.novusdriver.actividades.SolicitarServicioActivity;
import com.fenvirel.app.novusdriver.actividades.SoporteActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Options menu, news page and support page. */
public class MenuOpcionesTest extends PruebaBase {

    @Test
    public void losMosaicosAbrenSusPantallasYNoticiasCargaSuDireccion() {
        MenuPrincipalActivity menu = iniciarSesion();
        menu.findViewById(R.id.imageButton4).performClick();
        MenuOpciones opciones = anfitrion.esperarActividad(MenuOpciones.class, 5000);
        assertNotNull(anfitrion.pantalla(), opciones);
        // `mosaicos` and `pantallas` are parallel arrays: tile i must open screen i.
        int[] mosaicos = {R.id.btnCamaras, R.id.btnDocumento, R.id.btnEstadistica, R.id.btnHistorial, R.id.btnNotify, R.id.btnNoticias};
        Class<?>[] pantallas = {MapaCamarasActivity.class, DocumentoActivity.class, EstadisticaActivity.class,
                HistorialActivity.class, SolicitarServicioActivity.class, NoticiaActivity.class};
        for (int i = 0; i < mosaicos.length; i++) {
            opciones.findViewById(mosaicos[i]).performClick();
            // Gives the click 300 ms to bring the new screen to the front before it is checked.
            anfitrion.correr(300);
            Activity abierta = anfitrion.actividad();
            assertTrue(pantallas[i].getSimpleName() + ": " + anfitrion.pantalla(), pantallas[i].isInstance(abierta));
            if (abierta instanceof NoticiaActivity) {
                // The ids 1 and 7 in the query come from the logged-in session.
                assertEquals("http://127.0.0.1:8080/nmtaxi/noticias?empresaId=1&userId=7", cargada(abierta));
            }
            // Closing the screen and waiting for the options menu makes each next tile click start
            // from the options screen.
            abierta.finish();
            assertNotNull(anfitrion.esperarActividad(MenuOpciones.class, 5000));
        }
    }

    @Test
    public void soporteAbreSuDireccionYSoloSusEnlacesQuedanEnLaApp() {
        MenuPrincipalActivity menu = iniciarSesion();
        // The support page is opened with a direct intent rather than through a tile.
        menu.startActivity(new Intent(menu, SoporteActivity.class));
        SoporteActivity soporte = anfitrion.esperarActividad(SoporteActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), soporte);
        assertEquals("http://127.0.0.1:8080/nmtaxi/soporte", cargada(soporte));

        WebView web = (WebView) soporte.findViewById(R.id.activity_main_webview);
        // False means the WebView loads the link itself, because it lies under the support page's
        // own address.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8080/nmtaxi/soporte/preguntas"));
        // True means the app handles the link; the last outside intent must then carry it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ayuda.example.com/taxis"));
        anfitrion.correr(300);
        List<Intent> ajenas = anfitrion.ajenas();
        assertEquals("https://ayuda.example.com/taxis", ajenas.get(ajenas.size() - 1).getDataString());
        // The support page stays in front after handing the link to another app.
        assertTrue(anfitrion.actividad() == soporte);
    }

    private static String cargada(Activity pagina) {
        return shadowOf((WebView) pagina.findViewById(R.id.activity_main_webview)).getLastLoadedUrl();
    }
}
