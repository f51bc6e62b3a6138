/*
 * Stores the Android and AIR contexts on AndrosImpl, creates the instance if the native library is
 * not yet loaded, starts CresnetService, and returns the shared AndrosImpl instance.
 */
package com.gardatix.mobile.core3;

import android.content.Context;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.gardatix.mobile.net.android.CresnetService;

public class AndrosStarter {
	public static AndrosApi startAndros(FREContext context,
									Context activity) {
		AndrosImpl.setAndroidContext(activity);
		AndrosImpl.setFREContext(context);

		if (false == AndrosImpl.isAndrosNativeLibLoaded()) {
			AndrosImpl.createInstance(activity);
		}

		Intent intent = new Intent(activity, CresnetService.class);

		activity.startService(intent);

		return AndrosImpl.getInstance();
	}

}
