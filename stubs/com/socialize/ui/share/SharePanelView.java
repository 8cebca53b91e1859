/*
 * Stand-in for the social sharing service's share panel (not available here): the text that the
 * share dialog shows.
 */
package com.socialize.ui.share;

import android.content.Context;
import android.widget.TextView;

public class SharePanelView extends TextView {
    public SharePanelView(Context context) {
        super(context);
    }
}
