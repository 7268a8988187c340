// Stand-in for the Fyber SDK (not the real SDK): while on, requests and answers are logged with Log.d("Fyber", ...).
package com.fyber.utils;

public final class FyberLogger {
    static volatile boolean enabled;

    public static void enableLogging(boolean on) { enabled = on; }
}
