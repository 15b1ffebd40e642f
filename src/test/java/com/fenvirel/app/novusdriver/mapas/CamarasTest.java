/*
 * Tests the speed-camera features through the `anfitrion` and `servidor` helpers inherited from
 * PruebaBase. The first test walks a logged-in driver to the camera map and adds a camera after
 * one save fails offline. It then starts a shift, has the bays reloaded, and drives toward camera
 * 1, checking the voice, tone and vibration. The second test builds LocalizacionService directly
 * and feeds it scripted fixes east of one stored camera, labelling what each fix triggers. Both
 * tests read the service's private `tts` and `sp` fields by reflection so Robolectric shadows can
 * report what was spoken or played.
 */
package com.fenvirel.app.novusdriver.mapas;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.media.SoundPool;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AgregarCamaraActivity;
import com.fenvirel.app.novusdriver.actividades.MapaCamarasActivity;
import com.fenvirel.app.novusdriver.actividades.MenuOpciones;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.dao.BahiaDao;
import com.fenvirel.app.novusdriver.dao.CamarasDao;
import com.fenvirel.app.novusdriver.modelo.CamaraBean;
import com.fenvirel.app.novusdriver.servicio.LocalizacionService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Camera map, adding a camera, speed-camera alerts. */
public class CamarasTest extends PruebaBase {

    @Test
    public void camarasSeDibujanSeAgreganYAlertanEnSuZona() {
        // Login lands on the main menu, which is kept so that later steps can reach system
        // services and the bay DAO through it.
        MenuPrincipalActivity menu = iniciarSesion();
        menu.findViewById(R.id.imageButton4).performClick();
        // The main menu's imageButton4 opens MenuOpciones, and its camera tile opens the camera
        // map.
        anfitrion.esperarActividad(MenuOpciones.class, 5000).findViewById(R.id.btnCamaras).performClick();
        MapaCamarasActivity camaras = anfitrion.esperarActividad(MapaCamarasActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), camaras);
        GoogleMap mapa = ((MapView) camaras.findViewById(R.id.mapview)).getMap();
        // Six circles appear once both stored cameras have drawn their three rings each, so the
        // assertions below run only after drawing ends.
        anfitrion.esperar(() -> mapa.getCircles().size() == 6, 5000);
        // Before any fix: the stored cameras with their three rings, and the first one's zone.
        assertEquals("[" + R.drawable._50 + ", " + R.drawable._60 + "]", iconos(mapa).toString());
        assertEquals(6, mapa.getCircles().size());
        assertEquals(1, mapa.getPolygons().size());
        // A camera tapped before the driver's own marker exists is still shown.
        mapa.getOnMarkerClickListener().onMarkerClick(mapa.getMarkers().get(0));

