/*
 * Tests the service request form SolicitarServicioActivity, opened from the options menu. The form
 * fills its street fields from the geocoded address of the driver's last position. Robolectric's
 * Geocoder is replaced by Geocodificador through @Config. It answers from one static map keyed by
 * the position rounded to four decimals, so every Geocoder the app creates sees the same entries.
 * The test checks a short address that fills nothing, then a full one that fills the fields. It
 * then sends the request, which the server offers back to the same available driver.
 */
package com.fenvirel.app.novusdriver.servicio;

import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AlarmaActivity;
import com.fenvirel.app.novusdriver.actividades.MenuOpciones;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.actividades.SolicitarServicioActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Requesting a service. */
@Config(shadows = SolicitarServicioTest.Geocodificador.class)
public class SolicitarServicioTest extends PruebaServicio {

    /**
     * The host's geocoder (a network service the device asks): the address set for a position.
     * Robolectric's own keeps its answers on each Geocoder, and the app makes a new one each time.
     */
    @Implements(Geocoder.class)
    public static class Geocodificador {
        /**
         * Static, so an address put by the test reaches each Geocoder the app creates.
         */
        static final Map<String, String> DIRECCIONES = new HashMap<>();

        static String clave(double latitud, double longitud) {
            // Locale.US keeps the decimal separator a dot; LATITUD + 0.003 becomes
            // "4.6127,-74.0817", and the rounding absorbs floating-point error from the sum.
            return String.format(Locale.US, "%.4f,%.4f", latitud, longitud);
        }

        @Implementation
        protected static boolean isPresent() {
            // Reports the geocoder as present, so the app goes on to ask it for addresses.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitud, double longitud, int maximo) {
            String linea = DIRECCIONES.get(clave(latitud, longitud));
            if (linea == null) {
                // An unknown position gets an empty list, not null.
                return Collections.emptyList();
            }
            Address direccion = new Address(Locale.getDefault());
            direccion.setAddressLine(0, linea);
            return Collections.singletonList(direccion);
        }
    }

    @Test
    public void laSolicitudLlevaLaDireccionDeLaUltimaPosicionYElServidorLaOfrece() {
        double latitud = LATITUD + 0.003;
        // disponible() reports a fix at LATITUD, LONGITUD, so the form's first lookup gets this
        // short address.
        Geocodificador.DIRECCIONES.put(Geocodificador.clave(LATITUD, LONGITUD), "Avenida Jiménez");
        Geocodificador.DIRECCIONES.put(Geocodificador.clave(latitud, LONGITUD), "Calle 19 # 7-20, Bogotá");
        MenuPrincipalActivity menu = disponible();
        // This button opens MenuOpciones, whose btnNotify opens the request form.
        menu.findViewById(R.id.imageButton4).performClick();
        MenuOpciones opciones = anfitrion.esperarActividad(MenuOpciones.class, 5000);
        // An address of fewer than three parts fills nothing.
        opciones.findViewById(R.id.btnNotify).performClick();
        SolicitarServicioActivity solicitud = anfitrion.esperarActividad(SolicitarServicioActivity.class, 5000);
        // Gives the form a second to geocode before checking that the via type stayed empty.
        anfitrion.correr(1000);
        assertEquals("", texto(solicitud, R.id.txtTipoVia));
        solicitud.finish();
        anfitrion.esperarActividad(MenuOpciones.class, 5000);

        // The new fix becomes the last position, so the next form looks up the full address.
        ubicar(latitud, LONGITUD);
        opciones.findViewById(R.id.btnNotify).performClick();
        SolicitarServicioActivity otra = anfitrion.esperarActividad(SolicitarServicioActivity.class, 5000);
        // The via fields come from the address "Calle 19 # 7-20, Bogotá"; the door number is typed
        // by hand.
        assertTrue(anfitrion.esperar(() -> texto(otra, R.id.txtTipoVia).equals("Calle"), 5000));
        assertEquals("19", texto(otra, R.id.txtNombreVia));
        assertEquals("7", texto(otra, R.id.txtDuplicador));
        ((EditText) otra.findViewById(R.id.txtNumeroPuerta)).setText("20");
        ((EditText) otra.findViewById(R.id.txtNombre)).setText("Ana Ruiz");
        ((EditText) otra.findViewById(R.id.txtTelefono)).setText("3005551234");
        pulsar(otra, "Solicitar servicio");

        // The driver is available and near the request, so the server offers it to this same
        // driver.
        AlarmaActivity oferta = anfitrion.esperarActividad(AlarmaActivity.class, 10000);
        assertNotNull(anfitrion.pantalla(), oferta);
        // Reads the first service the server holds, which is expected to be this request.
        JsonObject servicio = servidor.servicios().get(0);
        // The server stores the address with a space where the user's dash was.
        assertEquals("Calle 19 # 7 20", servicio.get("direccion").getAsString());
        assertEquals("Ana Ruiz", servicio.get("contacto").getAsString());
        assertEquals(3005551234L, servicio.get("telefono").getAsLong());
        // The requester is the driver who filled in the form.
        assertEquals(PERSONA_ID, servicio.get("solicitanteId").getAsLong());
        // The request's position is the last fix, not one taken from the address.
        assertEquals(latitud, servicio.get("latitud").getAsDouble(), 1e-5);
        assertEquals(LONGITUD, servicio.get("longitud").getAsDouble(), 1e-5);
        assertTrue(anfitrion.pantalla(), anfitrion.pantalla().contains("Calle 19 # 7 20"));
    }

    private static String texto(SolicitarServicioActivity actividad, int id) {
        // Reads an EditText of the form as a plain string.
        return ((EditText) actividad.findViewById(id)).getText().toString();
    }
}
