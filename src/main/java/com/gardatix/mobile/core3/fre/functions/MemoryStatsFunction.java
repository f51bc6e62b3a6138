/*
 * Reports memory figures to ActionScript. call reads the native heap's allocated and free sizes
 * from Debug, adds the device's total RAM parsed from /proc/meminfo by readTotalMemory, and packs
 * these with the foreground flag into a new MemoryStats object. The andros reference arrives
 * through onAndrosChanged and must be set before call; otherwise call only logs and returns null.
 */
package com.gardatix.mobile.core3.fre.functions;

import android.os.Debug;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryStatsFunction implements FREFunction, AndrosObserver {
    final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("GetMemoryStats");
    private AndrosApi andros = null;
    
    /**
     * Returns total device RAM in bytes, or -1 when no MemTotal line is found or the command
     * throws an IOException; a line "MemTotal: 362096 kB" yields 362096 * 1024 = 370786304.
     */
    private long readTotalMemory() {
        // /proc/meminfo entries follow this format:
        // MemTotal:         362096 kB
        // MemFree:           29144 kB
        // Buffers:            5236 kB
    	long memTotal = -1;
       
    	StringBuffer commandLine = new StringBuffer();
    	commandLine.append("cat /proc/meminfo");
        
        try {
        	
            Process process = Runtime.getRuntime().exec(commandLine.toString());
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String memTotalLabel = "MemTotal:";

    			// matches() must cover the whole line, so the pattern spans the label, the digits
    			// and the kB suffix; every other line of the file leaves memTotal unchanged.
    			Pattern pattern = Pattern.compile(memTotalLabel+"\\s*(\\d+)\\s*kB");
    		
    			String line;
                while ((line = reader.readLine()) != null)
                { 
                	Matcher matcher = pattern.matcher(line);
                	if (matcher.matches())
                    {
                		memTotal = Long.parseLong(matcher.group(1));
                    }
                }
                process.destroy();
     
            // The -1 sentinel is kept unscaled so callers still see -1 rather than -1024.
            if(memTotal != -1) {
            	memTotal*=1024;
            }
           
        } catch (IOException e) {
            e.printStackTrace();
        }
        return memTotal;
    }

    @Override
    public void onAndrosChanged(AndrosApi andros) {
        this.andros = andros;
    }
    
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;

        if(andros == null){
            logger.error("The andros implementation is NULL, unable to call native functions");
        }else{
            try {
                Debug.getNativeHeapSize();
                long used = Debug.getNativeHeapAllocatedSize();
                // free is how much of the allocated is unused
                long free = Debug.getNativeHeapFreeSize();
                
                // This figure is system-wide, unlike used and free, which describe only this
                // process's native heap.
                long systemTotal = readTotalMemory();
                
                // The object exists before its properties are set, so if a later setProperty
                // throws, the partly filled object is still returned. The long values go through
                // FREObject's double overload, since it offers no long form.
                result = FREObject.newObject("com.gardatix.andros.ext.MemoryStats", null);
                result.setProperty("totalMem", FREObject.newObject(systemTotal));
                result.setProperty("usedMem", FREObject.newObject(used));
                result.setProperty("freeMem", FREObject.newObject(free));
                result.setProperty("isAppInForeground", FREObject.newObject(andros.isAppInForeground()));
                
            } catch (IllegalStateException e) {
                logger.error("An error occured while processing", e);
            } catch (FREWrongThreadException e) {
                logger.error("An error occured while processing", e);
            } catch (FRETypeMismatchException e) {
                logger.error("An error occured while processing", e);
            } catch (FREInvalidObjectException e) {
                logger.error("An error occured while processing", e);
            }  catch (Throwable t) {
                logger.error("An error occured while processing", t);                              
            }
        }
        return result;
    }
}
