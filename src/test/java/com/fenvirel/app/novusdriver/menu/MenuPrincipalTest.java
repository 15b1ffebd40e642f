/*
 * Tests the main menu. Every tile and drawer item must open its screen, and the emergency tile
 * goes through a dialog. Toggling availability must reach the server, and a requested turn must
 * show in the menu panel. Suspended and blocked states refuse the actions and turn tiles with a
 * toast. A newer version on the server must prompt an update. volverDe checks which screen is in
 * front, closes it and waits for the menu again.
 */
package com.fenvirel.app.novusdriver.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.Button;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AccionesActivity;
import com.fenvirel.app.novusdriver.actividades.BahiaActivity;
import com.fenvirel.app.novusdriver.actividades.ChatActivity;
import com.fenvirel.app.novusdriver.actividades.DeudasActivity;
import com.fenvirel.app.novusdriver.actividades.EmergenciaActivity;
import com.fenvirel.app.novusdriver.actividades.EstadisticaActivity;
import com.fenvirel.app.novusdriver.actividades.ListaOfertaServicioActivity;
import com.fenvirel.app.novusdriver.actividades.ListaServicioActivity;
import com.fenvirel.app.novusdriver.actividades.MapaActivity;
import com.fenvirel.app.novusdriver.actividades.MenuOpciones;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.actividades.MiPerfilActivity;
import com.fenvirel.app.novusdriver.actividades.NotificacionesReporteActivity;
import com.fenvirel.app.novusdriver.actividades.PagosActivity;
import com.fenvirel.app.novusdriver.actividades.PrefenciaActivity;
import com.fenvirel.app.novusdriver.actividades.TaximetroActivity;
import com.fenvirel.app.novusdriver.actividades.TurnoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Main menu: tiles, drawer, availability, turn panel, states that refuse tiles, new version. */
public class MenuPrincipalTest extends PruebaBase {

