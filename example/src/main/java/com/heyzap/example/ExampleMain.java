/*
 * Runs one walkthrough of the SDK inside Robolectric, printing each step: it plays Unity through
 * three UnityHelper classes, plays the mediation host by fetching and showing through FyberAdapter
 * and MoPubAdapter, and plays the app by placing banners. Ads are opened by building the activity
 * whose start was recorded, or by taking the latest dialog, and are tapped through the view tagged
 * StandIn.TAG. main runs the same test through JUnitCore, so the walkthrough also works outside a
 * test runner.
 */
package com.heyzap.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.*;
import com.fyber.utils.StandIn;
import com.google.common.util.concurrent.*;
import com.heyzap.common.banner.BannerWrapper;
import com.heyzap.common.lifecycle.*;
import com.heyzap.internal.Constants.*;
import com.heyzap.mediation.*;
import com.heyzap.mediation.abstr.*;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter.Configuration;
import com.heyzap.mediation.request.*;
import com.heyzap.sdk.ads.*;
import com.heyzap.sdk.extensions.unity3d.UnityHelper;
import com.heyzap.sdk.mediation.adapter.*;
import com.unity3d.player.UnityPlayer;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** Does the part of Unity, of the mediation host and of the app. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExampleMain {
    private Activity activity;
    /**
     * Set by the display listener in show when a display carries a banner wrapper; step 6 waits
     * for it.
     */
    private BannerWrapper banner;

    public static void main(String[] args) {
        // runClasses honours @RunWith, so run executes under Robolectric here just as it does in a
        // test.
        Result result = JUnitCore.runClasses(ExampleMain.class);
        boolean ok = result.wasSuccessful();
        result.getFailures().forEach(failure -> say("FAILED: " + failure.getTrace()));
        // Integer division truncates: a run time of 2500 ms prints as 2 s.
        say("Example " + (ok ? "done" : "failed") + " in " + result.getRunTime() / 1000 + " s");
        // The exit status is 0 only if the test passed, so scripts can check it.
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        say("== 1. Unity: start (flag 1: no automatic fetches)");
        UnityPlayer.currentActivity = activity;
        // Flag 1 means nothing is fetched until step 3 asks.
        UnityHelper.start("app", "token", 1);

        say("== 2. Mediation host: start FyberAdapter (its fetches wait 6 s)");
        HeyzapAds.setNetworkCallbackListener((network, event) -> say("network callback: " + network + " " + event));
        var fyber = new FyberAdapter();
        fyber.init(activity, new Configuration(Map.of("app_id", "app", "security_token", "token")));
        fyber.start();

        say("== 3. Unity: fetch and show an interstitial and an incentivized ad");
        // Debug logs are on only while waiting, so the Unity messages of these two fetches are
        // logged.
        UnityHelper.showDebugLogs();
        UnityHelper.fetchInterstitial();
        UnityHelper.fetchIncentivized();
        waitFor(() -> UnityPlayer.messages.containsAll(List.of("HZInterstitialAd.SetCallback(available)",
                "HZIncentivizedAd.SetCallback(available)")));
        UnityHelper.hideDebugLogs();
        say("available: " + UnityHelper.isInterstitialAvailable() + ", " + UnityHelper.isIncentivizedAvailable());
        // Each show records a start; open builds that activity, and click taps the ad in it.
        UnityHelper.showInterstitial();
        click(open(HeyzapInterstitialActivity.class));
        UnityHelper.showIncentivized();
        click(open(HeyzapIncentivizedActivity.class));
        say("fyber_exchange initialized: " + UnityHelper.isNetworkInitialized("fyber_exchange"));

        say("== 4. Unity, older ads helper: fetch, show, hide with a tag");
        // This helper takes only the flag; the idle runs any work it posted before the fetch.
        com.heyzap.sdk.extensions.ads.UnityHelper.start(1);
        idle();
        com.heyzap.sdk.extensions.ads.UnityHelper.fetchInterstitial("level1");
        // This helper reports availability with the tag appended after a comma.
        waitFor(() -> UnityPlayer.messages.contains("HeyzapAds.setDisplayState(available,level1)"));
        say("available: " + com.heyzap.sdk.extensions.ads.UnityHelper.isInterstitialAvailable("level1"));
        com.heyzap.sdk.extensions.ads.UnityHelper.showInterstitial("level1");
        idle();
        View ad = open(HeyzapInterstitialActivity.class);
        com.heyzap.sdk.extensions.ads.UnityHelper.hideInterstitial();
        idle();
        say("Robolectric ignores finishActivity(8213), so the user closes the ad");
        // The view was captured before the hide, so it can still be tapped.
        click(ad);

        say("== 5. Unity, older helper: load, checkin, isSupported");
        com.heyzap.sdk.UnityHelper.load(true);
        idle();
        say("toast: " + ShadowToast.getTextOfLatestToast());
        com.heyzap.sdk.UnityHelper.checkin("level1");
        idle();
        say("checkin opened: " + shadowOf(activity).getNextStartedActivity().getDataString());
        say("supported: " + com.heyzap.sdk.UnityHelper.isSupported());

        say("== 6. Mediation host: MoPubAdapter");
        var mopub = new MoPubAdapter();
        // Placement ids for the three creative types shown below.
        mopub.init(activity, new Configuration(Map.of("interstitial_placement_id", "int",
                "banner_placement_id", "banner", "incentivized_placement_id", "video")));
        mopub.start();
        show(mopub, CreativeType.STATIC, null);
        // This adapter's static and incentivized ads come up as dialogs, so dialog finds them.
        click(dialog());
        show(mopub, CreativeType.BANNER, null);
        waitFor(() -> banner != null);
        // Attached to the content view as an app would attach it, before the tap.
        content.addView(banner.getRealBannerView());
        click(banner.getRealBannerView());
        say("banner destroyed: " + banner.destroyBanner(true));
        show(mopub, CreativeType.INCENTIVIZED, null);
        click(dialog());

        say("== 7. Mediation host: FyberAdapter");
        show(fyber, CreativeType.STATIC, null);
        click(dialog());
        show(fyber, CreativeType.INCENTIVIZED, null);
        // For this adapter the incentivized ad opens its own wrapper activity instead of a dialog,
        // and the offer wall does the same.
        click(open(FyberRewardedWrapperActivity.class));
        // Only the offer wall gets options; the other shows pass null.
        show(fyber, CreativeType.OFFERWALL, new OfferWall.OfferWallOptions());
        click(open(FyberOfferWallWrapperActivity.class));

        say("== 8. App: a banner at the top, hidden; a banner view");
        WrappedBannerAd.display(activity, Gravity.TOP);
        idle();
        // click searches the whole content view, so it finds the banner that display added.
        click(content);
        WrappedBannerAd.hide();
        idle();
        // Printed rather than asserted, to show whether hide removed the view or only hid it.
        say("banner there after hide: " + (content.findViewWithTag(StandIn.TAG) != null));
        var view = new WrappedBannerAdView(activity);
        view.setBannerListener(new HeyzapAds.BannerListener() {
            @Override public void onAdError(WrappedBannerAdView v, HeyzapAds.BannerError e) { say("view error"); }
            @Override public void onAdLoaded(WrappedBannerAdView v) { say("view loaded"); }
            @Override public void onAdClicked(WrappedBannerAdView v) { say("view clicked"); }
        });
        content.addView(view);
        view.load("tag");
        // The load completes later, so this waits for the tagged ad view inside the banner view.
        waitFor(() -> view.findViewWithTag(StandIn.TAG) != null);
        click(view);
        view.destroy();
    }

    private static void say(String line) {
        System.out.println(line);
    }

    /** Fetches and shows as the mediation host does, printing what comes back. */
    private void show(FetchBackedNetworkAdapter adapter, CreativeType type, OfferWall.OfferWallOptions offerWall) throws Exception {
        String name = adapter.getCanonicalName() + " " + type;
        // The host-side start(FetchOptions) returns a future whose result holds either a cached ad
        // or a fetch failure.
        var fetch = adapter.start(FetchOptions.builder(adapter.getCanonicalName(), type, AuctionType.MONETIZATION).build());
        waitFor(fetch::isDone);
        say(name + (fetch.get().cachedAd != null ? " fetched" : " fetch failed: " + fetch.get().fetchFailure.message));
        // Default banner options and the given offer wall options go into the request, along with
        // fresh result and display options.
        AdDisplay d = fetch.get().cachedAd.show(new MediationRequest(activity, new HeyzapAds.BannerOptions(), offerWall),
                new MediationResult(), new DisplayOptions());
        // A direct executor runs each listener on the thread that completes the future, so lines
        // print in step with the looper idles.
        Executor now = MoreExecutors.directExecutor();
        d.displayEventStream.addListener(r -> {
            // Keeps the last non-null banner wrapper; a display without one leaves the field as it
            // was.
            banner = r.bannerWrapper != null ? r.bannerWrapper : banner;
            say(name + " display: " + (r.success ? "success" : r.errorMessage));
        }, now);
        d.clickEventStream.addListener(clicked -> say(name + " click"), now);
        // The listener runs only after the future completes, so getUnchecked does not block.
        d.closeListener.addListener(() -> say(name + " close: " + Futures.getUnchecked(d.closeListener)), now);
        d.incentiveListener.addListener(() -> say(name + " reward: " + Futures.getUnchecked(d.incentiveListener)), now);
    }

    /** Builds the ad activity that the SDK or an adapter asked for. */
    private View open(Class<? extends Activity> cls) {
        say("started " + cls.getSimpleName());
        // The intent comes from the start that the SDK or adapter recorded; returning the decor
        // view lets click search the whole window.
        Activity ad = Robolectric.buildActivity(cls, shadowOf(activity).getNextStartedActivity()).setup().get();
        return ad.getWindow().getDecorView();
    }

    private static View dialog() {
        idle();
        // Idles first so that a dialog shown by posted work exists before the latest one is taken.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The user taps the ad. */
    private static void click(View root) {
        // With no view carrying that tag, findViewWithTag returns null and the call throws, which
        // fails the run.
        root.findViewWithTag(StandIn.TAG).performClick();
        // Idles so the events the tap posts are delivered before the next step.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The looper is idled before the first check and after every sleep, so each check sees any
        // posted work.
        for (idle(); !condition.call(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }
}
