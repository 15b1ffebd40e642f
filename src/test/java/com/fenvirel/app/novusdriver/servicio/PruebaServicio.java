package com.fenvirel.app.novusdriver.servicio;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Where the service jobs start: the driver logged in, on shift and available on the server. */
public abstract class PruebaServicio extends PruebaBase {
    protected static final double LATITUD = 4.6097;
    protected static final double LONGITUD = -74.0817;

    /** The next test starts the server from its seed again (once the app has ended): a service one test leaves open keeps the driver busy. */
    @After
    public void servidorDesdeLaSemilla() {
        anfitrion.terminar();
        // The app's MQTT client lets the broker go first; else it reconnects into the next test.
        anfitrion.esperar(() -> servidor.conectadosMqtt() == 0, 5000);
        servidor.stop();
        servidor = null;
    }

    /** From the start: logs in, starts the shift and reports a fix; the server holds the driver available. */
    protected MenuPrincipalActivity disponible() {
        MenuPrincipalActivity menu = iniciarSesion();
        iniciarJornada(menu);
        ubicar(LATITUD, LONGITUD);
        assertTrue(anfitrion.esperar(() -> servidor.ultimoEstado(PERSONA_ID) == 1 && servidor.suscrito(PERSONA_ID), 10000));
        return menu;
    }

    /** The central takes a service near the driver; the server offers it to the nearest available driver. Returns its id. */
    protected long solicitarEnCentral() {
        JsonObject servicio = new JsonObject();
        servicio.addProperty("solicitanteId", 8);
        servicio.addProperty("empresaId", 1);
        servicio.addProperty("tipoVia", "Calle");
        servicio.addProperty("nombreVia", "19");
        servicio.addProperty("duplicador", "7");
        servicio.addProperty("numeroPuerta", "20");
        servicio.addProperty("contacto", "Ana Ruiz");
        servicio.addProperty("latitud", LATITUD + 0.002);
        servicio.addProperty("longitud", LONGITUD);
        servidor.solicitarServicio(servicio);
        List<JsonObject> servicios = servidor.servicios();
        return servicios.get(servicios.size() - 1).get("id").getAsLong();
    }

    /** The service as the server holds it now. */
    protected JsonObject enServidor(long servicioId) {
        for (JsonObject servicio : servidor.servicios()) {
            if (servicio.get("id").getAsLong() == servicioId) {
                return servicio;
            }
        }
        return null;
    }

    /** Taps "take" on the offer's card and confirms. */
    protected void tomar(RecyclerView lista, long servicioId) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            View tarjeta = lista.getChildAt(i);
            if (((TextView) tarjeta.findViewById(R.id.txtServicioId)).getText().toString().equals(String.valueOf(servicioId))) {
                tarjeta.findViewById(R.id.btnTomarServicio).performClick();
            }
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
