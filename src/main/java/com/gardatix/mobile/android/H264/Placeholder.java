/*
 * Empty package-private class with no members or behavior.
 */
package com.gardatix.mobile.android.H264;

class Placeholder {
}
