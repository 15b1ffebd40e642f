/*
 * Covers the bays: the list screen, with search and nearest-first order, and synchronising bays
 * into BahiaDao to draw their zones. It also covers the turn queue a driver joins, cancels and is
 * offered on entering a bay, and the inside and ring checks of BahiasBean, CamaraBean and
 * LugarRecargo. The interface tests act through views and menu items and wait on the fake server,
 * while the last test calls the models directly. The helpers build zones from corner lists and
 * read back what the list and the grid show.
 */
package com.fenvirel.app.novusdriver.mapas;

import android.app.AlertDialog;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.BahiaActivity;
import com.fenvirel.app.novusdriver.actividades.BahiaMapaActivity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.actividades.SolicitarTurnoActivity;
import com.fenvirel.app.novusdriver.actividades.TurnoActivity;
import com.fenvirel.app.novusdriver.dao.BahiaDao;
import com.fenvirel.app.novusdriver.modelo.BahiasBean;
import com.fenvirel.app.novusdriver.modelo.CamaraBean;
import com.fenvirel.app.novusdriver.modelo.LugarRecargo;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.modelo.PuntoCamaraBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bays, turns. */
public class BahiasTest extends PruebaBase {

    @Test
    public void bahiasSeOrdenanSeBuscanYMuestranSusZonas() {
        MenuPrincipalActivity menu = iniciarSesion();
        iniciarJornada(menu);
        menu.findViewById(R.id.imageButton9).performClick();
        BahiaActivity bahias = anfitrion.esperarActividad(BahiaActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), bahias);
        RecyclerView lista = (RecyclerView) bahias.findViewById(R.id.listaBahia);
        // The server offers two bays, and with no fix yet they come in this order.
        assertTrue(anfitrion.pantalla(), anfitrion.esperar(() -> titulos(lista).size() == 2, 10000));
        assertEquals("[Bahía Centro, Bahía Terminal]", titulos(lista).toString());

        // A fix by the terminal: the next list the server answers comes nearest first.
        ubicar(4.6530, -74.1150);
        // Matching ignores case, since "bah" keeps both "Bahía" titles; after the fix near the
        // terminal, the list comes back reordered.
        buscar(bahias, "bah");
        assertTrue(anfitrion.esperar(() -> titulos(lista).toString().equals("[Bahía Terminal, Bahía Centro]"), 10000));
        // "cen" matches only Centro.
        buscar(bahias, "cen");
        assertTrue(anfitrion.esperar(() -> titulos(lista).toString().equals("[Bahía Centro]"), 10000));
        // "te" would match only Terminal, yet after a second the list still shows Centro, so this
        // query leaves the list unchanged.
        buscar(bahias, "te");
        anfitrion.correr(1000);
        assertEquals("[Bahía Centro]", titulos(lista).toString());
        // "norte" matches nothing and empties the list; "cen" then brings Centro back, so an empty
        // result does not stick.
        buscar(bahias, "norte");
        assertTrue(anfitrion.esperar(() -> titulos(lista).isEmpty(), 10000));
        buscar(bahias, "cen");
        assertTrue(anfitrion.esperar(() -> titulos(lista).toString().equals("[Bahía Centro]"), 10000));

