/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.gardatix.mobile.android.H264;

class Reserved {

}
