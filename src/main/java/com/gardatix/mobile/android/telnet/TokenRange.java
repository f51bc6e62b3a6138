package com.gardatix.mobile.android.telnet;

import org.a.a.v;

/**
 * Return type of parsePingHost, which fills its a and b fields.
 */
public class TokenRange extends v {
}
