package com.gardatix.mobile.android.telnet;

import org.a.a.e;

/**
 * Same as the base class, but reported messages are ignored
 * */
public class SilentCommandHandler extends BaseCommandHandler {

	public SilentCommandHandler() {
		super();
	}

	public SilentCommandHandler(e reader) {
		super(reader);
	}

	@Override
	public void a(String response){
		
	}
}
