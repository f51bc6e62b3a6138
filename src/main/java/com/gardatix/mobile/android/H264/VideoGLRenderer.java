/*
 * Renders video frames delivered through a SurfaceTexture into any number of rectangles of a GL
 * view. onSurfaceCreated compiles and links the external-texture shader program, looks up its
 * attribute and uniform locations, creates the texture and wraps it in the SurfaceTexture and
 * Surface that getSurface exposes to whatever writes frames. onFrameAvailable sets a flag under
 * the object lock, which onDrawFrame consumes to latch the newest frame and its transform matrix.
 * onDrawFrame then binds the shared interleaved vertex buffer and walks the static window store,
 * filled by setWindow and releaseWindow, drawing each entry through WindowCallback into
 * drawWindow. Any GL error sets failed, after which shader setup and drawing are skipped.
 */
package com.gardatix.mobile.android.H264;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoGLRenderer implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    /**
     * Static, so every renderer instance shares one map from window id to WindowInfo; onDrawFrame
     * visits all its keys each frame.
     */
    static cern.colt.map.OpenIntObjectHashMap windowStore;
    private static String logTag;
    /**
     * External OES target, because SurfaceTexture frames can only be sampled through
     * samplerExternalOES, which the fragment shader declares.
     */
    private static int textureTarget;
    /**
     * Read as a column-major 4x4 matrix, row i holds texture corner i centred on the origin, with
     * x in element i and y in element i+4, so one rotateM call turns all four corners at once.
     */
    private final float[] quadCoords;
    /**
     * Positions go through uMVPMatrix and texture coordinates through uSTMatrix, the
     * SurfaceTexture transform.
     */
    private final String vertexShaderSource;
    private final String fragmentShaderSource;
    private int positionLocation;
    private int textureCoordLocation;
    private int mvpMatrixLocation;
    private int stMatrixLocation;
    private int programId;
    private int textureId;
    /**
     * Rebuilt for every window in drawWindow as a scale plus a translation in normalized device
     * coordinates.
     */
    private float[] modelMatrix;
    /**
     * Stays identity until the first frame is latched, then holds the SurfaceTexture transform.
     */
    private float[] textureMatrix;
    /**
     * Set only by the constructor; onSurfaceChanged leaves them unchanged, so window rectangles
     * are mapped against the size given at construction.
     */
    private float viewWidth, viewHeight;
    /**
     * Set by setVideoSize; with both still zero, both aspect values in drawWindow are NaN, and so
     * is one scale factor.
     */
    private int videoWidth, videoHeight;
    /**
     * Guarded by the object lock: onFrameAvailable sets it and onDrawFrame clears it after
     * latching the frame.
     */
    private boolean frameAvailable;
    private volatile boolean failed;
    /**
     * Both stay null until onSurfaceCreated gets past every check, so getSurface returns null
     * before that.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    final org.slf4j.Logger log;
    
    /**
     * One instance, reused for every frame's walk over the window store.
     */
    private WindowCallback windowCallback;
    
    static {
        VideoGLRenderer.windowStore = new cern.colt.map.OpenIntObjectHashMap();
        VideoGLRenderer.logTag = "VideoRender";
        VideoGLRenderer.textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
    
    /**
     * Four vertices of five floats each (x, y, z, u, v), 20 bytes apart, in triangle-strip order:
     * bottom-left, bottom-right, top-left, top-right.
     */
    private final float[] vertexData;
    private FloatBuffer vertexBuffer;
    
    /**
     * Only CPU-side state is built here; every GL object waits for onSurfaceCreated, where the
     * renderer's GL context is current.
     */
    public VideoGLRenderer(final Context context, final int viewWidth, final int viewHeight) {
        this.log = org.slf4j.LoggerFactory.getLogger("VideoGLRenderer");
        this.vertexData = new float[] { -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f };
        this.quadCoords = new float[] { -0.5f, 0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
        this.vertexShaderSource = "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n";
        this.fragmentShaderSource = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";
        this.modelMatrix = new float[16];
        this.textureMatrix = new float[16];
        this.frameAvailable = false;
        this.failed = false;
        this.windowCallback = new WindowCallback(this);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Four bytes per float; GL reads client-side arrays from a direct, native-order buffer.
        this.vertexBuffer = ByteBuffer.allocateDirect(4 * this.vertexData.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(this.vertexData).position(0);
        // Identity lets windows drawn before the first latched frame use the unmodified texture
        // coordinates.
        Matrix.setIdentityM(this.textureMatrix, 0);
    }
    
    /**
     * Returns the shader handle, or 0 when the renderer has already failed, creation fails or
     * compilation fails; a shader that fails to compile is logged and deleted, but failed is not
     * set here.
     */
    private int compileShader(final int shaderType, final String source) {
        int shader = 0;
        if (this.isUsable()) {
            shader = GLES20.glCreateShader(shaderType);
            if (shader != 0) {
                GLES20.glShaderSource(shader, source);
                GLES20.glCompileShader(shader);
                final int[] status = { 0 };
                GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
                if (status[0] == 0) {
                    this.log.error("Could not compile shader " + shaderType + ":");
                    this.log.error(GLES20.glGetShaderInfoLog(shader));
                    GLES20.glDeleteShader(shader);
                    shader = 0;
                }
            }
        }
        return shader;
    }
    
    /**
     * Returns a linked program, or 0 if either shader or the link fails, in which case
     * onSurfaceCreated stops early.
     */
    private int createProgram(final String vertexSource, final String fragmentSource) {
        int program = 0;
        if (this.isUsable()) {
            final int vertexShader = this.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
            if (vertexShader != 0) {
                final int fragmentShader = this.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
                if (fragmentShader != 0) {
                    program = GLES20.glCreateProgram();
                    if (program != 0) {
                        GLES20.glAttachShader(program, vertexShader);
                        this.checkGlError("glAttachShader");
                        GLES20.glAttachShader(program, fragmentShader);
                        this.checkGlError("glAttachShader");
                        GLES20.glLinkProgram(program);
                        final int[] status = { 0 };
                        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
                        if (status[0] != GLES20.GL_TRUE) {
                            this.log.error("Could not link program: ");
                            this.log.error(GLES20.glGetProgramInfoLog(program));
                            GLES20.glDeleteProgram(program);
                            program = 0;
                        }
                    }
                }
            }
        }
        return program;
    }
    
    /**
     * Runs on the GL thread inside onDrawFrame, after the program, texture and both attribute
     * pointers are set up there.
     */
    void drawWindow(final WindowInfo windowInfo) {
        // Map the window rectangle from view pixels to normalized device coordinates
        final float halfWidth = this.viewWidth * 0.5f;
        final float halfHeight = this.viewHeight * 0.5f;
        // Example: a 1000x800 view and a 500x400 window at the top-left give halves 500 and 400,
        // so centerX = 250/500 - 1 = -0.5 and centerY = 1 - 200/400 = 0.5.
        final float centerX = (windowInfo.rect.left + windowInfo.rect.width() * 0.5f) / halfWidth - 1.0f;
        final float centerY = 1.0f - (windowInfo.rect.top + windowInfo.rect.height() * 0.5f) / halfHeight;
        // The full quad spans 2 units, the whole view, so the window's fraction of the view is its
        // scale; 500/1000 gives 0.5.
        float scaleX = (windowInfo.rect.right - windowInfo.rect.left) / this.viewWidth;
        float scaleY = (windowInfo.rect.bottom - windowInfo.rect.top) / this.viewHeight;
        final float videoAspect = this.videoWidth / (float)this.videoHeight;
        final float videoAspectReverse = this.videoHeight / (float)this.videoWidth;
        // Unless stretched, shrink one axis so the video keeps its aspect ratio
        if (!windowInfo.stretch && videoAspect != videoAspectReverse) {
            // Example: 1920x1080 gives aspect 1.778 and reverse 0.5625, so scaleY is multiplied by
            // 0.5625. A quarter turn shrinks the other axis instead.
            if (videoAspect < videoAspectReverse) {
                // Example: portrait 1080x1920 gives aspect 0.5625, below its reverse, so at
                // rotation 0 scaleX is multiplied by 0.5625. A rotation that is a multiple of 180,
                // including negative ones, keeps the axes; others swap them.
                if (windowInfo.rotation % 180 == 0) {
                    scaleX *= videoAspect;
                }
                else {
                    scaleY *= videoAspect;
                }
            }
            else if (windowInfo.rotation % 180 == 0) {
                scaleY *= videoAspectReverse;
            }
            else {
                scaleX *= videoAspectReverse;
            }
        }
        // Rotation is applied through the texture coordinates, so the window rectangle stays
        // axis-aligned while the picture inside it turns.
        final float angle = -windowInfo.rotation;
        final float[] corners = new float[16];
        Matrix.rotateM(corners, 0, this.quadCoords, 0, angle, 0.0f, 0.0f, 1.0f);
        
        // Shifts the corners back from around the origin into the 0 to 1 texture range; at
        // rotation 0 this gives exactly the defaults restored below, and at 180 the bottom-left
        // vertex samples (1, 1).
        for (int i = 0; i < 4; ++i) {
            corners[i] += 0.5f;
            corners[i + 4] += 0.5f;
        }
        // Writes into the u, v slots of the four vertices. Client-side arrays are read when
        // glDrawArrays runs, so these writes take effect even though onDrawFrame set the pointers
        // earlier.
        this.vertexBuffer.put(3, corners[0]);
        this.vertexBuffer.put(4, corners[4]);
        this.vertexBuffer.put(8, corners[1]);
        this.vertexBuffer.put(9, corners[5]);
        this.vertexBuffer.put(13, corners[2]);
        this.vertexBuffer.put(14, corners[6]);
        this.vertexBuffer.put(18, corners[3]);
        this.vertexBuffer.put(19, corners[7]);
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.scaleM(this.modelMatrix, 0, scaleX, scaleY, 1.0f);
        // Elements 12 and 13 are the x and y translation of a column-major matrix, placing the
        // scaled quad at the window centre.
        this.modelMatrix[12] = centerX;
        this.modelMatrix[13] = centerY;
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.modelMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixLocation, 1, false, this.textureMatrix, 0);
        // Four strip vertices form the two triangles of the window quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        this.checkGlError("glDrawArrays");
        // Puts back the unrotated texture coordinates, the same values rotation 0 produces.
        this.vertexBuffer.put(3, 0.0f);
        this.vertexBuffer.put(4, 0.0f);
        this.vertexBuffer.put(8, 1.0f);
        this.vertexBuffer.put(9, 0.0f);
        this.vertexBuffer.put(13, 0.0f);
        this.vertexBuffer.put(14, 1.0f);
        this.vertexBuffer.put(18, 1.0f);
        this.vertexBuffer.put(19, 1.0f);
    }
    
    /**
     * Loops because glGetError reports one pending error at a time; each one is logged and marks
     * the renderer failed, and the loop ends only when none remain.
     */
    private void checkGlError(final String op) {
        while (true) {
            final int error = GLES20.glGetError();
            if (error == GLES20.GL_NO_ERROR) {
                break;
            }
            this.log.error(op + ": glError " + error);
            this.setFailed(true);
        }
    }
    
    /**
     * The short id is widened to the int key that setWindow used; removing an absent id changes
     * nothing.
     */
    public static void releaseWindow(final short windowId) {
        VideoGLRenderer.windowStore.removeKey(windowId);
    }
    
    /**
     * Replaces any entry stored under the same id; the store is shared by every renderer.
     */
    public static void setWindow(final short windowId, final WindowInfo windowInfo) {
        VideoGLRenderer.windowStore.put(windowId, windowInfo);
    }
    
    private synchronized void setFailed(final boolean failed) {
        this.failed = failed;
    }
    
    /**
     * Not synchronized; drawWindow reads these values on the GL thread.
     */
    public void setVideoSize(final int videoWidth, final int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }
    
    public synchronized boolean isUsable() {
        return !this.failed;
    }
    
    public Surface getSurface() {
        return this.surface;
    }
    
    /**
     * Clears the shared window store, which every renderer draws from, then releases the Surface
     * before its SurfaceTexture; if the surface was never created, nothing is released.
     */
    public void release() {
        VideoGLRenderer.windowStore.clear();
        if (this.surface != null) {
            try {
                this.surface.release();
                this.surfaceTexture.release();
            }
            catch (Exception ex) {
                System.out.println("release decoder surface : " + ex.toString());
            }
        }
    }
    
    @Override
    public void onDrawFrame(final GL10 gl10) {
        if (this.isUsable()) {
            // Holding the lock between test and clear keeps a flag set by onFrameAvailable during
            // the update from being lost; updateTexImage latches only the newest frame, so several
            // arrivals cost one update.
            synchronized (this) {
                if (this.frameAvailable) {
                    this.surfaceTexture.updateTexImage();
                    this.surfaceTexture.getTransformMatrix(this.textureMatrix);
                    this.frameAvailable = false;
                }
            }
            // Clears to transparent black, so view areas outside every window stay empty.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(this.programId);
            this.checkGlError("glUseProgram");
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(VideoGLRenderer.textureTarget, this.textureId);
            this.vertexBuffer.position(0);
            // Position: three floats at offset 0 with a 20-byte stride.
            GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
            this.checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(this.positionLocation);
            this.checkGlError("glEnableVertexAttribArray maPositionHandle");
            // The pointer call takes the buffer's current position, so position 3 makes texture
            // coordinates start at the first u.
            this.vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(this.textureCoordLocation, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
            this.checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.textureCoordLocation);
            this.checkGlError("glEnableVertexAttribArray maTextureHandle");
            // Draws each stored window in the map's iteration order; the callback returns true, so
            // the walk always visits every key.
            VideoGLRenderer.windowStore.forEachKey(this.windowCallback);
            // Blocks until every draw for this frame has completed.
            GLES20.glFinish();
        }
    }
    
    @Override
    public synchronized void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        this.frameAvailable = true;
    }
    
    @Override
    public void onSurfaceChanged(final GL10 gl10, final int width, final int height) {
    }
    
    @Override
    public void onSurfaceCreated(final GL10 gl10, final EGLConfig eglConfig) {
        this.programId = this.createProgram(this.vertexShaderSource, this.fragmentShaderSource);
        if (this.programId == 0) {
            return;
        }
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.checkGlError("glGetAttribLocation aPosition");
        if (this.positionLocation == -1) {
            this.setFailed(true);
            this.log.error("Error creating GLSurfaceView for VideoGLRenderer: Could not get attrib location for aPosition");
            return;
        }
        this.textureCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
        this.checkGlError("glGetAttribLocation aTextureCoord");
        if (this.textureCoordLocation == -1) {
            this.setFailed(true);
            this.log.error("Error creating GLSurfaceView for VideoGLRenderer: Could not get attrib location for aTextureCoord");
            return;
        }
        this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.programId, "uMVPMatrix");
        this.checkGlError("glGetUniformLocation uMVPMatrix");
        if (this.mvpMatrixLocation == -1) {
            this.setFailed(true);
            this.log.error("Error creating GLSurfaceView for VideoGLRenderer: Could not get attrib location for uMVPMatrix");
            return;
        }
        this.stMatrixLocation = GLES20.glGetUniformLocation(this.programId, "uSTMatrix");
        this.checkGlError("glGetUniformLocation uSTMatrix");
        if (this.stMatrixLocation == -1) {
            this.setFailed(true);
            this.log.error("Error creating GLSurfaceView for VideoGLRenderer: Could not get attrib location for uSTMatrix");
            return;
        }
        gl10.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        final int[] textures = { 0 };
        GLES20.glGenTextures(1, textures, 0);
        this.textureId = textures[0];
        GLES20.glBindTexture(VideoGLRenderer.textureTarget, this.textureId);
        this.checkGlError("glBindTexture mTextureID");
        // External textures have no mipmaps, so only nearest or linear filtering is available.
        GLES20.glTexParameterf(VideoGLRenderer.textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(VideoGLRenderer.textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        this.surfaceTexture = new SurfaceTexture(this.textureId);
        // The listener is registered before the Surface exists, so the first frame written to it
        // is seen.
        this.surfaceTexture.setOnFrameAvailableListener(this);
        this.surface = new Surface(this.surfaceTexture);
        // failed is never cleared: a GL error reported by the checks above stops drawing.
        synchronized (this) {
            // Drops any flag left over from an earlier surface.
            this.frameAvailable = false;
        }
    }
}
