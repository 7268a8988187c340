/*
 * Defines what the host asks of a network's loaded banner: its view to place, its width and
 * height, a size-change listener, and teardown.
 */
package com.heyzap.common.banner;

import android.view.View;

/**
 * A network's loaded banner, as the host places and removes it.
 */
public interface BannerWrapper {
    View getRealBannerView();

    int getAdHeight();

    int getAdWidth();

    void setSizeChangeListener(OnSizeChangeListener onSizeChangeListener);

    /**
     * @return whether there was a banner to destroy
     */
    boolean destroyBanner(boolean permaDeath);

    interface OnSizeChangeListener {
    }
}
