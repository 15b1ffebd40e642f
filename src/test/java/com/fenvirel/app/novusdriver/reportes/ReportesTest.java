/*
 * Covers the report screens reached from the main menu: route history with replay on the map,
 * service statistics in charts, stored alerts, payments and debts. Each test logs in and seeds
 * data, either through the app's own network calls (NetworkUtilities, ClienteUdp) or through the
 * test server. It then drives the screen and reads its views, charts or map. The picker helpers
 * follow one pattern: tap a field, let queued work run with anfitrion.correr, then act on the
 * latest dialog or read the latest toast. terminar ends the app's process after every test.
 */
package com.fenvirel.app.novusdriver.reportes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.ArchivoPreviewActivity;
import com.fenvirel.app.novusdriver.actividades.HistorialActivity;
import com.fenvirel.app.novusdriver.actividades.MensajeActivity;
import com.fenvirel.app.novusdriver.actividades.MenuOpciones;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.fenvirel.app.novusdriver.actividades.DetallePagoActivity;
import com.fenvirel.app.novusdriver.actividades.DeudasActivity;
import com.fenvirel.app.novusdriver.actividades.EstadisticaActivity;
import com.fenvirel.app.novusdriver.actividades.NotificacionesReporteActivity;
import com.fenvirel.app.novusdriver.actividades.PagosActivity;
import com.fenvirel.app.novusdriver.framework.dataitem.NotificacionCard;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.sync.ClienteUdp;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History, statistics, alerts, payments and debts. */
public class ReportesTest extends PruebaBase {

    /** The app's process ends with each test: its MQTT client lets the broker go. */
    @After
    public void terminar() {
        anfitrion.terminar();
    }

    @Test
    public void historialMuestraElRecorridoDelDiaElegidoYLoRepite() {
        MenuPrincipalActivity menu = iniciarSesion();
        // Yesterday from 10:00 the driver's phone reported five points (the app's report call).
        Calendar ayer = Calendar.getInstance();
        // Ten o'clock yesterday keeps all five points within one day and outside the first search
        // window of 8:30 to 9:30.
        ayer.add(Calendar.DAY_OF_MONTH, -1);
        ayer.set(Calendar.HOUR_OF_DAY, 10);
        ayer.set(Calendar.MINUTE, 0);
        PersonaBean conductor = UserBeanDao.getInstance(menu).getUserBean();
        for (int i = 0; i < 5; i++) {
            Location punto = new Location(LocationManager.GPS_PROVIDER);
            // Each step moves 0.002 north and one minute later, so the route runs from 4.600 to
            // 4.608 over four minutes.
            punto.setLatitude(4.600 + i * 0.002);
            punto.setLongitude(-74.080);
            punto.setTime(ayer.getTimeInMillis() + i * 60000);
            // A non-null answer shows the server accepted the point.
            assertNotNull(NetworkUtilities.setUbicacion(conductor, new GpsPointBean(punto)));
        }

        menu.findViewById(R.id.imageButton4).performClick();
        // The history screen is reached through the options screen opened by this menu button.
        anfitrion.esperarActividad(MenuOpciones.class, 5000).findViewById(R.id.btnHistorial).performClick();
        HistorialActivity historial = anfitrion.esperarActividad(HistorialActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), historial);
        GoogleMap mapa = ((MapView) historial.findViewById(R.id.map)).getMap();

