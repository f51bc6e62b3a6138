/*
 * Runs the purchase of "beta.paid.version" in two steps. onCreate shows a layout and opens an
 * account picker. When the picker returns, onActivityResult packs the chosen account name and type
 * into AccountAndType JSON and starts the billing flow with that JSON as the developer payload.
 * Every result is first handed to the IabHelper held by AndrosImpl. The static billingStarted flag
 * keeps a second flow from starting while one is pending; PurchaseFinishedListener clears it.
 */
package com.gardatix.mobile.core3;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.gardatix.mobile.vending.billing.util.IabHelper;
import com.google.android.gms.common.AccountPicker;
import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InAppBillingActivity extends Activity {
	static final Logger LOG = LoggerFactory
			.getLogger(InAppBillingActivity.class.getSimpleName());

	static boolean billingStarted = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOG.debug("requestCode = " + requestCode);
		LOG.debug("resultCode = " + resultCode);
		LOG.debug("data = " + data);

		AndrosImpl andros = AndrosImpl.getInstance();

		IabHelper iabHelper = andros.getIabHelper();
		// Pass on the activity result to the helper for handling
		iabHelper.handleActivityResult(requestCode, resultCode, data);

		// 41794 is the request code used for the account picker
		if ((requestCode == 41794)
				&& (resultCode == RESULT_OK) && !isFinishing())
		{
			String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
			LOG.debug("onActivityResult() accountName = " + accountName);
			LOG.debug("onActivityResult() accountType = " + accountType);

			AccountAndType accountAndType = new AccountAndType();
			accountAndType.setAccountName(accountName);
			accountAndType.setAccountType(accountType);
			Gson gson = new Gson();
			String json = gson.toJson(accountAndType);
			// The flag stops a repeated picker result from launching a second purchase flow; the
			// purchase-finished callback resets it.
			if (andros != null && !billingStarted)
			{
				// user selected account, continue with purchase
				billingStarted = true;
				iabHelper.launchPurchaseFlow(this, "beta.paid.version",
						0, new PurchaseFinishedListener(this, this, andros), json);
			}
		}
		else if ((requestCode == 41794)
				&& (resultCode == RESULT_CANCELED))
		{
			finish();
		}
		else
		{
			// Also reached for the purchase flow's own request code 0, and for a picker OK result
			// that arrives while the activity is already finishing.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources resources = getResources();
		int resourceId = resources.getIdentifier(
				"com.gardatix.mobile.core3:layout/activity_in_app_billing", null, null);
		// The layout is looked up by name under two package prefixes, and the second is tried only
		// when the first returns 0.
		if (0 == resourceId) {
			resourceId = resources.getIdentifier(
					"air.com.gardatix.seawolf:layout/activity_in_app_billing", null, null);
		}
		setContentView(resourceId);

		try
		{
			Intent intent = AccountPicker.newChooseAccountIntent(null, null,
					new String[] { "com.google" }, false, null, null, null, null);
			startActivityForResult(intent, 41794);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		AndrosImpl.getInstance();
		super.onDestroy();
	}
}
