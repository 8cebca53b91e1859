/*
 * Stand-in for the social sharing service's dialog flow (not available here).
 */
package com.socialize.ui.share;

public interface DialogFlowController {
}
