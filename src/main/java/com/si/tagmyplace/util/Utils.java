/*
 * Converts density-independent pixels to physical pixels using the device's display metrics; the
 * cast truncates the fraction instead of rounding it.
 */
package com.si.tagmyplace.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    public static int dp2pixel(Context context, int dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
}
