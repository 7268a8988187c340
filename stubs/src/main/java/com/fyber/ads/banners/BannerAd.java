// Stand-in for the Fyber SDK (not the real SDK): a loaded banner, shown as a placeholder view.
package com.fyber.ads.banners;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.fyber.ads.Ad;
import com.fyber.utils.StandIn;
import java.util.ArrayList;
import java.util.List;

public class BannerAd extends Ad {
    static final int COLOR = 0xFFF57C00;

    private final List<NetworkBannerSize> sizes;
    private BannerAdListener listener;
    private int gravity = Gravity.BOTTOM;
    private View view;

    /** The placeholder takes the first size's width and height (none: match parent x wrap content). */
    public BannerAd(List<NetworkBannerSize> sizes) {
        this.sizes = new ArrayList<>(sizes);
    }

    public BannerAd withListener(BannerAdListener listener) { this.listener = listener; return this; }
    public BannerAd displayAtTop() { gravity = Gravity.TOP; return this; }
    public BannerAd displayAtBottom() { gravity = Gravity.BOTTOM; return this; }

    /** Adds the placeholder to the activity's android.R.id.content, replacing one added before. */
    public void start(Activity activity) {
        destroy();
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            if (listener != null) listener.onAdError(this, "no content view");
            return;
        }
        view = newView(activity);
        content.addView(view, layoutParams(gravity | Gravity.CENTER_HORIZONTAL));
    }

    public void hide() { if (view != null) view.setVisibility(View.GONE); }

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }

    View newView(Context context) {
        return StandIn.placeholder(context, "Banner ad", COLOR, v -> {
            if (listener != null) listener.onAdClicked(this);
        });
    }

    FrameLayout.LayoutParams layoutParams(int gravity) {
        boolean none = sizes.isEmpty();
        return new FrameLayout.LayoutParams(none ? -1 : sizes.get(0).getWidth(), none ? -2 : sizes.get(0).getHeight(), gravity);
    }
}