        // An hour before the route has nothing.
        elegirFecha(historial, R.id.txtDiaInicial, ayer);
        elegirHora(historial, R.id.txtHoraInicio, 8, 30);
        elegirFecha(historial, R.id.txtDiaFinal, ayer);
        elegirHora(historial, R.id.txtHoraFin, 9, 30);
        pulsar(historial, "Buscar");
        // An empty window is reported with a toast and draws no line on the map.
        assertTrue(anfitrion.esperar(() -> "Sin resultados".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(mapa.getPolylines().isEmpty());

        // Only the end time changes; the window of 8:30 to 10:30 now covers all five points.
        elegirHora(historial, R.id.txtHoraFin, 10, 30);
        for (int busqueda = 0; busqueda < 2; busqueda++) {
            pulsar(historial, "Buscar");
            // Two polylines are expected, the first holding all five points; searching twice shows
            // that a repeat search leaves neither extra lines nor extra markers.
            assertTrue(anfitrion.esperar(() -> mapa.getPolylines().size() == 2 && mapa.getPolylines().get(0).getPoints().size() == 5, 10000));
            // A new search draws the start and finish flags again in place of the old ones.
            List<Marker> banderas = mapa.getMarkers();
            assertEquals(2, banderas.size());
            assertEquals(R.drawable.ban_inicio, banderas.get(0).getIcon().getResourceId());
            // The start flag sits on the first point (4.600) and the finish flag on the last
            // (4.608), checked within 1e-4.
            assertEquals(4.600, banderas.get(0).getPosition().latitude, 1e-4);
            assertEquals(R.drawable.meta, banderas.get(1).getIcon().getResourceId());
            assertEquals(4.608, banderas.get(1).getPosition().latitude, 1e-4);
        }

        // Replay moves the car along the route; pause holds it; it ends on the finish; stop halts it.
        pulsar(historial, "Reproducir");
        anfitrion.correr(1000);
        LatLng enPausa = coche(mapa).getPosition();
        // After one second of replay the car must lie strictly between the start and the finish.
        assertTrue(enPausa.latitude > 4.600 && enPausa.latitude < 4.608);
        pulsar(historial, "Pausa");
        anfitrion.correr(1000);
        // While paused, the car stays exactly where it was a second earlier.
        assertEquals(enPausa, coche(mapa).getPosition());
        // Pressing pause again resumes, and two more seconds bring the car to the finish latitude.
        pulsar(historial, "Pausa");
        anfitrion.correr(2000);
        assertEquals(4.608, coche(mapa).getPosition().latitude, 1e-4);
        pulsar(historial, "Reproducir");
        anfitrion.correr(1000);
        pulsar(historial, "Detener");
        LatLng detenido = coche(mapa).getPosition();
        anfitrion.correr(1000);
        assertEquals(detenido, coche(mapa).getPosition());
        // Stopping halts the car where it is: it stays put a second later and is short of the
        // finish.
        assertNotEquals(4.608, detenido.latitude, 1e-4);
        // Stopped during the first camera move, the car stays at the start.
        pulsar(historial, "Reproducir");
        pulsar(historial, "Detener");
        anfitrion.correr(2000);
        // Stopped immediately after starting, the car never leaves the first point.
        assertEquals(4.600, coche(mapa).getPosition().latitude, 1e-4);
    }

    @Test
    public void estadisticaCuentaLosServiciosPorDiaYEstadoYRechazaUnaFechaFutura() {
        MenuPrincipalActivity menu = iniciarSesion();
        // Today the driver took a street fare (16), took and finished one service and rejected another.
        PersonaBean conductor = UserBeanDao.getInstance(menu).getUserBean();
        Location punto = new Location(LocationManager.GPS_PROVIDER);
        punto.setLatitude(4.6097);
        punto.setLongitude(-74.0817);
        // The frame must be acknowledged with OK before any statistics are read.
        assertEquals("OK", ClienteUdp.send(menu, conductor, new GpsPointBean(punto), 16));
        long tomado = servicioEnCentral();
        long rechazado = servicioEnCentral();
        assertNotNull(NetworkUtilities.respuestaServicio(conductor, tomado, 4));
        assertNotNull(NetworkUtilities.respuestaServicio(conductor, tomado, 12));
        // With the street fare, these three answers make up today's counts checked below: one each
        // for Tierra, Finalizado, Confirmado and Rechazado.
        assertNotNull(NetworkUtilities.respuestaServicio(conductor, rechazado, 5));

        menu.findViewById(R.id.imageButton2).performClick();
        EstadisticaActivity estadistica = anfitrion.esperarActividad(EstadisticaActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), estadistica);
        // The stacked chart holds no data until a valid search fills it.
        BarChart apiladas = (BarChart) estadistica.findViewById(R.id.barChart);

        // A day after today is refused.
        Calendar manana = Calendar.getInstance();
        manana.add(Calendar.DAY_OF_MONTH, 1);
        elegirFecha(estadistica, R.id.txtFecha, manana);
        pulsar(estadistica, "Buscar");
        anfitrion.correr(1000);
        assertNotNull("sin aviso", ShadowToast.getLatestToast());
        // The refusal uses a custom toast view, so its text is read from the text_toast view
        // inside it.
        TextView aviso = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast);
        assertEquals("Fecha no valida", aviso.getText().toString());
        // Null data shows that the refused date drew nothing.
        assertNull(apiladas.getData());

