/*
 * Recursive-descent ANTLR parser that turns a token stream of telnet console input into
 * TelnetListener callbacks. parse reads commands until the next token cannot start one. For each
 * one, parseCommand picks a branch by the lookahead token type and calls a sub-rule that matches
 * the command and its arguments into instance fields; then isCarriageReturn consumes the NEWLINE.
 * For most commands the listener gets its callback, followed by onCarriageReturn, only when that
 * NEWLINE text is "\r". The argument fields are shared between the sub-rules and parseCommand, so
 * a sub-rule must run before its callback reads them; they are cleared after use or reset when the
 * sub-rule starts. Each rule reports and recovers from syntax errors itself instead of passing
 * them to the caller.
 */
package com.gardatix.mobile.android.telnet;

import java.util.HashMap;
import java.util.Map;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;

public class TelnetCommandParser extends Parser {
	/**
	 * Indexed by token type, as ANTLR expects from getTokenNames: entry 4 is ACTIVATE, 27 is
	 * NEWLINE and 32 is TEXT, and these are the numbers the switch cases below test against.
	 */
	public static final String[] TOKEN_NAMES = {
			"<invalid>", "<EOR>", "<DOWN>", "<UP>", "ACTIVATE", "COMMAND_ACCELROTATE",
			"COMMAND_DF", "COMMAND_DISABLE_DOWNLOAD_LOG", "COMMAND_DLDINFO", 
			"COMMAND_ENABLE_DOWNLOAD_LOG", 
			"COMMAND_HELP", "COMMAND_LOCAL_MANIFEST", "COMMAND_NETCFG", 
			"COMMAND_NETSTAT",
			"COMMAND_START_RECV_DISPLAY_LIST", "COMMAND_STOP_RECV_DISPLAY_LIST", 
			"COMMAND_TYPE",
            "COMMAND_TYPE_LOCAL_MANIFEST", "COMMAND_VERINFO", "COMMAND_VERSION", 
			"COMMAND_WEBPORT", "COMMAND_XA",
            "CTR_C", "DASH_C", "DASH_J", "DASH_N", "DEBUG", "NEWLINE", "NUMBER", 
			"OFF_NO_CASE", "ON_NO_CASE", "PING", "TEXT", "WS"
	};
	/**
	 * Maps the log-type numbers 1, 2 and 3 to display labels; it is filled once by the static
	 * block below.
	 */
	public static final Map<Integer, String> LOG_TYPE_NAMES 
	= new HashMap<Integer, String>();
	
	static {
		LOG_TYPE_NAMES.put(new Integer(1), "System Log");
		LOG_TYPE_NAMES.put(new Integer(2), "Cresnet Rx");
		LOG_TYPE_NAMES.put(new Integer(3), "Cresnet Tx");
	}
	
	/**
	 * Argument state for PING, ACCELROTATE and VERINFO, written by their sub-rules and read by
	 * parseCommand once the NEWLINE is matched; a *Present flag means the sub-rule matched its
	 * keyword or flag, and verInfoHasFlag means the optional DASH_J token was seen.
	 */
	private boolean pingFlag = false;
	private boolean accelRotatePresent = false;
	private boolean accelRotateValue = false;
	private boolean verInfoPresent = false;
	private boolean verInfoHasFlag = false;
	private boolean verInfoValue = false;
	
	/**
	 * Filled by parseDebug, parseDebugLevel and parseDebugFlag; debugHasArg becomes true only when
	 * an ON or OFF token is matched, and all are reset at the end of the DEBUG branch in
	 * parseCommand.
	 */
	private boolean debugPresent;
	private boolean debugHasArg;
	private int debugLevel;
	private boolean debugFlag;
	private int debugUnused;

	/**
	 * -1 means no DASH_C count was given or its text did not parse as an int; parsePing puts it
	 * back to -1, along with pingFlag and pingHost, at the start of every PING.
	 */
	private int pingCount = -1;
	private String pingHost;
	/**
	 * Code taken from the TEXT after ACTIVATE; it is cleared only after onActivate has received
	 * it.
	 */
	private String activateCode;
	
