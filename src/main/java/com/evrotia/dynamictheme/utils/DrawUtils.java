/*
 * Converts dips to pixels with a cached density, rounding half up: 3 dip at density 1.5 is 4.5 +
 * 0.5, cast to 5. The system density is used until resetDensity reads one from a context.
 */
package com.evrotia.dynamictheme.utils;

import android.content.Context;
import android.content.res.Resources;

public class DrawUtils {

    private static float sDensity = Resources.getSystem().getDisplayMetrics().density;

    public static void resetDensity(Context context) {
        sDensity = context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dip) {
        return (int) (dip * sDensity + 0.5f);
    }
}
