/*
 * Callback contract through which a component receives the current AndrosApi each time the owning
 * context sets it.
 */
package com.gardatix.mobile.core3.fre;

import com.gardatix.mobile.core3.AndrosApi;

public interface AndrosObserver {
	public void onAndrosChanged(AndrosApi andros);
}
