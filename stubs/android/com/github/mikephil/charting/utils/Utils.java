// Stand-in for MPAndroidChart 2.x (not served): number formatting used by the charts and their callers.
package com.github.mikephil.charting.utils;

import java.text.NumberFormat;

public final class Utils {

    private Utils() {
    }

    /** Formats number with digitCount decimals, with thousands separators when separateThousands. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(separateThousands);
        format.setMinimumFractionDigits(digitCount);
        format.setMaximumFractionDigits(digitCount);
        return format.format(number);
    }
}
