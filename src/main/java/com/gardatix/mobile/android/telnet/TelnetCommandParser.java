package com.gardatix.mobile.android.telnet;

import java.util.HashMap;
import java.util.Map;

import org.a.a.ab;
import org.a.a.c;
import org.a.a.t;
import org.a.a.u;
import org.a.a.w;
import org.a.a.x;
import org.a.a.z;

/**
 * Parses one or more telnet console commands. A command is reported to the listener only after its
 * trailing NEWLINE text is exactly "\r", and then onCarriageReturn follows. Without a listener the
 * tokens are still consumed but nothing is reported.
 */
public class TelnetCommandParser extends u {
	/**
	 * Each position here is a token type used in the switches below: 4 is ACTIVATE, 27 NEWLINE, 28
	 * NUMBER, 32 TEXT. Inserting or reordering names shifts every case label.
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
	public static final Map<Integer, String> LOG_TYPE_NAMES 
	= new HashMap<Integer, String>();
	
	static {
		LOG_TYPE_NAMES.put(new Integer(1), "System Log");
		LOG_TYPE_NAMES.put(new Integer(2), "Cresnet Rx");
		LOG_TYPE_NAMES.put(new Integer(3), "Cresnet Tx");
	}
	
	/**
	 * Per-command state. Sub-parsers fill it and parseCommand reads it once the trailing NEWLINE
	 * is matched.
	 */
	private boolean pingFlag = false;
	private boolean accelRotatePresent = false;
	private boolean accelRotateValue = false;
	private boolean verInfoPresent = false;
	private boolean verInfoHasFlag = false;
	private boolean verInfoValue = false;
	
	private boolean debugPresent;
	private boolean debugHasArg;
	private int debugLevel;
	private boolean debugFlag;
	private int debugUnused;

	/**
	 * -1 means no -c count was given. parsePing restores this before each ping.
	 */
	private int pingCount = -1;
	private String pingHost;
	private String activateCode;
	
