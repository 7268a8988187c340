// Stand-in for the Fyber SDK (not the real SDK): start-up, version and the two test switches.
package com.fyber;

import android.app.Activity;
import com.fyber.requesters.RequestError;
import com.fyber.utils.StandIn;

public class Fyber {
    public static final String RELEASE_VERSION_STRING = "8.22.0";
    /** Set only by tests and the example: every ad request is answered "not available". */
    public static volatile boolean noFill;
    /** Set only by tests and the example: every request is answered with this error (null = none). */
    public static volatile RequestError requestError;
    private static volatile boolean started;
    private final String appId;

    private Fyber(String appId) { this.appId = appId; }
    public static Fyber with(String appId, Activity activity) { return new Fyber(appId); }
    /**
     * The token is dropped in this stub, while the Fyber SDK keeps it for the requests it sends.
     */
    public Fyber withSecurityToken(String token) { return this; }

    public Settings start() {
        started = true;
        StandIn.log("started, app id " + appId);
        return new Settings();
    }

    public static boolean isStarted() { return started; }

    public static class Settings {
        public boolean notifyUserOnCompletion = true, notifyUserOnReward = true;

        public Settings notifyUserOnCompletion(boolean notify) { notifyUserOnCompletion = notify; return this; }
        public Settings notifyUserOnReward(boolean notify) { notifyUserOnReward = notify; return this; }
    }
}