    @Test
    public void mosaicosYMenuLateralAbrenSusPantallas() {
        MenuPrincipalActivity menu = iniciarSesion();
        // With no newer version on the server, login shows no dialog.
        assertNull("la versión del servidor es la de la app: sin aviso", ShadowDialog.getLatestDialog());
        iniciarJornada(menu);
        // `mosaicos` and `pantallas` are parallel arrays: tile i must open screen i.
        int[] mosaicos = {R.id.imageButton, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4, R.id.imageButton5,
                R.id.imageButton6, R.id.imageButton7, R.id.imageButton8, R.id.imageButton9, R.id.imageButton10, R.id.imageButton11};
        Class<?>[] pantallas = {MapaActivity.class, EstadisticaActivity.class, AccionesActivity.class, MenuOpciones.class,
                NotificacionesReporteActivity.class, TurnoActivity.class, TaximetroActivity.class, ListaServicioActivity.class,
                BahiaActivity.class, ChatActivity.class, ListaOfertaServicioActivity.class};
        for (int i = 0; i < mosaicos.length; i++) {
            menu.findViewById(mosaicos[i]).performClick();
            volverDe(pantallas[i]);
        }
        // The emergency tile first shows a dialog, and that dialog's button opens the emergency
        // screen.
        menu.findViewById(R.id.imageButton12).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnEmegencia)).performClick();
        volverDe(EmergenciaActivity.class);

        NavigationView drawer = (NavigationView) menu.findViewById(R.id.navviewLeft);
        int[] items = {R.id.perfil, R.id.action_taximetro, R.id.action_mensaje, R.id.action_lista_pagos,
                R.id.action_lista_deudas, R.id.action_configuracion};
        Class<?>[] destinos = {MiPerfilActivity.class, TaximetroActivity.class, NotificacionesReporteActivity.class,
                PagosActivity.class, DeudasActivity.class, PrefenciaActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the drawer item as if it were selected.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            volverDe(destinos[i]);
        }
        // Support and rate-the-app open outside apps; their intents are checked in order, support
        // second to last and the store page last.
        drawer.getMenu().performIdentifierAction(R.id.action_soporte, 0);
        drawer.getMenu().performIdentifierAction(R.id.action_calificar_app, 0);
        anfitrion.correr(300);
        List<Intent> ajenas = anfitrion.ajenas();
        assertEquals("http://127.0.0.1:8080/nmtaxi/soporte", ajenas.get(ajenas.size() - 2).getDataString());
        assertEquals("market://details?id=com.fenvirel.app.novusdriver", ajenas.get(ajenas.size() - 1).getDataString());
    }

    @Test
    public void disponibilidadLlegaAlServidorYElPanelMuestraElTurno() {
        MenuPrincipalActivity menu = iniciarSesion();
        iniciarJornada(menu);
        Button estado = (Button) menu.findViewById(R.id.btnEstadoMenuPrincipal);
        ubicar(4.601, -74.072);
        // The first fix on shift reports state 1, available, to the server.
        assertTrue(anfitrion.esperar(() -> servidor.ultimoEstado(PERSONA_ID) == 1, 20000));
        // Each click flips the state, 1 to 2 and back to 1, and a new fix follows before waiting
        // for the server's last state.
        for (int esperado : new int[]{2, 1}) {
            estado.performClick();
            ubicar(4.601, -74.072);
            assertTrue("estado " + esperado, anfitrion.esperar(() -> servidor.ultimoEstado(PERSONA_ID) == esperado, 20000));
            // The button shows the available text for state 1 and the busy text for state 2.
            assertEquals(menu.getText(esperado == 1 ? R.string.str_disponible : R.string.str_ocupado), estado.getText());
        }
        menu.findViewById(R.id.imageButton6).performClick();
        TurnoActivity turno = anfitrion.esperarActividad(TurnoActivity.class, 5000);
        pulsar(turno, "Solicitar turno");
        // Requesting a turn puts the driver into bay 1's queue on the server.
        assertTrue(anfitrion.esperar(() -> servidor.colaBahia(1).contains(PERSONA_ID), 20000));
        turno.onBackPressed();
        anfitrion.esperarActividad(MenuPrincipalActivity.class, 5000);
        TextView numero = (TextView) menu.findViewById(R.id.txtTurno);
        TextView bahia = (TextView) menu.findViewById(R.id.txtNombreBahia);
        // Back on the menu, the panel shows turn number 01 and the bay's name.
        assertTrue(anfitrion.pantalla(), anfitrion.esperar(() -> "01".equals(numero.getText().toString()), 20000));
        assertEquals("Bahía Centro", bahia.getText().toString());
    }

    @Test
    public void suspendidoYBloqueadoNoAbrenAccionesNiTurnos() {
        MenuPrincipalActivity menu = iniciarSesion();
        // The test waits for the subscription, so the state commands below are published only once
        // the app can receive them.
        assertTrue(anfitrion.esperar(() -> servidor.suscrito(PERSONA_ID), 10000));
        // State 7 is suspended, 21 is blocked, and 1 restores normal access, as the expected
        // toasts show.
        for (int estado : new int[]{7, 21, 1}) {
            JsonObject extra = new JsonObject();
            extra.addProperty("estadoId", estado);
            servidor.publicarComando(PERSONA_ID, 14, extra);
            // The new state is seen in the `disponibilidad` preference before any tile is tried.
            assertTrue(anfitrion.esperar(() -> menu.getSharedPreferences("preferencias", 0).getInt("disponibilidad", 0) == estado, 20000));
            String aviso = estado == 7 ? "Usted se encuentra suspendido" : "Usted se encuentra bloqueado";
            // imageButton3 opens actions and imageButton6 opens turns when the state allows them.
            for (int mosaico : new int[]{R.id.imageButton3, R.id.imageButton6}) {
                menu.findViewById(mosaico).performClick();
                anfitrion.correr(300);
                if (estado == 1) {
                    volverDe(mosaico == R.id.imageButton3 ? AccionesActivity.class : TurnoActivity.class);
                } else {
                    assertTrue(anfitrion.pantalla(), anfitrion.actividad() == menu);
                    // The toast uses a custom layout, so its message is read from its text_toast
                    // view.
                    assertEquals(aviso, ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast)).getText().toString());
                }
            }
        }
    }

    @Test
    public void versionNuevaEnElServidorPideActualizar() {
        // The server reports version 2 during login, which is enough to raise the update dialog;
        // afterwards it is set back to 1.
        servidor.parametros().addProperty("versionApk", 2);
        iniciarSesion();
        servidor.parametros().addProperty("versionApk", 1);
        anfitrion.correr(500);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo != null && dialogo.isShowing());
        // The positive button opens the app's store page in an outside app, checked as the last
        // outside intent.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        anfitrion.correr(300);
        List<Intent> ajenas = anfitrion.ajenas();
        assertEquals("market://details?id=com.fenvirel.app.novusdriver", ajenas.get(ajenas.size() - 1).getDataString());
    }

    /** The screen opened in front of the menu; the driver goes back. */
    private void volverDe(Class<?> pantalla) {
        anfitrion.correr(300);
        Activity abierta = anfitrion.actividad();
        assertTrue(pantalla.getSimpleName() + ": " + anfitrion.pantalla(), pantalla.isInstance(abierta));
        abierta.finish();
        assertNotNull(anfitrion.esperarActividad(MenuPrincipalActivity.class, 5000));
    }
}
