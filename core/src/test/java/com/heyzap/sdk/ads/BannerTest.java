/*
 * Drives the static WrappedBannerAd and a WrappedBannerAdView built from XML attributes, reading
 * placement from the activity's content view and events from UnityPlayer.messages, where the
 * listener records each one as prefix.callback(event). Banner state is static, so setUp clears the
 * messages and sets a fresh listener, and tearDown destroys the banner and resets Fyber.noFill
 * before the next test runs.
 */
package com.heyzap.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fyber.Fyber;
import com.heyzap.sdk.extensions.unity3d.UnityHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private Activity activity;

    /** An app's activity with the method that a banner view's onLoad attribute names. */
    public static class BannerActivity extends Activity {
        /**
         * Receives the view that the onLoad attribute points to; the attribute test expects
         * exactly one entry here.
         */
        final List<WrappedBannerAdView> loaded = new ArrayList<>();

        public void bannerLoaded(WrappedBannerAdView view) {
            loaded.add(view);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeyzapAds.start("app", "token", activity, 1);
        UnityPlayer.messages.clear();
        WrappedBannerAd.setBannerListener(new UnityHelper.UnityOnStatusListener("banner", "cb"));
    }

    @After
    public void tearDown() {
        WrappedBannerAd.destroy();
        Fyber.noFill = false;
    }

    private List<View> banners() {
        // Idles first so changes posted by display or hide are applied before the children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> banners = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only visible children count, so a banner that hide leaves in the layout but makes
            // invisible counts as gone.
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                banners.add(content.getChildAt(i));
            }
        }
        return banners;
    }

    private static int gravity(View banner) {
        // Assumes the banner was added with FrameLayout.LayoutParams; any other params type throws
        // ClassCastException.
        return ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity;
    }

    @Test
    public void displayAtTopClickThenHide() {
        WrappedBannerAd.display(activity, Gravity.TOP);
        List<View> banners = banners();
        assertEquals(1, banners.size());
        // The mask drops the horizontal bits: TOP|CENTER_HORIZONTAL is 0x31, and 0x31 & 0x70 gives
        // 0x30, which is TOP.
        assertEquals(Gravity.TOP, gravity(banners.get(0)) & Gravity.VERTICAL_GRAVITY_MASK);
        banners.get(0).performClick();

        WrappedBannerAd.hide();
        assertEquals(0, banners().size());
        // Exactly these two messages, so hide sends no event of its own.
        assertEquals(Arrays.asList("banner.cb(loaded)", "banner.cb(click)"), UnityPlayer.messages);
    }

    @Test
    public void lastCommandWinsAndNewOptionsRecreate() {
        // Hidden before the ad has loaded: only the hide runs.
        WrappedBannerAd.display(activity, Gravity.TOP);
        WrappedBannerAd.hide();
        assertEquals(0, banners().size());

        WrappedBannerAd.display(activity, Gravity.TOP);
        assertEquals(1, banners().size());
        // A new position replaces the banner rather than adding a second one: there is still a
        // single child, now at the bottom.
        WrappedBannerAd.display(activity, Gravity.BOTTOM);
        List<View> banners = banners();
        assertEquals(1, banners.size());
        assertEquals(Gravity.BOTTOM, gravity(banners.get(0)) & Gravity.VERTICAL_GRAVITY_MASK);

        Fyber.noFill = true;
        // The changed position forces a new load, which noFill makes fail.
        WrappedBannerAd.display(activity, Gravity.TOP);
        // Called only to run the looper; the returned list is not needed.
        banners();
        assertTrue(UnityPlayer.messages.contains("banner.cb(error)"));
    }

    @Test
    public void bannerViewFromAttributesLoadsOnceAndCallsTheNamedMethod() throws Exception {
        BannerActivity app = Robolectric.buildActivity(BannerActivity.class).setup().get();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<WrappedBannerAdView onLoad=\"bannerLoaded\" loadAdOnCreate=\"true\" tag=\"top\"/>"));
        parser.next();
        AttributeSet attrs = Xml.asAttributeSet(parser);

        WrappedBannerAdView view = new WrappedBannerAdView(app, attrs);
        // Set before the looper runs; the assertions below expect the load begun on creation to
        // report to this listener.
        view.setBannerListener(new UnityHelper.UnityOnStatusListener("view", "cb"));
        app.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // A second load with another tag must add no loaded call and no message, as the two
        // assertions below require.
        view.load("other");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(view), app.loaded);
        assertEquals(Arrays.asList("view.cb(loaded)"), UnityPlayer.messages);
    }
}
