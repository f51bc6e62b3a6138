/*
 * Extends Labeled with no added members; implementers supply only getLabel.
 */
package com.gardatix.mobile.net;

public interface Titled extends Labeled {
}
