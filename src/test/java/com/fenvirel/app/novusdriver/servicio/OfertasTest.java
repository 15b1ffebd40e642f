package com.fenvirel.app.novusdriver.servicio;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.ListaOfertaServicioActivity;
import com.fenvirel.app.novusdriver.actividades.MapaServicioV2Activity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J16 the services on offer. */
public class OfertasTest extends PruebaServicio {

    @Test
    public void tomarUnaOfertaLaAsignaYUnaYaTomadaSeRechaza() {
        MenuPrincipalActivity menu = disponible();
        // Busy, reported by the next fix: the central's services stay on offer.
        View estado = menu.findViewById(R.id.btnEstadoMenuPrincipal);
        estado.performClick();
        ubicar(LATITUD, LONGITUD);
        assertTrue(anfitrion.esperar(() -> servidor.ultimoEstado(PERSONA_ID) == 2, 10000));
        long libre = solicitarEnCentral();
        long tomada = solicitarEnCentral();

        estado.performClick();
        menu.findViewById(R.id.imageButton11).performClick();
        ListaOfertaServicioActivity ofertas = anfitrion.esperarActividad(ListaOfertaServicioActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), ofertas);
        RecyclerView lista = ofertas.findViewById(R.id.listaServicio);
        assertTrue(anfitrion.esperar(() -> lista.getChildCount() == 2, 5000));
        assertTrue(anfitrion.pantalla().contains("Calle 19 # 7 20"));

        servidor.tomarOferta(tomada, 8);
        tomar(lista, tomada);
        assertTrue(anfitrion.esperar(() -> lista.getChildCount() == 1, 5000));
        assertEquals("El servicio ya no está disponible",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast)).getText().toString());
        assertEquals(8, enServidor(tomada).get("conductorId").getAsLong());

        tomar(lista, libre);
        MapaServicioV2Activity mapa = anfitrion.esperarActividad(MapaServicioV2Activity.class, 10000);
        assertNotNull(anfitrion.pantalla(), mapa);
        assertEquals(libre, mapa.getIntent().getLongExtra("servicioId", 0));
        assertEquals(4, enServidor(libre).get("estado").getAsInt());
        assertEquals(PERSONA_ID, enServidor(libre).get("conductorId").getAsLong());
    }

    /** Taps "take" on the offer's card and confirms. */
    private void tomar(RecyclerView lista, long servicioId) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            View tarjeta = lista.getChildAt(i);
            if (((TextView) tarjeta.findViewById(R.id.txtServicioId)).getText().toString().equals(String.valueOf(servicioId))) {
                tarjeta.findViewById(R.id.btnTomarServicio).performClick();
            }
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
