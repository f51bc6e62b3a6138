package com.gardatix.mobile.android.telnet;

import org.a.a.b_2;
import org.a.a.i;

class CommandLexer extends i {
    final BaseCommandHandler tokens;

    /**
     * The tables are BaseCommandHandler's static arrays assigned by reference, so every instance
     * shares the same arrays.
     */
    public CommandLexer(BaseCommandHandler tokens, b_2 input) {
        super();

        this.tokens = tokens;
        this.j = input;

        // decision 4 and its state tables
        this.i = 4;
        this.b = BaseCommandHandler.DFA4_EOT;
        this.c = BaseCommandHandler.DFA4_EOF;
        this.d = BaseCommandHandler.DFA4_MIN;
        this.e = BaseCommandHandler.DFA4_MAX;
        this.f_3 = BaseCommandHandler.DFA4_ACCEPT;
        this.g = BaseCommandHandler.DFA4_SPECIAL;
        this.h = BaseCommandHandler.DFA4_TRANSITION;
    }

    @Override
    public String a() {
        // The returned text names the thirty token alternatives this decision chooses between.
        return "1:1: Tokens : ( WS | COMMAND_VERSION | COMMAND_WEBPORT | COMMAND_START_RECV_DISPLAY_LIST | COMMAND_STOP_RECV_DISPLAY_LIST | COMMAND_ENABLE_DOWNLOAD_LOG | COMMAND_DISABLE_DOWNLOAD_LOG | COMMAND_DLDINFO | COMMAND_HELP | COMMAND_XA | COMMAND_TYPE_LOCAL_MANIFEST | COMMAND_TYPE | COMMAND_LOCAL_MANIFEST | DEBUG | ON_NO_CASE | OFF_NO_CASE | COMMAND_DF | COMMAND_NETSTAT | PING | DASH_C | DASH_N | DASH_J | ACTIVATE | NUMBER | COMMAND_NETCFG | COMMAND_VERINFO | COMMAND_ACCELROTATE | TEXT | CTR_C | NEWLINE );"; 
    }
}
