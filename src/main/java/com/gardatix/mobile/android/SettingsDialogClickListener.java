package com.gardatix.mobile.android;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Handles the restart-console dialog: the positive button dismisses it and restarts the console,
 * the negative one dismisses it and shows a toast.
 */
class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;
    SettingsDialogClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i){
            case DialogInterface.BUTTON_POSITIVE:
                activity.restartConsoleDialog.dismiss();
                activity.restartConsole();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                activity.restartConsoleDialog.dismiss();
                Toast.makeText(activity, "Console port will take effect when exiting the setting screen", Toast.LENGTH_LONG).show();
                break;
        }
        // Runs for every button, including ones the switch ignores, so the current log level
        // becomes the new baseline.
        activity.originalLogLevel = activity.currentLogLevel;
    }

}
