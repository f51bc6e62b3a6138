/*
 * Stand-in for Google Play's in-app billing service, which cannot be had here. It answers as a
 * store where this device owns nothing and cannot buy: no purchases, every buy request answered
 * "billing unavailable", every consume "item not owned".
 */
package com.android.vending.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private InAppBillingService() {
	}

	public static InAppBillingService connect(Context context) {
		return new InAppBillingService();
	}

	/** The items the user owns: each its purchase data (JSON) and the store's signature of it. */
	public List<String[]> getPurchases(String packageName) {
		return new ArrayList<String[]>();
	}

	/** The answer to a request to buy sku. */
	public int buy(String packageName, String sku, String developerPayload) {
		return RESULT_BILLING_UNAVAILABLE;
	}

	public int consumePurchase(String packageName, String purchaseToken) {
		return RESULT_ITEM_NOT_OWNED;
	}
}
