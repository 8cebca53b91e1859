/*
 * Stand-in for the analytics service's tracker (not available here): it keeps the session and the
 * page views in memory and writes each to the Android log, sending nothing anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static final String TAG = "GoogleAnalyticsTracker";
    private static GoogleAnalyticsTracker instance;

    private String accountId;
    private final List<String> pageViews = new ArrayList<String>();

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) instance = new GoogleAnalyticsTracker();
        return instance;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        this.accountId = accountId;
        pageViews.clear();
        Log.i(TAG, "session started: " + accountId);
    }

    public void trackPageView(String page) {
        if (accountId == null) return;
        pageViews.add(page);
        Log.i(TAG, "page view: " + page);
    }

    public void stopSession() {
        Log.i(TAG, "session stopped: " + accountId + " after " + pageViews.size() + " page views");
        accountId = null;
    }
}
