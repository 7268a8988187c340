/*
 * Holds the intent that launches a fetched ad's display activity.
 */
package com.heyzap.wrapper;

import android.content.Intent;

public class CachedAd {
    public final Intent intent;

    protected CachedAd(Intent intent) {
        this.intent = intent;
    }
}
