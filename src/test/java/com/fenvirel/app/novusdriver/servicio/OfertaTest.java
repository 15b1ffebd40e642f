/*
 * Tests the offer screen AlarmaActivity, which opens when the central's request reaches the
 * available driver. One test covers the ringing, the countdown, the notification of the minimized
 * service, and accepting. Another covers rejecting through a confirmation dialog, and also letting
 * the countdown run out after a spoken warning. The last accepts a service the server has already
 * cancelled. Every test checks the server's record of the service, and the ones that accept or
 * reject or time out also check the state carried by the driver's last position frame, read by
 * ultimoPunto.
 */
package com.fenvirel.app.novusdriver.servicio;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AlarmaActivity;
import com.fenvirel.app.novusdriver.actividades.MapaServicioV2Activity;
import com.fenvirel.app.novusdriver.actividades.MensajeActivity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service offer: countdown, accept, reject, timeout, a service the central cancelled. */
public class OfertaTest extends PruebaServicio {

    @Test
    public void laOfertaSuenaCuentaYAlAceptarAbreElServicio() throws Exception {
        disponible();
        long id = solicitarEnCentral();
        AlarmaActivity alarma = anfitrion.esperarActividad(AlarmaActivity.class, 10000);
        assertNotNull(anfitrion.pantalla(), alarma);
        assertTrue(anfitrion.pantalla().contains("Ana Ruiz"));
        // Reads the activity's private mMediaPlayer by reflection to prove the alarm is sounding.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(alarma, "mMediaPlayer")).isPlaying());
        TextView reloj = alarma.findViewById(R.id.textReloj);
        // The clock reads "mm:ss"; a "00:2" prefix means twenty-odd seconds are left.
        assertTrue(anfitrion.esperar(() -> reloj.getText().toString().startsWith("00:2"), 2000));
        String antes = reloj.getText().toString();
        anfitrion.correr(3000);
        // Fixed-width "mm:ss" strings sort like the times they show, so "00:28" turning into
        // "00:25" compares as smaller.
        assertTrue(antes + " -> " + reloj.getText(), reloj.getText().toString().compareTo(antes) < 0);

        // The minimized service's notification counts down too; a tap brings the stored offer back to the front.
        NotificationManager avisos = (NotificationManager) alarma.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is found by the SERVICIO_MINIMIZADO id that ServicioMinimizadoService
        // posts it under.
        Notification minimizada = shadowOf(avisos).getNotification(ServicioMinimizadoService.SERVICIO_MINIMIZADO);
        assertTrue(shadowOf(minimizada).getContentText().toString().startsWith("Tiempo para aceptar: 2"));
        // Sending the content intent stands for the driver's tap on the notification.
        minimizada.contentIntent.send();
        // The tap must open a new AlarmaActivity instance, not bring back the old one.
        assertTrue(anfitrion.esperar(() -> anfitrion.actividad() instanceof AlarmaActivity && anfitrion.actividad() != alarma, 3000));
        assertTrue(anfitrion.pantalla(), anfitrion.pantalla().contains("Ana Ruiz"));

        // Accepts on the reopened offer, which is the activity now in front.
        anfitrion.actividad().findViewById(R.id.btnAceptar).performClick();
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(MapaServicioV2Activity.class, 15000));
        JsonObject servicio = enServidor(id);
        assertEquals(4, servicio.get("estado").getAsInt());
        assertEquals(PERSONA_ID, servicio.get("conductorId").getAsLong());
        // The accept also goes out as a position frame sent over UDP, carrying service state 4.
        JsonObject trama = ultimoPunto();
        assertEquals("udp", trama.get("medio").getAsString());
        assertEquals(4, trama.get("estadoServicio").getAsInt());
        // Once the service is accepted, the minimized-service service must no longer be running.
        assertNull(anfitrion.servicio(ServicioMinimizadoService.class));
    }

    @Test
    public void rechazarODejarVencerLaOfertaLaDevuelveALaCentral() {
        disponible();
        long rechazado = solicitarEnCentral();
        AlarmaActivity alarma = anfitrion.esperarActividad(AlarmaActivity.class, 10000);
        // Ignoring asks for confirmation; the dialog's positive button confirms the rejection.
        alarma.findViewById(R.id.btnIgnorar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(MenuPrincipalActivity.class, 15000));
        // The rejection goes out as a frame with service state 5, while the server puts the
        // service back to state 1.
        assertEquals(5, ultimoPunto().get("estadoServicio").getAsInt());
        assertEquals(1, enServidor(rechazado).get("estado").getAsInt());
        // The server's rechazadoPor array for this service holds 7.
        assertEquals("[7]", enServidor(rechazado).get("rechazadoPor").toString());

        // Available again, the driver lets the next offer run out.
        anfitrion.actividad().findViewById(R.id.btnEstadoMenuPrincipal).performClick();
        long vencido = solicitarEnCentral();
        AlarmaActivity otra = anfitrion.esperarActividad(AlarmaActivity.class, 10000);
        assertNotNull(anfitrion.pantalla(), otra);
        // Grabs the TextToSpeech by reflection now, so its spoken lines can be checked after the
        // countdown.
        TextToSpeech voz = ReflectionHelpers.getField(otra, "tts");
        // The accept button is disabled when the countdown ends, so the test waits up to 30
        // seconds for that.
        assertTrue(anfitrion.esperar(() -> !otra.findViewById(R.id.btnAceptar).isEnabled(), 30000));
        assertTrue(shadowOf(voz).getSpokenTextList().contains("tienes 10 segundos para aceptar el servicio"));
        assertTrue(anfitrion.esperar(() -> anfitrion.pantalla().contains("Tiempo Agotado"), 10000));
        // The timeout goes out as a frame with service state 6, and rechazadoPor again holds 7.
        assertEquals(6, ultimoPunto().get("estadoServicio").getAsInt());
        assertEquals("[7]", enServidor(vencido).get("rechazadoPor").toString());
        // Minimizing the timed-out offer returns the driver to the main menu.
        otra.findViewById(R.id.btnMinizar).performClick();
        assertNotNull(anfitrion.pantalla(), anfitrion.esperarActividad(MenuPrincipalActivity.class, 5000));
    }

    @Test
    public void aceptarUnServicioQueLaCentralCanceloMuestraElAviso() {
        disponible();
        long id = solicitarEnCentral();
        AlarmaActivity alarma = anfitrion.esperarActividad(AlarmaActivity.class, 10000);
        // The server cancels the service while the offer is still on screen, before the driver
        // accepts.
        servidor.cancelarServicio(id);
        // The central's cancel (command 9) and the "fail" answer to the accept race: either closes the offer with a notice.
        alarma.findViewById(R.id.btnAceptar).performClick();
        assertTrue(anfitrion.esperar(() -> anfitrion.actividad() instanceof MensajeActivity, 15000));
        // Runs the host a second so the message screen has its text before the test reads it.
        anfitrion.correr(1000);
        // Upper-cases the screen text so the match holds whatever case the notice is written in.
        assertTrue(anfitrion.pantalla(), anfitrion.pantalla().toUpperCase().contains("CANCELADO"));
        assertTrue(alarma.isFinishing());
        // The cancelled service must leave the app's preference marked as not in a service.
        assertFalse(MyPreferencia.getInstance(alarma).inServicio());
        assertEquals(8, enServidor(id).get("estado").getAsInt());
    }

    /**
     * The last frame the server recorded for the driver; with none recorded, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private JsonObject ultimoPunto() {
        List<JsonObject> puntos = servidor.puntos(PERSONA_ID);
        return puntos.get(puntos.size() - 1);
    }
}
