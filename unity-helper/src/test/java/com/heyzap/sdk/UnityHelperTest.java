/*
 * Robolectric tests for UnityHelper, which finds its activity through UnityPlayer.currentActivity;
 * setUp points that at a fresh activity before each test. Each call is followed by idling the main
 * looper, so anything queued on the main thread has run before the assertions. The shadow package
 * manager starts with nothing installed. Tests change what resolves by registering an activity
 * with a filter for the check-in action, or a ResolveInfo for the exact store intent. The expected
 * strings match the constants in HeyzapLib.
 */
package com.heyzap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import com.unity3d.player.UnityPlayer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityHelperTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so it can start activities
        // and show toasts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @Test
    public void loadShowsToastOnlyWhenAsked() {
        UnityHelper.load(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Zero after idling shows load(false) showed no toast, even one queued for later.
        assertEquals(0, ShadowToast.shownToastCount());

        UnityHelper.load(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is cumulative within the test, so 1 means only the load(true) call showed a
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Check-ins are available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkinOpensStorePageOrCheckinApp() throws Exception {
        // Nothing is installed yet, so the expected fallback is the store intent.
        UnityHelper.checkin("tag");
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns started intents in order and removes each one, so the
        // later check sees only the second launch.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.heyzap.checkin", store.getDataString());

        ComponentName app = new ComponentName("com.heyzap.checkin", "com.heyzap.checkin.Checkin");
        // Both the activity and a filter for the check-in action are needed before the
        // package-bound check-in intent resolves.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager())
                .addIntentFilterForActivity(app, new IntentFilter("com.heyzap.checkin.CHECKIN"));
        assertTrue(UnityHelper.isSupported());

        UnityHelper.checkin("tag");
        shadowOf(Looper.getMainLooper()).idle();
        Intent checkin = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.heyzap.checkin.CHECKIN", checkin.getAction());
        assertEquals("com.heyzap.checkin", checkin.getPackage());
        assertEquals(activity.getPackageName(), checkin.getStringExtra("packageName"));
        assertEquals("tag", checkin.getStringExtra("message"));
        // No new-task flag is expected, because the context starting the activity is an Activity.
        assertEquals(0, checkin.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void isSupportedWhenStoreCanInstallApp() {
        // Neither the check-in app nor a store app is registered, so both lookups fail.
        assertFalse(UnityHelper.isSupported());

        Intent store = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.heyzap.checkin"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.store";
        info.activityInfo.name = "com.store.Details";
        // This resolution is keyed to this exact intent, so only the store path succeeds. That
        // shows isSupported accepts the store path alone.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, info);
        assertTrue(UnityHelper.isSupported());
    }
}
