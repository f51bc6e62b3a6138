package com.gardatix.mobile.android.H264;

// Draws each stored window when the renderer walks its window store
class WindowCallback implements a.a.a.b_2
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
	public boolean a(final int arg2) {
		final WindowInfo windowInfo = (WindowInfo) VideoGLRenderer.windowStore
				.b(arg2);
		renderer.drawWindow(windowInfo);
		return true;
	}
}
