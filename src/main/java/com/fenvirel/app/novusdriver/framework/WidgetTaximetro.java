/*
 * Draws the taximeter home-screen widget from values stored in MyPreferencia. onUpdate redraws
 * each id the system passes through actualizarWidget, which is public and static so other code can
 * refresh one widget id directly. onDeleted resets the stored widget id to -1 both in
 * MyPreferencia and in NMTaximetro.
 */
package com.fenvirel.app.novusdriver.framework;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.TaximetroActivity;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.fenvirel.app.novusdriver.utils.NMTaximetro;

/**
 * Home-screen widget of the taximeter. It shows the total, time and distance that NMTaximetro
 * keeps in MyPreferencia, and a tap opens TaximetroActivity.
 */
public class WidgetTaximetro extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            actualizarWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * A removed widget clears the stored id, so nothing refreshes it any more.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // The id is reset without checking which ids were removed, so deleting any widget instance
        // clears it.
        MyPreferencia.getInstance(context).setWidgetId(-1);
        NMTaximetro.widgetId = -1;
    }

    public static void actualizarWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        MyPreferencia myPreferencia = MyPreferencia.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_taximetro);

        views.setTextViewText(R.id.txtWidgetTotal, myPreferencia.getCostoTotal());
        views.setTextViewText(R.id.txtWidgetTiempo, myPreferencia.getDatoTiempo());
        // Distance gets a " km" suffix, while total and time are shown exactly as stored.
        views.setTextViewText(R.id.txtWidgetDistancia, myPreferencia.getDatoDistancia() + " km");

        Intent intent = new Intent(context, TaximetroActivity.class);
        // With request code 0 and no flags, every widget instance gets an equal PendingIntent that
        // opens TaximetroActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.layoutWidgetTaximetro, pendingIntent);

        // updateAppWidget replaces the widget's whole view with this RemoteViews, so each text and
        // the click target are set again on every refresh.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
