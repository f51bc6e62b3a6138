/*
 * The telnet console's lexer. Token types are the indexes of TelnetCommandParser.TOKEN_NAMES;
 * the Tokens decision (decision 4) is CommandLexer, which reads the DFA4_* tables. Generated with
 * the ANTLR 3.5 tool; in the generated BaseCommandHandler.java the tables are named DFA4_EOT,
 * DFA4_EOF, DFA4_MIN, DFA4_MAX, DFA4_ACCEPT, DFA4_SPECIAL and DFA4_TRANSITION and the decision
 * is a CommandLexer.
 */
lexer grammar BaseCommandHandler;

@header {
package com.gardatix.mobile.android.telnet;
}

WS : (' ' | '\t')+ { $channel = HIDDEN; } ;
COMMAND_VERSION : 'ver' ;
COMMAND_WEBPORT : 'webport' ;
COMMAND_START_RECV_DISPLAY_LIST : 'startreceivedisplaylist' ;
COMMAND_STOP_RECV_DISPLAY_LIST : 'stopreceivedisplaylist' ;
COMMAND_ENABLE_DOWNLOAD_LOG : 'enabledownloadlog' ;
COMMAND_DISABLE_DOWNLOAD_LOG : 'disabledownloadlog' ;
COMMAND_DLDINFO : 'dldinfo' ;
COMMAND_HELP : 'help' ;
COMMAND_XA : 'xa' ;
COMMAND_TYPE_LOCAL_MANIFEST : 'type local_manifest.xml' ;
COMMAND_TYPE : 'type' ;
COMMAND_LOCAL_MANIFEST : 'local_manifest.xml' ;
DEBUG : 'debug' ;
ON_NO_CASE : ('o' | 'O') ('n' | 'N') ;
OFF_NO_CASE : ('o' | 'O') ('f' | 'F') ('f' | 'F') ;
COMMAND_DF : 'df' ;
COMMAND_NETSTAT : 'netstat' ;
PING : 'ping' ;
DASH_C : '-c' ;
DASH_N : '-n' ;
DASH_J : '-j' ;
ACTIVATE : 'activate' ;
NUMBER : ('0'..'9')+ ;
COMMAND_NETCFG : 'netcfg' ;
COMMAND_VERINFO : 'verinfo' ;
COMMAND_ACCELROTATE : 'accelrotate' ;
// Any other run of printable characters, such as a host or an activation code.
TEXT : ('!'..'~')+ ;
CTR_C : '\u0003' ;
// Enter reaches the parser as "\r", the NEWLINE text it fires a command on.
NEWLINE : ('\r' | '\n') { setText("\r"); } ;
