package com.gardatix.mobile.android.H264;

// Draws each stored window when the renderer walks its window store
class WindowCallback implements cern.colt.function.IntProcedure
{
	final VideoGLRenderer renderer;
	
	WindowCallback(final VideoGLRenderer arg)
	{
		this.renderer = arg;
	}

	/**
	 * Always returns true. A null lookup result makes drawWindow throw.
	 */
	@Override
	public boolean apply(final int arg2) {
		final WindowInfo windowInfo = (WindowInfo) VideoGLRenderer.windowStore
				.get(arg2);
		renderer.drawWindow(windowInfo);
		return true;
	}
}
