/*
 * Stores a license string as the app-private file cm.lic, acting as the ActivationHandler for
 * incoming activations. Nothing is written when the context or the license is null.
 */
package com.gardatix.mobile.android;

import android.content.Context;
import android.util.Log;

import com.gardatix.mobile.android.telnet.ActivationHandler;

import java.io.FileNotFoundException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class LicenseFileWriter implements ActivationHandler {
    private Context context;
    private static final String tag = LicenseFileWriter.class.getSimpleName();

    public LicenseFileWriter(Context hostContext) {
        context = hostContext;
    }

    @Override
    public void handleActivation(String license) {
        if (context != null && license != null) {
            PrintWriter writer = null;

            try {
                // MODE_PRIVATE truncates any existing file, so each call replaces the previous
                // license. println appends a line separator after it.
                writer = new PrintWriter(new OutputStreamWriter(context.openFileOutput("cm.lic", Context.MODE_PRIVATE)));
                writer.println(license);
            } catch (FileNotFoundException fe) {
                // A failure to open the file is only logged at debug level; handleActivation
                // returns normally either way.
                Log.d(tag, fe.getMessage());
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }
    }
}
