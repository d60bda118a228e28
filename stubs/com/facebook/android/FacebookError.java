/*
 * Stand-in for com.facebook.android.FacebookError of the legacy Facebook Android SDK, which cannot be
 * had here; not the real SDK. The project uses it only as a callback parameter type.
 */
package com.facebook.android;

public class FacebookError extends Exception {
}
