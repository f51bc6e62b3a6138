/*
 * Builds an ActionScript Array of ControlSystemSetupVO objects from the AndrosApi's list of
 * ControlSystemConfig records, copying each record's connection fields into named properties. Each
 * list entry becomes one array element, and the records reached through its getNext chain are
 * attached as nested next properties instead of extra elements. The AndrosApi is the one last
 * given to onAndrosChanged. Any exception is logged and whatever array exists at that point is
 * returned, so the caller can get null, an empty array or a partly filled one.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREReadOnlyException;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class GetControlSystemConfigsFunction implements FREFunction, AndrosObserver {
	final Logger logger = LoggerFactory.getLogger("GetControlSystemConfigs");
	
	private AndrosApi implementation;
	
	public GetControlSystemConfigsFunction() {
		implementation = null;
	}

	@Override
	public void onAndrosChanged(AndrosApi api) {
		implementation = api;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
       	// Stays null only if creating the empty array itself throws; after that the array is
       	// returned even when later steps fail.
       	FREArray freArray = null;
	    try {
    		freArray = FREArray.newArray(0);
    		// With no AndrosApi set, this call throws NullPointerException, which the Throwable
    		// handler logs, and the length-0 array from above is returned; a null list likewise
    		// leaves the empty array.
    		List<ControlSystemConfig> controlSystemConfigs = implementation.getAllControlSystemConfigs();
    		if (controlSystemConfigs != null) {
	    		// Length is the list size, not the total chain length: a list of two records where
	    		// the first links to two more gives a two-element array.
	    		freArray.setLength(controlSystemConfigs.size());
	    		int counterControlSystemVos = 0;
	        	for (ControlSystemConfig item: controlSystemConfigs) {
	        		FREObject freObject = null;
	        		// Creates an instance of the named ActionScript class with no constructor
	        		// arguments; each setProperty name below is a property name on the
	        		// ActionScript side, so renaming one needs the same change there.
	        		freObject = FREObject.newObject("com.gardatix.andros.ext.ControlSystemSetupVO", null);
	        		freObject.setProperty("id", FREObject.newObject(item.getId()));
	        		freObject.setProperty("name", FREObject.newObject(item.getName()));
	        		freObject.setProperty("localFile", FREObject.newObject(item.isUseLocalFile()));
	        		freObject.setProperty("host", FREObject.newObject(item.getHost()));
	        		freObject.setProperty("httpPort", FREObject.newObject(item.getHttpPort()));
	        		freObject.setProperty("httpsPort", FREObject.newObject(item.getHttpsPort()));
	        		freObject.setProperty("ipid", FREObject.newObject(item.getIpId()));
	        		freObject.setProperty("ssl", FREObject.newObject(item.isUseHttps()));
	        		freObject.setProperty("userName", FREObject.newObject(item.getUserName()));
	        		freObject.setProperty("passWord", FREObject.newObject(item.getPassword()));
	        		freObject.setProperty("cipPort", FREObject.newObject(item.getCipPort()));
	        		freObject.setProperty("secureCipPort", FREObject.newObject(item.getSecureCipPort()));
	        		// Preview availability is not read from the record; the AndrosApi is asked per
	        		// record, here and again for each chained record.
	        		freObject.setProperty("isPreviewAvailable", FREObject.newObject(implementation.isPreviewAvailableFor(item)));
	        		freObject.setProperty("projectName", FREObject.newObject(item.getProjectName()));
	        		freObject.setProperty("active", FREObject.newObject(item.isActive()));
	        		freArray.setObjectAt(counterControlSystemVos, freObject);
	        		counterControlSystemVos++;
	        		
	        		// Walks the getNext chain from this entry: each pass moves to the next record
	        		// and the loop ends once getNext returns null, so an entry with no successor
	        		// adds nothing. For A, B, C linked in turn, the element holds A, A.next holds
	        		// B and B.next holds C.
	        		ControlSystemConfig curSystem = item;
	        		while (curSystem != null) {
	        			curSystem = curSystem.getNext();
	        			if (curSystem != null) {
	        				FREObject nextObject =  FREObject.newObject("com.gardatix.andros.ext.ControlSystemSetupVO", null);
		        			nextObject.setProperty("id", FREObject.newObject(curSystem.getId()));
		        			nextObject.setProperty("name", FREObject.newObject(curSystem.getName()));
		        			nextObject.setProperty("localFile", FREObject.newObject(curSystem.isUseLocalFile()));
		        			nextObject.setProperty("host", FREObject.newObject(curSystem.getHost()));
		        			nextObject.setProperty("httpPort", FREObject.newObject(curSystem.getHttpPort()));
		        			nextObject.setProperty("httpsPort", FREObject.newObject(curSystem.getHttpsPort()));
		        			nextObject.setProperty("ipid", FREObject.newObject(curSystem.getIpId()));
		        			nextObject.setProperty("ssl", FREObject.newObject(curSystem.isUseHttps()));
		        			nextObject.setProperty("userName", FREObject.newObject(curSystem.getUserName()));
		        			nextObject.setProperty("passWord", FREObject.newObject(curSystem.getPassword()));
		        			nextObject.setProperty("cipPort", FREObject.newObject(curSystem.getCipPort()));
		        			nextObject.setProperty("secureCipPort", FREObject.newObject(curSystem.getSecureCipPort()));
		        			nextObject.setProperty("isPreviewAvailable", FREObject.newObject(implementation.isPreviewAvailableFor(curSystem)));
		        			nextObject.setProperty("projectName", FREObject.newObject(curSystem.getProjectName()));
		        			nextObject.setProperty("active", FREObject.newObject(curSystem.isActive()));
		        			if (freObject!=null && nextObject!=null) {
			        			freObject.setProperty("next", nextObject);
			        			// the next link hangs from this one
			        			freObject = nextObject;
		        			}
	        			}
	        		}
	        	}
    		}
        } catch (IllegalStateException e) {
    		logger.error("An error occured while processing", e);
        } catch (FREWrongThreadException e) {
    		logger.error("An error occured while processing", e);
        } catch (FREASErrorException e) {
    		logger.error("An error occured while processing", e);
        } catch (IllegalArgumentException e) {
    		logger.error("An error occured while processing", e);
        } catch (FREInvalidObjectException e) {
    		logger.error("An error occured while processing", e);
        } catch (FREReadOnlyException e) {
    		logger.error("An error occured while processing", e);
		} catch (FRETypeMismatchException e) {
    		logger.error("An error occured while processing", e);
	    } catch (Throwable e) {
    		logger.error("An error occured while processing", e);
	    }
        return freArray;		
    }

}