        // Synchronising stores the bays with their zones; the map shows the entry zone from
        // bahias/listarZona and the stored exit zone.
        shadowOf(bahias).clickMenuItem(R.id.action_sync);
        // The sync counts as done once both bays are stored locally.
        assertTrue(anfitrion.esperar(() -> BahiaDao.getInstance(menu).getAllBahiaBean().size() == 2, 10000));
        // Row 0 is Centro, the only match for the last query, so the map opens for Bahía Centro.
        lista.getChildAt(0).findViewById(R.id.imgIconoMapa).performClick();
        BahiaMapaActivity mapaBahia = anfitrion.esperarActividad(BahiaMapaActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), mapaBahia);
        GoogleMap mapa = ((MapView) mapaBahia.findViewById(R.id.mapview)).getMap();
        assertTrue(anfitrion.esperar(() -> mapa.getPolygons().size() == 2, 5000));
        assertEquals("Bahía Centro", mapa.getMarkers().get(0).getTitle());
        List<Double> esquinas = new ArrayList<>();
        // Each polygon is identified by its first corner. One must start at 4.6002 and the other
        // at 4.5995, entry and exit zone in either order.
        for (Polygon zona : mapa.getPolygons()) {
            esquinas.add(zona.getPoints().get(0).latitude);
        }
        assertTrue(esquinas.toString(), esquinas.contains(4.6002) && esquinas.contains(4.5995));
    }

    @Test
    public void turnoSePideSeCancelaYSeOfreceAlEntrarEnLaBahia() {
        MenuPrincipalActivity menu = iniciarSesion();
        iniciarJornada(menu);
        // The driver stands in the bay, and driver 8 reports nearby and takes a turn first through
        // NetworkUtilities, so the queue starts with one entry.
        ubicar(4.6010, -74.0720);
        MapaFlotaTest.reportar(8, 4.6012, -74.0722, 1);
        PersonaBean otro = new PersonaBean();
        otro.setId(8);
        assertTrue(NetworkUtilities.getTurnoBahia(otro).getSuccess());

        // The turn tile: the queue of the bay he stands in; he asks for a turn, then cancels it.
        menu.findViewById(R.id.imageButton6).performClick();
        TurnoActivity turno = anfitrion.esperarActividad(TurnoActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), turno);
        GridView cola = (GridView) turno.findViewById(R.id.listaTurno);
        // Each entry reads turn number and vehicle: "01 102" is driver 8's turn, and "(yo)"
        // appears only on the row drawn as this driver's.
        assertTrue(anfitrion.esperar(() -> turnos(cola).equals("[01 102]"), 10000));
        pulsar(turno, "Solicitar turno");
        assertTrue(anfitrion.esperar(() -> turnos(cola).equals("[01 102, 02 101 (yo)]"), 10000));
        // colaBahia(1) lists the driver ids queued for bay 1, in order.
        assertEquals(Arrays.asList(8L, PERSONA_ID), servidor.colaBahia(1));
        // Cancelling asks for confirmation; its positive button must remove only this driver and
        // return to the main menu.
        pulsar(turno, "Cancelar turno");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(anfitrion.esperar(() -> servidor.colaBahia(1).equals(Arrays.asList(8L)), 10000));
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(MenuPrincipalActivity.class, 5000));

        // Available again, with the bays stored: the next fix in the bay's entry zone offers the turn.
        menu.findViewById(R.id.btnEstadoMenuPrincipal).performClick();
        menu.findViewById(R.id.imageButton9).performClick();
        shadowOf(anfitrion.esperarActividad(BahiaActivity.class, 5000)).clickMenuItem(R.id.action_sync);
        assertTrue(anfitrion.esperar(() -> BahiaDao.getInstance(menu).getAllBahiaBean().size() == 2, 10000));
        anfitrion.actividad().finish();
        // A fix inside Centro's entry zone must open the offer screen, which shows the bay's name.
        ubicar(4.6011, -74.0721);
        SolicitarTurnoActivity oferta = anfitrion.esperarActividad(SolicitarTurnoActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), oferta);
        assertEquals("Bahía Centro", ((TextView) oferta.findViewById(R.id.textView6)).getText().toString());
        // Taking the turn queues this driver behind driver 8 and then opens the queue screen with
        // the same two entries as before.
        pulsar(oferta, "Tomar turno");
        assertTrue(anfitrion.esperar(() -> servidor.colaBahia(1).equals(Arrays.asList(8L, PERSONA_ID)), 10000));
        TurnoActivity enCola = anfitrion.esperarActividad(TurnoActivity.class, 10000);
        assertNotNull(anfitrion.pantalla(), enCola);
        GridView colaNueva = (GridView) enCola.findViewById(R.id.listaTurno);
        assertTrue(anfitrion.esperar(() -> turnos(colaNueva).equals("[01 102, 02 101 (yo)]"), 10000));
    }

    @Test
    public void zonasDeBahiaCamaraYLugarDistinguenDentroYFueraDeUnPoligonoConcavo() {
        // An L: the square lat 0..4, lng 0..4 without its corner lat 2..4, lng 2..4.
        ArrayList<PuntoCamaraBean> ele = zona(0, 0, 0, 4, 2, 4, 2, 2, 4, 2, 4, 0);
        BahiasBean bahia = new BahiasBean();
        bahia.setZona(ele);
        bahia.setZonaSalida(zona(0, 0, 0, 4, 2, 4, 2, 2, 4, 2, 4, 0));
        CamaraBean camara = new CamaraBean();
        camara.setLatitud(50);
        camara.setZona(ele);
        LugarRecargo lugar = new LugarRecargo();
        lugar.setZona(ele);
        // The points cover both arms of the L and the concave edge at lng 2 from both sides (3,
        // 1.99 inside, 3, 2.01 outside). They also cover the missing corner and one point past
        // each outer side. The same zone goes to all four checks, so every model must agree on
        // each point.
        double[][] puntos = {{1, 3}, {3, 1}, {1, 2}, {3, 1.99}, {3, 2.01}, {3, 3}, {5, 1}, {-1, 1}, {1, 5}, {1, -1}};
        boolean[] dentro = {true, true, true, true, false, false, false, false, false, false};
        for (int i = 0; i < puntos.length; i++) {
            LatLng punto = new LatLng(puntos[i][0], puntos[i][1]);
            String caso = punto + " " + dentro[i];
            assertEquals(caso, dentro[i], bahia.inAreaParaSolicitarTurno(punto));
            assertEquals(caso, dentro[i], bahia.inAreaParaCancelarTurno(punto));
            assertEquals(caso, dentro[i], camara.inArea(punto) == CamaraBean.IN_AREA);
            assertEquals(caso, dentro[i], lugar.inArea(punto));
        }
        // Without a zone nothing is inside; a camera then goes by its rings (50, 150, 300 m).
        assertFalse(new BahiasBean().inAreaParaSolicitarTurno(new LatLng(1, 1)));
        // With no zone, the camera classifies by distance from its own position. Points are offset
        // due east (bearing 90), 5 m either side of each radius: 0 and 45 m are inner, 55 and 145
        // m middle, 155 and 295 m outer, and 305 m is outside.
        camara.setZona(null);
        camara.setLatitud(4.6350);
        camara.setLongitud(-74.0660);
        camara.setRadioInterno(50);
        camara.setRadioMedio(150);
        camara.setRadioExterno(300);
        int[] metros = {0, 45, 55, 145, 155, 295, 305};
        int[] anillos = {CamaraBean.IN_INTERNO, CamaraBean.IN_INTERNO, CamaraBean.IN_MEDIO, CamaraBean.IN_MEDIO,
                CamaraBean.IN_EXTERNO, CamaraBean.IN_EXTERNO, CamaraBean.NOT_IN};
        for (int i = 0; i < metros.length; i++) {
            assertEquals(metros[i] + " m", anillos[i], camara.inArea(SphericalUtil.computeOffset(camara.getLatLng(), metros[i], 90)));
        }
    }

    /** A zone from its corners: lat, lng, lat, lng... */
    static ArrayList<PuntoCamaraBean> zona(double... esquinas) {
        // Corners are read two values at a time, in the order given, and the first corner is not
        // repeated at the end; an odd count of values throws ArrayIndexOutOfBoundsException on the
        // last pair.
        ArrayList<PuntoCamaraBean> zona = new ArrayList<>();
        for (int i = 0; i < esquinas.length; i += 2) {
            zona.add(new PuntoCamaraBean(new LatLng(esquinas[i], esquinas[i + 1])));
        }
        return zona;
    }

    /** The queue as the grid shows it: number, vehicle, and the driver's own turn marked. */
    private static String turnos(GridView cola) {
        List<String> turnos = new ArrayList<>();
        for (int i = 0; i < cola.getChildCount(); i++) {
            View fila = cola.getChildAt(i);
            // This driver's own turn is recognised by the drawable resource the row's background
            // was created from, read through the Robolectric shadow.
            boolean propio = shadowOf(fila.findViewById(R.id.fondoTurnoItem).getBackground()).getCreatedFromResId() == R.drawable.border_turnos_bahia;
            turnos.add(((TextView) fila.findViewById(R.id.txtTurno)).getText() + " " + ((TextView) fila.findViewById(R.id.txtMovil)).getText()
                    + (propio ? " (yo)" : ""));
        }
        // The list is returned in its string form, so callers compare it with text such as "[01
        // 102, 02 101 (yo)]".
        return turnos.toString();
    }

    /**
     * Writes the query into the toolbar's search view without submitting it, so any filtering must
     * come from the view's handling of text changes.
     */
    private static void buscar(BahiaActivity bahias, String texto) {
        Toolbar barra = (Toolbar) bahias.findViewById(R.id.appbar);
        ((SearchView) MenuItemCompat.getActionView(barra.getMenu().findItem(R.id.action_search))).setQuery(texto, false);
    }

    private static List<String> titulos(RecyclerView lista) {
        List<String> titulos = new ArrayList<>();
        // Only rows currently laid out as children are read, in display order, so the result
        // reflects what is on screen.
        for (int i = 0; i < lista.getChildCount(); i++) {
            titulos.add(((TextView) lista.getChildAt(i).findViewById(R.id.txtTitulo)).getText().toString());
        }
        return titulos;
    }
}