	public static final c COMMAND_START_SET 
	= new c(new long[]{6652098546L});
	public static final c COMMAND_LOOP_SET 
	= new c(new long[]{6652098546L});
	public static final c VER_COMMAND_SET 
	= new c(new long[]{134217728L});
	public static final c VER_COMMAND_END_SET 
	= new c(new long[]{2L});
	public static final c WEBPORT_COMMAND_SET 
	= new c(new long[]{134217728L});
	public static final c WEBPORT_COMMAND_END_SET 
	= new c(new long[]{2L});
	public static final c RECV_START_SET 
	= new c(new long[]{134217728L});
	public static final c RECV_START_END_SET 
	= new c(new long[]{2L});
	public static final c RECV_STOP_SET 
	= new c(new long[]{134217728L});
	public static final c RECV_STOP_END_SET 
	= new c(new long[]{2L});
	public static final c DOWNLOAD_LOG_ENABLE_SET 
	= new c(new long[]{134217728L});
	public static final c DOWNLOAD_LOG_ENABLE_END_SET 
	= new c(new long[]{2L});
	public static final c DOWNLOAD_LOG_DISABLE_SET 
	= new c(new long[]{134217728L});
	public static final c DOWNLOAD_LOG_DISABLE_END_SET 
	= new c(new long[]{2L});
	public static final c DLDINFO_SET 
	= new c(new long[]{134217728L});
	public static final c DLDINFO_END_SET 
	= new c(new long[]{2L});
	public static final c VERINFO_SET 
	= new c(new long[]{134217728L});
	public static final c VERINFO_END_SET 
	= new c(new long[]{2L});
	public static final c ACCELROTATE_SET 
	= new c(new long[]{134217728L});
	public static final c ACCELROTATE_END_SET 
	= new c(new long[]{2L});
	public static final c HELP_SET 
	= new c(new long[]{134217728L});
	public static final c HELP_END_SET 
	= new c(new long[]{2L});
	public static final c XA_END_SET 
	= new c(new long[]{2L});
	public static final c TYPE_LOCAL_MANIFEST_SET 
	= new c(new long[]{134217728L});
	public static final c TYPE_LOCAL_MANIFEST_END_SET 
	= new c(new long[]{2L});
	public static final c DEBUG_SET 
	= new c(new long[]{134217728L});
	public static final c DEBUG_END_SET 
	= new c(new long[]{2L});
	public static final c DF_SET 
	= new c(new long[]{134217728L});
	public static final c DF_END_SET 
	= new c(new long[]{2L});
	public static final c NETSTAT_SET 
	= new c(new long[]{134217728L});
	public static final c NETSTAT_END_SET 
	= new c(new long[]{2L});
	public static final c PING_SET 
	= new c(new long[]{134217728L});
	public static final c PING_END_SET 
	= new c(new long[]{2L});
	public static final c NETCFG_SET 
	= new c(new long[]{134217728L});
	public static final c NETCFG_END_SET 
	= new c(new long[]{2L});
	public static final c ACTIVATE_SET 
	= new c(new long[]{134217728L});
	public static final c ACTIVATE_END_SET 
	= new c(new long[]{2L});
	public static final c CTRL_C_SET 
	= new c(new long[]{2L});
	public static final c CARRIAGE_RETURN_SET 
	= new c(new long[]{134217728L});
	public static final c CARRIAGE_RETURN_END_SET 
	= new c(new long[]{2L});
	public static final c CARRIAGE_RETURN_ALT_SET 
	= new c(new long[]{2L});
	public static final c CARRIAGE_RETURN_VALUE_SET 
	= new c(new long[]{2L});
	public static final c DEBUG_LEVEL_SET 
	= new c(new long[]{2L});
	public static final c DEBUG_FLAG_ON_SET 
	= new c(new long[]{2L});
	public static final c DEBUG_FLAG_OFF_SET 
	= new c(new long[]{2L});
	public static final c DEBUG_ARGS_SET 
	= new c(new long[]{268435458L});
	public static final c DEBUG_ARGS_END_SET 
	= new c(new long[]{2L});
	public static final c DEBUG_LEVEL_START_SET 
	= new c(new long[]{1610612736L});
	public static final c DEBUG_FLAG_START_SET 
	= new c(new long[]{2L});
	public static final c PING_ARGS_SET 
	= new c(new long[]{4336910336L});
	public static final c PING_ARGS_LOOP_SET 
	= new c(new long[]{4336910336L});
	public static final c PING_HOST_SET 
	= new c(new long[]{2L});
	public static final c PING_COUNT_SET 
	= new c(new long[]{268435456L});
	public static final c PING_COUNT_END_SET 
	= new c(new long[]{2L});
	public static final c PING_FLAG_SET 
	= new c(new long[]{2L});
	public static final c PING_COUNT_VALUE_SET 
	= new c(new long[]{2L});
	public static final c PING_HOST_VALUE_SET 
	= new c(new long[]{2L});
	public static final c VERINFO_ARGS_SET 
	= new c(new long[]{16777218L});
	public static final c VERINFO_FLAG_SET 
	= new c(new long[]{2L});
	public static final c VERINFO_VALUE_SET 
	= new c(new long[]{2L});
	public static final c ACTIVATE_CODE_SET 
	= new c(new long[]{4294967296L});
	public static final c ACTIVATE_VALUE_SET 
	= new c(new long[]{2L});
	public static final c ACCELROTATE_ARGS_SET 
	= new c(new long[]{1610612736L});
	public static final c ACCELROTATE_FLAG_SET 
	= new c(new long[]{2L});
	public static final c ACCELROTATE_ON_SET 
	= new c(new long[]{2L});
	public static final c ACCELROTATE_OFF_SET 
	= new c(new long[]{2L});
	
	
	private TelnetListener listener;
	
	
	public TelnetCommandParser(ab source) {
		this(source, new x());
	} 

