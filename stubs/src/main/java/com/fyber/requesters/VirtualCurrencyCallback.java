// Stand-in for the Fyber SDK (not the real SDK): callback of a virtual currency request.
package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public interface VirtualCurrencyCallback extends Callback {
    void onSuccess(VirtualCurrencyResponse response);
    void onError(VirtualCurrencyErrorResponse errorResponse);
}
