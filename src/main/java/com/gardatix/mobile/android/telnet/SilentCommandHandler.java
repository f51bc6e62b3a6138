package com.gardatix.mobile.android.telnet;

import org.antlr.runtime.CharStream;

/**
 * Same as the base class, but reported messages are ignored
 * */
public class SilentCommandHandler extends BaseCommandHandler {

	public SilentCommandHandler() {
		super();
	}

	public SilentCommandHandler(CharStream reader) {
		super(reader);
	}

	@Override
	public void emitErrorMessage(String response){
		
	}
}
