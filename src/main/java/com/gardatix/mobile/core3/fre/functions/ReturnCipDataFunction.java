/*
 * Moves one queued CIP packet from the AndrosApi to ActionScript on each call. It reads the queue
 * front and notifies CresnetService. It then asks the context's ActionScript data object to resize
 * a byte array to the packet length, copies the bytes in, calls handleCipData, and only after that
 * dequeues the entry. The call returns null when there is no implementation, true once the steps
 * finish or when the queue is empty, and false if any step throws.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.gardatix.mobile.net.android.CresnetService;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;
import java.nio.ByteBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReturnCipDataFunction implements FREFunction, AndrosObserver
{
    final Logger logger = LoggerFactory.getLogger("ReturnCipData");
    private AndrosApi androsImplementation = null;
    
    @Override
    public void onAndrosChanged(AndrosApi androsApi){
        this.androsImplementation = androsApi;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject toReturn = null;
        if(androsImplementation == null) {
            logger.error("The andros implementation is NULL, unable to call native functions");
            return toReturn;
        }
        boolean setControlSystemConfigurationResult = false;
        try {
            toReturn = FREObject.newObject(setControlSystemConfigurationResult);           

            // The front entry is read here but not removed. Dequeueing waits until handleCipData
            // has returned, so a throw in between leaves the packet queued for the next call.
            byte[] cipData = this.androsImplementation.getCIPByteQueueFront();
            if(cipData != null){
                CresnetService.notifyCipPacket(cipData, true);
                FREObject flashContext = context.getActionScriptData();
                // The ActionScript side is expected to define resizeByteArray, which takes the
                // length and returns the array to fill. For example, a 12-byte packet asks for a
                // 12-byte array, and put then writes the 12 bytes from the buffer's current
                // position.
                FREObject resizeByteArrayResult = flashContext.callMethod("resizeByteArray", new FREObject[] {FREObject.newObject(cipData.length)});
                // If the result is not an FREByteArray, nothing is copied and nothing is dequeued,
                // yet true is still returned below.
                if(resizeByteArrayResult != null && resizeByteArrayResult instanceof FREByteArray) {
                    FREByteArray byteArray = (FREByteArray)resizeByteArrayResult;
                    try {
                        // acquire must come before getBytes. The finally releases the array even
                        // when put throws (a BufferOverflowException if fewer bytes remain than
                        // the packet holds), and that exception is then caught below as Throwable.
                        byteArray.acquire();
                        ByteBuffer bytes = byteArray.getBytes();                
                        bytes.put(cipData);
                    }
                    finally {
                        byteArray.release();
                    }
                    // args[0] is passed on unchanged. A call with no arguments throws here after
                    // the copy, so the entry stays queued and false is returned.
                    flashContext.callMethod("handleCipData", new FREObject[] { args[0] });
                    this.androsImplementation.dequeCIPBytes();                
                }            
            }            
            // This is also reached when the queue is empty, so true means no step failed, not that
            // a packet was delivered.
            toReturn = FREObject.newObject(true);
        } catch (IllegalStateException e) {
            this.logger.error("An error occured while processing", e);
        } catch (FREWrongThreadException e) {
            this.logger.error("An error occured while processing", e);
        }
        catch (FRETypeMismatchException e)
        {
            this.logger.error("An error occured while processing", e);
        }
        catch (FREInvalidObjectException e)
        {
            this.logger.error("An error occured while processing", e);
        }
        catch (FREASErrorException e)
        {
            this.logger.error("An error occured while processing", e);
        }
        catch (FRENoSuchNameException e)
        {
            this.logger.error("An error occured while processing", e);
        }
        catch (Throwable e)
        {
            this.logger.error("An error occured while processing", e);
        }

        return toReturn;
    }

}
