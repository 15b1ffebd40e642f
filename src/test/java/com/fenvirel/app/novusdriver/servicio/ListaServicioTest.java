package com.fenvirel.app.novusdriver.servicio;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AlarmaActivity;
import com.fenvirel.app.novusdriver.actividades.ListaServicioActivity;
import com.fenvirel.app.novusdriver.actividades.MapaServicioV2Activity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 the service list and the pending service. */
public class ListaServicioTest extends PruebaServicio {

    @Test
    public void laListaTomaElServicioPendienteMuestraLosGuardadosYAbreSuMapa() {
        MenuPrincipalActivity menu = disponible();
        // Busy on the phone only (no fix reports it), the driver lets the server's offer pass.
        View estado = menu.findViewById(R.id.btnEstadoMenuPrincipal);
        estado.performClick();
        anfitrion.correr(1000);
        long id = solicitarEnCentral();
        anfitrion.correr(1500);
        assertTrue(anfitrion.pantalla(), anfitrion.actividad() instanceof MenuPrincipalActivity);

        estado.performClick();
        menu.findViewById(R.id.imageButton8).performClick();
        AlarmaActivity alarma = anfitrion.esperarActividad(AlarmaActivity.class, 10000);
        assertNotNull("pendiente: " + anfitrion.pantalla(), alarma);
        alarma.findViewById(R.id.btnAceptar).performClick();
        anfitrion.esperarActividad(MapaServicioV2Activity.class, 15000).finish();

        ListaServicioActivity lista = anfitrion.esperarActividad(ListaServicioActivity.class, 5000);
        RecyclerView tarjetas = lista.findViewById(R.id.listaServicio);
        assertTrue(anfitrion.esperar(() -> anfitrion.pantalla().contains(id + " - Ana Ruiz") && anfitrion.pantalla().contains("Servicio Aceptado"), 5000));
        tarjetas.getChildAt(0).performClick();
        MapaServicioV2Activity mapa = anfitrion.esperarActividad(MapaServicioV2Activity.class, 5000);
        mapa.findViewById(R.id.btnLlegue).performClick();
        assertTrue(anfitrion.esperar(() -> enServidor(id).get("estado").getAsInt() == 23, 10000));
        mapa.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(mapa).getResultCode());
        assertEquals(23, ((NotificacionBean) shadowOf(mapa).getResultIntent().getParcelableExtra("notificacion")).getEstadoId());
        assertTrue(anfitrion.pantalla(), anfitrion.esperar(() -> anfitrion.actividad() == lista && anfitrion.pantalla().contains("Esperando usuario"), 5000));
    }
}
