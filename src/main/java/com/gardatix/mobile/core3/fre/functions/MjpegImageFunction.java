/*
 * Turns the next MJPEG frame from andros into ActionScript bitmap data. call fetches the JPEG
 * bytes for a stream id, decodeScaledBitmap decodes them downsampled toward the screen size, and
 * the pixels are converted and copied into a BitmapData obtained from the context's ActionScript
 * object. pixelBuffer and pixels persist between calls and are reallocated only when the frame's
 * byte count changes, while the decoded Bitmap is recycled at the end of every call.
 */
package com.gardatix.mobile.core3.fre.functions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class MjpegImageFunction implements FREFunction, AndrosObserver {

    /**
     * A single static Options instance serves every call; decodeScaledBitmap rewrites its fields
     * each time, first for the bounds pass and then for the real decode.
     */
    private static BitmapFactory.Options OPTIONS = new BitmapFactory.Options();
    final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("GetNextMJPEGImage");
    private AndrosApi andros = null;

    /**
     * Holds the converted frame as width*height*4 bytes, which are copied into the bitmap data's
     * bits.
     */
    private ByteBuffer pixelBuffer = null;
    
    /**
     * Pixel array reused between frames.
     */
    private int[] pixels = null;


    /**
     * Returns null for null bytes. Otherwise the sample size is the largest power of two not above
     * the mean of the image-to-screen width and height ratios. A 2560x1440 frame on a 1280x720
     * display gives ratios 2 and 2, so sample size 2 and a 1280x720 bitmap; a 1920x1080 frame
     * gives 1.5, truncated to 1, so no downsampling. An image no larger than the screen keeps
     * ratio 1.
     */
    public static Bitmap decodeScaledBitmap(Context context, byte[] bytes) {

        if (bytes == null)
            return null;

        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dimensions = new DisplayMetrics();
        display.getMetrics(dimensions);

        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and these
        // must be read before inJustDecodeBounds is reset.
        OPTIONS.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, OPTIONS);
        int destinationWidth = OPTIONS.outWidth;
        int destinationHeight = OPTIONS.outHeight;

        if (OPTIONS.outWidth > dimensions.widthPixels) {
            destinationWidth = dimensions.widthPixels;
        }
        if (OPTIONS.outHeight > dimensions.heightPixels) {
            destinationHeight = dimensions.heightPixels;
        }

        float widthScale = (float)OPTIONS.outWidth / destinationWidth;
        float heightScale = (float)OPTIONS.outHeight / destinationHeight;

        widthScale = (widthScale == 0) ? 1 : widthScale;
        heightScale = (heightScale == 0) ? 1 : heightScale;

        final float scale = (widthScale + heightScale) / 2;
        final int scaleFactor = Integer.highestOneBit((int)scale);

        OPTIONS.inJustDecodeBounds = false;
        OPTIONS.inSampleSize = (scaleFactor == 0) ? 1 : scaleFactor;
        OPTIONS.inInputShareable = true;
        OPTIONS.inPurgeable = true;

        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, OPTIONS);
        return b;
    }

    @Override
    public void onAndrosChanged(AndrosApi andros) {
        this.andros = andros;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        FREBitmapData bitmapEncValue = null;
        Bitmap bm = null;

        if (andros == null) {
            logger.error("The andros implementation is NULL, unable to call native functions");
        } else {
            try {

                FREObject apsDataActionScript = context.getActionScriptData();

                if (args != null && args.length > 0 && apsDataActionScript != null) {
                    
                    int nativeId = args[0].getAsInt();
                    byte[] image = andros.getNextMJPEGImage(nativeId);                    
                    if (image != null) {
                        bm = MjpegImageFunction.decodeScaledBitmap(context.getActivity(), image);
                        if (bm != null) {                            
                            // The width and height passed are those of the decoded, possibly
                            // downsampled bitmap, which is the pixel count the copy below writes.
                            bitmapEncValue = (FREBitmapData)apsDataActionScript.callMethod("getBitmapData", new FREObject[] { FREObject.newObject(nativeId), FREObject.newObject(bm.getWidth()), FREObject.newObject(bm.getHeight()) });
                                                    
                            if (bitmapEncValue != null) {
                                
                                int bufferSize = bm.getWidth() * bm.getHeight() * 4;
                                // The buffers are reused while the byte count stays the same; for
                                // example, a 640x480 frame needs 1228800 bytes, and that buffer
                                // serves every later frame of that size.
                                if(pixelBuffer == null) {
                                	pixelBuffer = ByteBuffer.allocate(bm.getWidth() * bm.getHeight() * 4);
                                	pixels = new int[bm.getHeight() * bm.getWidth()];
                                } else if(pixelBuffer != null){
                                	if(bufferSize != pixelBuffer.capacity()){
                                		pixelBuffer = ByteBuffer.allocate(bm.getWidth() * bm.getHeight() * 4);
                                    	pixels = new int[bm.getHeight() * bm.getWidth()];
                                	}
                                	// The previous copy into getBits moved pixelBuffer's position
                                	// to its end, and clear resets it to 0 so the whole frame is
                                	// copied again.
                                	pixelBuffer.clear();
                                } 
                                
                                // The int view writes through to pixelBuffer without moving
                                // pixelBuffer's own position, which stays at 0 for the copy.
                                IntBuffer intBuffer = pixelBuffer.asIntBuffer();
                                
                                bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
                    
                                // Reverse the byte order of each pixel before copying it into the bitmap data
                                for (int index = 0; index < pixels.length; index++) 
                                    pixels[index] = Integer.reverseBytes(pixels[index]);
                
                                // getPixels yields ARGB ints. After reverseBytes and the buffer's
                                // default big-endian order, 0xFF112233 is stored as the bytes 33
                                // 22 11 FF, that is B, G, R, A.
                                intBuffer.put(pixels);
                
                                // getBits may be used only between acquire and release, so the
                                // copy sits between them.
                                bitmapEncValue.acquire();
                                bitmapEncValue.getBits().put(pixelBuffer);

                                bitmapEncValue.release();
                                result = bitmapEncValue;
                            }
                        }    
                    }
                }

            } catch (IllegalStateException e) {
                logger.error("An error occured while processing", e);
            } catch (FREWrongThreadException e) {
                logger.error("An error occured while processing", e);
            } catch (FRETypeMismatchException e) {
                logger.error("An error occured while processing", e);
            } catch (FREInvalidObjectException e) {
                logger.error("An error occured while processing", e);
            } catch (Throwable t) {
                logger.error("An error occured while processing", t);
            } finally {
                // This runs on success and after every caught error, so the decoded Bitmap's pixel
                // memory is freed on each call.
                if (bm != null) {
                    bm.recycle();
                    bm = null;
                }                
            }
        }
        return result;
    }
}
