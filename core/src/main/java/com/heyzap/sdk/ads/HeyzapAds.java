/*
 * Serves as the SDK's static entry point: start records the flags and application context, starts
 * Fyber, completes adaptersReadyFuture and then starts the interstitial and incentivized ads, in
 * that order. Process-wide state lives in static fields, volatile where other threads read it. The
 * remaining methods forward: network events to the host's listener, back presses and started
 * checks to the adapter registry, and banner sizes converted for Fyber.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.fyber.Fyber;
import com.fyber.ads.banners.NetworkBannerSize;
import com.fyber.utils.FyberLogger;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Utils;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class HeyzapAds {
    /** Done once the SDK is started; fetches wait for it. */
    public static final SettableFuture<Void> adaptersReadyFuture = SettableFuture.create();
    /**
     * Set by start from the activity, so it stays null until then.
     */
    public static Context applicationContext;
    /** The framework the SDK runs in, such as "unity3d"; set before start. */
    public static String framework = "android";

    /**
     * Does nothing on every event; usable wherever a listener is required but none is wanted.
     */
    public static final OnStatusListener stubStatusListener = new OnStatusListener() {
        @Override public void onShow() { }
        @Override public void onClick() { }
        @Override public void onHide() { }
        @Override public void onFailedToShow() { }
        @Override public void onAvailable() { }
        @Override public void onFailedToFetch() { }
        @Override public void onAudioStarted() { }
        @Override public void onAudioFinished() { }
    };

    /**
     * Bit flags given to start, read through isFlagSet.
     */
    private static volatile int flags = 0;
    private static volatile boolean slowClose = false;
    /**
     * Volatile so a listener set on one thread is used by events on others.
     */
    private static volatile NetworkCallbackListener networkCallbackListener;

    private HeyzapAds() { }

    /**
     * Starts the SDK: starts Fyber, then the interstitial and incentivized ads, which fetch unless
     * flag 1 is set.
     */
    public static void start(String appId, String securityToken, Activity activity, int flags) {
        // Stored first so the ad starts below already see the flags.
        HeyzapAds.flags = flags;
        // Taken from the activity, so what is kept outlives that activity.
        applicationContext = activity.getApplicationContext();
        Fyber.with(appId, activity).withSecurityToken(securityToken).start();
        // Completed only after Fyber's start returns; on a second start this set does nothing, as
        // the future completes once.
        adaptersReadyFuture.set(null);
        InterstitialAd.start();
        IncentivizedAd.start();
    }

    /**
     * The older start, with no app id or security token: starts the SDK as the four-argument start
     * does and reports the interstitial's events to the listener, with the tag last given to
     * InterstitialOverlay.
     */
    public static void start(Activity activity, int flags, final OnAdDisplayListener listener) {
        // Set before start so events from the fetches begun there reach the listener.
        InterstitialAd.setOnStatusListener(new OnStatusListener() {
            // The tag is read when each event arrives, not when start is called.
            @Override public void onShow() { listener.onShow(InterstitialOverlay.getTag()); }
            @Override public void onClick() { listener.onClick(InterstitialOverlay.getTag()); }
            @Override public void onHide() { listener.onHide(InterstitialOverlay.getTag()); }
            @Override public void onFailedToShow() { listener.onFailedToShow(InterstitialOverlay.getTag()); }
            @Override public void onAvailable() { listener.onAvailable(InterstitialOverlay.getTag()); }
            @Override public void onFailedToFetch() { listener.onFailedToFetch(InterstitialOverlay.getTag()); }
            // Audio events are not passed on to the listener.
            @Override public void onAudioStarted() { }
            @Override public void onAudioFinished() { }
        });
        start(null, null, activity, flags);
    }

    public static boolean isFlagSet(int flag) {
        // Every bit of flag must be set: with flags 5, isFlagSet(4) is true and isFlagSet(6) is
        // false, since 5 & 6 is 4; isFlagSet(0) is always true.
        return (flags & flag) == flag;
    }

    public static void slowClose(boolean slowClose) {
        HeyzapAds.slowClose = slowClose;
    }

    public static void setThirdPartyVerboseLogging(boolean enabled) {
        // Switches Fyber's own logging, separate from Logger's debug switch.
        FyberLogger.enableLogging(enabled);
    }

    public static void setNetworkCallbackListener(NetworkCallbackListener listener) {
        networkCallbackListener = listener;
    }

    /** Hands a network's event to the network callback listener, if one is set. */
    public static void onNetworkCallback(String network, String event) {
        // Read once into a local, so a concurrent change between the check and the call cannot
        // make it null.
        NetworkCallbackListener listener = networkCallbackListener;
        if (listener != null) {
            listener.onNetworkCallback(network, event);
        }
    }

    /** @return true when a started network takes the back press */
    public static boolean onBackPressed() {
        // Delegates to the adapter registry, which stops at the first adapter that consumes the
        // press.
        return FetchBackedNetworkAdapter.onBackPressedByStartedAdapter();
    }

    /** @return true once a network of that canonical name has been started */
    public static boolean isNetworkInitialized(String network) {
        // A null name gives false rather than an exception.
        return FetchBackedNetworkAdapter.isStarted(network);
    }

    public interface OnStatusListener {
        void onShow();
        void onClick();
        void onHide();
        void onFailedToShow();
        void onAvailable();
        void onFailedToFetch();
        void onAudioStarted();
        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete();
        void onIncomplete();
    }

    public interface NetworkCallbackListener {
        void onNetworkCallback(String network, String callback);
    }

    public interface BannerListener {
        void onAdError(WrappedBannerAdView adView, BannerError error);
        void onAdLoaded(WrappedBannerAdView adView);
        void onAdClicked(WrappedBannerAdView adView);
    }

    public interface BannerError {
        Constants.FetchFailureReason getErrorCode();
        String getErrorMessage();
    }

    /**
     * An immutable pair of reason and message for banner errors.
     */
    public static class BannerErrorImpl implements BannerError {
        private final Constants.FetchFailureReason reason;
        private final String message;

        public BannerErrorImpl(Constants.FetchFailureReason reason, String message) {
            this.reason = reason;
            this.message = message;
        }

        @Override
        public Constants.FetchFailureReason getErrorCode() {
            return reason;
        }

        @Override
        public String getErrorMessage() {
            return message;
        }
    }

    /** A size in dp; -1 fills the parent, -2 wraps the content. */
    public static class CreativeSize {
        private final int width;
        private final int height;

        public CreativeSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * How a banner is placed and sized. A new BannerOptions is at the bottom, as wide as its parent
     * and of the network's own height, with no container size.
     */
    public static class BannerOptions {
        /**
         * Fills the width and wraps the height, as CreativeSize's -1 and -2 mean.
         */
        private static final CreativeSize SMART = new CreativeSize(-1, -2);

        private int position = Gravity.BOTTOM;
        private CreativeSize genericBannerSize = SMART;
        private CreativeSize containerViewSize = null;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public CreativeSize getGenericBannerSize() {
            return genericBannerSize;
        }

        /** The size, in pixels, of the view the banner is placed in, or null. */
        public CreativeSize getContainerViewSize() {
            return containerViewSize;
        }

        /** The generic size as Fyber's banner size, in pixels; -1 and -2 stay. */
        public List<NetworkBannerSize> getNetworkBannerSizes(Activity activity) {
            int width = genericBannerSize.getWidth();
            int height = genericBannerSize.getHeight();
            // 320 by 50 dp at density 2 gives 640 by 100 pixels; the default -1 by -2 passes
            // through unchanged, and so does 0.
            return Collections.singletonList(new NetworkBannerSize("generic",
                    width > 0 ? Utils.getScaledSize(activity, width) : width,
                    height > 0 ? Utils.getScaledSize(activity, height) : height));
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof BannerOptions)) {
                return false;
            }
            BannerOptions other = (BannerOptions) o;
            // Sizes compare as references, matching hashCode, since CreativeSize overrides neither
            // equals nor hashCode; two new BannerOptions at the same position are equal because
            // they share SMART.
            return position == other.position && genericBannerSize == other.genericBannerSize
                    && containerViewSize == other.containerViewSize;
        }

        @Override
        public int hashCode() {
            return Objects.hash(position, genericBannerSize, containerViewSize);
        }
    }
}