	public TelnetCommandParser(ab source,x buffer) {
		super(source,buffer);
	}
	
	public void setListener(TelnetListener listener) {
		this.listener = listener;
	}
	
	@Override
	public String[] a() {
		return TOKEN_NAMES;
	}

	/**
	 * Requires at least one command, then loops while the lookahead can start one. Types 11, 16,
	 * 23-25, 28-30 and 33 end the loop quietly instead of raising.
	 */
	public final void parse() {
		try {       // for error handling
			a(COMMAND_START_SET);
			parseCommand();
			// Every a(...SET) before a sub-rule call is paired with aq.b-- after it. Keep them
			// paired.
			aq.b--;
			loop1:
			for (;;) {
				if (((ar.a(1) >= 4 && ar.a(1) <= 10) 
						|| (ar.a(1) >= 12 && ar.a(1) <= 15) 
						|| (ar.a(1) >= 17 && ar.a(1) <= 22) 
						|| (ar.a(1) >= 26 && ar.a(1) <= 27) || (ar.a(1) >= 31 && ar.a(1) <= 32)) ) {
					a(COMMAND_LOOP_SET);
					parseCommand();
					aq.b--;
				}
				else {
					break loop1;
				}
			}
		} catch (w re) {
			a(re);
			a(ar, re);
		}
	}

