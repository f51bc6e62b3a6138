/*
 * Delivers one queued reserved join from the AndrosApi to ActionScript on each call. It first
 * checks that the implementation exists and that its native code has been created. It then reads
 * the front of the reserved-join queue and, by the entry's type, calls analogReservedJoinOut,
 * digitalReservedJoinOut or serialReservedJoinOut on the context's ActionScript data object,
 * passing the sub-slot id, join id and value. The call returns null without an implementation,
 * false before native code exists or on any caught exception, and true otherwise. That includes an
 * empty queue, an unknown type or a null value.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReturnResJoinDataFunction implements FREFunction, AndrosObserver
{
    final Logger logger = LoggerFactory.getLogger("ReturnResJoinData");
    /**
     * Set only through onAndrosChanged; while it is null, call returns null.
     */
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
            // Until native code exists, the queue is not read at all, and the caller gets false
            // instead of the true given for an empty queue.
            if(!this.androsImplementation.isNativeCodeCreated()){
                return toReturn;
            }
            // Whatever getReservedJoinQueueFront returns is acted on once; this method makes no
            // separate dequeue call, unlike ReturnCipDataFunction.
            ReservedJoinData resJoinData = this.androsImplementation.getReservedJoinQueueFront();
            
            if(resJoinData != null){               
                FREObject flashContext = context.getActionScriptData();
                switch(resJoinData.getType()){
                case 0: // analog
                    // A null analog value skips the call silently, so nothing is sent and true is
                    // still returned.
                    if(resJoinData.getAnalogValue() != null) {
                        // Arguments are passed by position: sub-slot id, join id, then the value
                        // narrowed with intValue.
                        flashContext.callMethod("analogReservedJoinOut", new FREObject[] {FREObject.newObject(resJoinData.getSubSlotId()), 
                                                                                          FREObject.newObject(resJoinData.getJoinId()),
                                                                                          FREObject.newObject(resJoinData.getAnalogValue().intValue())
                        });
                    }
                    break;
                case 1: // digital
                    // As with analog, a null digital value sends nothing and still ends in true.
                    if(resJoinData.getDigitalValue() != null) {
                        flashContext.callMethod("digitalReservedJoinOut", new FREObject[] {FREObject.newObject(resJoinData.getSubSlotId()), 
                                                                                           FREObject.newObject(resJoinData.getJoinId()),
                                                                                           FREObject.newObject(resJoinData.getDigitalValue().booleanValue())
                        });
                    }
                    break;
                case 2: // serial
                    // The value, start flag and end flag must all be non-null or nothing is sent.
                    // The sixth argument passed is always 0.
                    if(resJoinData.getSerialValue() != null && resJoinData.getStarOfMessage() != null && resJoinData.getEndOfMessage() != null) {
                        flashContext.callMethod("serialReservedJoinOut", new FREObject[] {FREObject.newObject(resJoinData.getSubSlotId()), 
                                                                                          FREObject.newObject(resJoinData.getJoinId()),
                                                                                          FREObject.newObject(resJoinData.getSerialValue()),
                                                                                          FREObject.newObject(resJoinData.getStarOfMessage().booleanValue()),
                                                                                          FREObject.newObject(resJoinData.getEndOfMessage().booleanValue()),
                                                                                          FREObject.newObject(0),
                        });
                    }
                    break;
                default:
                    // An unknown type is only logged; the method still returns true.
                    this.logger.error("Dequed a reserved join of type "+resJoinData.getType()+" but no action was taken");
                    break;
                }                
                
            }            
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
