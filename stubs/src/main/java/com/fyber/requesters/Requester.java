// Stand-in for the Fyber SDK (not the real SDK): shared base of the requesters; answers come on the main thread.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.utils.StandIn;

public abstract class Requester {
    final Callback callback;
    private final AdFormat format; // null: virtual currency, which has no no-fill case
    private final Class<?> activity;

    Requester(Callback callback, AdFormat format, Class<?> activity) {
        this.callback = callback;
        this.format = format;
        this.activity = activity;
    }

    /** The switches are read now; the answer is posted to the main looper. */
    public void request(final Context context) {
        final RequestError error = !Fyber.isStarted() ? RequestError.SDK_NOT_STARTED : Fyber.requestError;
        final boolean fill = format == null || !Fyber.noFill;
        final String what = format == null ? "VIRTUAL_CURRENCY" : format.name();
        StandIn.log("request " + what);
        StandIn.post(() -> {
            StandIn.log("answer " + what + ": " + (error != null ? error : fill ? "available" : "not available"));
            if (error != null) callback().onRequestError(error);
            else answer(context, fill);
        });
    }

    Callback callback() { return callback; }

    /** The ad as an Intent for the format's stand-in activity, with a generated id under "ad_id"; or "not available". */
    void answer(Context context, boolean fill) {
        RequestCallback cb = (RequestCallback) callback;
        if (!fill) cb.onAdNotAvailable(format);
        else cb.onAdAvailable((context != null ? new Intent(context, activity) : new Intent()).putExtra("ad_id", StandIn.newId("ad")));
    }
}