        anfitrion.correr(3000);
        // The driver's position becomes the new camera's position, as the latitude check on the
        // new marker shows.
        ubicar(4.6200, -74.0700);
        shadowOf(camaras).clickMenuItem(R.id.action_addcam);
        AgregarCamaraActivity agregar = anfitrion.esperarActividad(AgregarCamaraActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), agregar);
        ((EditText) agregar.findViewById(R.id.txtDireccion)).setText("Calle 80 # 20 10");
        ((Spinner) agregar.findViewById(R.id.txtVelocidad)).setSelection(5);
        // Saved once without network, the form stays; the second save stores the camera only once.
        ConnectivityManager red = (ConnectivityManager) agregar.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored before the second save.
        NetworkInfo conectada = red.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(red).setActiveNetworkInfo(null);
        shadowOf(agregar).clickMenuItem(R.id.action_save_camera);
        assertTrue(anfitrion.esperar(() -> "Sin respuesta del servidor".equals(ShadowToast.getTextOfLatestToast()), 5000));
        shadowOf(red).setActiveNetworkInfo(conectada);
        shadowOf(agregar).clickMenuItem(R.id.action_save_camera);
        // The map must be back in front with four markers, the new camera being the last one
        // (index 3).
        assertTrue(anfitrion.pantalla(), anfitrion.esperar(() -> anfitrion.actividad() == camaras && mapa.getMarkers().size() == 4, 10000));
        // Index 2 is the third camera on the server, the one just added; the DAO count of 3 shows
        // the failed save left no duplicate behind.
        JsonObject enServidor = servidor.camaras().get(2).getAsJsonObject();
        assertEquals("Calle 80 # 20 10", enServidor.get("direccion").getAsString());
        assertEquals(60, enServidor.get("velocidad").getAsInt());
        assertEquals(3, CamarasDao.getInstance(camaras).getAllCamaraBean().size());
        Marker nueva = mapa.getMarkers().get(3);
        assertEquals(R.drawable._60, nueva.getIcon().getResourceId());
        assertEquals(4.6200, nueva.getPosition().latitude, 1e-6);
        // Nine circles are three rings for each of the three cameras.
        assertEquals(9, mapa.getCircles().size());

        // The company has the bays reloaded (bay 1 shares its id with camera 1), then the driver
        // on shift drives into camera 1's outer rings and then its zone over 50 km/h.
        camaras.finish();
        // Closing the options screen returns to the main menu, where the shift can start.
        anfitrion.esperarActividad(MenuOpciones.class, 5000).finish();
        iniciarJornada(anfitrion.esperarActividad(MenuPrincipalActivity.class, 5000));
        servidor.publicarComando(PERSONA_ID, 8, new JsonObject());
        // Two bays in BahiaDao show that command 8 was received and handled.
        assertTrue(anfitrion.esperar(() -> BahiaDao.getInstance(menu).getAllBahiaBean().size() == 2, 10000));
        LocalizacionService localizacion = anfitrion.servicio(LocalizacionService.class);
        // `tts` and `sp` are private fields of the running service, reached by reflection so their
        // shadows can be inspected.
        TextToSpeech voz = ReflectionHelpers.getField(localizacion, "tts");
        SoundPool tonos = ReflectionHelpers.getField(localizacion, "sp");
        // This fix is 0.0009° of latitude, about 100 m, north of the next fix, and it should only
        // produce the approach warning.
        ubicar(4.6359, -74.0660);
        assertEquals("[Se está acercando a un punto de detección de 50 kilómetros por hora]",
                shadowOf(voz).getSpokenTextList().toString());
        // 16.7 m/s is about 60 km/h (16.7 × 3.6 = 60.12), above the 50 km/h limit.
        ubicar(4.6350, -74.0660, 16.7f, false);
        assertTrue(shadowOf(tonos).wasResourcePlayed(R.raw.camara_alert));
        // The zone alert also vibrates for 500 ms, read through the menu's Vibrator shadow.
        assertEquals(500, shadowOf((Vibrator) menu.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void alertaDeCamaraSegunAnilloZonaYVelocidad() {
        // The camera has rings of 50, 150 and 300 m and a 50 km/h limit.
        CamaraBean camara = new CamaraBean();
        camara.setLatitud(4.6350);
        camara.setLongitud(-74.0660);
        camara.setTipo(1);
        camara.setVelocidad(50);
        camara.setRadioInterno(50);
        camara.setRadioMedio(150);
        camara.setRadioExterno(300);
        // The zone is a square 0.0004° on a side, about 44 m, centred on the camera, so an offset
        // of 0 falls inside it and 30 m or more does not.
        camara.setZona(BahiasTest.zona(4.6348, -74.0662, 4.6348, -74.0658, 4.6352, -74.0658, 4.6352, -74.0662));
        Context app = RuntimeEnvironment.getApplication();
        // The camera is stored before the service is built, and the service is then driven only by
        // direct onLocationChanged calls.
        CamarasDao.getInstance(app).insert(camara);
        LocalizacionService localizacion = Robolectric.buildService(LocalizacionService.class).create().get();
        ShadowTextToSpeech voz = shadowOf((TextToSpeech) ReflectionHelpers.getField(localizacion, "tts"));
        ShadowSoundPool tonos = shadowOf((SoundPool) ReflectionHelpers.getField(localizacion, "sp"));
        // Metres east of the camera (0: inside its zone) and km/h; what the driver gets from each fix.
        int[][] recorrido = {{400, 36}, {200, 36}, {100, 36}, {30, 36}, {0, 40}, {0, 40}, {0, 40}, {0, 40},
                {0, 40}, {0, 50}, {0, 51}, {400, 36}, {400, 36}, {200, 36}};
        // Expected label for each step: nothing at 400 m; voice at 200 m; middle tone at 100 m;
        // inner tone at 30 m. In the zone below the limit the camera tone sounds on four fixes in
        // a row, then nothing at 40 or 50 km/h, then sounds again at 51. After leaving to 400 m,
        // coming back to 200 m speaks again.
        String[] alertas = {"", "voz", "medio", "interno", "zona", "zona", "zona", "zona",
                "", "", "zona", "", "", "voz"};
        for (int i = 0; i < recorrido.length; i++) {
            // Counts are taken before each fix, so only speech or sounds caused by this fix are
            // counted.
            int antes = voz.getSpokenTextList().size();
            int[] sonados = {tonos.getResourcePlaybacks(R.raw.sonar_2).size(), tonos.getResourcePlaybacks(R.raw.sonar_3).size(),
                    tonos.getResourcePlaybacks(R.raw.camara_alert).size()};
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // A heading of 90° places the fix due east of the camera.
            LatLng punto = SphericalUtil.computeOffset(camara.getLatLng(), recorrido[i][0], 90);
            fix.setLatitude(punto.latitude);
            fix.setLongitude(punto.longitude);
            // km/h are turned into m/s, plus 0.01 so the speed sits just above the stated value;
            // 36 km/h becomes 10.01 m/s, about 36.04 km/h.
            fix.setSpeed(recorrido[i][1] / 3.6f + 0.01f);
            localizacion.onLocationChanged(fix);
            // Only one label is kept per fix, with priority voice, then middle tone, then inner
            // tone, then the camera tone.
            String alerta = voz.getSpokenTextList().size() > antes ? "voz"
                    : tonos.getResourcePlaybacks(R.raw.sonar_2).size() > sonados[0] ? "medio"
                    : tonos.getResourcePlaybacks(R.raw.sonar_3).size() > sonados[1] ? "interno"
                    : tonos.getResourcePlaybacks(R.raw.camara_alert).size() > sonados[2] ? "zona" : "";
            assertEquals("paso " + i, alertas[i], alerta);
        }
        // The last spoken text is the approach warning, built from the camera's 50 km/h limit.
        assertEquals("Se está acercando a un punto de detección de 50 kilómetros por hora", voz.getLastSpokenText());
    }

    /**
     * Returns the icon resource id of each marker, in the order the map returns its markers.
     */
    private static List<Integer> iconos(GoogleMap mapa) {
        List<Integer> iconos = new ArrayList<>();
        for (Marker marcador : mapa.getMarkers()) {
            iconos.add(marcador.getIcon().getResourceId());
        }
        return iconos;
    }
}
