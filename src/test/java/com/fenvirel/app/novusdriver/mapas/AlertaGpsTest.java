/*
 * Tests two flows through the map and GPS screens. The first seeds a panic report with
 * MapaFlotaTest.reportar, opens it from the alerts list and checks its marker, then long-presses
 * the map to open Street View at the pressed point. The second shows that a fake fix keeps the
 * driver on the lockout screen until a real fix arrives. It then opens the GPS log from settings,
 * reads the sent fixes and clears the log.
 */
package com.fenvirel.app.novusdriver.mapas;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AlertaGpsFalsoActivity;
import com.fenvirel.app.novusdriver.actividades.LogGpsActivity;
import com.fenvirel.app.novusdriver.actividades.MapaAlertaActivity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.actividades.NotificacionesReporteActivity;
import com.fenvirel.app.novusdriver.actividades.PrefenciaActivity;
import com.fenvirel.app.novusdriver.actividades.StreetViewActivity;
import com.fenvirel.app.novusdriver.dao.GPSPointPruebaDao;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alert map and Street View, fake-GPS lockout and GPS log. */
public class AlertaGpsTest extends PruebaBase {

    @Test
    public void alertaMuestraSuPuntoYStreetViewAbreDondeSePresiona() {
        MenuPrincipalActivity menu = iniciarSesion();
        // The driver pressed panic at this point.
        MapaFlotaTest.reportar(PERSONA_ID, 4.6097, -74.0817, 8);
        menu.findViewById(R.id.imageButton5).performClick();
        NotificacionesReporteActivity alertas = anfitrion.esperarActividad(NotificacionesReporteActivity.class, 5000);
        RecyclerView lista = (RecyclerView) alertas.findViewById(R.id.listaNotificaciones);
        // Only this one report exists, so the list must show exactly one row before that row is
        // tapped.
        assertTrue(anfitrion.pantalla(), anfitrion.esperar(() -> lista.getChildCount() == 1, 10000));
        lista.getChildAt(0).performClick();
        MapaAlertaActivity alerta = anfitrion.esperarActividad(MapaAlertaActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), alerta);
        GoogleMap mapa = ((MapView) alerta.findViewById(R.id.map)).getMap();
        anfitrion.esperar(() -> mapa.getMarkers().size() == 1, 5000);
        Marker punto = mapa.getMarkers().get(0);
        // The marker's title comes from the report's kind, and its position must equal the
        // reported coordinates exactly.
        assertEquals("Pánico", punto.getTitle());
        assertEquals(new LatLng(4.6097, -74.0817), punto.getPosition());

        LatLng presionado = new LatLng(4.6110, -74.0800);
        // The listener the activity registered is called directly, as if the map were
        // long-pressed. Street View must then open at the pressed point, not at the alert's point.
        mapa.getOnMapLongClickListener().onMapLongClick(presionado);
        StreetViewActivity calle = anfitrion.esperarActividad(StreetViewActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), calle);
        StreetViewPanoramaFragment panorama = (StreetViewPanoramaFragment) calle.getFragmentManager().findFragmentById(R.id.streetviewpanorama);
        assertTrue(anfitrion.esperar(() -> presionado.equals(panorama.getStreetViewPanorama().getPosition()), 5000));
    }

    @Test
    public void gpsFalsoBloqueaHastaUnaUbicacionRealYElRegistroListaLoEnviado() {
        MenuPrincipalActivity menu = iniciarSesion();
        iniciarJornada(menu);
        ubicar(4.6097, -74.0817);
        // The first, real fix gives the log a UDP entry; this second fix is flagged fake and
        // raises the lockout.
        ubicar(4.6110, -74.0817, 10, true);
        AlertaGpsFalsoActivity bloqueo = anfitrion.esperarActividad(AlertaGpsFalsoActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), bloqueo);
        // Back is ignored while the lockout stands: after 500 ms of running, the same activity
        // must still be on top.
        bloqueo.onBackPressed();
        anfitrion.correr(500);
        assertTrue(anfitrion.pantalla(), anfitrion.actividad() == bloqueo);
        // A real fix lifts the lockout, and back then returns to the main menu.
        ubicar(4.6120, -74.0817);
        bloqueo.onBackPressed();
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(MenuPrincipalActivity.class, 5000));

        // Settings, GPS log: each sent fix and how it went; cleared, nothing is left to list.
        ((NavigationView) menu.findViewById(R.id.navviewLeft)).getMenu().performIdentifierAction(R.id.action_configuracion, 0);
        PreferenceActivity ajustes = anfitrion.esperarActividad(PrefenciaActivity.class, 5000);
        Preference log = ajustes.findPreference("log");
        log.getOnPreferenceClickListener().onPreferenceClick(log);
        LogGpsActivity registro = anfitrion.esperarActividad(LogGpsActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), registro);
        // Loading fills the table, which must have at least three rows. Row 1 must be the first
        // real fix, 4.6097, with UDP in column 6 and "1" in column 7.
        shadowOf(registro).clickMenuItem(R.id.action_cargar_lista);
        TableLayout tabla = (TableLayout) registro.findViewById(R.id.layoutTablet);
        assertTrue(tabla.getChildCount() >= 3);
        TableRow fila = (TableRow) tabla.getChildAt(1);
        assertEquals("4.6097", ((TextView) fila.getChildAt(1)).getText().toString());
        assertEquals("UDP", ((TextView) fila.getChildAt(6)).getText().toString());
        assertEquals("1", ((TextView) fila.getChildAt(7)).getText().toString());
        // Clearing empties the stored points in GPSPointPruebaDao, not just the table on screen.
        shadowOf(registro).clickMenuItem(R.id.action_clear_lista);
        assertEquals(0, GPSPointPruebaDao.getInstance(registro).getAll().size());
    }
}
