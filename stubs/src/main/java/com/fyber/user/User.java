// Stand-in for the Fyber SDK (not the real SDK): the user's GDPR consent, kept in SharedPreferences "fyber".
package com.fyber.user;

import android.content.Context;

public final class User {
    public static void setGdprConsent(boolean consent, Context context) {
        context.getSharedPreferences("fyber", Context.MODE_PRIVATE).edit().putBoolean("gdpr_consent", consent).apply();
    }
}
