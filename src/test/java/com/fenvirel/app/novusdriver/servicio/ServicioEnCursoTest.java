/*
 * Tests the map screen MapaServicioV2Activity through a service in progress: arrival, the
 * passenger aboard, the taximeter, finishing with the fare, and cancelling. servicioAceptado
 * brings each test to the map by accepting the central's offer, and servicioId reads the service
 * id from the map's intent. After each step the test checks the screen text and the state the
 * server holds for the service. The third test starts the shift with no position fix. It takes the
 * service from the offer list, types the fare by hand, and expects the server to receive no
 * position frames at all.
 */
package com.fenvirel.app.novusdriver.servicio;

import android.app.AlertDialog;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AlarmaActivity;
import com.fenvirel.app.novusdriver.actividades.ListaOfertaServicioActivity;
import com.fenvirel.app.novusdriver.actividades.MapaServicioV2Activity;
import com.fenvirel.app.novusdriver.actividades.MensajeActivity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service in progress: pickup on the map, taximeter, finish with the fare, cancel. */
public class ServicioEnCursoTest extends PruebaServicio {

    @Test
    public void elServicioLlegaCorreElTaximetroYCobraLaTarifa() {
        // The company lets a service end at once (the seed asks for 5 minutes aboard).
        servidor.parametros().addProperty("tiempoMinimoFinalizarServicio", 0);
        // The parameter is set before the app reaches the map, so that the finish later in the
        // test is not refused.
        MapaServicioV2Activity mapa = servicioAceptado();
        long id = servicioId(mapa);
        assertTrue(anfitrion.pantalla(), anfitrion.pantalla().contains("Servicio " + id));
        GoogleMap mapaDeGoogle = ((MapView) mapa.findViewById(R.id.map)).getMap();
        // The map places its markers after it loads, so the test waits for the first marker.
        assertTrue(anfitrion.esperar(() -> !mapaDeGoogle.getMarkers().isEmpty(), 2000));
        // The first marker is the pickup, titled with the contact and placed at the request's
        // latitude, LATITUD + 0.002.
        Marker recogida = mapaDeGoogle.getMarkers().get(0);
        assertEquals("Ana Ruiz", recogida.getTitle());
        assertEquals(LATITUD + 0.002, recogida.getPosition().latitude, 1e-6);

        mapa.findViewById(R.id.btnLlegue).performClick();
        assertTrue(anfitrion.esperar(() -> anfitrion.pantalla().contains("Esperando usuario"), 10000));
        // After the arrival tap the screen shows "Esperando usuario" and the server holds state
        // 23.
        assertEquals(23, enServidor(id).get("estado").getAsInt());
        // A message from the central covers the map a while; back on it, the map still speaks.
        servidor.publicarMensaje(PERSONA_ID, "Central", "Recoja en la portería");
        anfitrion.esperarActividad(MensajeActivity.class, 5000).finish();
        // The map must be in front again before the aboard tap, since the message screen covered
        // it.
        assertTrue(anfitrion.esperar(() -> anfitrion.actividad() == mapa, 5000));
        mapa.findViewById(R.id.btnAbordo).performClick();
        assertTrue(anfitrion.esperar(() -> anfitrion.pantalla().contains("Usuario a bordo"), 10000));
        assertEquals(11, enServidor(id).get("estado").getAsInt());
        // The map's TextToSpeech is read by reflection to check that boarding starts the meter
        // aloud.
        assertEquals("tarificador iniciado", shadowOf(ReflectionHelpers.<TextToSpeech>getField(mapa, "tts")).getLastSpokenText());
        // Twelve fixes each 0.001 degrees further north, about 111 m per step, move the car about
        // 1.3 km from the pickup.
        for (int i = 1; i <= 12; i++) {
            ubicar(LATITUD + 0.002 + i * 0.001, LONGITUD);
        }
        TextView distancia = mapa.findViewById(R.id.txtDistanciaServicio);
        // Waits until the distance shown passes 1.2; the meter may lag behind the fixes.
        assertTrue(anfitrion.pantalla(), anfitrion.esperar(() -> Double.parseDouble(distancia.getText().toString()) > 1.2, 30000));
        // The fare is shown with a "$" sign, which is stripped so the rest parses as a positive
        // whole number.
        String tarifa = ((TextView) mapa.findViewById(R.id.txtTotalServicio)).getText().toString().replace("$", "");
        assertTrue(tarifa, Long.parseLong(tarifa) > 0);

        mapa.findViewById(R.id.btnFinalizar).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // The finish dialog's text field is filled in with the metered fare.
        assertEquals(tarifa, ((EditText) shadowOf(dialogo).getView()).getText().toString());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(MenuPrincipalActivity.class, 15000));
        assertEquals(12, enServidor(id).get("estado").getAsInt());
        // The server stores the fare confirmed in the dialog as the service's valor.
        assertEquals(Long.parseLong(tarifa), enServidor(id).get("valor").getAsLong());
        List<JsonObject> puntos = servidor.puntos(PERSONA_ID);
        JsonObject trama = puntos.get(puntos.size() - 1);
        assertEquals("udp", trama.get("medio").getAsString());
        // The last UDP frame carries the same fare.
        assertEquals(Long.parseLong(tarifa), trama.get("valor").getAsLong());
    }

    @Test
    public void cancelarElServicioEnviaElMotivoYDejaAlConductorDisponible() {
        MapaServicioV2Activity mapa = servicioAceptado();
        long id = servicioId(mapa);
        // Cancelling opens a list of reasons, and the test checks the first one.
        mapa.findViewById(R.id.btnCancelar).performClick();
        AlertDialog motivos = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("USUARIO SE FUÉ", shadowOf(motivos).getItems()[0].toString());
        // Picking the first reason sends the cancellation, and the app is expected to return to
        // the main menu.
        shadowOf(motivos).clickOnItem(0);
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(MenuPrincipalActivity.class, 15000));
        assertEquals(200, enServidor(id).get("estado").getAsInt());
        assertFalse(MyPreferencia.getInstance(mapa).inServicio());
        // After the cancel the driver's button state in preferences is 1, the same state the
        // server held for an available driver.
        assertEquals(1, MyPreferencia.getInstance(mapa).getEstadoBoton());
    }

    @Test
    public void sinPosicionLosEstadosYLaTarifaVanPorLaWeb() {
        servidor.parametros().addProperty("tiempoMinimoFinalizarServicio", 0);
        // The driver is logged in but has not started the shift yet.
        MenuPrincipalActivity menu = iniciarSesion();
        // No driver is on shift with a position: the central's service waits on offer. The driver, on shift without a fix yet, takes it.
        long id = solicitarEnCentral();
        // Lets the request settle on the server before the shift starts, so it waits on offer.
        anfitrion.correr(1000);
        // The shift starts without ubicar, so the app never has a position.
        iniciarJornada(menu);
        menu.findViewById(R.id.imageButton11).performClick();
        RecyclerView ofertas = anfitrion.esperarActividad(ListaOfertaServicioActivity.class, 5000).findViewById(R.id.listaServicio);
        // The offer list is expected to hold just the one waiting service.
        assertTrue(anfitrion.esperar(() -> ofertas.getChildCount() == 1, 5000));
        tomar(ofertas, id);
        MapaServicioV2Activity mapa = anfitrion.esperarActividad(MapaServicioV2Activity.class, 10000);
        assertNotNull(anfitrion.pantalla(), mapa);

        mapa.findViewById(R.id.btnLlegue).performClick();
        assertTrue(anfitrion.esperar(() -> anfitrion.pantalla().contains("Esperando usuario"), 10000));
        assertEquals(23, enServidor(id).get("estado").getAsInt());
        mapa.findViewById(R.id.btnAbordo).performClick();
        assertTrue(anfitrion.esperar(() -> anfitrion.pantalla().contains("Usuario a bordo"), 10000));
        assertEquals(11, enServidor(id).get("estado").getAsInt());
        mapa.findViewById(R.id.btnFinalizar).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText("15000");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(MenuPrincipalActivity.class, 15000));
        assertEquals(12, enServidor(id).get("estado").getAsInt());
        assertEquals(15000, enServidor(id).get("valor").getAsLong());
        // No frame ever reached the server; every state and the fare went by the web.
        assertTrue(servidor.puntos(PERSONA_ID).isEmpty());
    }

    /**
     * Goes from the start to the map of an accepted service: available driver, central request,
     * tap accept on the offer. It does not keep the service id; callers read it back with
     * servicioId.
     */
    private MapaServicioV2Activity servicioAceptado() {
        disponible();
        solicitarEnCentral();
        anfitrion.esperarActividad(AlarmaActivity.class, 10000).findViewById(R.id.btnAceptar).performClick();
        MapaServicioV2Activity mapa = anfitrion.esperarActividad(MapaServicioV2Activity.class, 15000);
        assertNotNull(anfitrion.pantalla(), mapa);
        return mapa;
    }

    private static long servicioId(MapaServicioV2Activity mapa) {
        // Returns 0 if the intent has no "servicioId" extra.
        return mapa.getIntent().getLongExtra("servicioId", 0);
    }
}