	/**
	 * Dispatches on the lookahead token type, whose name is TOKEN_NAMES at that position.
	 */
	public final void parseCommand() {
			try {       // for error handling
				switch (ar.a(1)) {
				case 4:
					{
						a(ACTIVATE_SET);
						parseActivate();
						aq.b--;
						a(ACTIVATE_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						// The code is cleared only once it has been delivered.
						if (listener != null && s) {
							listener.onActivate(activateCode);
							activateCode = null;
							listener.onCarriageReturn();
						}
						break;
					}
				case 5:
					{
						a(ACCELROTATE_SET);
						parseAccelRotate();
						aq.b--;
						a(ACCELROTATE_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						// Reported only if parseAccelRotateFlag matched ON or OFF.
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
						a(ar, 6, DF_SET);
						a(DF_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						if (listener != null && s) {
							listener.onDF();
							listener.onCarriageReturn();
						}
						break;
					}
				case 7:
					{
						a(ar, 7, DOWNLOAD_LOG_DISABLE_SET);
						a(DOWNLOAD_LOG_DISABLE_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						if (listener != null && s) {
							listener.onDisableDownloadLog();
							listener.onCarriageReturn();
						}
						break;
					}
				case 8:
					{
						a(ar, 8, DLDINFO_SET);
						a(DLDINFO_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						if (listener != null && s) {
							listener.onDldInfo();
							listener.onCarriageReturn();
						}
						break;
					}
				case 9:
					{
						a(ar, 9, DOWNLOAD_LOG_ENABLE_SET);
						a(DOWNLOAD_LOG_ENABLE_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						if (listener != null && s) {
							listener.onEnableDownloadLog();
							listener.onCarriageReturn();
						}
						break;
					}
				case 10:
					{
						a(ar, 10, HELP_SET);
						a(HELP_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						if (listener != null && s) {
							listener.onHelp();
							listener.onCarriageReturn();
						}
						break;
					}
				case 12:
					{
						a(ar, 12, NETCFG_SET);
						a(NETCFG_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						if (listener != null && s) {
							listener.onNetcfg();
							listener.onCarriageReturn();
						}
						break;
					}
				case 13:
					{
						a(ar, 13, NETSTAT_SET);
						a(NETSTAT_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						if (listener != null && s) {
							listener.onNetstat();
							listener.onCarriageReturn();
						}
						break;
					}
				case 14:
					{
						a(ar, 14, RECV_START_SET);
						a(RECV_START_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						if (listener != null && s) {
							listener.onStartReceiveDisplayList();
							listener.onCarriageReturn();
						}
						break;
					}
				case 15:
					{
						a(ar, 15, RECV_STOP_SET);
						a(RECV_STOP_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						if (listener != null && s) {
							listener.onStopReceivedDisplayList();
							listener.onCarriageReturn();
						}
						break;
					}
				case 17:
					{
						a(ar, 17, TYPE_LOCAL_MANIFEST_SET);
						a(TYPE_LOCAL_MANIFEST_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						if (listener != null && s) {
							listener.onTypeLocalManifest();
							listener.onCarriageReturn();
						}
						break;
					}
				case 18:
					{
						a(VERINFO_SET);
						parseVerInfo();
						aq.b--;
						a(VERINFO_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						// With -j (type 24) the parsed value is passed. Without it
						// onVerInfo(false) is called.
						if (listener != null && this.verInfoPresent 
								&& this.verInfoHasFlag && s) {
							listener.onVerInfo(this.verInfoValue);
							listener.onCarriageReturn();
						} else if (listener != null && this.verInfoPresent 
								&& !this.verInfoHasFlag && s) {
							listener.onVerInfo(false);
							listener.onCarriageReturn();
						}
						// Reset whether or not anything was reported, so the next VERINFO starts
						// clean.
						this.verInfoValue = false;
						this.verInfoHasFlag = false;
						this.verInfoPresent = false;
						break;
					}
				case 19:
					{
						a(ar, 19, VER_COMMAND_SET);
						a(VER_COMMAND_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						if (listener != null && s) {
							listener.onVerCommand();
							listener.onCarriageReturn();
						}
						break;
					}
				case 20:
					{
						a(ar, 20, WEBPORT_COMMAND_SET);
						a(WEBPORT_COMMAND_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						if (listener != null && s) {
							listener.onWebPortCommand();
							listener.onCarriageReturn();
						}
						break;
					}
				// XA and Ctrl-C need no trailing NEWLINE. They fire at once with no
				// onCarriageReturn.
				case 21:
					{
						a(ar, 21, XA_END_SET);
						if (listener != null) {
							listener.onXA();
						}
						break;
					}
				case 22:
					{
						a(ar, 22, CTRL_C_SET);
						if (listener != null) {
							listener.onCtrlC();
						}
						break;
					}
				case 26:
					{
						a(DEBUG_SET);
						parseDebug();
						aq.b--;
						a(DEBUG_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						// With an ON/OFF argument onDebug receives the level and flag, and flags
						// is always 0. A bare DEBUG gives onDebugHelp instead.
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
						this.debugLevel = 0;
						this.debugFlag = false;
						this.debugUnused = 0;
						this.debugHasArg = false;
						this.debugPresent = false;
						break;
					}
				// A bare NEWLINE always gives onCarriageReturn, because the result of
				// isCarriageReturn is ignored here.
				case 27:
					{
						a(CARRIAGE_RETURN_ALT_SET);
						isCarriageReturn();
						aq.b--;
						if (listener != null) {
							listener.onCarriageReturn();
						}
						break;
					}
				case 31:
					{
						a(PING_SET);
						parsePing();
						aq.b--;
						a(PING_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						// Reported even with no options: count -1 and flag false.
						if (listener != null && s) {
							listener.onPing(this.pingHost, 
									this.pingCount, this.pingFlag);
							listener.onCarriageReturn();
						}
						break;
					}
				// A lone TEXT followed by "\r" yields only onCarriageReturn.
				case 32:
					{
						a(ar, 32, CARRIAGE_RETURN_SET);
						a(CARRIAGE_RETURN_END_SET);
						boolean s = isCarriageReturn();
						aq.b--;
						if (listener != null && s) {
							listener.onCarriageReturn();
						}
						break;
					}
				// These types cannot start a command and raise the same error as an unknown token.
				case 23:
				case 24:
				case 25:
				case 28:
				case 29:
				case 30:
					
				default:
					throw new t("", 2, 0, ar);
				}
			} catch (w re) {
				a(re);
				a(ar, re);
			}
	}

	
	/**
	 * Matches a NEWLINE token and returns true only when its text is exactly "\r". Other text
	 * gives false, as does a match error caught below.
	 */
	public final boolean isCarriageReturn() {
		boolean result = false;
			try {       // for error handling
				z x =(z)a(ar,27,CARRIAGE_RETURN_VALUE_SET);
				String value = x != null ? x.b() : null;
				result = value.equals("\r");
			} catch (w re) {
				a(re);
				a(ar,re);
			}
		return result;
	}
	
	/**
	 * An unparseable number keeps the previous level, which is 0 after parseCommand's reset.
	 */
	public final void parseDebugLevel() {
			try {       // for error handling
				z x =(z) a(ar,28,DEBUG_LEVEL_SET);
				String value = x != null ? x.b() : null;
				try {
					this.debugLevel = Integer.parseInt(value);
				} catch(NumberFormatException nfe) {
				}
				this.debugPresent = false;
			} catch (w re) {
				a(re);
				a(ar, re);
			}
	}

	/**
	 * ON (30) sets the flag and OFF (29) clears it. Both set debugHasArg, which selects onDebug
	 * over onDebugHelp.
	 */
	public final void parseDebugFlag() {
		try {
			switch (ar.a(1)) {
			case 30:
				{
					a(ar, 30, DEBUG_FLAG_ON_SET);
					this.debugFlag = true;
					this.debugHasArg = true;
					this.debugPresent = true;
					break;
				}
			case 29:
				{
					a(ar, 29, DEBUG_FLAG_OFF_SET);
					this.debugFlag = false;
					this.debugHasArg = true;
					this.debugPresent = true;
					break;
				}
			default:
				throw new t("", 3, 0, ar);
			}
		} catch (w re) {
			a(re);
			a(ar, re);
		}
	}

	/**
	 * The level/flag pair is optional. Only a NUMBER lookahead (28) enters it; otherwise the
	 * command is a bare DEBUG.
	 */
	public final void parseDebug() {
		try {       // for error handling
			a(ar,26,DEBUG_ARGS_SET);
			this.debugPresent = true;
			this.debugHasArg = false;
			switch (ar.a(1)) {
			case 28:
				{
					a(DEBUG_ARGS_END_SET);
					parseDebugArgs();
					aq.b--;
					break;
				}
			default:
			}
		} catch (w re) {
			a(re);
			a(ar, re);
		}
	}

	

	/**
	 * The order is fixed: DEBUG <number> <on|off>.
	 */
	public final void parseDebugArgs() {
		try {       // for error handling
			a(DEBUG_LEVEL_START_SET);
			parseDebugLevel();
			aq.b--;
			a(DEBUG_FLAG_START_SET);
			parseDebugFlag();
			aq.b--;
		} catch (w re) {
			a(re);
			a(ar, re);
		}
	}

	


	/**
	 * Grammar: PING, then any mix of -c <number> (23) and -n (25), then a TEXT host. For a
	 * repeated -c the last one wins. Fields are reset here so an earlier ping cannot leak in.
	 */
	public final void parsePing() {
		try {   
			a(ar,31,PING_ARGS_SET);
			this.pingCount = -1;
			this.pingFlag = false;
			this.pingHost = null;
			loop2:
			for (;;) {
				if ((ar.a(1) == 23 || ar.a(1) == 25)) {
					a(PING_ARGS_LOOP_SET);
					parsePingFlag();
					aq.b--;
				}
				else {
					break loop2;
				}
			}
			a(PING_HOST_SET);
			parsePingHost();
			aq.b--;
		} catch (w re) {
			a(re);
			a(ar, re);
		}
	}

	

	public final void parsePingFlag() {
		try {
			switch (ar.a(1)) {
			case 23:
				{
					a(ar, 23, PING_COUNT_SET);
					a(PING_COUNT_END_SET);
					parsePingCount();
					aq.b--;
					break;
				}
			case 25:
				{
					a(ar, 25, PING_FLAG_SET);
					this.pingFlag = true;
					break;
				}
			default:
				throw new t("", 6, 0, ar);
			}
		} catch (w re) {
			a(re);
			a(ar, re);
		}
	}

	/**
	 * An unparseable count keeps the current value, which is -1 unless an earlier -c set it.
	 */
	public final void parsePingCount() {
			try {       // for error handling
				z x =(z) a(ar,28,PING_COUNT_VALUE_SET);
				String value = x != null ? x.b() : null;
				try {
					this.pingCount = Integer.parseInt(value);
				} catch(NumberFormatException nfe) {
				}
			} catch (w re) {
				a(re);
				a(ar, re);
			}
	}

	/**
	 * If the TEXT match throws, pingHost stays null and result.b is left unset.
	 */
	public final TokenRange parsePingHost() {
		TokenRange result = new TokenRange();
		result.a = ar.g(1);
			try {       // for error handling
				a(ar,32,PING_HOST_VALUE_SET);
				this.pingHost = ar.a(result.a, ar.g(-1));
				result.b = ar.g(-1);
			} catch (w re) {
				a(re);
				a(ar, re);
			}
		return result;
	}
	
	/**
	 * verInfoPresent is set only when the matched VERINFO token carries text. An optional -j (24)
	 * may follow.
	 */
	public final void parseVerInfo() {
			try {   
				z x =(z) a(ar,18,VERINFO_ARGS_SET);
				String value = x != null ? x.b() : null;
				if (value != null) {
					this.verInfoPresent = true;
				}
				switch (ar.a(1)) {
				case 24:
					{
						a(VERINFO_FLAG_SET);
						parseVerInfoFlag();
						aq.b--;
						break;
					}
				default:
				}
			} catch (w re) {
				a(re);
				a(ar, re);
			}
	}

	public final void parseVerInfoFlag() {
			try {       // for error handling
				a(ar,24,VERINFO_VALUE_SET);
				this.verInfoValue = true;
				this.verInfoHasFlag = true;
			} catch (w re) {
				a(re);
				a(ar, re);
			}
	}
	/**
	 * ACTIVATE must be followed by a TEXT code. The code is held until parseCommand sees the
	 * NEWLINE.
	 */
	public final void parseActivate() {
		try {       // for error handling
			a(ar,4,ACTIVATE_CODE_SET);
			z x =(z) a(ar,32,ACTIVATE_VALUE_SET);
			this.activateCode = x != null ? x.b() : null;
		} catch (w re) {
			a(re);
			a(ar, re);
		}
	}
	
	/**
	 * The argument is mandatory.
	 */
	public final void parseAccelRotate() {
			try {   
				a(ar,5,ACCELROTATE_ARGS_SET);
				a(ACCELROTATE_FLAG_SET);
				parseAccelRotateFlag();
				aq.b--;
			} catch (w re) {
				a(re);
				a(ar, re);
			}
	}

	/**
	 * Anything but ON (30) or OFF (29) raises.
	 */
	public final void parseAccelRotateFlag() {
			try {
				switch (ar.a(1)) {
				case 30:
					{
						a(ar, 30, ACCELROTATE_ON_SET);
						this.accelRotateValue = true;
						this.accelRotatePresent = true;
						break;
					}
				case 29:
					{
						a(ar, 29, ACCELROTATE_OFF_SET);
						this.accelRotateValue = false;
						this.accelRotatePresent = true;
						break;
					}
				default:
					throw new t("", 8, 0, ar);
				}
			} catch (w re) {
				a(re);
				a(ar, re);
			}
	}

	
	
}
