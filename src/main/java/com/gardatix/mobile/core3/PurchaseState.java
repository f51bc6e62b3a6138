/*
 * DefaultInventoryListener starts at UNKNOWN and moves to PAID or UNPAID after a successful
 * inventory query.
 */
package com.gardatix.mobile.core3;

public enum PurchaseState {
	UNKNOWN, UNPAID, PAID
}
