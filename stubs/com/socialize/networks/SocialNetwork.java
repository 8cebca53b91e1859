/*
 * Stand-in for the social sharing service's network names (not available here).
 */
package com.socialize.networks;

public enum SocialNetwork {
    NONE
}
