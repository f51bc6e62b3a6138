/*
 * Contract through which the shell passes an activation code on to be handled.
 */
package com.gardatix.mobile.android.telnet;

public interface ActivationHandler{
	public void handleActivation(String activationCode);
}
