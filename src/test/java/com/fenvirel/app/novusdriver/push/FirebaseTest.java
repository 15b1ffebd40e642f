/*
 * Checks the Firebase push path. Starting the instance-id service must put the device token in the
 * server's codigoGcm field. Data messages handed to the messaging service must then open the right
 * screen and update the stored notification for the service. entregar builds the message extras in
 * the way the push host would, and fila finds the stored notification by service id. The offer is
 * sent only after the working day starts, and the cancel command reuses the same service id.
 */
package com.fenvirel.app.novusdriver.push;

import android.app.Application;
import android.content.Intent;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.actividades.AlarmaActivity;
import com.fenvirel.app.novusdriver.actividades.MensajeActivity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.dao.NotificacionDao;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.servicio.MyFirebaseInstanceIDService;
import com.fenvirel.app.novusdriver.servicio.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Push over Firebase. */
public class FirebaseTest extends PruebaBase {
    /**
     * A single fixed id ties together the offer, the cancel command and the stored notification.
     */
    private static final long SERVICIO_ID = 1201;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void elTokenLlegaAlServidorYLaOfertaYSuCancelacionSeAtienden() {
        MenuPrincipalActivity menu = iniciarSesion();
        // Before the service runs, the server holds no token, which codigoGcm turns into an empty
        // string.
        assertEquals("", codigoGcm());
        // Nothing in the app starts it: on a phone the push host does when it makes the token.
        app.startService(new Intent(app, MyFirebaseInstanceIDService.class));
        assertTrue(anfitrion.esperar(() -> FirebaseInstanceId.getInstance().getToken().equals(codigoGcm()), 5000));

        iniciarJornada(menu);
        // Type 2 on the service topic is the offer: it opens the alarm screen and stores the
        // notification in state 1.
        entregar("/novus/nmtaxi/7/servicio/" + SERVICIO_ID, 2);
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(AlarmaActivity.class, 5000));
        assertEquals(1, fila().getEstadoId());

        // Type 9 on a command topic moves that same notification to state 8 and opens the message
        // screen.
        entregar("/novus/nmtaxi/7/comando/9", 9);
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(MensajeActivity.class, 5000));
        assertEquals(8, fila().getEstadoId());
    }

    private String codigoGcm() {
        JsonElement codigo = servidor.usuario(PERSONA_ID).get("codigoGcm");
        // A missing field becomes an empty string, so the token comparison above needs no null
        // check.
        return codigo == null ? "" : codigo.getAsString();
    }

    /** The push host delivers a data message of the service to the app's messaging service. */
    private void entregar(String topico, int tipo) {
        Intent intent = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("topic", topico).putExtra("type", String.valueOf(tipo))
                .putExtra("servicioId", String.valueOf(SERVICIO_ID)).putExtra("titulo", "Calle 19 - Centro")
                .putExtra("msg", "Servicio " + SERVICIO_ID).putExtra("msgInterno", "Servicio " + SERVICIO_ID)
                .putExtra("cliente", "Ana Ruiz").putExtra("idDispositivo", "5031").putExtra("vibration", "1")
                .putExtra("fecha", String.valueOf(System.currentTimeMillis())).putExtra("evento", "0")
                .putExtra("latitud", "4.6107").putExtra("longitud", "-74.0817");
        // The data arrives as string extras, so the numeric type and id are converted with
        // String.valueOf.
        app.startService(intent);
    }

    private NotificacionBean fila() {
        for (NotificacionBean n : NotificacionDao.getInstance(app).getLast20(null)) {
            if (n.getServicioId() == SERVICIO_ID) {
                return n;
            }
        }
        // Null when none of the notifications returned by getLast20 has this service id.
        return null;
    }
}
