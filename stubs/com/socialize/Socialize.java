/*
 * Stand-in for the social sharing service's entry point (not available here): it accepts the
 * activity's lifecycle calls and connects to nothing.
 */
package com.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Socialize {
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public static void initAsync(Context context) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
