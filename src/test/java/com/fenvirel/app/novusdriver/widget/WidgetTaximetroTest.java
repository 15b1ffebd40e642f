/*
 * Places the taximeter home-screen widget and checks that it starts at "$0" and "00:00:00". It
 * then starts a shift, opens the taximeter from the menu, starts a service and feeds three
 * location steps. Finally it waits until the widget's distance, total and time read the same as
 * the running taximeter screen.
 */
package com.fenvirel.app.novusdriver.widget;

import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.actividades.TaximetroActivity;
import com.fenvirel.app.novusdriver.framework.WidgetTaximetro;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Home-screen taximeter widget. */
public class WidgetTaximetroTest extends PruebaBase {

    @Test
    public void widgetColocadoMuestraLoMismoQueElTaximetroEnMarcha() throws Exception {
        MenuPrincipalActivity menu = iniciarSesion();
        int id = anfitrion.colocarWidget(WidgetTaximetro.class);
        // The returned activity must be non-null, so the menu has to come back within 5000 before
        // the widget's view is read.
        assertNotNull(anfitrion.esperarActividad(MenuPrincipalActivity.class, 5000));
        View widget = anfitrion.widget(id);
        assertEquals("$0", texto(widget, R.id.txtWidgetTotal));
        assertEquals("00:00:00", texto(widget, R.id.txtWidgetTiempo));

        iniciarJornada(menu);
        menu.findViewById(R.id.imageButton7).performClick();
        TaximetroActivity taximetro = anfitrion.esperarActividad(TaximetroActivity.class, 5000);
        // The first position is set before the service button is pressed, so the service starts
        // from a known point.
        ubicar(4.6000, -74.0800);
        taximetro.findViewById(R.id.btnEstadoTaximetro).performClick();
        // Each step moves 0.005 degrees north at a fixed longitude, about 0.56 km per step, so
        // about 1.67 km in all by i = 3.
        for (int i = 1; i <= 3; i++) {
            ubicar(4.6000 + i * 0.005, -74.0800);
        }
        // The distance must no longer start with "0", so two screens that are both still at zero
        // cannot pass. The widget's distance carries a " km" suffix that the taximeter text lacks.
        // On failure, the message shows the screen and the widget distance.
        assertTrue(anfitrion.pantalla() + "\n" + texto(widget, R.id.txtWidgetDistancia), anfitrion.esperar(() ->
                !texto(taximetro, R.id.txtDistanciaServicio).startsWith("0")
                        && texto(widget, R.id.txtWidgetDistancia).equals(texto(taximetro, R.id.txtDistanciaServicio) + " km")
                        && texto(widget, R.id.txtWidgetTotal).equals(texto(taximetro, R.id.txtTotalServicio))
                        && texto(widget, R.id.txtWidgetTiempo).equals(texto(taximetro, R.id.txtTiempoServicio)), 100000));
    }

    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /**
     * Reads through the activity's decor view, so one view lookup serves both the widget and the
     * activity.
     */
    private static String texto(TaximetroActivity taximetro, int id) {
        return texto(taximetro.getWindow().getDecorView(), id);
    }
}
