/*
 * Stand-in for the social sharing service's dialog listener (not available here): the callbacks of
 * ShareUtils.showShareDialog, each doing nothing unless overridden.
 */
package com.socialize.api.action.share;

import android.app.Dialog;

import com.socialize.api.action.ShareType;
import com.socialize.entity.Share;
import com.socialize.error.SocializeException;
import com.socialize.networks.SocialNetwork;
import com.socialize.ui.share.DialogFlowController;
import com.socialize.ui.share.SharePanelView;

public abstract class SocialNetworkDialogListener {
    public void onShow(Dialog dialog, SharePanelView view) {
    }

    public void onSimpleShare(ShareType shareType) {
    }

    public boolean onContinue(Dialog dialog, boolean saveSettings, SocialNetwork... networks) {
        return false;
    }

    public void onFlowInterrupted(DialogFlowController controller) {
    }

    public void onCancel(Dialog dialog) {
    }

    public void onCreate(Share share) {
    }

    public void onError(SocializeException error) {
    }
}
