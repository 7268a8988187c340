// Stand-in for the MoPub SDK 4.12 (not the real SDK): rewarded videos; a click on the placeholder = watched to the end.
package com.mopub.mobileads;

import android.app.Activity;
import com.fyber.utils.StandIn;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class MoPubRewardedVideos {
    private static volatile Activity activity;
    private static volatile MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<>());

    /**
     * The settings are ignored here; the MoPub SDK keeps them for the mediated networks' adapters.
     */
    public static void initializeRewardedVideo(Activity activity, MediationSettings... settings) {
        MoPubRewardedVideos.activity = activity;
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideos.listener = listener;
    }

    /** Answered on the main thread: MISSING_AD_UNIT_ID, NO_FILL (MoPub.noFill) or loaded. */
    public static void loadRewardedVideo(final String adUnitId, MediationSettings... settings) {
        final MoPubErrorCode error = MoPubErrorCode.forLoad(adUnitId);
        StandIn.post(() -> {
            if (error == null) loaded.add(adUnitId);
            MoPubRewardedVideoListener l = listener;
            if (l != null && error != null) l.onRewardedVideoLoadFailure(adUnitId, error);
            else if (l != null) l.onRewardedVideoLoadSuccess(adUnitId);
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) { return loaded.contains(adUnitId); }

    public static void showRewardedVideo(final String adUnitId) {
        Activity a = activity;
        MoPubRewardedVideoListener l = listener;
        if (a == null || !loaded.remove(adUnitId) || MoPub.playbackError) {
            if (l != null) StandIn.post(() -> l.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.INTERNAL_ERROR));
            return;
        }
        StandIn.showDialog(a, "Video ad", 0xFFE53935, () -> {
            MoPubRewardedVideoListener cur = listener;
            if (cur != null) cur.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(true));
        }, () -> {
            MoPubRewardedVideoListener cur = listener;
            if (cur != null) cur.onRewardedVideoClosed(adUnitId);
        });
        if (l != null) l.onRewardedVideoStarted(adUnitId);
    }
}
