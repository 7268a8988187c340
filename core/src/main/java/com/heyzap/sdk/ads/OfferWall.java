/*
 * Groups the offer wall's options with the two results a VirtualCurrencyCallback receives: a
 * success response, or an error response whose ErrorType sorts the failure alongside a code and a
 * message.
 */
package com.heyzap.sdk.ads;

/**
 * The offer wall's options and its virtual currency results.
 */
public final class OfferWall {
    private OfferWall() { }

    public interface VirtualCurrencyCallback {
        void onSuccess(VirtualCurrencyResponse response);
        void onError(VirtualCurrencyErrorResponse errorResponse);
    }

    /**
     * All fields are final and set only by the constructor, which checks nothing, so null strings
     * pass through exactly as given.
     */
    public static class VirtualCurrencyResponse {
        public final String latestTransactionId;
        public final String currencyId;
        public final String currencyName;
        public final double deltaOfCoins;

        public VirtualCurrencyResponse(String latestTransactionId, String currencyId, String currencyName, double deltaOfCoins) {
            this.latestTransactionId = latestTransactionId;
            this.currencyId = currencyId;
            this.currencyName = currencyName;
            this.deltaOfCoins = deltaOfCoins;
        }
    }

    public static class VirtualCurrencyErrorResponse {
        public enum ErrorType {
            ERROR_INVALID_RESPONSE, ERROR_INVALID_RESPONSE_SIGNATURE, SERVER_RETURNED_ERROR, ERROR_BAD_REQUEST, ERROR_OTHER
        }

        /**
         * Immutable once built, like the success response; code and message are kept exactly as
         * passed, with no check for null.
         */
        public final ErrorType errorType;
        public final String code;
        public final String message;

        public VirtualCurrencyErrorResponse(ErrorType errorType, String code, String message) {
            this.errorType = errorType;
            this.code = code;
            this.message = message;
        }
    }

    public static class OfferWallOptions {
        /** Whether the offer wall closes when the user is sent on to an offer. */
        public boolean closeOnRedirect = true;
    }
}