	/**
	 * Follow sets for ANTLR error recovery: pushFollow puts one on the shared follow stack before
	 * a sub-rule call, and match receives one for a single token, so on a mismatch the runtime
	 * knows which tokens to resynchronise on. They only steer recovery; which branch runs is
	 * decided by the LA(1) tests in the rule methods.
	 */
	public static final BitSet COMMAND_START_SET 
	= new BitSet(new long[]{6652098546L});
	public static final BitSet COMMAND_LOOP_SET 
	= new BitSet(new long[]{6652098546L});
	public static final BitSet VER_COMMAND_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet VER_COMMAND_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet WEBPORT_COMMAND_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet WEBPORT_COMMAND_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet RECV_START_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet RECV_START_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet RECV_STOP_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet RECV_STOP_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet DOWNLOAD_LOG_ENABLE_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet DOWNLOAD_LOG_ENABLE_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet DOWNLOAD_LOG_DISABLE_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet DOWNLOAD_LOG_DISABLE_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet DLDINFO_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet DLDINFO_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet VERINFO_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet VERINFO_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet ACCELROTATE_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet ACCELROTATE_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet HELP_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet HELP_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet XA_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet TYPE_LOCAL_MANIFEST_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet TYPE_LOCAL_MANIFEST_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet DEBUG_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet DEBUG_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet DF_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet DF_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet NETSTAT_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet NETSTAT_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet PING_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet PING_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet NETCFG_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet NETCFG_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet ACTIVATE_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet ACTIVATE_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet CTRL_C_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet CARRIAGE_RETURN_SET 
	= new BitSet(new long[]{134217728L});
	public static final BitSet CARRIAGE_RETURN_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet CARRIAGE_RETURN_ALT_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet CARRIAGE_RETURN_VALUE_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet DEBUG_LEVEL_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet DEBUG_FLAG_ON_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet DEBUG_FLAG_OFF_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet DEBUG_ARGS_SET 
	= new BitSet(new long[]{268435458L});
	public static final BitSet DEBUG_ARGS_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet DEBUG_LEVEL_START_SET 
	= new BitSet(new long[]{1610612736L});
	public static final BitSet DEBUG_FLAG_START_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet PING_ARGS_SET 
	= new BitSet(new long[]{4336910336L});
	public static final BitSet PING_ARGS_LOOP_SET 
	= new BitSet(new long[]{4336910336L});
	public static final BitSet PING_HOST_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet PING_COUNT_SET 
	= new BitSet(new long[]{268435456L});
	public static final BitSet PING_COUNT_END_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet PING_FLAG_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet PING_COUNT_VALUE_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet PING_HOST_VALUE_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet VERINFO_ARGS_SET 
	= new BitSet(new long[]{16777218L});
	public static final BitSet VERINFO_FLAG_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet VERINFO_VALUE_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet ACTIVATE_CODE_SET 
	= new BitSet(new long[]{4294967296L});
	public static final BitSet ACTIVATE_VALUE_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet ACCELROTATE_ARGS_SET 
	= new BitSet(new long[]{1610612736L});
	public static final BitSet ACCELROTATE_FLAG_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet ACCELROTATE_ON_SET 
	= new BitSet(new long[]{2L});
	public static final BitSet ACCELROTATE_OFF_SET 
	= new BitSet(new long[]{2L});
	
	
	/**
	 * May stay null: every callback below is guarded, so tokens are still consumed and errors
	 * recovered with no listener set.
	 */
	private TelnetListener listener;
	
	
	/**
	 * Starts with a fresh RecognizerSharedState; the two-argument form lets the caller supply one,
	 * which holds the follow stack that pushFollow and _fsp work on.
	 */
	public TelnetCommandParser(TokenStream source) {
		this(source, new RecognizerSharedState());
	} 

	public TelnetCommandParser(TokenStream source,RecognizerSharedState state) {
		super(source,state);
	}
	
	/**
	 * The field is read at each callback, so a listener set between parse calls takes effect for
	 * the next command.
	 */
	public void setListener(TelnetListener listener) {
		this.listener = listener;
	}
	
	/**
	 * ANTLR's error reporting uses these names when it builds messages, so a mismatched token type
	 * 27 shows as NEWLINE.
	 */
	@Override
	public String[] getTokenNames() {
		return TOKEN_NAMES;
	}

