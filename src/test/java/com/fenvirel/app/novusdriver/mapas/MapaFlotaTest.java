/*
 * Tests the fleet map for a driver on shift. Two other drivers report their positions and states
 * through ClienteUdp, and the test checks the map markers and their pictures. It also checks the
 * vehicle list and its search filter, the tooltip shown for a tapped vehicle, and that the
 * driver's own marker follows a new fix. Helpers find a marker by latitude and turn the visible
 * list rows into text.
 */
package com.fenvirel.app.novusdriver.mapas;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.MapaActivity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.sync.ClienteUdp;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fleet map. */
public class MapaFlotaTest extends PruebaBase {

    @Test
    public void mapaMuestraLaFlotaLaFiltraYSigueAlConductor() {
        MenuPrincipalActivity menu = iniciarSesion();
        iniciarJornada(menu);
        ubicar(4.6097, -74.0817);
        // Person 8 reports state 1 and person 9 state 2; the list later shows these as available
        // and busy.
        reportar(8, 4.6120, -74.0800, 1);
        reportar(9, 4.6150, -74.0850, 2);

        menu.findViewById(R.id.imageButton).performClick();
        MapaActivity mapa = anfitrion.esperarActividad(MapaActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), mapa);
        GoogleMap mapaGoogle = ((MapView) mapa.findViewById(R.id.map)).getMap();
        // Three markers are the driver's own plus the two reported vehicles.
        assertTrue(anfitrion.pantalla(), anfitrion.esperar(() -> mapaGoogle.getMarkers().size() == 3, 10000));
        Marker propio = mapaGoogle.getMarkers().get(0);
        assertEquals(R.drawable.estoyaqui, propio.getIcon().getResourceId());
        // The vehicle markers are pictures of the free or busy car (what the picture drew).
        Marker libre = marcadorEn(mapaGoogle, 4.6120);
        // Robolectric's bitmap description names the drawable it came from; the trailing space in
        // "movil " keeps it from matching "movil_ocupado".
        assertTrue(shadowOf(libre.getIcon().getBitmap()).getDescription().contains("drawable/movil "));
        assertTrue(shadowOf(marcadorEn(mapaGoogle, 4.6150).getIcon().getBitmap()).getDescription().contains("drawable/movil_ocupado"));

        RecyclerView lista = (RecyclerView) mapa.findViewById(R.id.listaVehiculos2);
        // Only visible rows are read, so this waits for both vehicles to be laid out.
        anfitrion.esperar(() -> filas(lista).size() == 2, 5000);
        assertEquals("[102 - Luisa Gómez Disponible, 203 - Jorge Díaz Ocupado]", filas(lista).toString());
        Toolbar buscar = (Toolbar) mapa.findViewById(R.id.buscarVehiculo);
        ((SearchView) MenuItemCompat.getActionView(buscar.getMenu().findItem(R.id.action_search))).setQuery("luisa", false);
        anfitrion.esperar(() -> filas(lista).size() == 1, 5000);
        assertEquals("[102 - Luisa Gómez Disponible]", filas(lista).toString());

        // Tapping the available vehicle's marker fills the tooltip with that vehicle's plate and
        // state.
        mapaGoogle.getOnMarkerClickListener().onMarkerClick(libre);
        assertEquals(View.VISIBLE, mapa.findViewById(R.id.tooltip).getVisibility());
        assertEquals("DEF456", texto(mapa.findViewById(R.id.txtPlaca)));
        assertEquals("Disponible", texto(mapa.findViewById(R.id.txtEstado)));

        ubicar(4.6107, -74.0817);
        // The same Marker object moves to the new latitude, 0.001° north, rather than being
        // replaced.
        assertEquals(4.6107, propio.getPosition().latitude, 1e-6);
    }

    /** Another driver's phone reports its fix and state over UDP, as the app does. */
    static void reportar(long personaId, double latitud, double longitud, int estado) {
        PersonaBean otro = new PersonaBean();
        otro.setId(personaId);
        GpsPointBean punto = new GpsPointBean();
        punto.setmLatitude(latitud);
        punto.setmLongitude(longitud);
        // ClienteUdp.send returns "OK" on success, so a failed report stops the test here rather
        // than at a later wait.
        assertEquals("OK", ClienteUdp.send(RuntimeEnvironment.getApplication(), otro, punto, estado));
    }

    /**
     * Matches latitude within 1e-6° and returns null if no marker matches.
     */
    private static Marker marcadorEn(GoogleMap mapa, double latitud) {
        for (Marker marcador : mapa.getMarkers()) {
            if (Math.abs(marcador.getPosition().latitude - latitud) < 1e-6) {
                return marcador;
            }
        }
        return null;
    }

    /** The rows the list shows: vehicle and state. */
    private static List<String> filas(RecyclerView lista) {
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            if (fila.getVisibility() == View.VISIBLE) {
                filas.add(texto(fila.findViewById(R.id.txtMovil)) + " " + texto(fila.findViewById(R.id.txtEstado)));
            }
        }
        return filas;
    }

    /**
     * Casts to TextView, so it throws if the id names a view of another kind.
     */
    private static String texto(View vista) {
        return ((TextView) vista).getText().toString();
    }
}
