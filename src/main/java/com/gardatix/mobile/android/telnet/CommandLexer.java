/*
 * Configures an ANTLR DFA that picks which alternative of the Tokens rule matches the next input,
 * using state tables stored as static fields of BaseCommandHandler. getDescription supplies the
 * rule text that ANTLR shows when no alternative fits.
 */
package com.gardatix.mobile.android.telnet;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

class CommandLexer extends DFA {
    final BaseCommandHandler tokens;

    public CommandLexer(BaseCommandHandler tokens, BaseRecognizer input) {
        super();

        this.tokens = tokens;
        this.recognizer = input;

        // decision 4 and its state tables
        this.decisionNumber = 4;
        // All seven tables must belong to the same decision, since prediction indexes them by
        // shared state numbers.
        this.eot = BaseCommandHandler.DFA4_EOT;
        this.eof = BaseCommandHandler.DFA4_EOF;
        this.min = BaseCommandHandler.DFA4_MIN;
        this.max = BaseCommandHandler.DFA4_MAX;
        this.accept = BaseCommandHandler.DFA4_ACCEPT;
        this.special = BaseCommandHandler.DFA4_SPECIAL;
        this.transition = BaseCommandHandler.DFA4_TRANSITION;
    }

    @Override
    public String getDescription() {
        // The order matches the alternative numbers the tables predict.
        return "1:1: Tokens : ( WS | COMMAND_VERSION | COMMAND_WEBPORT | COMMAND_START_RECV_DISPLAY_LIST | COMMAND_STOP_RECV_DISPLAY_LIST | COMMAND_ENABLE_DOWNLOAD_LOG | COMMAND_DISABLE_DOWNLOAD_LOG | COMMAND_DLDINFO | COMMAND_HELP | COMMAND_XA | COMMAND_TYPE_LOCAL_MANIFEST | COMMAND_TYPE | COMMAND_LOCAL_MANIFEST | DEBUG | ON_NO_CASE | OFF_NO_CASE | COMMAND_DF | COMMAND_NETSTAT | PING | DASH_C | DASH_N | DASH_J | ACTIVATE | NUMBER | COMMAND_NETCFG | COMMAND_VERINFO | COMMAND_ACCELROTATE | TEXT | CTR_C | NEWLINE );"; 
    }
}
