/*
 * Stand-in for the share tracking service (not available here): it accepts the activity's
 * lifecycle calls and tracks nothing.
 */
package com.sharethis.loopy.sdk;

import android.content.Context;

public class Loopy {
    public static void onStart(Context context) {
    }

    public static void onStop(Context context) {
    }

    public static void onDestroy(Context context) {
    }
}
