package com.gardatix.mobile.android.H264;

import android.graphics.Rect;

/**
 * A window that shows a video stream: where it is on the screen, its drawing order and focus,
 * and how the picture is fitted (stretched, or kept to its aspect ratio, and rotated in degrees).
 */
public class WindowInfo {
	public Rect rect;
	public int renderOrder;
	public boolean focused;
	public boolean stretch;
	public int rotation;

	public WindowInfo(Rect rect, int renderOrder, boolean focused) {
		this.rect = rect;
		this.renderOrder = renderOrder;
		this.focused = focused;
	}
}
