// Stand-in for MPAndroidChart 2.x (not served): a touched value; only named as MarkerView.refreshContent's parameter type.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
