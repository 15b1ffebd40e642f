// Stand-in for MPAndroidChart 2.x (not served): turns a plotted value into the text drawn for it.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