        // Seven days from three days ago: one stacked bar a day, today's holding the counts by state.
        Calendar desde = Calendar.getInstance();
        desde.add(Calendar.DAY_OF_MONTH, -3);
        elegirFecha(estadistica, R.id.txtFecha, desde);
        pulsar(estadistica, "Buscar");
        assertTrue(anfitrion.esperar(() -> apiladas.getData() != null, 10000));
        // Seven labels start on the chosen day in dd/MM form, so from three days ago today is at
        // index 3.
        assertEquals(7, apiladas.getData().getXVals().size());
        assertEquals(new SimpleDateFormat("dd/MM", Locale.US).format(desde.getTime()), apiladas.getData().getXVals().get(0));
        int hoy = -1;
        for (BarEntry dia : apiladas.getData().getDataSetByIndex(0).getYVals()) {
            if (dia.getVal() > 0) {
                // Only one bar may have a positive total, and its index is recorded as today.
                assertEquals(-1, hoy);
                hoy = dia.getXIndex();
                // Tierra, Finalizado, Confirmado, Cancelado, Rechazado.
                assertArrayEquals(new float[]{1, 1, 1, 0, 1}, dia.getVals(), 0f);
            }
        }
        assertEquals(3, hoy);

        // The bar chart adds street fares and finished services; the pies show one day each.
        estadistica.findViewById(R.id.imgBar).performClick();
        BarChart barras = (BarChart) estadistica.findViewById(R.id.staeckBarChart);
        // Today's plain bar is 2: one street fare plus one finished service.
        assertEquals(2f, barras.getData().getDataSetByIndex(0).getYVals().get(hoy).getVal(), 0f);
        estadistica.findViewById(R.id.imgPie).performClick();
        RecyclerView tortas = (RecyclerView) estadistica.findViewById(R.id.listaPierChart);
        assertEquals(7, tortas.getAdapter().getItemCount());
        // The list recycles its views, so it is scrolled to today's row and given time to bind
        // before its holder is looked up.
        tortas.scrollToPosition(hoy);
        anfitrion.correr(500);
        PieData torta = ((PieChart) tortas.findViewHolderForAdapterPosition(hoy).itemView.findViewById(R.id.pieChart)).getData();
        assertEquals(Arrays.asList("Tierra", "Finalizado", "Confirmado", "Cancelado", "Rechazado"), torta.getXVals());
        // Index 4 is Rechazado, which holds the single rejected service.
        assertEquals(1f, torta.getDataSetByIndex(0).getYVals().get(4).getVal(), 0f);

