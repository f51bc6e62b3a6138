package com.gardatix.mobile.android.telnet;

import org.antlr.runtime.TokenStream;

/**
 * Same as the base class, but reported messages are ignored
 * */
public class SilentTerminalHandler extends TelnetCommandParser {

	public SilentTerminalHandler(TokenStream input) {
		super(input);
	}

	@Override
	public void emitErrorMessage(String string){
		
	}
}
