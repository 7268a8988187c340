// Stand-in for the Fyber SDK (not the real SDK): a successful virtual currency answer.
package com.fyber.currency;

public class VirtualCurrencyResponse {
    private final String latestTransactionId;
    private final String currencyId;
    private final String currencyName;
    private final double deltaOfCoins;

    public VirtualCurrencyResponse(String latestTransactionId, String currencyId, String currencyName, double deltaOfCoins) {
        this.latestTransactionId = latestTransactionId;
        this.currencyId = currencyId;
        this.currencyName = currencyName;
        this.deltaOfCoins = deltaOfCoins;
    }

    public String getLatestTransactionId() { return latestTransactionId; }
    public String getCurrencyId() { return currencyId; }
    public String getCurrencyName() { return currencyName; }
    public double getDeltaOfCoins() { return deltaOfCoins; }
}
