/*
 * Exercises scanning under Robolectric: each test starts at the launcher through the Drive helpers
 * and feeds a code into the camera scanner or the image screen. It then checks the shown label and
 * formatted text, the rows kept under "scanned", and the intents that result buttons start.
 * Preferences changed by flipSettings hold for the rest of that test, so screens launched
 * afterwards read the new values. Robolectric's shadows record started activities, deliver
 * activity results, serve content streams and capture toasts and the clipboard.
 */
package com.syrelor.qrscannerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Reads the current text of a view by id; it throws ClassCastException if the id names a view
     * that is not a TextView.
     */
    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Turns each preference from its default to the other value on the settings screen. */
    private static void flipSettings(String... keys) {
        // The settings screen must be opened from the launcher first so its checkbox preferences
        // exist before they are toggled.
        settingsActivity settings = Drive.click(Drive.launch(), R.id.btn_settings, settingsActivity.class);
        for (String key : keys) {
            CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(key);
            // Toggles relative to the current state, so listing a key twice returns it to where it
            // started, and passing no keys only opens the screen.
            box.setChecked(!box.isChecked());
        }
    }

    /** Clicks a result button and answers the intent that it started. */
    private static Intent press(Activity a, int button) {
        // Visibility is asserted first because performClick would still run the listener of a GONE
        // view, letting a hidden button pass unnoticed.
        assertEquals(View.VISIBLE, a.findViewById(button).getVisibility());
        a.findViewById(button).performClick();
        // Takes the next started intent not yet consumed, or null if the click started nothing;
        // callers pressing the clipboard button ignore the result.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void cameraScanShowsTypedResultAndStoresIt() {
        scannerActivity url = Drive.scan("https://example.com");
        assertEquals("Website", shown(url, R.id.txt_label));
        assertEquals("Website: https://example.com", shown(url, R.id.scan_data));
        assertEquals(View.GONE, url.findViewById(R.id.btn_wifi).getVisibility());

        scannerActivity wifi = Drive.scan("WIFI:T:WPA;S:Home;P:abc;;");
        assertEquals("Wifi", shown(wifi, R.id.txt_label));
        // Each Wifi field is printed on its own line after a leading newline; the T, S and P
        // values map to Network Type, Network Name and Password.
        assertEquals("Wifi: \n Network Type: WPA\n Network Name: Home\n Password: abc", shown(wifi, R.id.scan_data));

        scannerActivity vcard = Drive.scan("BEGIN:VCARD\nN:Doe\nFN:Jane\nORG:Acme\nTEL:111\nTEL;CELL:333\nEND:VCARD");
        assertEquals("VCard", shown(vcard, R.id.txt_label));
        // Fields missing from the card still print with empty values, and both TEL lines,
        // including TEL;CELL, are joined as "111 ,333"; with FN present, Name shows FN rather than
        // N.
        assertEquals("VCard: \n Title: \n Name: Jane\n Organization: Acme\n Tel: 111 ,333\n Website: \n Email: \n Address: ",
                shown(vcard, R.id.scan_data));

        // Rows come back newest first: the vCard scanned last is at index 0 and the URL scanned
        // first is last.
        assertEquals(Arrays.asList("BEGIN:VCARD\nN:Doe\nFN:Jane\nORG:Acme\nTEL:111\nTEL;CELL:333\nEND:VCARD",
                "WIFI:T:WPA;S:Home;P:abc;;", "https://example.com"), Drive.rows("scanned"));

        // The network name may come first, and a value may escape \ ; , : and " with a backslash.
        assertEquals("Wifi: \n Network Type: WPA\n Network Name: My;Net\n Password: a:b\\c",
                shown(Drive.scan("WIFI:S:My\\;Net;T:WPA;P:a\\:b\\\\c;;"), R.id.scan_data));
        // With only N present, Name falls back to N's value, and Tel prints "Tel: " followed by a
        // single space.
        assertEquals("VCard: \n Title: \n Name: Doe\n Organization: \n Tel:  \n Website: \n Email: \n Address: ",
                shown(Drive.scan("BEGIN:VCARD\nN:Doe\nEND:VCARD"), R.id.scan_data));
        // Anything that matches no other format is labelled Text.
        assertEquals("Text", shown(Drive.scan("tell me"), R.id.txt_label));
    }

    @Test
    public void preferencesSetBeepHistoryClipboardAndAutoOpen() {
        scannerActivity quiet = Drive.click(Drive.launch(), R.id.btn_scan, scannerActivity.class);
        // The default of true in getBooleanExtra makes a missing extra fail here, so this proves
        // the capture intent carries BEEP_ENABLED=false by default.
        assertFalse(shadowOf(quiet).getNextStartedActivityForResult().intent.getBooleanExtra("BEEP_ENABLED", true));

        // Turns beep and clipboard copy on, and history off, per the defaults StartTest checks;
        // auto-open web is also turned on.
        flipSettings("preferences_play_beep", "preferences_history", "preferences_copy_to_clipboard", "preferences_auto_open_web");
        scannerActivity loud = Drive.click(Drive.launch(), R.id.btn_scan, scannerActivity.class);
        assertTrue(shadowOf(loud).getNextStartedActivityForResult().intent.getBooleanExtra("BEEP_ENABLED", false));

        scannerActivity scanner = Drive.scan("http://example.org/a");
        // With auto-open on, the scan starts an intent for the URL at once, without a button
        // press.
        assertEquals(Uri.parse("http://example.org/a"), shadowOf(scanner).getNextStartedActivity().getData());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Website: http://example.org/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // History is off now, so this scan adds no row.
        assertTrue(Drive.rows("scanned").isEmpty());
    }

    @Test
    public void cancelledScanClosesTheScreen() {
        scannerActivity scanner = Drive.click(Drive.launch(), R.id.btn_scan, scannerActivity.class);
        ShadowActivity.IntentForResult capture = shadowOf(scanner).getNextStartedActivityForResult();
        // Sending RESULT_CANCELED back for the capture request should finish the scanner and add
        // no row.
        shadowOf(scanner).receiveResult(capture.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(scanner.isFinishing());
        assertTrue(Drive.rows("scanned").isEmpty());
    }

    @Test
    public void resultButtonsStartTheirActions() {
        scannerActivity url = Drive.scan("https://example.com");
        assertEquals(Uri.parse("https://example.com"), press(url, R.id.btn_web).getData());
        press(url, R.id.btn_clip);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Website: https://example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Text that is not a URL goes to a web search, with the space percent-encoded as %20.
        assertEquals("http://www.google.com/search?q=hello%20world",
                press(Drive.scan("hello world"), R.id.btn_web).getDataString());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, press(Drive.scan("WIFI:T:WEP;S:Net;P:pw;;"), R.id.btn_wifi).getAction());

        Intent dial = press(Drive.scan("tel:5551234"), R.id.btn_call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        // Only the colon after the number splits it from the body, so the colons in "10:30" stay
        // in the message.
        Intent sms = press(Drive.scan("SMSTO:5551234:meet at 10:30"), R.id.btn_sms);
        assertEquals("sms:5551234", sms.getDataString());
        assertEquals("meet at 10:30", sms.getStringExtra("sms_body"));
        // A message with no body still sends an empty string rather than omitting the extra.
        assertEquals("", press(Drive.scan("SMSTO:5551234"), R.id.btn_sms).getStringExtra("sms_body"));

        scannerActivity mail = Drive.scan("MATMSG:TO:a@b.c;SUB:Hello;BODY:Text;;");
        // The email and share buttons start an intent that wraps the real one in EXTRA_INTENT, as
        // a chooser does, so the inner intent is unpacked here.
        Intent email = press(mail, R.id.btn_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("a@b.c", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hello", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", email.getStringExtra(Intent.EXTRA_TEXT));
        Intent share = press(mail, R.id.btn_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text puts the label in front of the already labelled result, so "Email: "
        // appears twice.
        assertEquals("Email: Email: \n To: a@b.c\n Subject: Hello\n Body: Text", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pictureScanDecodesThePickedImage() throws Exception {
        scanImage screen = Drive.click(Drive.launch(), R.id.btn_scan_image, scanImage.class);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/1");
        // The picked URI now serves PNG bytes that Drive.png builds for the text, and the screen
        // reads them after receiving the pick result.
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(Drive.png("SMSTO:123:hi")));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals("Sms/Message", shown(screen, R.id.txt_label));
        assertEquals("Sms/Message: \n To: 123\n Message: hi", shown(screen, R.id.scan_data));
        // A successful decode keeps the screen open to show the result.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void pictureWithoutCodeSaysInvalidAndCloses() throws Exception {
        scanImage screen = Drive.click(Drive.launch(), R.id.btn_scan_image, scanImage.class);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Uri picture = Uri.parse("content://media/external/images/media/2");
        // Drive.png(null) supplies an image with no code in it for this URI.
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(Drive.png(null)));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // A failed decode shows this toast and then finishes the screen.
        assertEquals("Invalid QR Code!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
