/*
 * Passes the adapter position of each selected item, not its row id, to applyLogLevel.
 */
package com.gardatix.mobile.android;

import android.view.View;
import android.widget.AdapterView;

/**
 * Applies the log level selected in the settings activity
 */
class SettingsItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

    final SettingsActivity activity;
    SettingsItemSelectedListener(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        this.activity.applyLogLevel(i);
    }

    /**
     * Clearing the selection leaves the current log level unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
