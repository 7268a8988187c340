// Stand-in helper (in neither real SDK) shared by the Fyber and MoPub stand-ins: placeholders, dialogs, main-thread posting, ids, coin ledger.
package com.fyber.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandIn {
    /** Tag of every placeholder: find it with view.findViewWithTag(StandIn.TAG), click it with performClick(). */
    public static final String TAG = "ad_placeholder";
    private static final AtomicInteger ids = new AtomicInteger();
    private static int coins;

    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public static void log(String message) {
        if (FyberLogger.enabled) Log.d("Fyber", message);
    }

    public static String newId(String prefix) { return prefix + "-" + ids.incrementAndGet(); }

    /** A TextView with a solid background and white bold text. */
    public static TextView placeholder(Context context, String text, int color, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setTag(TAG);
        view.setOnClickListener(onClick);
        return view;
    }

    /** A plain Dialog holding a placeholder: a click runs onClick, then dismisses; every dismiss runs onDismiss. */
    public static Dialog showDialog(Activity activity, String text, int color, Runnable onClick, Runnable onDismiss) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(placeholder(activity, text, color, v -> {
            onClick.run();
            dialog.dismiss();
        }));
        dialog.setOnDismissListener(d -> onDismiss.run());
        dialog.show();
        return dialog;
    }

    /** Ledger: each rewarded video watched to its end credits coins. */
    public static synchronized void credit(int amount) { coins += amount; }

    /** Coins credited since the previous call. */
    public static synchronized int takeCredited() {
        int delta = coins;
        coins = 0;
        return delta;
    }
}
