/*
 * Answers whether the "beta.paid.version" purchase is recorded by the shared AndrosApi instance,
 * returning false when getInstance gives null, and exposes Long.MAX_VALUE as a no-expiry value.
 */
package com.gardatix.mobile.android;

import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.AndrosImpl;

public class BetaVersionCheck {

    public final static long unlimitedExpiry = Long.MAX_VALUE;

    public static boolean hasPaidBetaVersion() {
        boolean hasBeta = false;

        AndrosApi api = AndrosImpl.getInstance();
        if (api != null)
            hasBeta = api.hasPurchased("beta.paid.version");

        return hasBeta;
    }

}
