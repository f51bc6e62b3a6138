/*
 * Orientation values, with SQUARE alongside portrait and landscape.
 */
package com.gardatix.mobile.net.android;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE,
    SQUARE
}
