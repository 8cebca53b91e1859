/*
 * Stand-in for the social sharing service's error (not available here).
 */
package com.socialize.error;

public class SocializeException extends Exception {
}
