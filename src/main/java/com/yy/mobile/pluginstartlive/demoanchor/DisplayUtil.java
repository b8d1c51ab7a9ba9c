/*
 * Converts dp values to whole pixels using display metrics cached for the process; initMetrics
 * must run before the first dpToPx call.
 */
package com.yy.mobile.pluginstartlive.demoanchor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtil {

    private static DisplayMetrics metrics;

    public static void initMetrics(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static class Dimens {
        public static int dpToPx(int dp) {
            // The cast truncates: at density 1.5, 3 dp gives 4.5 and returns 4.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        }
    }
}
