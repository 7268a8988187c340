/*
 * Exercises MoPubAdapter under Robolectric, with a fresh activity and a network callback recorder
 * for each test. Each test builds an adapter from placement ids, fetches through
 * adapter.start(FetchOptions) and waits by pumping the main looper in waitFor. It then shows the
 * ad and reads display, click, close and incentive results from the returned AdDisplay.
 * MoPub.noFill and MoPub.playbackError steer MoPub's answers; tearDown clears them along with the
 * callback listener. Reflection reaches private members to check the banner fetched at start and
 * the error-code mapping.
 */
package com.heyzap.sdk.mediation.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.fyber.utils.StandIn;
import com.google.common.util.concurrent.MoreExecutors;
import com.heyzap.common.banner.BannerWrapper;
import com.heyzap.common.concurrency.EventStream;
import com.heyzap.common.lifecycle.*;
import com.heyzap.internal.Constants.*;
import com.heyzap.mediation.MediationResult;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter.*;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.HeyzapAds;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class MoPubAdapterTest {
    private Activity activity;
    /**
     * Entries read "network:event", such as "mopub:show"; the first test asserts the whole
     * sequence.
     */
    private final List<String> callbacks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeyzapAds.setNetworkCallbackListener((network, event) -> callbacks.add(network + ":" + event));
    }

    @After
    public void tearDown() {
        MoPub.noFill = false;
        MoPub.playbackError = false;
        // Removing the listener stops adapters in later tests from writing into this test's list.
        HeyzapAds.setNetworkCallbackListener(null);
    }

    /**
     * Idles the looper before every check, unlike a plain poll, and fails after 10 s without the
     * condition holding.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
        fail("timed out");
    }

    private static MoPubAdapter adapter(Context context, String... keysAndIds) throws Exception {
        Map<String, String> values = new HashMap<>();
        // Arguments come in pairs, so ("interstitial", "i1") becomes interstitial_placement_id =
        // i1; an odd count throws on keysAndIds[i + 1].
        for (int i = 0; i < keysAndIds.length; i += 2) values.put(keysAndIds[i] + "_placement_id", keysAndIds[i + 1]);
        MoPubAdapter adapter = new MoPubAdapter();
        adapter.init(context, new Configuration(values));
        return adapter;
    }

    private static DisplayableFetchResult fetch(MoPubAdapter adapter, CreativeType type) throws Exception {
        Future<DisplayableFetchResult> f = adapter.start(FetchOptions.builder("mopub", type, AuctionType.MONETIZATION).build());
        waitFor(f::isDone);
        return f.get();
    }

    private static AdDisplay show(Activity activity, CachedAd ad) {
        // The third argument is null because no offer-wall options apply to MoPub ads.
        return ad.show(new MediationRequest(activity, new HeyzapAds.BannerOptions(), null), new MediationResult(), new DisplayOptions());
    }

    private static <T> List<T> events(EventStream<T> stream) {
        List<T> events = new ArrayList<>();
        // The direct executor appends each event as it fires; the rewarded-video check reads the
        // first element right after subscribing, so it relies on the stream handing over an event
        // already emitted.
        stream.addListener(events::add, MoreExecutors.directExecutor());
        return events;
    }

    private static void clickLatestDialog() {
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(StandIn.TAG).performClick();
    }

    @Test
    public void startFetchAndShowEachAdType() throws Exception {
        MoPubAdapter adapter = adapter(activity, "interstitial", "i1", "banner", "b1", "incentivized", "v1");
        assertFalse(HeyzapAds.isNetworkInitialized("mopub"));
        adapter.start();
        assertTrue(HeyzapAds.isNetworkInitialized("mopub"));
        Field cachedBanner = MoPubAdapter.class.getDeclaredField("cachedBannerAd");
        cachedBanner.setAccessible(true);
        // The private cachedBannerAd is already filled right after start, so start fetches a
        // banner ahead of any request.
        assertNotNull("start fetches the banner", cachedBanner.get(adapter));

        // Interstitial: shown in a dialog; a click on it clicks and closes it.
        AdDisplay interstitial = show(activity, fetch(adapter, CreativeType.STATIC).cachedAd);
        List<DisplayResult> shown = events(interstitial.displayEventStream);
        List<Boolean> clicks = events(interstitial.clickEventStream);
        waitFor(() -> !shown.isEmpty());
        assertTrue(shown.get(0).success);
        clickLatestDialog();
        waitFor(interstitial.closeListener::isDone);
        // Exactly one click event, carrying true, is recorded before the close.
        assertEquals(Arrays.asList(true), clicks);
        assertTrue(interstitial.closeListener.get());

        // Banner: the display result wraps the frame holding the MoPubView.
        AdDisplay bannerDisplay = show(activity, fetch(adapter, CreativeType.BANNER).cachedAd);
        List<DisplayResult> bannerShown = events(bannerDisplay.displayEventStream);
        List<Boolean> bannerClicks = events(bannerDisplay.clickEventStream);
        waitFor(() -> !bannerShown.isEmpty());
        BannerWrapper wrapper = bannerShown.get(0).bannerWrapper;
        ViewGroup frame = (ViewGroup) wrapper.getRealBannerView();
        MoPubView view = (MoPubView) frame.getChildAt(0);
        // The wrapper reports the size from the MoPubView's layout params, not from the frame that
        // holds it.
        assertEquals(view.getLayoutParams().width, wrapper.getAdWidth());
        assertEquals(view.getLayoutParams().height, wrapper.getAdHeight());
        frame.findViewWithTag(StandIn.TAG).performClick();
        assertEquals(Arrays.asList(true), bannerClicks);

        // Rewarded video: watched to the end, then closed.
        AdDisplay video = show(activity, fetch(adapter, CreativeType.INCENTIVIZED).cachedAd);
        assertTrue(events(video.displayEventStream).get(0).success);
        // Clicking the video's dialog ends it as watched, so the incentive and close futures both
        // give true.
        clickLatestDialog();
        waitFor(video.closeListener::isDone);
        assertTrue(video.incentiveListener.get());
        assertTrue(video.closeListener.get());

        MoPub.noFill = true;
        DisplayableFetchResult failed = fetch(adapter, CreativeType.STATIC);
        assertEquals(FetchFailureReason.NO_FILL, failed.fetchFailure.errorType);
        // Interstitial and video each give available, show and hide, and the interstitial adds a
        // click; the banner adds no entry, and the final no-fill fetch adds fetch_failed.
        assertEquals(Stream.of("available", "show", "click", "hide", "available", "show", "hide", "fetch_failed")
                .map(e -> "mopub:" + e).collect(Collectors.toList()), callbacks);
    }

    @Test
    public void rewardedVideoEventsReachTheShownVideo() throws Exception {
        MoPubAdapter adapter = adapter(activity, "incentivized", "v1");
        adapter.start();
        CachedAd first = fetch(adapter, CreativeType.INCENTIVIZED).cachedAd;
        // A second fetch while the first video waits replaces MoPub's one listener.
        fetch(adapter, CreativeType.INCENTIVIZED);
        // The first ad still receives its completion after the second fetch, so MoPub's events
        // reach the video being shown, not the latest fetch.
        AdDisplay video = show(activity, first);
        clickLatestDialog();
        waitFor(video.closeListener::isDone);
        assertTrue(video.incentiveListener.get());
        assertTrue(video.closeListener.get());

        // A video that fails to play ends its display.
        MoPub.playbackError = true;
        AdDisplay failed = show(activity, fetch(adapter, CreativeType.INCENTIVIZED).cachedAd);
        List<DisplayResult> results = events(failed.displayEventStream);
        waitFor(failed.closeListener::isDone);
        // A playback error ends the display with close false, and its last display event is
        // unsuccessful.
        assertFalse(failed.closeListener.get());
        assertFalse(results.get(results.size() - 1).success);
    }

    @Test
    public void configurationAndFailures() throws Exception {
        // Passing the application context instead of an activity makes init throw
        // ConfigurationError.
        assertThrows(ConfigurationError.class, () -> adapter(RuntimeEnvironment.getApplication(), "interstitial", "i1"));
        // The keys do not follow the device's language.
        Locale locale = Locale.getDefault();
        // Under a Turkish default locale, case conversion of "i" differs, so initialising here
        // checks that the key lookup ignores the device language; the locale is restored right
        // after init.
        Locale.setDefault(new Locale("tr", "TR"));
        MoPubAdapter adapter = adapter(activity, "interstitial", "i1");
        Locale.setDefault(locale);
        // Only the interstitial placement was given, so that is the only configured capability.
        assertEquals(EnumSet.of(AdUnit.INTERSTITIAL), adapter.getConfiguredAdUnitCapabilities());

        // A shown interstitial is no longer ready: showing it again fails.
        CachedAd interstitial = fetch(adapter, CreativeType.STATIC).cachedAd;
        List<DisplayResult> shown = events(show(activity, interstitial).displayEventStream);
        waitFor(() -> !shown.isEmpty());
        show(activity, interstitial);
        // The NOT_READY from the second show is expected in the first display's list, so both
        // shows of this cached ad report to the same stream.
        assertSame(DisplayResult.NOT_READY, shown.get(shown.size() - 1));

        // Each row pairs a MoPubErrorCode with the expected FetchFailureReason, for example
        // SERVER_ERROR to REMOTE_ERROR.
        String[] table = ("NO_FILL NO_FILL, NETWORK_NO_FILL NO_FILL, SERVER_ERROR REMOTE_ERROR, ADAPTER_CONFIGURATION_ERROR "
                + "BAD_CREDENTIALS, NETWORK_TIMEOUT NETWORK_ERROR, NETWORK_INVALID_STATE NETWORK_ERROR, VIDEO_DOWNLOAD_ERROR "
                + "NETWORK_ERROR, INTERNAL_ERROR INTERNAL, ADAPTER_NOT_FOUND INTERNAL, MRAID_LOAD_ERROR INTERNAL, "
                + "VIDEO_CACHE_ERROR INTERNAL, MISSING_AD_UNIT_ID UNKNOWN").split(", ");
        // The row count must equal the number of MoPubErrorCode values, so a new code fails the
        // test until it is added.
        assertEquals(MoPubErrorCode.values().length, table.length);
        Method reason = MoPubAdapter.class.getDeclaredMethod("getFetchFailureReason", MoPubErrorCode.class);
        reason.setAccessible(true);
        for (String row : table) {
            String[] codeAndReason = row.split(" ");
            // The row text is the assertion message, so a failure names the code whose mapping
            // differs.
            assertEquals(row, FetchFailureReason.valueOf(codeAndReason[1]),
                    reason.invoke(adapter, MoPubErrorCode.valueOf(codeAndReason[0])));
        }
    }

    @Test
    public void bannerHeightFollowsWindowHeight() throws Exception {
        // Each row gives a window height and screen size with the expected banner height in dp:
        // 800dp gives 90 on a large screen but 50 on a normal one.
        Object[][] table = {{"h400dp-normal", 32}, {"h720dp-large", 50}, {"h800dp-large", 90}, {"h800dp-normal", 50}};
        for (Object[] row : table) {
            // The new qualifiers apply to the activity built next, so every row gets its own
            // window size.
            RuntimeEnvironment.setQualifiers("w400dp-" + row[0] + "-xhdpi");
            Activity a = Robolectric.buildActivity(Activity.class).setup().get();
            List<DisplayResult> shown = events(show(a, fetch(adapter(a, "banner", "b1"), CreativeType.BANNER).cachedAd).displayEventStream);
            waitFor(() -> !shown.isEmpty());
            BannerWrapper banner = shown.get(0).bannerWrapper;
            // At xhdpi one dp is two pixels, so 50 dp is checked as 100 px.
            assertEquals(row[0].toString(), 2 * (int) row[1], banner.getAdHeight());
            assertEquals(a.getWindow().getDecorView().getWidth(), banner.getAdWidth());
            assertTrue(banner.destroyBanner(false));
            // Only the first destroy returns true; a second call on the same banner returns false.
            assertFalse(banner.destroyBanner(true));
        }
    }
}
