/*
 * Configures the taximeter widget without asking anything: it reads the widget id from the
 * launching intent, saves it in preferences, refreshes that widget, returns RESULT_OK with the
 * same id and closes at once.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.WidgetTaximetro;

/**
 * The configuration screen for the {@link WidgetTaximetro WidgetTaximetro} AppWidget.
 */
public class WidgetConfig extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_config);
		
		int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		
		Intent intecnt = getIntent();
		Bundle extras = intecnt.getExtras();
		// If the extra is missing, the id stays INVALID_APPWIDGET_ID and is still saved and used.
		mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		myPreferencia.setWidgetId(mAppWidgetId);
		WidgetTaximetro.actualizarWidget(this, AppWidgetManager.getInstance(this), mAppWidgetId);
		
		Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // The widget host expects RESULT_OK with the same id before it keeps the widget.
        setResult(RESULT_OK, resultValue);
        finish();
	}
	

}
