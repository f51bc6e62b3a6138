/*
 * Extends Labeled without adding members; implementers supply only getLabel.
 */
package com.gardatix.mobile.net;

public interface Described extends Labeled {
	
}
