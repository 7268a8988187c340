/*
 * Groups small helpers: a version pattern, a class-presence check, the debuggable flag, dp and
 * pixel conversion, and a tablet check.
 */
package com.heyzap.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import java.util.regex.Pattern;

public final class Utils {
    /** Major, minor and patch as groups 1 to 3, with an optional suffix such as "-beta". */
    public static final Pattern SEMVER_PATTERN = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)(?:[-+.].*)?");

    private Utils() { }

    public static boolean classExists(String className) {
        try {
            // forName also initializes the class when found; only a missing class gives false, and
            // other errors propagate.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Whether the app is built debuggable. */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Density-independent pixels to pixels. */
    public static int getScaledSize(Context context, int dp) {
        // 50 dp at density 2.0 gives 100 pixels; results are rounded to the nearest pixel.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Pixels to density-independent pixels. */
    public static int getInverseScaledSize(Context context, int px) {
        // 75 pixels at density 1.5 gives 50 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** Whether the screen is large or extra large. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Size classes rise from small to extra large, so large and above pass.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
