/*
 * Checks the launcher and the settings screen under Robolectric. One test clicks each main-screen
 * button in turn on the same launcher, relying on Drive.click to confirm the expected activity
 * opens. The other test reads the four checkbox preferences and compares each with its default
 * value.
 */
package com.syrelor.qrscannerfree;

import static org.junit.Assert.assertEquals;

import android.preference.CheckBoxPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensEveryScreen() {
        mainActivity main = Drive.launch();
        Drive.click(main, R.id.btn_scan, scannerActivity.class);
        Drive.click(main, R.id.btn_scan_image, scanImage.class);
        Drive.click(main, R.id.btn_generate, generateActivity.class);
        Drive.click(main, R.id.btn_history, historyActivity.class);
        Drive.click(main, R.id.btn_settings, settingsActivity.class);
    }

    @Test
    public void settingsHoldTheFourPreferencesWithTheirDefaults() {
        settingsActivity settings = Drive.click(Drive.launch(), R.id.btn_settings, settingsActivity.class);
        String[] keys = {"preferences_play_beep", "preferences_history", "preferences_auto_open_web", "preferences_copy_to_clipboard"};
        boolean[] defaults = {false, true, false, false};
        // The keys and defaults arrays are parallel by index; passing the key as the assertion
        // message names whichever preference fails.
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], defaults[i], ((CheckBoxPreference) settings.findPreference(keys[i])).isChecked());
        }
    }
}
