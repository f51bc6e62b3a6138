package com.gardatix.mobile.android.H264;

// Draws each stored window when the renderer walks its window store
class WindowCallback implements cern.colt.function.IntProcedure
{
	final VideoGLRenderer renderer;
	
	WindowCallback(final VideoGLRenderer renderer)
	{
		this.renderer = renderer;
	}

	/**
	 * Always returns true. A null lookup result makes drawWindow throw.
	 */
	@Override
	public boolean apply(final int windowId) {
		final WindowInfo windowInfo = (WindowInfo) VideoGLRenderer.windowStore
				.get(windowId);
		renderer.drawWindow(windowInfo);
		return true;
	}
}
