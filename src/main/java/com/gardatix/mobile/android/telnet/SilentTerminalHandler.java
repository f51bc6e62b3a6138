package com.gardatix.mobile.android.telnet;

import org.a.a.ab;

/**
 * Same as the base class, but reported messages are ignored
 * */
public class SilentTerminalHandler extends TelnetCommandParser {

	public SilentTerminalHandler(ab input) {
		super(input);
	}

	@Override
	public void a(String string){
		
	}
}
