/*
 * Stand-in for the AIR runtime's FREContext (com.adobe.fre). The host (the AIR runtime, here the
 * example host) sets the Activity, the ActionScript data object and the listener that receives
 * status events; the extension's context subclass gives the function map.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

	/** Receives what dispatchStatusEventAsync dispatches, on the calling thread. */
	public interface StatusEventListener {
		void onStatusEvent(String code, String level);
	}

	private volatile Activity activity;
	private volatile FREObject actionScriptData;
	private volatile StatusEventListener statusEventListener;

	public FREContext() {
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public FREObject getActionScriptData() throws FREWrongThreadException {
		return actionScriptData;
	}

	public void setActionScriptData(FREObject actionScriptData) {
		this.actionScriptData = actionScriptData;
	}

	public void setStatusEventListener(StatusEventListener statusEventListener) {
		this.statusEventListener = statusEventListener;
	}

	/** May be called from any thread. */
	public void dispatchStatusEventAsync(String code, String level) {
		StatusEventListener listener = statusEventListener;
		if (listener != null) {
			listener.onStatusEvent(code, level);
		}
	}
}
