/*
 * Checks how the driver's position reaches the server. Fixes go out over UDP and still arrive,
 * marked http, while the server refuses UDP. Each is logged locally with the medium used, comes
 * back as a route on the history map, and a fix flagged with the final true opens the fake-GPS
 * screen. The second test builds one frame directly with ClienteUdp.send and compares every field
 * the server decoded from it.
 */
package com.fenvirel.app.novusdriver.jornada;

import android.content.Context;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AccionesActivity;
import com.fenvirel.app.novusdriver.actividades.AlertaGpsFalsoActivity;
import com.fenvirel.app.novusdriver.actividades.HistorialActivity;
import com.fenvirel.app.novusdriver.actividades.MenuOpciones;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.dao.GPSPointPruebaDao;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.sync.ClienteUdp;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Position reporting. */
public class PosicionTest extends PruebaBase {
    /**
     * Every fix shares this longitude, so points differ only by latitude, which is all punto()
     * matches on.
     */
    private static final double LONGITUD = -74.0817;

    @Test
    public void cadaUbicacionSeReportaYVuelveEnElHistorial() {
        MenuPrincipalActivity menu = iniciarSesion();
        iniciarJornada(menu);
        ubicar(4.6097, LONGITUD);
        ubicar(4.6117, LONGITUD);
        // Only the second fix is awaited; its latitude must also be saved in the preferences.
        assertTrue(anfitrion.esperar(() -> punto(4.6117) != null, 10000));
        assertEquals("udp", punto(4.6117).get("medio").getAsString());
        // The preference holds a float, so it is compared within 1e-6 with the float literal
        // rather than the double.
        assertEquals(4.6117f, menu.getSharedPreferences("preferencias", 0).getFloat(Parametro.LAST_LATITUD, 0), 1e-6);

        // The refusal flag is reset before the assertion, so a failed wait does not leave UDP
        // refused for the steps after it.
        servidor.rechazarUdp(true);
        ubicar(4.6137, LONGITUD);
        boolean porWeb = anfitrion.esperar(() -> punto(4.6137) != null, 10000);
        servidor.rechazarUdp(false);
        assertTrue(porWeb);
        assertEquals("http", punto(4.6137).get("medio").getAsString());
        // The local log records the medium per fix in upper case: the UDP fix and then the
        // fallback, labelled WS, are its last two entries.
        List<GpsPointBean> log = GPSPointPruebaDao.getInstance(menu).getAll();
        assertEquals("UDP", log.get(log.size() - 2).getMedioTransmision());
        assertEquals("WS", log.get(log.size() - 1).getMedioTransmision());

        menu.findViewById(R.id.imageButton4).performClick();
        anfitrion.esperarActividad(MenuOpciones.class, 5000).findViewById(R.id.btnHistorial).performClick();
        HistorialActivity historial = anfitrion.esperarActividad(HistorialActivity.class, 5000);
        // Searching draws the route as one polyline. At least three points are awaited, and the
        // last must be the HTTP fix, so fixes sent by either medium appear in the history.
        pulsar(historial, "Buscar");
        GoogleMap mapa = ((MapView) historial.findViewById(R.id.map)).getMap();
        assertTrue(anfitrion.esperar(() -> mapa.getPolylines().size() > 0 && mapa.getPolylines().get(0).getPoints().size() >= 3, 10000));
        List<LatLng> ruta = mapa.getPolylines().get(0).getPoints();
        assertEquals(4.6137, ruta.get(ruta.size() - 1).latitude, 1e-5);

        // The final true marks the fix as fake, which must bring up AlertaGpsFalsoActivity.
        ubicar(4.6157, LONGITUD, 10, true);
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(AlertaGpsFalsoActivity.class, 5000));
    }

    @Test
    public void laTramaLlevaCadaCampoConSuSignoYElServicio() {
        Context app = RuntimeEnvironment.getApplication();
        PersonaBean conductor = new PersonaBean();
        conductor.setId(PERSONA_ID);
        // These preferences feed the frame: fake GPS switched on must arrive as gpsFalso 1, and
        // the value stored for service 4242 must arrive as valor 8500.
        MyPreferencia.getInstance(app).setGpsFakeActivado(true);
        MyPreferencia.getInstance(app).setValorServicioByServicioId(4242, "8500");
        GpsPointBean fix = new GpsPointBean();
        fix.setmLatitude(-33.4489);
        fix.setmLongitude(70.6693);
        fix.setmSpeed(12.7f);
        fix.setmHasAccuracy(true);
        fix.setmAccuracy(8.9f);
        fix.setmBearing(271.5f);
        fix.setServicioId(4242);
        fix.setEstadoServicioId(11);
        // send must return "OK"; the server's point for this frame is then the last in its list
        // for the driver.
        assertEquals("OK", ClienteUdp.send(app, conductor, fix, AccionesActivity.DESCANSO));

        List<JsonObject> puntos = servidor.puntos(PERSONA_ID);
        JsonObject p = puntos.get(puntos.size() - 1);
        // A negative latitude and a positive longitude check that both signs survive the frame,
        // within 2e-6.
        assertEquals(-33.4489, p.get("latitud").getAsDouble(), 2e-6);
        assertEquals(70.6693, p.get("longitud").getAsDouble(), 2e-6);
        assertTrue(Math.abs(p.get("fecha").getAsLong() - System.currentTimeMillis()) < 60000);
        // Fractions are dropped: speed 12.7 arrives as 12, accuracy 8.9 as 8 and bearing 271.5 as
        // 271. A true accuracy flag arrives as 1, and the stored string "8500" arrives as the
        // number 8500.
        long[] esperado = {12, AccionesActivity.DESCANSO, 1, 8, 271, 1, 4242, 11, 8500};
        String[] campos = {"velocidad", "actividad", "tienePrecision", "precision", "rumbo", "gpsFalso", "servicioId", "estadoServicio", "valor"};
        for (int i = 0; i < campos.length; i++) {
            assertEquals(campos[i], esperado[i], p.get(campos[i]).getAsLong());
        }
    }

    /** The driver's last stored point at that latitude, or null. */
    private JsonObject punto(double latitud) {
        JsonObject encontrado = null;
        // The scan does not stop at the first match, so when several points share a latitude the
        // one stored last wins; the 1e-5 tolerance still separates fixes 0.002 apart.
        for (JsonObject p : servidor.puntos(PERSONA_ID)) {
            if (Math.abs(p.get("latitud").getAsDouble() - latitud) < 1e-5) {
                encontrado = p;
            }
        }
        return encontrado;
    }
}
