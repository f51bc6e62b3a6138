/*
 * Imports control system settings from the data URI of the intent that the activity holds when the
 * extension function is called. The AndrosApi pushed in through onAndrosChanged is stored, and
 * nothing is imported until it is set. The URI scheme then picks how an InputStream is opened: a
 * content resolver for "content" or a FileInputStream for "file". That stream is handed to
 * importControlSystems. Open failures are logged and reported to the ActionScript side as a
 * SHOW_POPUP_MESSAGE_NO_SWIRL status event, and a normal return gives null.
 */
package com.gardatix.mobile.core3.fre.functions;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class ImportSettingsFromIntent implements FREFunction, AndrosObserver
{
	final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("NewIntentFunction");
	/**
	 * Set only by onAndrosChanged; the null check in call is what gates any import.
	 */
	private AndrosApi implementation = null;
	
	@Override
	public void onAndrosChanged(final AndrosApi andros)
    {
		implementation = andros;
    }

    @Override
	public FREObject call(FREContext context, FREObject[] args)
    {
		Uri settingsUri = null;
		// An intent without data leaves settingsUri null, so the call returns null without logging
		// or sending any event.
		Intent intent = context.getActivity().getIntent();
		if (intent != null && intent.getData() != null)
			settingsUri	= intent.getData();
		// Before INITIALIZE there is no core to import into.
		if (settingsUri != null && implementation != null)
		{
			InputStream input = null;
			// Only "content" and "file" are handled; for example an "http" URI falls to the last
			// branch and is only logged, with no popup.
			String scheme = settingsUri.getScheme();
			if ("content".equals(scheme))
			{
				try
				{
					// openInputStream throws FileNotFoundException when the provider cannot open
					// the URI, and that is caught below.
					input = context.getActivity().getContentResolver().openInputStream(settingsUri);
					implementation.importControlSystems(input);
				}
				catch (FileNotFoundException e)
				{
					log.error("Unable to process URL, " + e.getMessage());
					// The status event's code names the popup and its level carries the text shown
					// to the user.
					context.dispatchStatusEventAsync("SHOW_POPUP_MESSAGE_NO_SWIRL", "An error occured while importing settings");
				}
				catch (IllegalStateException e)
				{
					log.error("Unable to process URL, " + e.getMessage());
					context.dispatchStatusEventAsync("SHOW_POPUP_MESSAGE_NO_SWIRL", "An error occured while importing settings");
				}
			}
			else if ("file".equals(scheme))
			{
				String file = settingsUri.getPath();
				File tempFile = new File(file);
				log.debug(file);
				log.debug("File exists = " + tempFile.exists());
				// The exists check gives its own log message, while the catch still covers a file
				// that cannot be opened after passing the check.
				if (tempFile.exists())
	            {
					try
					{
						input = new FileInputStream(tempFile);
						implementation.importControlSystems(input);
					}
					catch (FileNotFoundException e)
					{
						log.error("Unable to process URL, the specified file does not exist. " + e.getMessage());
						context.dispatchStatusEventAsync("SHOW_POPUP_MESSAGE_NO_SWIRL", "An error occured while importing settings");
					}
	            }
				else
				{
					log.error("Unable to process URL, the specified file does not exist. " + file);
					context.dispatchStatusEventAsync("SHOW_POPUP_MESSAGE_NO_SWIRL", "An error occured while importing settings");
				}
			}
			else
			{
				// Unknown schemes are only logged; no status event is sent, so the user sees
				// nothing.
				log.error("Unsupport URL scheme detected, unable to process URL. scheme = " + scheme);
			}
		}

		return null;
	}
}
