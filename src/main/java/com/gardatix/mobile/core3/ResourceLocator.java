package com.gardatix.mobile.core3;

import android.content.Context;
import android.content.res.Resources;

public class ResourceLocator {
	private final String resourceType;
	private final String resourceName;
	private final Context context;

	public ResourceLocator(Context context, String resourceType,
			String resourceName) {
		this.resourceType = resourceType;
		this.resourceName = resourceName;
		this.context = context;
	}

	/**
	 * Returns the identifier for this instance's resource
	 * 
	 * @return The associated resource identifier. Returns 0 if no such resource
	 *         was found
	 */
	public int getResourceId() {

		Resources resources = context.getResources();
		int resId = resources.getIdentifier("com.gardatix.mobile.core3:" + resourceType + "/" + resourceName, null, null);
		if (0 == resId) {
			resId = resources.getIdentifier("air.com.gardatix.seawolf:" + resourceType + "/" + resourceName, null, null);
		}

		return resId;
	}
}
