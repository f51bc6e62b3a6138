package com.gardatix.mobile.vending.billing.util;

/**
 * An In-App Billing operation failed; the result says how.
 */
public class IabException extends Exception {

    private final IabResult result;

    public IabException(IabResult result) {
        super(result.toString());
        this.result = result;
    }

    public IabResult getResult() {
        return result;
    }
}
