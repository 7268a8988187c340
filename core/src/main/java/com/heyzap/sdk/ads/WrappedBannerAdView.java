/*
 * Layout-embeddable banner view over the library's BannerAdView. It loads at most once, taking its
 * placement tag and network sizes from its options, and reports events to the app. Every
 * constructor stores the activity and installs FyberBannerListener; the two attribute constructors
 * also read the onLoad, onError, onClick, loadAdOnCreate and tag attributes. Each event is posted
 * to the UI thread and goes first to the set BannerListener. Unless that listener is the activity
 * itself, the event then goes to an activity method named in XML, found and invoked by reflection.
 * With loadAdOnCreate true, attaching to a window triggers load.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.AttributeSet;

import com.fyber.ads.banners.BannerAd;
import com.fyber.ads.banners.BannerAdListener;
import com.fyber.ads.banners.BannerAdView;
import com.fyber.ads.banners.NetworkBannerSize;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WrappedBannerAdView extends BannerAdView {
    private static final String XML_ATTRIBUTE_ON_LOAD = "onLoad";
    private static final String XML_ATTRIBUTE_ON_ERROR = "onError";
    private static final String XML_ATTRIBUTE_ON_CLICK = "onClick";
    private static final String XML_ATTRIBUTE_LOAD_AD_ON_CREATE = "loadAdOnCreate";
    private static final String XML_ATTRIBUTE_TAG = "tag";

    private Activity activity;
    /**
     * Read when each posted runnable runs, so it can be set or changed at any time.
     */
    private HeyzapAds.BannerListener bannerListener = null;
    private HeyzapAds.BannerOptions bannerOptions = new HeyzapAds.BannerOptions();
    private String adTag = null;
    private Boolean loadOnAttached = false;
    /**
     * Set to true on the first load call and never cleared here, so a view loads at most once.
     */
    private AtomicBoolean loadAttempted = new AtomicBoolean(false);

    //Activity Listener fields
    private String activityOnLoadedMethod = null;
    private String activityOnErrorMethod = null;
    private String activityOnClickedMethod = null;

    public WrappedBannerAdView(Activity context) {
        super(context);
        init(context);
    }

    public WrappedBannerAdView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(attrs);
    }

    public WrappedBannerAdView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        initAttrs(attrs);
    }

    private void init(Activity context) {
        this.activity = context;
        this.adTag = Constants.DEFAULT_TAG;
        // Installs the adapter that turns library events into BannerListener calls and activity
        // method calls.
        this.withListener(new FyberBannerListener());
    }

    private void initAttrs(AttributeSet attrs) {
        //Set listener methods
        activityOnLoadedMethod = attrs.getAttributeValue(null, XML_ATTRIBUTE_ON_LOAD);
        activityOnErrorMethod = attrs.getAttributeValue(null, XML_ATTRIBUTE_ON_ERROR);
        activityOnClickedMethod = attrs.getAttributeValue(null, XML_ATTRIBUTE_ON_CLICK);

        String fetchOnAttached = attrs.getAttributeValue(null, XML_ATTRIBUTE_LOAD_AD_ON_CREATE);
        // Matched case-insensitively, so "TRUE" also enables it. Any other value leaves loading
        // manual and adTag at the default.
        if (fetchOnAttached != null && fetchOnAttached.toLowerCase(Locale.US).equals("true")) {
            //read tag
            this.adTag = attrs.getAttributeValue(null, XML_ATTRIBUTE_TAG);
            this.loadOnAttached = true;
        }
    }

    @Override
    public void load() {
        // Passing null keeps the current adTag.
        load(null);
    }

    public void load(String tag) {

        // getAndSet checks and marks in one atomic step, so two racing calls still load once; a
        // failed load is not retried through this method.
        if (loadAttempted.getAndSet(true)){
            return;
        }

        // A non-null argument overrides the tag set at construction or read from XML.
        if (tag!=null){
            this.adTag = tag;
        }

        if (adTag!=null){
            withPlacementId(adTag);
        }

        // Options are read here, so setBannerOptions or edits through getBannerOptions count only
        // before the first load.
        for(NetworkBannerSize networkBannerSize : bannerOptions.getNetworkBannerSizes(activity)) {
            withNetworkSize(networkBannerSize);
        }

        super.load();
    }

    public void setBannerListener(HeyzapAds.BannerListener bannerListener){
        this.bannerListener = bannerListener;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    private class FyberBannerListener implements BannerAdListener {
        @Override
        public void onAdError(final BannerAd bannerAd, final String error) {
            // Posted so that the listener and the activity method both run on the UI thread,
            // whatever thread reported the error.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerListener != null){
                        bannerListener.onAdError(WrappedBannerAdView.this, new HeyzapAds.BannerErrorImpl(Constants.FetchFailureReason.UNKNOWN, error));
                        // When the activity itself is the listener it has already had the event,
                        // so the XML-named method is not also invoked.
                        if (bannerListener == activity) {
                            return;
                        }
                    }
                    if (activityOnErrorMethod != null){
                        try {
                            // getMethod finds only public methods, inherited ones included, with
                            // exactly the parameters WrappedBannerAdView and BannerError.
                            Method m = activity.getClass().getMethod(activityOnErrorMethod, WrappedBannerAdView.class, HeyzapAds.BannerError.class);
                            m.invoke(activity, WrappedBannerAdView.this, new HeyzapAds.BannerErrorImpl(Constants.FetchFailureReason.UNKNOWN, error));
                        } catch (NoSuchMethodException e){
                            Logger.trace(e);
                        } catch (IllegalArgumentException e){
                            Logger.trace(e);
                        } catch (IllegalAccessException e){
                            Logger.trace(e);
                        } catch (InvocationTargetException e){
                            Logger.trace(e);
                        }
                    }
                }
            });
        }

        @Override
        public void onAdLoaded(final BannerAd bannerAd) {
            activity.runOnUiThread(new Runnable(){
                public void run(){
                    if (bannerListener != null){
                        bannerListener.onAdLoaded(WrappedBannerAdView.this);
                        if (bannerListener == activity){
                            return;
                        }
                    }
                    if (activityOnLoadedMethod != null){
                        try {
                            // A load handler must be public and take a single WrappedBannerAdView
                            // parameter.
                            Method m = activity.getClass().getMethod(activityOnLoadedMethod, WrappedBannerAdView.class);
                            m.invoke(activity, WrappedBannerAdView.this);
                        } catch (NoSuchMethodException e){
                            Logger.trace(e);
                        } catch (IllegalArgumentException e){
                            Logger.trace(e);
                        } catch (IllegalAccessException e){
                            Logger.trace(e);
                        } catch (InvocationTargetException e){
                            Logger.trace(e);
                        }
                    }
                }
            });
        }

        @Override
        public void onAdClicked(final BannerAd bannerAd) {
            activity.runOnUiThread(new Runnable(){
                public void run(){
                    if (bannerListener != null){
                        bannerListener.onAdClicked(WrappedBannerAdView.this);
                        if (bannerListener == activity){
                            return;
                        }
                    }
                    if (activityOnClickedMethod != null){
                        try {
                            // Click handlers need the same one-parameter signature as load
                            // handlers.
                            Method m = activity.getClass().getMethod(activityOnClickedMethod, WrappedBannerAdView.class);
                            m.invoke(activity, WrappedBannerAdView.this);
                        } catch (NoSuchMethodException e){
                            Logger.trace(e);
                        } catch (IllegalArgumentException e){
                            Logger.trace(e);
                        } catch (IllegalAccessException e){
                            Logger.trace(e);
                        } catch (InvocationTargetException e){
                            Logger.trace(e);
                        }
                    }
                }
            });
        }

        @Override
        public void onAdLeftApplication(final BannerAd bannerAd) {
            //Do nothing.
        }

    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After the first attempt, load's guard makes any later re-attach a no-op.
        if (loadOnAttached) {
            load(adTag);
        }
    }

    /**
     * Takes effect only when called before the view is attached.
     */
    protected void setLoadOnAttachedToWindow(Boolean loadOnAttachedToWindow){
        this.loadOnAttached = loadOnAttachedToWindow;
    }

    public HeyzapAds.BannerOptions getBannerOptions(){
        // Returns the live object, so edits made through it change what the first load uses.
        return this.bannerOptions;
    }

    protected void setBannerOptions(HeyzapAds.BannerOptions bannerOptions){
        this.bannerOptions = bannerOptions;
    }

}
