/*
 * Requests an OpenGL ES 2.0 context with 8-bit RGBA, a 16-bit depth buffer and no stencil, then
 * attaches the video renderer.
 */
package com.gardatix.mobile.android.H264;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class VideoSurfaceView extends GLSurfaceView
{
    public VideoSurfaceView(final Context context, final VideoGLRenderer videoGLRenderer) {
        super(context);
        this.setEGLContextClientVersion(2);
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.setRenderer(videoGLRenderer);
    }
}
