// Stand-in for the Fyber SDK (not the real SDK): what every request callback is told on a request error.
package com.fyber.requesters;

public interface Callback {
    void onRequestError(RequestError requestError);
}
