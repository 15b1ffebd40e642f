/*
 * Tests the two list screens reached from the main menu: the driver's own services, and the
 * services still on offer. Each test starts from disponible(), then drives the UI by clicks while
 * anfitrion advances the clock and waits on conditions. Each checks both the screen text and the
 * service record the server holds, read through enServidor. The first test lets an offer pass
 * while busy, takes it back as pending, and goes from the map to the list and back again. The
 * second takes from the offer list a service another driver has already taken, then takes a free
 * one.
 */
package com.fenvirel.app.novusdriver.servicio;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AlarmaActivity;
import com.fenvirel.app.novusdriver.actividades.ListaOfertaServicioActivity;
import com.fenvirel.app.novusdriver.actividades.ListaServicioActivity;
import com.fenvirel.app.novusdriver.actividades.MapaServicioV2Activity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service list and the pending service, the services on offer. */
public class ListasServicioTest extends PruebaServicio {

    @Test
    public void laListaTomaElServicioPendienteMuestraLosGuardadosYAbreSuMapa() {
        MenuPrincipalActivity menu = disponible();
        // Busy on the phone only (no fix reports it), the driver lets the server's offer pass.
        View estado = menu.findViewById(R.id.btnEstadoMenuPrincipal);
        estado.performClick();
        // Runs the host a second so the busy toggle has settled before the central asks for a
        // service.
        anfitrion.correr(1000);
        long id = solicitarEnCentral();
        anfitrion.correr(1500);
        // The offer does not raise AlarmaActivity while busy; the menu stays in front.
        assertTrue(anfitrion.pantalla(), anfitrion.actividad() instanceof MenuPrincipalActivity);

        // The second tap makes the driver available again, so the passed offer can be fetched on
        // demand.
        estado.performClick();
        // This button is expected to bring up the pending offer as an AlarmaActivity within 10
        // seconds.
        menu.findViewById(R.id.imageButton8).performClick();
        AlarmaActivity alarma = anfitrion.esperarActividad(AlarmaActivity.class, 10000);
        assertNotNull("pendiente: " + anfitrion.pantalla(), alarma);
        alarma.findViewById(R.id.btnAceptar).performClick();
        // Closing the map is expected to leave ListaServicioActivity in front.
        anfitrion.esperarActividad(MapaServicioV2Activity.class, 15000).finish();

        ListaServicioActivity lista = anfitrion.esperarActividad(ListaServicioActivity.class, 5000);
        RecyclerView tarjetas = lista.findViewById(R.id.listaServicio);
        // A card shows the id and the contact joined by " - ", with the state text beside them.
        assertTrue(anfitrion.esperar(() -> anfitrion.pantalla().contains(id + " - Ana Ruiz") && anfitrion.pantalla().contains("Servicio Aceptado"), 5000));
        // The driver has only this one service, so the first child is its card.
        tarjetas.getChildAt(0).performClick();
        MapaServicioV2Activity mapa = anfitrion.esperarActividad(MapaServicioV2Activity.class, 5000);
        mapa.findViewById(R.id.btnLlegue).performClick();
        assertTrue(anfitrion.esperar(() -> anfitrion.pantalla().contains("Esperando usuario"), 10000));
        assertEquals(23, enServidor(id).get("estado").getAsInt());
        mapa.onBackPressed();
        // Going back from the map returns RESULT_OK with a NotificacionBean under "notificacion",
        // which carries the new state 23.
        assertEquals(Activity.RESULT_OK, shadowOf(mapa).getResultCode());
        assertEquals(23, ((NotificacionBean) shadowOf(mapa).getResultIntent().getParcelableExtra("notificacion")).getEstadoId());
        // The list must show the state reported back from the map, not the "Servicio Aceptado" it
        // showed before.
        assertTrue(anfitrion.pantalla(), anfitrion.esperar(() -> anfitrion.actividad() == lista && anfitrion.pantalla().contains("Esperando usuario"), 5000));
    }

    @Test
    public void tomarUnaOfertaLaAsignaYUnaYaTomadaSeRechaza() {
        MenuPrincipalActivity menu = disponible();
        // Busy, reported by the next fix: the central's services stay on offer.
        View estado = menu.findViewById(R.id.btnEstadoMenuPrincipal);
        estado.performClick();
        // A fix now carries the busy state to the server, which records 2 for the driver.
        ubicar(LATITUD, LONGITUD);
        assertTrue(anfitrion.esperar(() -> servidor.ultimoEstado(PERSONA_ID) == 2, 10000));
        // Both requests stay on offer while the driver is busy.
        long libre = solicitarEnCentral();
        long tomada = solicitarEnCentral();
        anfitrion.correr(1000);

        estado.performClick();
        menu.findViewById(R.id.imageButton11).performClick();
        ListaOfertaServicioActivity ofertas = anfitrion.esperarActividad(ListaOfertaServicioActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), ofertas);
        RecyclerView lista = ofertas.findViewById(R.id.listaServicio);
        // Both offers appear as cards; the address shown joins the request's via parts and door
        // number.
        assertTrue(anfitrion.esperar(() -> lista.getChildCount() == 2 && anfitrion.pantalla().contains("Calle 19 # 7 20"), 5000));

        // The server records the service as taken by driver 8 before the app tries to take it.
        servidor.tomarOferta(tomada, 8);
        // tomar finds the card whose txtServicioId matches, taps take, and confirms the dialog.
        tomar(lista, tomada);
        assertTrue(anfitrion.esperar(() -> lista.getChildCount() == 1, 5000));
        assertEquals("El servicio ya no está disponible",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast)).getText().toString());
        // The failed take leaves the other driver's assignment in place.
        assertEquals(8, enServidor(tomada).get("conductorId").getAsLong());

        tomar(lista, libre);
        MapaServicioV2Activity mapa = anfitrion.esperarActividad(MapaServicioV2Activity.class, 10000);
        assertNotNull(anfitrion.pantalla(), mapa);
        // The map opens on the service just taken, passed in the intent as "servicioId".
        assertEquals(libre, mapa.getIntent().getLongExtra("servicioId", 0));
        assertEquals(4, enServidor(libre).get("estado").getAsInt());
        assertEquals(PERSONA_ID, enServidor(libre).get("conductorId").getAsLong());
    }
}
