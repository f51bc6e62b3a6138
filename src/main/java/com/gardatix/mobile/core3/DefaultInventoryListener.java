/*
 * Handles the result of a billing inventory query by looking up the purchase for the
 * "beta.paid.version" SKU and checking it with verifyPurchase. The outcome is recorded in the
 * purchased and state fields, and through AndrosApi by saving or deleting the stored purchase
 * object. A purchase counts as verified only if its developer payload parses as AccountAndType
 * JSON and the named account exists on the device under the given type. PurchaseFinishedListener
 * extends this class to reuse verifyPurchase.
 */
package com.gardatix.mobile.core3;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.gardatix.mobile.vending.billing.util.IabHelper;
import com.gardatix.mobile.vending.billing.util.IabResult;
import com.gardatix.mobile.vending.billing.util.Inventory;
import com.gardatix.mobile.vending.billing.util.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultInventoryListener implements
		IabHelper.QueryInventoryFinishedListener {


	private final Context context;

	/**
	 * Protected so that PurchaseFinishedListener can set it from its own purchase callback.
	 */
	protected boolean purchased;

	private PurchaseState state = PurchaseState.UNKNOWN;

	static final Logger LOG = LoggerFactory
			.getLogger("DefaultQueryInventoryFinishedListener");

	protected final AndrosApi andros;

	public DefaultInventoryListener(Context context, AndrosImpl andros) {
		this.andros = andros;
		this.context = context;
	}

	/**
	 * The payload JSON is the one InAppBillingActivity passes when it launches the purchase flow,
	 * and it names an account and its type. The method returns true only if AccountManager lists
	 * an account of that type with exactly that name. JSON that fails to parse returns false.
	 */
	boolean verifyPurchase(Purchase purchase) {
		String accountName = null;
		String accountType = null;

		String payload = purchase.getDeveloperPayload();
		LOG.debug("In app purchase, developer payload: " + payload);
		Gson gson = new Gson();
		try
		{
			AccountAndType accountAndType = gson.fromJson(payload, AccountAndType.class);
			accountName = accountAndType.getAccountName();
			accountType = accountAndType.getAccountType();
		}
		catch(JsonSyntaxException ex)
		{
			LOG.error(ex.getMessage());
			return false;
		}

	    AccountManager am = AccountManager.get(context);
	    LOG.debug("Querying account manager for account type = '" + accountType + "'");

	    Account[] accounts = am.getAccountsByType(accountType);
	    LOG.debug("Account list = " + accounts);
	    if (accounts != null)
	    {
	    	// The name comparison is exact and case-sensitive, and the first match ends the
	    	// search.
	    	for (Account account : accounts)
	    	{
	    		LOG.debug("Account: name = " + account.name + " type = " + account.type);
	    		if (account.name.equals(accountName))
	    		{
	    			LOG.debug("Found a matching account for " + accountName);
	    			return true;
	    		}
	    	}
	    }
	    return false;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		LOG.debug("Query inventory finished.");

		if (result.isFailure()) {
			LOG.debug("Failed to query inventory: " + result);
			return;
		} else {
			LOG.debug("Query inventory was successful.");

			Purchase purchase = inventory.getPurchase("beta.paid.version");
			// A missing purchase short-circuits the check, so verifyPurchase is not called with
			// null.
			purchased = (purchase != null && verifyPurchase(purchase));

			if (purchased) {
				LOG.debug("Purchase found: " + purchase.toString());
				state = PurchaseState.PAID;
				andros.saveInAppPurchaseObject(purchase, "beta.paid.version");
				
			} else {
				LOG.debug("Purchase NOT found: ");
				andros.deleteInAppPurchaseObject("beta.paid.version");
				state = PurchaseState.UNPAID;
			}

		}

	}

}
