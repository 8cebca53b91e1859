/*
 * Stand-in for the social sharing service's share dialog (not available here; nothing is posted to
 * any network): it shows the entity's text in a dialog and reports to the listener, onShow when it
 * opens, onCreate with the share on Share, onCancel on Cancel or Back.
 */
package com.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.socialize.api.action.share.SocialNetworkDialogListener;
import com.socialize.entity.Entity;
import com.socialize.entity.Share;
import com.socialize.ui.share.SharePanelView;

public class ShareUtils {
    public static void showShareDialog(Activity activity, Entity entity, final SocialNetworkDialogListener listener, int options) {
        SharePanelView panel = new SharePanelView(activity);
        panel.setText(entity.getName());
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Share").setView(panel).create();
        final Share share = new Share(entity);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Share", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                listener.onCreate(share);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                listener.onCancel(dialog);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                listener.onCancel(dialog);
            }
        });
        dialog.show();
        listener.onShow(dialog, panel);
    }
}
