package com.fenvirel.app.novusdriver.mapas;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.MapaTaximetroActivity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.actividades.TaximetroActivity;
import com.fenvirel.app.novusdriver.utils.NMTaximetro;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taximeter. */
public class TaximetroTest extends PruebaBase {

    private final TimeZone zona = TimeZone.getDefault();

    @After
    public void restaurarZona() {
        TimeZone.setDefault(zona);
    }

    @Test
    public void taximetroCobraDistanciaTiempoYRecargoNocturnoDosViajes() {
        // The device's clock reads 23 h: trips carry the night surcharge.
        int hora = (int) (System.currentTimeMillis() / 3600000 % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (23 - hora + 36) % 24 - 12)));
        MenuPrincipalActivity menu = iniciarSesion();
        iniciarJornada(menu);
        ubicar(4.6097, -74.0817);
        menu.findViewById(R.id.imageButton7).performClick();
        TaximetroActivity taximetro = anfitrion.esperarActividad(TaximetroActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), taximetro);
        TextView estado = (TextView) taximetro.findViewById(R.id.btnEstadoTaximetro);
        estado.performClick();
        assertEquals("DETENER", estado.getText().toString());
        assertEquals(2, taximetro.getEstadoBoton());

        // Three legs of about 553 m: 1.6 km at $100, the first minute at $30, base $2500, night $2100.
        for (int i = 1; i <= 3; i++) {
            ubicar(4.6097 + 0.005 * i, -74.0817);
        }
        assertTrue(anfitrion.pantalla(), anfitrion.esperar(() -> texto(taximetro, R.id.txtTotalServicio).equals("$4790"), 100000));
        assertEquals("1.6", texto(taximetro, R.id.txtDistanciaServicio));
        assertEquals("$160", texto(taximetro, R.id.txtDetalleTarifaDistancia));
        assertEquals("$30", texto(taximetro, R.id.txtDetalleTarifaTiempo));
        assertEquals("$2100", texto(taximetro, R.id.txtDetalleTarifaRecargo));

        // The taximeter map shows the surcharge places and the airport's zone.
        pulsar(taximetro, "Ver mapa");
        MapaTaximetroActivity mapaTaximetro = anfitrion.esperarActividad(MapaTaximetroActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), mapaTaximetro);
        GoogleMap mapa = ((MapView) mapaTaximetro.findViewById(R.id.map)).getMap();
        assertTrue(anfitrion.esperar(() -> mapa.getMarkers().size() == 3, 5000));
        List<String> lugares = new ArrayList<>();
        for (Marker lugar : mapa.getMarkers()) {
            lugares.add(lugar.getTitle());
        }
        assertEquals("[Terminal de Transporte, Granabastos, Aeropuerto]", lugares.toString());
        assertEquals(1, mapa.getPolygons().size());
        mapaTaximetro.finish();
        assertTrue(anfitrion.esperar(() -> anfitrion.actividad() == taximetro, 5000));

        // Back from the map, the screen still speaks; stopping frees the driver.
        estado.performClick();
        assertEquals("INICIAR", estado.getText().toString());
        assertEquals(1, taximetro.getEstadoBoton());
        TextToSpeech voz = ReflectionHelpers.getField(taximetro, "tts");
        assertEquals("tarificador detenido", shadowOf(voz).getLastSpokenText());

        // Once the clock (a thread ticking each real second) has stopped, a second trip counts from
        // zero. It starts south of the airport and enters its zone: the airport's $4800 is added once.
        esperarRelojDetenido();
        ubicar(4.6907, -74.146);
        estado.performClick();
        ubicar(4.6957, -74.146);
        assertTrue(anfitrion.esperar(() -> texto(taximetro, R.id.txtDetalleTarifaRecargo).equals("$6900"), 10000));
        ubicar(4.7007, -74.146);
        assertTrue(anfitrion.pantalla(), anfitrion.esperar(() -> texto(taximetro, R.id.txtTotalServicio).equals("$9540"), 100000));
        assertEquals("1.1", texto(taximetro, R.id.txtDistanciaServicio));
        assertEquals("$6900", texto(taximetro, R.id.txtDetalleTarifaRecargo));
        estado.performClick();
        esperarRelojDetenido();
    }

    @Test
    public void unidadesYTarifaSiguenLosParametrosConMinimaYRecargo() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences preferencias = app.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        preferencias.edit().putBoolean("taximetroEstado", true).putBoolean("reiniciarTaximetro", true)
                .putInt("taximetroBase", 25).putInt("taximetroValorUnidadDistancia", 100).putInt("taximetroValorUnidadTiempo", 30)
                .putInt("taximetroTarifaBase", 2500).putInt("taximetroValorMinima", 5000)
                .putFloat("taximetroMultiplicadorSobreCargo", 2f).putLong("valorRecargoServicio", 2100).commit();
        NMTaximetro taximetro = NMTaximetro.getInstance(app);
        // No home-screen widget, as the location service sets it before each fix.
        NMTaximetro.widgetId = -1;
        // Metres north from the start and m/s: standing still counts no distance; a unit every
        // 1000 m, the rest of a leg not carried over.
        int[][] recorrido = {{0, 10}, {600, 0}, {1750, 10}, {2350, 10}};
        int[] unidades = {25, 25, 26, 26};
        for (int i = 0; i < recorrido.length; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            LatLng punto = SphericalUtil.computeOffset(new LatLng(4.6097, -74.0817), recorrido[i][0], 0);
            fix.setLatitude(punto.latitude);
            fix.setLongitude(punto.longitude);
            fix.setSpeed(recorrido[i][1]);
            taximetro.setUbicacionActual(fix);
            assertEquals("paso " + i, unidades[i], taximetro.calcularUnidades());
        }
        assertEquals(1750, preferencias.getFloat("taximetroDistancia", 0), 15);
        // 1.7 km at $100 and the first minute at $30, both doubled, plus the base: $2900, below
        // the $5000 minimum; the surcharge comes on top of the minimum.
        try {
            assertTrue(anfitrion.esperar(() -> preferencias.getString("costoTaximetroDistancia", "").equals("$340"), 100000));
            assertEquals("$60", preferencias.getString("costoTaximetroTiempo", ""));
            assertEquals("$7100", preferencias.getString("totalServicio", ""));
        } finally {
            taximetro.detenerReloj();
            esperarRelojDetenido();
        }
    }

    /** The clock, a thread ticking each real second, ends its last tick. */
    private void esperarRelojDetenido() {
        Thread reloj = ReflectionHelpers.getStaticField(NMTaximetro.Reloj.class, "ourInstance");
        assertTrue(anfitrion.esperar(() -> !reloj.isAlive(), 100000));
    }

    private static String texto(TaximetroActivity taximetro, int id) {
        return ((TextView) taximetro.findViewById(id)).getText().toString();
    }
}
