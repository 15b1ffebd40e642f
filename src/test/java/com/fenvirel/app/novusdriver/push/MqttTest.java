/*
 * Exercises push over MQTT against the test server. Office messages, chat, payments, service
 * offers and numbered commands must each reach the app and either show the right screen or change
 * stored state. Before publishing, each test waits until the server reports the app's
 * subscription. The command test runs in a fixed order: start of day (4), report (1), state
 * changes through 14, an offer and its cancellation, clearing (13) and end of day (5). Each step
 * is checked against the shared preferences, the server's points or the location service.
 */
package com.fenvirel.app.novusdriver.push;

import android.app.Application;
import android.content.SharedPreferences;

import com.fenvirel.app.novusdriver.actividades.AlarmaActivity;
import com.fenvirel.app.novusdriver.actividades.DetallePagoActivity;
import com.fenvirel.app.novusdriver.actividades.MensajeActivity;
import com.fenvirel.app.novusdriver.actividades.MensajeChatActivity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.dao.ChatDao;
import com.fenvirel.app.novusdriver.dao.NotificacionDao;
import com.fenvirel.app.novusdriver.modelo.MensajeChatBean;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.servicio.LocalizacionService;
import com.fenvirel.app.novusdriver.servicio.PruebaServicio;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Push over MQTT. */
public class MqttTest extends PruebaServicio {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mensajeChatPagoYOfertaLleganPorMqtt() {
        disponible();
        // Offers for the company go to the company subscription, so nothing is published until the
        // server has it.
        assertTrue(anfitrion.esperar(() -> servidor.suscritoEmpresa(1), 10000));

        servidor.publicarMensaje(PERSONA_ID, "Central", "Revise los documentos");
        MensajeActivity mensaje = anfitrion.esperarActividad(MensajeActivity.class, 20000);
        assertTrue(anfitrion.pantalla(), anfitrion.pantalla().contains("Revise los documentos"));
        // Finishing each screen keeps the next wait from matching an activity left over from the
        // step before.
        mensaje.finish();

        servidor.enviarChat(900, PERSONA_ID, "Buenos dias");
        MensajeChatActivity chat = anfitrion.esperarActividad(MensajeChatActivity.class, 20000);
        // The chat text is looked up in the local chat store; the screen dump serves only as the
        // failure message.
        assertTrue(anfitrion.pantalla(), chat("Buenos dias"));
        chat.finish();

        servidor.publicarPago(PERSONA_ID, 5001);
        DetallePagoActivity pago = anfitrion.esperarActividad(DetallePagoActivity.class, 20000);
        assertTrue(anfitrion.pantalla(), anfitrion.pantalla().contains("R-0001"));
        pago.finish();

        long servicioId = solicitarEnCentral();
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(AlarmaActivity.class, 20000));
        assertEquals(1, fila(servicioId).getEstadoId());
    }

    @Test
    public void cadaComandoCambiaElEstadoQueDiceSuTipo() {
        MenuPrincipalActivity menu = iniciarSesion();
        SharedPreferences preferencias = menu.getSharedPreferences("preferencias", 0);
        assertTrue(anfitrion.esperar(() -> servidor.suscrito(PERSONA_ID), 60000));

        // Command 4 starts the working day: the location service comes up and the server sets
        // jornada to true.
        servidor.publicarComando(PERSONA_ID, 4, null);
        assertTrue(anfitrion.esperar(() -> anfitrion.servicio(LocalizacionService.class) != null, 20000));
        assertTrue(servidor.usuario(PERSONA_ID).get("jornada").getAsBoolean());
        ubicar(LATITUD, LONGITUD);
        // The count taken before command 1 lets the test prove that exactly one new point follows
        // it.
        int antes = servidor.puntos(PERSONA_ID).size();
        servidor.publicarComando(PERSONA_ID, 1, null);
        // This wait is not asserted; the fix below must produce the point once reporting is on.
        anfitrion.esperar(() -> preferencias.getBoolean("reportarce", false), 20000);
        ubicar(LATITUD, LONGITUD);
        assertTrue(anfitrion.esperar(() -> servidor.puntos(PERSONA_ID).size() == antes + 1, 10000));
        assertEquals(1, servidor.ultimoEstado(PERSONA_ID));

        // Command 14 carries its target state in estadoId, and going to 6 and back to 1 shows the
        // change works in both directions, each confirmed by the next reported point.
        for (int estado : new int[]{6, 1}) {
            JsonObject extra = new JsonObject();
            extra.addProperty("estadoId", estado);
            servidor.publicarComando(PERSONA_ID, 14, extra);
            anfitrion.esperar(() -> preferencias.getInt("disponibilidad", 0) == estado, 20000);
            ubicar(LATITUD, LONGITUD);
            assertTrue("14 -> " + estado, anfitrion.esperar(() -> servidor.ultimoEstado(PERSONA_ID) == estado, 10000));
        }

        long servicioId = solicitarEnCentral();
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(AlarmaActivity.class, 20000));
        // The menu asked the server for a pending service when the offer covered it; its answer
        // comes first, as it does on a phone, before the central cancels.
        anfitrion.esperar(() -> false, 2000);
        // The cancellation must leave the notification in state 8, clear inServicio and put
        // availability back to 1.
        servidor.cancelarServicio(servicioId);
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(MensajeActivity.class, 20000));
        assertEquals(8, fila(servicioId).getEstadoId());
        assertFalse(preferencias.getBoolean("inServicio", true));
        assertEquals(1, preferencias.getInt("disponibilidad", 0));

        // Command 13 removes the stored notification of the service.
        servidor.publicarComando(PERSONA_ID, 13, null);
        assertTrue(anfitrion.esperar(() -> fila(servicioId) == null, 20000));

        // Command 5 ends the day: the location service stops, jornada turns false and the stored
        // availability becomes 4.
        servidor.publicarComando(PERSONA_ID, 5, null);
        assertTrue(anfitrion.esperar(() -> anfitrion.servicio(LocalizacionService.class) == null, 20000));
        assertFalse(servidor.usuario(PERSONA_ID).get("jornada").getAsBoolean());
        assertEquals(4, preferencias.getInt("disponibilidad", 0));
    }

    private boolean chat(String texto) {
        for (MensajeChatBean m : ChatDao.getInstance(app).getListaMensajes()) {
            if (texto.equals(m.getMensaje())) {
                return true;
            }
        }
        return false;
    }

    /** The stored notification of that service, or null. */
    private NotificacionBean fila(long servicioId) {
        for (NotificacionBean n : NotificacionDao.getInstance(app).getLast20(null)) {
            if (n.getServicioId() == servicioId) {
                return n;
            }
        }
        return null;
    }
}
