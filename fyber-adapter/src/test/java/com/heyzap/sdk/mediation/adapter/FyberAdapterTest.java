/*
 * Exercises FyberAdapter under Robolectric through one adapter shared by all tests. adapter()
 * builds it lazily because its start-up is slow, and that first build also fires a banner fetch
 * right after start and records whether it finished within 300 ms. Tests fetch with fetch, show
 * with show, and read results from each display's event streams and futures, pumping the main
 * looper in idleUntil until they are done. Ads that open activities are followed through Host,
 * which queues every intent it starts so nextStarted can build the activity from it. Fyber.noFill
 * and Fyber.requestError steer Fyber's answers and are cleared after each test.
 */
package com.heyzap.sdk.mediation.adapter;

import static com.heyzap.internal.Constants.CreativeType.*;
import static com.heyzap.internal.Constants.FetchFailureReason.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import com.fyber.Fyber;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.utils.StandIn;
import com.google.common.util.concurrent.MoreExecutors;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.lifecycle.*;
import com.heyzap.internal.Constants.*;
import com.heyzap.mediation.MediationResult;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter.*;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.*;
import com.heyzap.sdk.ads.OfferWall.*;
import java.lang.reflect.Constructor;
import java.util.*;
import java.util.concurrent.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FyberAdapterTest {
    /**
     * Filled by the network callback listener that adapter() registers once, and kept across tests
     * like the other static fields.
     */
    private static final List<String> callbacks = new CopyOnWriteArrayList<>();
    private static Host activity;
    private static FyberAdapter adapter;
    /**
     * Both are set only by the first adapter() call: the banner fetch issued right after start,
     * and whether it completed within 300 ms of looper pumping.
     */
    private static SettableFuture<DisplayableFetchResult> fetchedRightAfterStart;
    private static boolean doneBeforeInitialisation;

    /** One adapter for the class: its initialisation takes 6 s. */
    private static FyberAdapter adapter() throws Exception {
        // Static fields outlive each test here (see Host), so whichever test runs first pays the
        // start-up cost and the rest reuse the adapter.
        if (adapter == null) {
            activity = Robolectric.buildActivity(Host.class).setup().get();
            // Entries read "network event", for example "fyber_exchange initialized" as the first
            // test expects.
            HeyzapAds.setNetworkCallbackListener((network, event) -> callbacks.add(network + " " + event));
            adapter = new FyberAdapter();
            adapter.init(activity, new Configuration(Map.of("app_id", "app", "security_token", "token")));
            adapter.start();
            fetchedRightAfterStart = fetch(BANNER);
            doneBeforeInitialisation = idleUntil(fetchedRightAfterStart::isDone, 300);
        }
        return adapter;
    }

    @After
    public void resetSwitches() {
        // The adapter is shared, so a NO_FILL or request error set by one test would otherwise
        // reach the next test's fetches.
        Fyber.noFill = false;
        Fyber.requestError = null;
    }

    @Test
    public void fetchesAndShowsEveryAdTypeAndUpdatesCurrency() throws Exception {
        adapter();
        assertEquals(List.of("fyber_exchange initialized"), callbacks);
        assertTrue(HeyzapAds.isNetworkInitialized("fyber_exchange"));

        AdDisplay interstitial = show(get(fetch(STATIC)).cachedAd, null);
        assertTrue(firstEvent(interstitial).success);
        var clicked = SettableFuture.<Boolean>create();
        interstitial.clickEventStream.addListener(clicked::set, MoreExecutors.directExecutor());
        // The interstitial shows in a dialog; clicking the view tagged StandIn.TAG raises one
        // click and, as the close future then shows, also closes the ad.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(get(clicked));
        assertTrue(get(interstitial.closeListener));
        // An error after the ad has shown closes it.
        CachedAd erring = get(fetch(STATIC)).cachedAd;
        AdDisplay erred = show(erring, null);
        assertTrue(firstEvent(erred).success);
        ((FyberAdapter.FyberInterstitialCachedAd) erring).onAdError(null, "broken");
        assertTrue(get(erred.closeListener));

        AdDisplay rewarded = show(get(fetch(INCENTIVIZED)).cachedAd, null);
        // The display event is read only after the activity is built from the queued intent,
        // because the wrapper activity reports the show from inside that activity.
        Activity video = startedActivity(FyberRewardedWrapperActivity.class);
        assertTrue(firstEvent(rewarded).success);
        // Clicking the video's tagged view ends it as watched, so both the close and the incentive
        // futures give true.
        click(video.getWindow().getDecorView());
        assertTrue(get(rewarded.closeListener));
        assertTrue(get(rewarded.incentiveListener));

        var options = new OfferWallOptions();
        options.closeOnRedirect = false;
        AdDisplay wall = show(get(fetch(OFFERWALL)).cachedAd, options);
        Intent wallIntent = nextStarted(FyberOfferWallWrapperActivity.class);
        // The default passed to getBooleanExtra is true, so this fails both when the extra is
        // missing and when it carries the wrong value.
        assertFalse(wallIntent.getBooleanExtra("EXTRA_SHOULD_CLOSE_ON_REDIRECT_KEY", true));
        // Built directly from the intent because nextStarted has already taken it off Host's queue
        // to inspect the extra.
        Activity offers = Robolectric.buildActivity(FyberOfferWallWrapperActivity.class, wallIntent).setup().get();
        assertTrue(firstEvent(wall).success);
        // Because onCreate reported a show, a back press closes the wall with closeListener true
        // rather than a failure.
        offers.onBackPressed();
        assertTrue(get(wall.closeListener));

        // Asking for currency "gold" returns a response with the same id and a delta of exactly
        // 1.0 coins.
        VirtualCurrencyResponse coins = currency("gold");
        assertEquals("gold", coins.currencyId);
        assertEquals(1.0, coins.deltaOfCoins, 0);
    }

    @Test
    public void fetchesWaitForInitialisationAndBannersAreUnsupported() throws Exception {
        adapter();
        // The banner fetch was still pending 300 ms after start, so fetches wait for
        // initialisation instead of failing at once; it then fails with CONFIGURATION_ERROR, and
        // no banner ad units exist.
        assertFalse(doneBeforeInitialisation);
        assertEquals(CONFIGURATION_ERROR, get(fetchedRightAfterStart).fetchFailure.errorType);
        assertTrue(adapter.getAdUnitsForCreativeType(BANNER).isEmpty());
    }

    @Test
    public void rewardedFetchWaitsUntilThePreviousRewardedAdIsDone() throws Exception {
        adapter();
        Fyber.noFill = true;
        assertEquals(NO_FILL, get(fetch(INCENTIVIZED)).fetchFailure.errorType);
        Fyber.noFill = false;
        CachedAd first = get(fetch(INCENTIVIZED)).cachedAd;
        var second = fetch(INCENTIVIZED);
        // While the first fetched rewarded ad is still unshown, a second rewarded fetch stays
        // pending for at least 200 ms.
        assertFalse(idleUntil(second::isDone, 200));

        AdDisplay firstDisplay = show(first, null);
        // A back press closes the video unwatched: close gives true, incentive gives false, and
        // only then does the second fetch complete.
        startedActivity(FyberRewardedWrapperActivity.class).onBackPressed();
        assertTrue(get(firstDisplay.closeListener));
        assertFalse(get(firstDisplay.incentiveListener));
        CachedAd secondAd = get(second).cachedAd;

        Fyber.noFill = true;
        var third = fetch(INCENTIVIZED);
        // With noFill on, the third fetch still waits for secondAd, so its NO_FILL answer can
        // arrive only after that display ends.
        assertFalse(idleUntil(third::isDone, 200));
        AdDisplay secondDisplay = show(secondAd, null);
        // Started without extras, the video activity closes before it shows.
        Robolectric.buildActivity(FyberRewardedWrapperActivity.class,
                nextStarted(FyberRewardedWrapperActivity.class).replaceExtras((Bundle) null)).setup();
        // Without extras the wrapper closes before showing, so the display reports INTERNAL and
        // closeListener gives false; that end releases the third fetch.
        assertEquals(INTERNAL, firstEvent(secondDisplay).fetchFailureReason);
        assertFalse(get(secondDisplay.closeListener));
        assertEquals(NO_FILL, get(third).fetchFailure.errorType);
    }

    @Test
    public void gdprConsentIsStoredOnlyWhenKnownAndBackPressIsNotTaken() throws Exception {
        adapter();
        var prefs = activity.getSharedPreferences("fyber", Context.MODE_PRIVATE);
        // -1 writes nothing, 1 stores true, a later -1 keeps the stored true, and 2 stores false;
        // the default of true in the last read shows the false was really written.
        adapter.setGdprConsent(-1);
        assertFalse(prefs.contains("gdpr_consent"));
        adapter.setGdprConsent(1);
        assertTrue(prefs.getBoolean("gdpr_consent", false));
        adapter.setGdprConsent(-1);
        assertTrue(prefs.getBoolean("gdpr_consent", false));
        adapter.setGdprConsent(2);
        assertFalse(prefs.getBoolean("gdpr_consent", true));
        // false here means the adapter does not consume the back press.
        assertFalse(HeyzapAds.onBackPressed());
    }

    @Test
    public void currencyErrorsAreTranslated() throws Exception {
        // The translating callback is a private nested class, so it is reached by name through
        // reflection, with its constructor taking Heyzap's currency callback.
        Constructor<?> translating = Class.forName(FyberAdapter.class.getName() + "$TranslatingVirtualCurrencyCallback")
                .getDeclaredConstructor(OfferWall.VirtualCurrencyCallback.class);
        translating.setAccessible(true);
        // Every Fyber error type must map to a Heyzap error type of the same name, with code and
        // message copied unchanged.
        for (var type : com.fyber.currency.VirtualCurrencyErrorResponse.ErrorType.values()) {
            Currency currency = new Currency();
            ((VirtualCurrencyCallback) translating.newInstance(currency))
                    .onError(new com.fyber.currency.VirtualCurrencyErrorResponse(type, "code", "message"));
            var error = (VirtualCurrencyErrorResponse) currency.result.get();
            assertEquals(type.name(), error.errorType.name());
            assertEquals("code message", error.code + " " + error.message);
        }

        // With every request answered by CONNECTION_ERROR, a currency update fails as
        // ERROR_BAD_REQUEST and carries the Fyber error's name as its code.
        Fyber.requestError = RequestError.CONNECTION_ERROR;
        adapter();
        VirtualCurrencyErrorResponse error = currency(null);
        assertEquals(VirtualCurrencyErrorResponse.ErrorType.ERROR_BAD_REQUEST, error.errorType);
        assertEquals("CONNECTION_ERROR", error.code);
    }

    /** Outlives its test, so it records what it starts (Robolectric's record is per test). */
    public static class Host extends Activity {
        /**
         * Concurrent queue, so intents started from any thread are kept in the order they were
         * started.
         */
        final Queue<Intent> started = new ConcurrentLinkedQueue<>();

        /**
         * Calls super as well, so Robolectric still records the start for the current test.
         */
        @Override public void startActivity(Intent intent) { started.add(intent); super.startActivity(intent); }
    }

    private static class Currency implements OfferWall.VirtualCurrencyCallback {
        /**
         * Holds either the response or the error, so callers must cast to whichever they expect.
         */
        final SettableFuture<Object> result = SettableFuture.create();

        @Override public void onSuccess(VirtualCurrencyResponse response) { result.set(response); }
        @Override public void onError(VirtualCurrencyErrorResponse error) { result.set(error); }
    }

    @SuppressWarnings("unchecked")
    private static <T> T currency(String currencyId) throws Exception {
        Currency currency = new Currency();
        adapter.requestVirtualCurrencyUpdate(currency, currencyId);
        return (T) get(currency.result);
    }

    private static SettableFuture<DisplayableFetchResult> fetch(CreativeType type) {
        // Every fetch uses network "fyber_exchange" and a monetization auction.
        return adapter.start(FetchOptions.builder("fyber_exchange", type, AuctionType.MONETIZATION).build());
    }

    private static AdDisplay show(CachedAd ad, OfferWallOptions options) {
        // Uses the shared Host activity; options is null for every ad type except the offer wall.
        return ad.show(new MediationRequest(activity, new HeyzapAds.BannerOptions(), options), new MediationResult(), new DisplayOptions());
    }

    private static DisplayResult firstEvent(AdDisplay display) throws Exception {
        var first = SettableFuture.<DisplayResult>create();
        display.displayEventStream.addListener(first::set, MoreExecutors.directExecutor());
        return get(first);
    }

    private static Activity startedActivity(Class<? extends Activity> cls) {
        return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
    }

    private static Intent nextStarted(Class<? extends Activity> cls) {
        // Takes the oldest intent not yet handed out; with none queued, poll returns null and the
        // next line throws.
        Intent intent = activity.started.poll();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void click(View root) {
        root.findViewWithTag(StandIn.TAG).performClick();
    }

    private static <V> V get(Future<V> future) throws Exception {
        // Waits at most 15 s of looper pumping, then fails the test with "timed out".
        assertTrue("timed out", idleUntil(future::isDone, 15000));
        return future.get();
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    private static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        // The condition is checked before each round of idling plus a 5 ms sleep, and once more at
        // the end, so it can still pass on the last round; 300 ms gives at most about 60 rounds.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return condition.call();
    }
}