	/**
	 * The first parseCommand runs before the loop, so even input that starts with a token outside
	 * the loop's set goes through parseCommand's NoViableAltException path and is reported.
	 */
	public final void parse() {
		try {       // for error handling
			pushFollow(COMMAND_START_SET);
			parseCommand();
			// Every pushFollow(...SET) before a sub-rule call is paired with state._fsp-- after it. Keep them
			// paired.
			state._fsp--;
			loop1:
			for (;;) {
				// Same token types as parseCommand's working cases: 4–10, 12–15, 17–22, 26–27 and
				// 31–32. Type 11 (COMMAND_LOCAL_MANIFEST), type 16 (COMMAND_TYPE), end of input or
				// any argument token ends the loop, and parse returns with that token unconsumed.
				if (((input.LA(1) >= 4 && input.LA(1) <= 10) 
						|| (input.LA(1) >= 12 && input.LA(1) <= 15) 
						|| (input.LA(1) >= 17 && input.LA(1) <= 22) 
						|| (input.LA(1) >= 26 && input.LA(1) <= 27) || (input.LA(1) >= 31 && input.LA(1) <= 32)) ) {
					pushFollow(COMMAND_LOOP_SET);
					parseCommand();
					state._fsp--;
				}
				else {
					break loop1;
				}
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
	}

	/**
	 * Dispatches on the lookahead token type. Mismatches and NoViableAltException are caught at
	 * the bottom, reported and recovered here, so the caller's loop continues with whatever token
	 * recovery leaves next.
	 */
	public final void parseCommand() throws RecognitionException {
			try {       // for error handling
				switch (input.LA(1)) {
				case 4:
					{
						pushFollow(ACTIVATE_SET);
						parseActivate();
						state._fsp--;
						pushFollow(ACTIVATE_END_SET);
						// s is true only if the NEWLINE text is exactly "\r"; a "\n" line end
						// consumes the token but fires nothing.
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onActivate(activateCode);
							// Cleared after delivery so it is not carried into a later ACTIVATE
							// whose parse stops before assigning the field.
							activateCode = null;
							listener.onCarriageReturn();
						}
						break;
					}
				case 5:
					{
						pushFollow(ACCELROTATE_SET);
						parseAccelRotate();
						state._fsp--;
						pushFollow(ACCELROTATE_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						// accelRotatePresent is set only when ON or OFF was matched, and both
						// fields are cleared only when the callback fires.
						if (listener != null && this.accelRotatePresent && s) {
							listener.onAccelRotate(this.accelRotateValue);
							listener.onCarriageReturn();
							this.accelRotateValue = false;
							this.accelRotatePresent = false;
						}
						break;
					}
				case 6:
					{
						// Argument-less commands: match consumes the keyword, then the NEWLINE
						// decides whether the callback fires.
						match(input, 6, DF_SET);
						pushFollow(DF_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onDF();
							listener.onCarriageReturn();
						}
						break;
					}
				case 7:
					{
						match(input, 7, DOWNLOAD_LOG_DISABLE_SET);
						pushFollow(DOWNLOAD_LOG_DISABLE_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onDisableDownloadLog();
							listener.onCarriageReturn();
						}
						break;
					}
				case 8:
					{
						match(input, 8, DLDINFO_SET);
						pushFollow(DLDINFO_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onDldInfo();
							listener.onCarriageReturn();
						}
						break;
					}
				case 9:
					{
						match(input, 9, DOWNLOAD_LOG_ENABLE_SET);
						pushFollow(DOWNLOAD_LOG_ENABLE_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onEnableDownloadLog();
							listener.onCarriageReturn();
						}
						break;
					}
				case 10:
					{
						match(input, 10, HELP_SET);
						pushFollow(HELP_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onHelp();
							listener.onCarriageReturn();
						}
						break;
					}
				case 12:
					{
						match(input, 12, NETCFG_SET);
						pushFollow(NETCFG_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onNetcfg();
							listener.onCarriageReturn();
						}
						break;
					}
				case 13:
					{
						match(input, 13, NETSTAT_SET);
						pushFollow(NETSTAT_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onNetstat();
							listener.onCarriageReturn();
						}
						break;
					}
				case 14:
					{
						match(input, 14, RECV_START_SET);
						pushFollow(RECV_START_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onStartReceiveDisplayList();
							listener.onCarriageReturn();
						}
						break;
					}
				case 15:
					{
						match(input, 15, RECV_STOP_SET);
						pushFollow(RECV_STOP_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onStopReceivedDisplayList();
							listener.onCarriageReturn();
						}
						break;
					}
				case 17:
					{
						match(input, 17, TYPE_LOCAL_MANIFEST_SET);
						pushFollow(TYPE_LOCAL_MANIFEST_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onTypeLocalManifest();
							listener.onCarriageReturn();
						}
						break;
					}
				case 18:
					{
						pushFollow(VERINFO_SET);
						parseVerInfo();
						state._fsp--;
						pushFollow(VERINFO_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						// Example: VERINFO DASH_J NEWLINE("\r") gives onVerInfo(true); VERINFO
						// NEWLINE("\r") gives onVerInfo(false).
						if (listener != null && this.verInfoPresent 
								&& this.verInfoHasFlag && s) {
							listener.onVerInfo(this.verInfoValue);
							listener.onCarriageReturn();
						} else if (listener != null && this.verInfoPresent 
								&& !this.verInfoHasFlag && s) {
							listener.onVerInfo(false);
							listener.onCarriageReturn();
						}
						// Cleared on every path, including when the NEWLINE was not "\r".
						this.verInfoValue = false;
						this.verInfoHasFlag = false;
						this.verInfoPresent = false;
						break;
					}
				case 19:
					{
						match(input, 19, VER_COMMAND_SET);
						pushFollow(VER_COMMAND_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onVerCommand();
							listener.onCarriageReturn();
						}
						break;
					}
				case 20:
					{
						match(input, 20, WEBPORT_COMMAND_SET);
						pushFollow(WEBPORT_COMMAND_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onWebPortCommand();
							listener.onCarriageReturn();
						}
						break;
					}
				case 21:
					{
						// XA and CTR_C fire on the keyword alone: no NEWLINE is matched and
						// onCarriageReturn is not called.
						match(input, 21, XA_END_SET);
						if (listener != null) {
							listener.onXA();
						}
						break;
					}
				case 22:
					{
						match(input, 22, CTRL_C_SET);
						if (listener != null) {
							listener.onCtrlC();
						}
						break;
					}
				case 26:
					{
						pushFollow(DEBUG_SET);
						parseDebug();
						state._fsp--;
						pushFollow(DEBUG_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						// With an ON/OFF argument onDebug receives the level and flag, and flags
						// is always 0. A DEBUG without ON/OFF gives onDebugHelp instead.
						if (listener != null && this.debugPresent 
								&& this.debugHasArg && s) {
							listener.onDebug(this.debugLevel, 
									this.debugFlag, 0);
							listener.onCarriageReturn();
						} else if (listener != null && this.debugPresent 
								&& !this.debugHasArg && s) {
							listener.onDebugHelp();
							listener.onCarriageReturn();
						}
						// Reset on every path, including a NEWLINE that is not "\r", so the next
						// DEBUG starts from level 0 with no flag.
						this.debugLevel = 0;
						this.debugFlag = false;
						this.debugUnused = 0;
						this.debugHasArg = false;
						this.debugPresent = false;
						break;
					}
				case 27:
					{
						// A bare NEWLINE: onCarriageReturn fires whatever its text, because the
						// boolean from isCarriageReturn is ignored here.
						pushFollow(CARRIAGE_RETURN_ALT_SET);
						isCarriageReturn();
						state._fsp--;
						if (listener != null) {
							listener.onCarriageReturn();
						}
						break;
					}
				case 31:
					{
						pushFollow(PING_SET);
						parsePing();
						state._fsp--;
						pushFollow(PING_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						// Example: PING DASH_C NUMBER("4") TEXT("host") NEWLINE("\r") calls
						// onPing("host", 4, false); adding DASH_N before the host makes the flag
						// true.
						if (listener != null && s) {
							listener.onPing(this.pingHost, 
									this.pingCount, this.pingFlag);
							listener.onCarriageReturn();
						}
						break;
					}
				case 32:
					{
						// A TEXT in command position is consumed, and if "\r" follows, only
						// onCarriageReturn fires.
						match(input, 32, CARRIAGE_RETURN_SET);
						pushFollow(CARRIAGE_RETURN_END_SET);
						boolean s = isCarriageReturn();
						state._fsp--;
						if (listener != null && s) {
							listener.onCarriageReturn();
						}
						break;
					}
				// Argument tokens (DASH_C, DASH_J, DASH_N, NUMBER, OFF, ON) cannot start a command
				// and reach the default throw along with other unexpected types.
				case 23:
				case 24:
				case 25:
				case 28:
				case 29:
				case 30:
					
				default:
					throw new NoViableAltException("", 2, 0, input);
				}
			} catch (RecognitionException re) {
				reportError(re);
				recover(input, re);
			}
	}

	
	/**
	 * Matches one NEWLINE and returns whether its text equals "\r". If the match fails, the error
	 * is reported and recovered and false is returned, so the caller's callback does not fire.
	 */
	public final boolean isCarriageReturn() {
		boolean result = false;
			try {       // for error handling
				Token x =(Token) match(input, 27, CARRIAGE_RETURN_VALUE_SET);
				String value = x != null ? x.getText() : null;
				result = value.equals("\r");
			} catch (RecognitionException re) {
				reportError(re);
				recover(input, re);
			}
		return result;
	}
	
	public final void parseDebugLevel() throws RecognitionException {
			try {       // for error handling
				// NUMBER text that is not a valid int (for example one above Integer.MAX_VALUE) is
				// ignored, which leaves debugLevel at 0 from the last reset.
				Token x =(Token) match(input, 28, DEBUG_LEVEL_SET);
				String value = x != null ? x.getText() : null;
				try {
					this.debugLevel = Integer.parseInt(value);
				} catch(NumberFormatException nfe) {
				}
			} catch (RecognitionException re) {
				reportError(re);
				recover(input, re);
			}
	}

	/**
	 * ON sets debugFlag true and OFF sets it false; both set debugHasArg so that parseCommand
	 * calls onDebug. Any other token raises NoViableAltException, which is handled here and leaves
	 * debugHasArg false, so onDebugHelp fires instead.
	 */
	public final void parseDebugFlag() throws RecognitionException {
		try {
			switch (input.LA(1)) {
			case 30:
				{
					match(input, 30, DEBUG_FLAG_ON_SET);
					this.debugFlag = true;
					this.debugHasArg = true;
					this.debugPresent = true;
					break;
				}
			case 29:
				{
					match(input, 29, DEBUG_FLAG_OFF_SET);
					this.debugFlag = false;
					this.debugHasArg = true;
					this.debugPresent = true;
					break;
				}
			default:
				throw new NoViableAltException("", 3, 0, input);
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
	}

	public final void parseDebug() {
		try {       // for error handling
			match(input, 26, DEBUG_ARGS_SET);
			this.debugPresent = true;
			this.debugHasArg = false;
			// Level and flag are parsed only when a NUMBER follows DEBUG; otherwise nothing more
			// is consumed and debugHasArg stays false.
			switch (input.LA(1)) {
			case 28:
				{
					pushFollow(DEBUG_ARGS_END_SET);
					parseDebugArgs();
					state._fsp--;
					break;
				}
			default:
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
	}

	

	/**
	 * Both parts are required, in this order: NUMBER, then ON or OFF.
	 */
	public final void parseDebugArgs() {
		try {       // for error handling
			pushFollow(DEBUG_LEVEL_START_SET);
			parseDebugLevel();
			state._fsp--;
			pushFollow(DEBUG_FLAG_START_SET);
			parseDebugFlag();
			state._fsp--;
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
	}

	


	public final void parsePing() {
		try {   
			match(input, 31, PING_ARGS_SET);
			// Resets the ping fields before reading options so values from an earlier PING do not
			// reach this one's callback.
			this.pingCount = -1;
			this.pingFlag = false;
			this.pingHost = null;
			loop2:
			for (;;) {
				// Accepts any number of DASH_C and DASH_N options in any order; a repeated DASH_C
				// overwrites the count.
				if ((input.LA(1) == 23 || input.LA(1) == 25)) {
					pushFollow(PING_ARGS_LOOP_SET);
					parsePingFlag();
					state._fsp--;
				}
				else {
					break loop2;
				}
			}
			// The host TEXT is required and must come after all options.
			pushFollow(PING_HOST_SET);
			parsePingHost();
			state._fsp--;
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
	}

	

	public final void parsePingFlag() {
		try {
			switch (input.LA(1)) {
			case 23:
				{
					match(input, 23, PING_COUNT_SET);
					pushFollow(PING_COUNT_END_SET);
					parsePingCount();
					state._fsp--;
					break;
				}
			case 25:
				{
					match(input, 25, PING_FLAG_SET);
					this.pingFlag = true;
					break;
				}
			default:
				throw new NoViableAltException("", 6, 0, input);
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
	}

	public final void parsePingCount() {
			try {       // for error handling
				Token x =(Token) match(input, 28, PING_COUNT_VALUE_SET);
				String value = x != null ? x.getText() : null;
				try {
					// A count that does not parse as an int keeps the -1 that parsePing set.
					this.pingCount = Integer.parseInt(value);
				} catch(NumberFormatException nfe) {
				}
			} catch (RecognitionException re) {
				reportError(re);
				recover(input, re);
			}
	}

	/**
	 * Records the first lookahead token as start before matching, then takes the text from start
	 * through LT(-1), the last token consumed, which here is the single TEXT. If the match fails,
	 * pingHost stays null and stop stays unset.
	 */
	public final TokenRange parsePingHost() {
		TokenRange result = new TokenRange();
		result.start = input.LT(1);
			try {       // for error handling
				match(input, 32, PING_HOST_VALUE_SET);
				this.pingHost = input.toString(result.start, input.LT(-1));
				result.stop = input.LT(-1);
			} catch (RecognitionException re) {
				reportError(re);
				recover(input, re);
			}
		return result;
	}
	
	public final void parseVerInfo() {
			try {   
				// verInfoPresent is set only when the matched token has text; a following DASH_J
				// is optional and goes to parseVerInfoFlag.
				Token x =(Token) match(input, 18, VERINFO_ARGS_SET);
				String value = x != null ? x.getText() : null;
				if (value != null) {
					this.verInfoPresent = true;
				}
				switch (input.LA(1)) {
				case 24:
					{
						pushFollow(VERINFO_FLAG_SET);
						parseVerInfoFlag();
						state._fsp--;
						break;
					}
				default:
				}
			} catch (RecognitionException re) {
				reportError(re);
				recover(input, re);
			}
	}

	public final void parseVerInfoFlag() {
			try {       // for error handling
				match(input, 24, VERINFO_VALUE_SET);
				this.verInfoValue = true;
				this.verInfoHasFlag = true;
			} catch (RecognitionException re) {
				reportError(re);
				recover(input, re);
			}
	}
	/**
	 * ACTIVATE must be followed by a TEXT code. The code is held until parseCommand sees the
	 * NEWLINE; a TEXT the runtime conjured for a missing one (no token index) is no code.
	 */
	public final void parseActivate() {
		try {       // for error handling
			match(input, 4, ACTIVATE_CODE_SET);
			Token x =(Token) match(input, 32, ACTIVATE_VALUE_SET);
			this.activateCode = x != null && x.getTokenIndex() >= 0 ? x.getText() : null;
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
	}
	
	public final void parseAccelRotate() {
			try {   
				// ACCELROTATE needs ON or OFF next; without one, parseAccelRotateFlag reports the
				// error and this command does not set accelRotatePresent.
				match(input, 5, ACCELROTATE_ARGS_SET);
				pushFollow(ACCELROTATE_FLAG_SET);
				parseAccelRotateFlag();
				state._fsp--;
			} catch (RecognitionException re) {
				reportError(re);
				recover(input, re);
			}
	}

	public final void parseAccelRotateFlag() {
			try {
				switch (input.LA(1)) {
				case 30:
					{
						match(input, 30, ACCELROTATE_ON_SET);
						this.accelRotateValue = true;
						this.accelRotatePresent = true;
						break;
					}
				case 29:
					{
						match(input, 29, ACCELROTATE_OFF_SET);
						this.accelRotateValue = false;
						this.accelRotatePresent = true;
						break;
					}
				default:
					throw new NoViableAltException("", 8, 0, input);
				}
			} catch (RecognitionException re) {
				reportError(re);
				recover(input, re);
			}
	}

	
	
}
