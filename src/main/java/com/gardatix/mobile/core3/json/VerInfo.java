package com.gardatix.mobile.core3.json;

/**
 * The version labels the console's "verinfo -j" prints, as JSON.
 */
public class VerInfo {
	public String gardatix_app_version;
	public String smart_graphics_version;
}
