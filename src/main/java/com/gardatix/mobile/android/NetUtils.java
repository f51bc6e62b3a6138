/*
 * Shared networking helpers: IP display formats, default port strings, boolean/int conversion and
 * the scheme registry HTTP connection managers are built on.
 */
package com.gardatix.mobile.android;

import android.graphics.BitmapFactory;

import com.gardatix.mobile.net.android.SecureSocketFactory;

import java.io.ByteArrayOutputStream;

public class NetUtils {
    public static String paddedIpFormat = " %d.%02d.%02d.%02d";
    public static String ipFormat = "%d.%02d.%02d.%02d";
    public static final String DEFAULT_PORT = String.valueOf(41795);
    public static final String ALT_PORT = String.valueOf(8081);
    public static org.apache.http.conn.scheme.SchemeRegistry schemeRegistry = new org.apache.http.conn.scheme.SchemeRegistry();
    private static BitmapFactory.Options bitmapOptions;
    private static ByteArrayOutputStream byteBuffer;

    public static int booleanToInt(boolean b) {
        return b ? 1 : 0;
    }

    public static boolean intToBoolean(int i) {
        // Any nonzero value, including negatives, maps to true.
        return i != 0 ? true : false;
    }

    static {
        // register the http and https schemes
        schemeRegistry.register(new org.apache.http.conn.scheme.Scheme("http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));
        // Runs after the field initializer has created the registry, registering plain sockets on
        // port 80 and SecureSocketFactory on 443 before any connection manager can read it.
        schemeRegistry.register(new org.apache.http.conn.scheme.Scheme("https", SecureSocketFactory.getSocketFactory(), 443));
        bitmapOptions = new BitmapFactory.Options();
        byteBuffer = new ByteArrayOutputStream();
    }
}
