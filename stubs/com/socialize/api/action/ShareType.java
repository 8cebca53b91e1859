/*
 * Stand-in for the social sharing service's share kinds (not available here).
 */
package com.socialize.api.action;

public enum ShareType {
    OTHER
}
