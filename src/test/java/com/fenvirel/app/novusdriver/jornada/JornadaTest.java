/*
 * Drives the app through the shift and the emergency screen under Robolectric and checks each step
 * against the fake server held in servidor. Both tests start from disponible(), after which the
 * server already shows the shift open. Taps go through real views, and anfitrion waits up to a
 * timeout for the server or the activity stack to reflect them. The first test walks the status
 * buttons, restarts the services and closes the shift; the second sends every emergency code in
 * order.
 */
package com.fenvirel.app.novusdriver.jornada;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AccionesActivity;
import com.fenvirel.app.novusdriver.actividades.EmergenciaActivity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.servicio.LocalizacionService;
import com.fenvirel.app.novusdriver.servicio.MqttService;
import com.fenvirel.app.novusdriver.servicio.PruebaServicio;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shift and status, emergency. */
public class JornadaTest extends PruebaServicio {

    @Test
    public void jornadaConSusEstadosLlegaAlServidor() {
        MenuPrincipalActivity menu = disponible();
        assertTrue(servidor.usuario(PERSONA_ID).get("jornada").getAsBoolean());
        // The open shift shows as a single notification; after the shift closes, the end of this
        // test requires that none remain.
        NotificationManager avisos = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> lista = shadowOf(avisos).getAllNotifications();
        assertEquals(1, lista.size());
        assertEquals("Jornada iniciada...", lista.get(0).extras.getString(Notification.EXTRA_TEXT));

        menu.findViewById(R.id.imageButton3).performClick();
        AccionesActivity acciones = anfitrion.esperarActividad(AccionesActivity.class, 5000);
        // Busy is busy from available and from a break alike.
        int[][] botones = {{R.id.btnOcupado, 2}, {R.id.btnDisponible, 1}, {R.id.btnDescanzo, 5}, {R.id.btnOcupado, 2}, {R.id.btnFueraDeServicio, 6}};
        // Each pair is a button id and the state code it must set, and the order matters: busy is
        // entered once from available and once from a break.
        for (int[] boton : botones) {
            acciones.findViewById(boton[0]).performClick();
            assertEquals(boton[1], acciones.getEstadoBoton());
            // Every state but busy reaches the server at the tap, before the next fix.
            assertTrue("estado " + boton[1], boton[1] == 2 || anfitrion.esperar(() -> servidor.ultimoEstado(PERSONA_ID) == boton[1], 10000));
            // After one more fix the server's last state must still be the button's, busy
            // included.
            ubicar(LATITUD, LONGITUD);
            assertTrue("estado " + boton[1], anfitrion.esperar(() -> servidor.ultimoEstado(PERSONA_ID) == boton[1], 10000));
        }

        // Restarting the services gives a new location service and a new MQTT client on the broker.
        LocalizacionService localizacion = anfitrion.servicio(LocalizacionService.class);
        MqttService mqtt = anfitrion.servicio(MqttService.class);
        // Comparing references with the instances captured above detects that both services were
        // replaced, and suscrito waits until the new MQTT client has subscribed for this driver.
        shadowOf(acciones).clickMenuItem(R.id.action_resetar_gps_service);
        assertTrue(anfitrion.esperar(() -> anfitrion.servicio(LocalizacionService.class) != localizacion
                && anfitrion.servicio(MqttService.class) != mqtt && anfitrion.servicio(MqttService.class) != null
                && servidor.suscrito(PERSONA_ID), 10000));
        assertNotNull(anfitrion.servicio(LocalizacionService.class));

        // Ending the shift must send state 4, leave no location service instance, mark the shift
        // closed at the server and clear every notification.
        acciones.findViewById(R.id.btnFinTurno).performClick();
        assertTrue(anfitrion.esperar(() -> servidor.ultimoEstado(PERSONA_ID) == 4 && anfitrion.servicio(LocalizacionService.class) == null, 10000));
        assertFalse(servidor.usuario(PERSONA_ID).get("jornada").getAsBoolean());
        assertEquals(0, shadowOf(avisos).getAllNotifications().size());
    }

    @Test
    public void cadaBotonDeEmergenciaEnviaSuCodigo() {
        MenuPrincipalActivity menu = disponible();
        // The emergency tile opens a dialog whose emergency button leads to EmergenciaActivity;
        // pantalla() only supplies the failure message.
        menu.findViewById(R.id.imageButton12).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btnEmegencia).performClick();
        EmergenciaActivity emergencia = anfitrion.esperarActividad(EmergenciaActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), emergencia);
        String[] botones = {"Pánico", "Ambulancia", "Policía", "Asistencia mecánica", "Bomberos", "Grúa", "Accidente"};
        // Labels are listed in code order, so the i-th button must send EmergenciaActivity.PANICO
        // + i: "Pánico" sends PANICO and "Accidente", the seventh, sends PANICO + 6.
        for (int i = 0; i < botones.length; i++) {
            int codigo = EmergenciaActivity.PANICO + i;
            pulsar(emergencia, botones[i]);
            assertTrue(botones[i], anfitrion.esperar(() -> servidor.ultimoEstado(PERSONA_ID) == codigo, 10000));
        }
    }
}
