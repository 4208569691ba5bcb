package com.syrelor.qrscannerfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The four preferences that the scan and generate screens read.
 */
public class settingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
