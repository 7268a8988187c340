// Stand-in for the Fyber SDK (not the real SDK): asks for the coins credited since the previous currency request.
package com.fyber.requesters;

import android.content.Context;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.utils.StandIn;

public class VirtualCurrencyRequester extends Requester {
    private String currencyId;

    private VirtualCurrencyRequester(VirtualCurrencyCallback callback) { super(callback, null, null); }
    public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) { return new VirtualCurrencyRequester(callback); }
    public VirtualCurrencyRequester forCurrencyId(String currencyId) { this.currencyId = currencyId; return this; }

    @Override
    void answer(Context context, boolean fill) {
        ((VirtualCurrencyCallback) callback).onSuccess(new VirtualCurrencyResponse(StandIn.newId("tx"),
                currencyId != null ? currencyId : "coins", "Coins", StandIn.takeCredited()));
    }
}