        // The last choice of days asks for thirty.
        ((Spinner) estadistica.findViewById(R.id.spCantidadDias)).setSelection(3);
        anfitrion.correr(200);
        pulsar(estadistica, "Buscar");
        // There is one pie per day, so the adapter count equals the number of days asked for.
        assertTrue(anfitrion.esperar(() -> tortas.getAdapter().getItemCount() == 30, 10000));
    }

    @Test
    public void alertasDelServidorSeGuardanSeFiltranPorDiaYSeLimpian() {
        MenuPrincipalActivity menu = iniciarSesion();
        // The driver pressed panic and then reported an accident (the emergency screen's call).
        alerta(menu, 8);
        alerta(menu, 14);
        // A message from the office is stored too, but it is no alert.
        assertTrue(anfitrion.esperar(() -> servidor.suscrito(PERSONA_ID), 60000));
        servidor.publicarMensaje(PERSONA_ID, "Aviso", "Reunión el lunes");
        // Closing the message screen puts the main menu back on top for abrirAlertas.
        anfitrion.esperarActividad(MensajeActivity.class, 10000).onBackPressed();
        NotificacionesReporteActivity alertas = abrirAlertas(menu);
        // Titles run newest first, so the later accident appears above the panic.
        listadas(alertas, "Accidente", "Pánico");

        // Stored alerts are shown without asking the server again; cleared, they are fetched anew.
        alerta(menu, 8);
        alertas.onBackPressed();
        alertas = abrirAlertas(menu);
        listadas(alertas, "Accidente", "Pánico");
        // Clearing empties the list, and reopening then fetches all three alerts again, newest
        // first.
        pulsar(alertas, "Limpiar");
        listadas(alertas);
        alertas.onBackPressed();
        alertas = abrirAlertas(menu);
        listadas(alertas, "Pánico", "Accidente", "Pánico");

        // Filtered by day: yesterday has none, today has the three.
        Calendar ayer = Calendar.getInstance();
        ayer.add(Calendar.DAY_OF_MONTH, -1);
        elegirFecha(alertas, R.id.txtDia, ayer);
        pulsar(alertas, "Buscar");
        // Yesterday holds no alerts, so the list comes back empty.
        listadas(alertas);
        elegirFecha(alertas, R.id.txtDia, Calendar.getInstance());
        pulsar(alertas, "Buscar");
        listadas(alertas, "Pánico", "Accidente", "Pánico");

        // A card recycled for an alert with a picture shows the picture again.
        RecyclerView lista = (RecyclerView) alertas.findViewById(R.id.listaNotificaciones);
        NotificacionCard tarjeta = (NotificacionCard) lista.findViewHolderForAdapterPosition(0);
        // The first card starts without a picture, so its image view is invisible; binding it
        // again with a picture set must make the view visible.
        assertEquals(View.INVISIBLE, tarjeta.itemView.findViewById(R.id.imgNotificacion).getVisibility());
        NotificacionBean conFoto = tarjeta.getNotificacionBean();
        conFoto.setImagen("http://127.0.0.1:8080/nmtaxi/recursos/1/logo.png");
        tarjeta.bindNotificacion(conFoto);
        assertEquals(View.VISIBLE, tarjeta.itemView.findViewById(R.id.imgNotificacion).getVisibility());

        // Tapped, it opens its picture (the 96-pixel logo).
        tarjeta.itemView.performClick();
        ArchivoPreviewActivity vista = anfitrion.esperarActividad(ArchivoPreviewActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), vista);
        ImageView grande = (ImageView) vista.findViewById(R.id.vistaPreviaFoto);
        // The preview loads the picture in the background, so the test waits until a bitmap 96
        // pixels wide is on display.
        assertTrue(anfitrion.esperar(() -> grande.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) grande.getDrawable()).getBitmap().getWidth() == 96, 10000));
    }

    @Test
    public void pagosAbrenSuReciboYDeudasMuestranSuTotal() {
        MenuPrincipalActivity menu = iniciarSesion();
        NavigationView cajon = (NavigationView) menu.findViewById(R.id.navviewLeft);
        cajon.getMenu().performIdentifierAction(R.id.action_lista_pagos, 0);
        PagosActivity pagos = anfitrion.esperarActividad(PagosActivity.class, 5000);
        RecyclerView recibos = (RecyclerView) pagos.findViewById(R.id.listaPagos);
        // The server has two receipts for this driver, and tapping the first opens R-0001.
        assertTrue(anfitrion.esperar(() -> recibos.getChildCount() == 2, 10000));
        recibos.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetallePagoActivity detalle = anfitrion.esperarActividad(DetallePagoActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), detalle);
        assertEquals("R-0001", texto(detalle, R.id.txtNumRecibo));
        assertEquals("150000", texto(detalle, R.id.txtValorTotal));
        assertEquals("ABC123", texto(detalle, R.id.txtPlaca));
        TableLayout lineas = (TableLayout) detalle.findViewById(R.id.tblDetalle);
        // The detail table has three rows, and the third holds the insurance line of 50000.
        assertEquals(3, lineas.getChildCount());
        assertEquals("Seguro", ((TextView) ((TableRow) lineas.getChildAt(2)).getChildAt(0)).getText().toString());
        assertEquals("50000", ((TextView) ((TableRow) lineas.getChildAt(2)).getChildAt(1)).getText().toString());
        detalle.onBackPressed();

        // A payment the office registers reaches the driver and opens its receipt.
        assertTrue(anfitrion.esperar(() -> servidor.suscrito(PERSONA_ID), 60000));
        // After the publish, the app must open the new receipt R-0002 on its own.
        assertTrue(servidor.publicarPago(PERSONA_ID, 5002));
        assertTrue(anfitrion.esperar(() -> anfitrion.actividad() instanceof DetallePagoActivity
                && "R-0002".equals(texto(anfitrion.actividad(), R.id.txtNumRecibo)), 10000));
        // The change of the new receipt is shown as 20000.
        assertEquals("20000", texto(anfitrion.actividad(), R.id.txtVuelto));
        anfitrion.actividad().onBackPressed();
        // Backing out of the receipt and then the payments list returns to the main menu, whose
        // drawer is used next.
        anfitrion.esperarActividad(PagosActivity.class, 5000).onBackPressed();

        cajon.getMenu().performIdentifierAction(R.id.action_lista_deudas, 0);
        DeudasActivity deudas = anfitrion.esperarActividad(DeudasActivity.class, 5000);
        // The pending balance is shown as a dollar sign followed by the digits without separators;
        // the two debts fill the list, which hides the empty image.
        assertTrue(anfitrion.esperar(() -> "$125000".equals(texto(deudas, R.id.txtSaldoPendiente)), 10000));
        assertEquals(2, ((RecyclerView) deudas.findViewById(R.id.listaDeudas)).getAdapter().getItemCount());
        assertEquals(View.GONE, deudas.findViewById(R.id.imgEmpty).getVisibility());

        // With no answer from the server there are no debts to list: the empty state shows.
        servidor.stop();
        servidor = null;
        // With the server stopped, the sync item gets no answer.
        shadowOf(deudas).clickMenuItem(R.id.action_sync);
        assertTrue(anfitrion.esperar(() -> deudas.findViewById(R.id.imgEmpty).getVisibility() == View.VISIBLE, 10000));
        // With nothing to list, the balance reads $0 and the list is hidden while the empty image
        // shows.
        assertEquals("$0", texto(deudas, R.id.txtSaldoPendiente));
        assertEquals(View.GONE, deudas.findViewById(R.id.listaDeudas).getVisibility());
    }

    private long servicioEnCentral() {
        JsonObject servicio = new JsonObject();
        // The request uses requester 8 of company 1 at the same spot as the GPS frames.
        servicio.addProperty("solicitanteId", 8);
        servicio.addProperty("empresaId", 1);
        servicio.addProperty("nombreVia", "19");
        servicio.addProperty("latitud", 4.6097);
        servicio.addProperty("longitud", -74.0817);
        servidor.solicitarServicio(servicio);
        List<JsonObject> servicios = servidor.servicios();
        // The last service in the server's list is taken as the one just requested, and its id is
        // returned.
        return servicios.get(servicios.size() - 1).get("id").getAsLong();
    }

    /** The driver reports the emergency code through the app's frame. */
    private static void alerta(MenuPrincipalActivity menu, int codigo) {
        Location punto = new Location(LocationManager.GPS_PROVIDER);
        punto.setLatitude(4.6097);
        punto.setLongitude(-74.0817);
        // Each frame must be acknowledged with OK, first with the emergency code and then with the
        // reset.
        assertEquals("OK", ClienteUdp.send(menu, UserBeanDao.getInstance(menu).getUserBean(), new GpsPointBean(punto), codigo));
        // Back to available, so the next code is a new alert.
        assertEquals("OK", ClienteUdp.send(menu, UserBeanDao.getInstance(menu).getUserBean(), new GpsPointBean(punto), 1));
    }

    private NotificacionesReporteActivity abrirAlertas(MenuPrincipalActivity menu) {
        // The caller may have just backed out of another screen, so the test waits for the main
        // menu before tapping its button.
        anfitrion.esperarActividad(MenuPrincipalActivity.class, 5000);
        menu.findViewById(R.id.imageButton5).performClick();
        NotificacionesReporteActivity alertas = anfitrion.esperarActividad(NotificacionesReporteActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), alertas);
        return alertas;
    }

    /** Waits until the list shows these alert titles, top first. */
    private void listadas(Activity alertas, String... esperados) {
        RecyclerView lista = (RecyclerView) alertas.findViewById(R.id.listaNotificaciones);
        List<String> titulos = new ArrayList<>();
        anfitrion.esperar(() -> {
            // The titles are gathered again on every poll, so the final assertion shows what the
            // list last contained.
            titulos.clear();
            for (int i = 0; i < lista.getChildCount(); i++) {
                titulos.add(((TextView) lista.getChildAt(i).findViewById(R.id.txtTituloNotificacion)).getText().toString());
            }
            return titulos.equals(Arrays.asList(esperados));
        }, 10000);
        // Because the wait's result is ignored, this assertion gives a mismatch a readable
        // failure.
        assertEquals(Arrays.asList(esperados), titulos);
    }

    private static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    /** The replay's car, the marker after the two flags. */
    private static Marker coche(GoogleMap mapa) {
        // Exactly three markers are required, with the two flags first and the car last.
        assertEquals(3, mapa.getMarkers().size());
        return mapa.getMarkers().get(2);
    }

    private void elegirFecha(Activity actividad, int campo, Calendar dia) {
        actividad.findViewById(campo).performClick();
        anfitrion.correr(200);
        DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from zero, as the dialog's month argument does, so the values pass
        // straight through.
        dialogo.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        dialogo.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The pause after confirming lets the screen write the chosen value into its field.
        anfitrion.correr(200);
    }

    private void elegirHora(Activity actividad, int campo, int hora, int minuto) {
        actividad.findViewById(campo).performClick();
        anfitrion.correr(200);
        TimePickerDialog dialogo = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is a 24-hour value, so 8 and 30 set the time to 8:30.
        dialogo.updateTime(hora, minuto);
        dialogo.getButton(Dialog.BUTTON_POSITIVE).performClick();
        anfitrion.correr(200);
    }
}
