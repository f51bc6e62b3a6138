package com.gardatix.mobile.android.telnet;

import org.antlr.runtime.ParserRuleReturnScope;

/**
 * Return type of parsePingHost, which fills its start and stop fields.
 */
public class TokenRange extends ParserRuleReturnScope {
}
