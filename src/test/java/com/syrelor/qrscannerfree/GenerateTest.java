/*
 * Checks the generate screens by driving them from the launcher through Drive. Each card must open
 * its form, and each form must encode the expected payload into a decodable QR image stored under
 * "generated". Empty required fields must block generation. Saving must write a PNG and sharing
 * must send one. Saving waits on a storage permission request, so these tests answer it by hand
 * through onRequestPermissionsResult.
 */
package com.syrelor.qrscannerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * The row and file counts below assume each test starts with an empty database and empty picture
 * storage.
 */
@RunWith(RobolectricTestRunner.class)
public class GenerateTest {

    @Test
    public void cardsOpenTheirForms() {
        // One card screen serves all seven clicks. Drive.click pops the next started intent each
        // time, so each assertion sees only the form that its own click started.
        generateActivity cards = Drive.click(Drive.launch(), R.id.btn_generate, generateActivity.class);
        Drive.click(cards, R.id.cv_contact, contactGenerateActivity.class);
        Drive.click(cards, R.id.cv_wifi, wifiGenerateActivity.class);
        Drive.click(cards, R.id.cv_email, emailGenerateActivity.class);
        Drive.click(cards, R.id.cv_message, smsGenerateActivity.class);
        Drive.click(cards, R.id.cv_tel, telGenerateActivity.class);
        Drive.click(cards, R.id.cv_text, textGenerateActivity.class);
        Drive.click(cards, R.id.cv_website, websiteGenerateActivity.class);
    }

    @Test
    public void eachFormGeneratesItsContentAndStoresIt() throws Exception {
        // Each row holds the expected payload, the card id and the form class, then field id and
        // text pairs that Drive.generate fills in order. The contact payload keeps empty ADR,
        // EMAIL and URL lines. The second WIFI row expects ;, : and \ to be escaped with a
        // backslash: My;Net becomes My\;Net, and a:b\c becomes a\:b\\c.
        Object[][] forms = {
                {"BEGIN:VCARD\nVERSION:3.0\nFN:Jane\nTEL;WORK;VOICE:555\nADR:\nEMAIL;HOME;INTERNET:\nURL:\nEND:VCARD",
                        R.id.cv_contact, contactGenerateActivity.class, R.id.et_txt, "Jane", R.id.et_tel, "555"},
                {"WIFI:T:WPA;S:Home;P:abc;;", R.id.cv_wifi, wifiGenerateActivity.class, R.id.editText, "Home", R.id.editText2, "abc"},
                {"WIFI:T:WPA;S:My\\;Net;P:a\\:b\\\\c;;", R.id.cv_wifi, wifiGenerateActivity.class,
                        R.id.editText, "My;Net", R.id.editText2, "a:b\\c"},
                {"MATMSG:TO:a@b.c;SUB:Hi;BODY:Body;;", R.id.cv_email, emailGenerateActivity.class,
                        R.id.et_email, "a@b.c", R.id.et_sub, "Hi", R.id.et_body, "Body"},
                {"SMSTO:123:hello", R.id.cv_message, smsGenerateActivity.class, R.id.et_tel, "123", R.id.et_msg, "hello"},
                {"tel:5551234", R.id.cv_tel, telGenerateActivity.class, R.id.et_tel, "5551234"},
                {"plain words", R.id.cv_text, textGenerateActivity.class, R.id.et_txt, "plain words"},
                {"https://example.com", R.id.cv_website, websiteGenerateActivity.class, R.id.et_url, "https://example.com"}};
        // All forms run in the same test, so stored rows accumulate and membership is checked
        // rather than position.
        for (Object[] f : forms) {
            @SuppressWarnings("unchecked")
            generateResultActivity result = Drive.generate((Integer) f[1], (Class<? extends Activity>) f[2],
                    Arrays.copyOfRange(f, 3, f.length));
            // Decoding the shown bitmap checks the image actually drawn, not only the string
            // handed to the result screen.
            assertEquals(f[0], Drive.decode((ImageView) result.findViewById(R.id.qr_code)));
            assertTrue(Drive.rows("generated").contains(f[0]));
        }
        // Eight forms must leave eight rows, so no form stores twice and the two WIFI payloads
        // stay separate.
        assertEquals(forms.length, Drive.rows("generated").size());
    }

    @Test
    public void emptyRequiredFieldIsRefused() {
        generateActivity cards = Drive.click(Drive.launch(), R.id.btn_generate, generateActivity.class);
        // Each row holds the card id, the form class, and the field that must show the error when
        // every field is left empty.
        Object[][] forms = {
                {R.id.cv_wifi, wifiGenerateActivity.class, R.id.editText},
                {R.id.cv_email, emailGenerateActivity.class, R.id.et_email},
                {R.id.cv_message, smsGenerateActivity.class, R.id.et_tel},
                {R.id.cv_tel, telGenerateActivity.class, R.id.et_tel},
                {R.id.cv_text, textGenerateActivity.class, R.id.et_txt},
                {R.id.cv_website, websiteGenerateActivity.class, R.id.et_url}};
        for (Object[] f : forms) {
            @SuppressWarnings("unchecked")
            Activity form = Drive.click(cards, (Integer) f[0], (Class<? extends Activity>) f[1]);
            form.findViewById(R.id.generate).performClick();
            assertEquals("This field is required", ((EditText) form.findViewById((Integer) f[2])).getError().toString());
            // A refused form neither starts the result screen nor finishes itself.
            assertNull(shadowOf(form).getNextStartedActivity());
            assertFalse(form.isFinishing());
        }
        // SMS needs a second pass because its number check runs first; filling in the number
        // exposes the message check.
        smsGenerateActivity sms = Drive.click(cards, R.id.cv_message, smsGenerateActivity.class);
        ((EditText) sms.findViewById(R.id.et_tel)).setText("123");
        sms.findViewById(R.id.generate).performClick();
        assertEquals("This field is required", ((EditText) sms.findViewById(R.id.et_msg)).getError().toString());
        assertNull(shadowOf(sms).getNextStartedActivity());
        // No form got past validation, so no generated row may exist.
        assertTrue(Drive.rows("generated").isEmpty());
    }

    @Test
    public void saveAsksPermissionThenWritesPng() {
        generateResultActivity result = Drive.generate(R.id.cv_text, textGenerateActivity.class, R.id.et_txt, "save me");
        Button save = (Button) result.findViewById(R.id.btn_save);
        // The first click only asks for storage permission; the file is written after the grant is
        // delivered.
        save.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(result).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The permission is granted on the application first, then the result is delivered, so the
        // save that follows finds the permission held.
        shadowOf(result.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QRCodeScannerFree");
        // The first saved image is QRImage-1.png under Pictures/QRCodeScannerFree.
        assertTrue(new File(dir, "QRImage-1.png").length() > 0);
        assertEquals("Saved", save.getText().toString());
        // After a save the button reads Saved and is disabled, so it takes no further taps.
        assertFalse(save.isEnabled());
    }

    @Test
    public void refusedPermissionExplains() {
        generateResultActivity result = Drive.generate(R.id.cv_text, textGenerateActivity.class, R.id.et_txt, "save me");
        result.findViewById(R.id.btn_save).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(result).getLastRequestedPermission();
        // A denial shows an explaining dialog and leaves the button reading Save, so saving can be
        // tried again.
        result.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You need to allow access the permissions to save image",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Save", ((Button) result.findViewById(R.id.btn_save)).getText().toString());
    }

    @Test
    public void saveWithHistoryOffWritesItsOwnFile() {
        // With preferences_history off, nothing is stored, yet the save still writes exactly one
        // file. The permission is granted up front, so the click saves at once with no request.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preferences_history", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        generateResultActivity result = Drive.generate(R.id.cv_text, textGenerateActivity.class, R.id.et_txt, "not kept");
        result.findViewById(R.id.btn_save).performClick();
        assertEquals("Saved", ((Button) result.findViewById(R.id.btn_save)).getText().toString());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QRCodeScannerFree");
        assertEquals(1, dir.list().length);
        assertTrue(Drive.rows("generated").isEmpty());
    }

    @Test
    public void shareSendsThePng() {
        generateResultActivity result = Drive.generate(R.id.cv_website, websiteGenerateActivity.class, R.id.et_url, "https://example.com");
        // The ACTION_SEND intent, of type image/png with a Uri stream, is carried inside the
        // started intent under EXTRA_INTENT.
        result.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);

        // A media store that refuses the image.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            // A null Uri from insert makes the second share start nothing and show the Unable to
            // Share toast.
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        result.findViewById(R.id.btn_share).performClick();
        assertNull(shadowOf(result).getNextStartedActivity());
        assertEquals("Unable to Share", ShadowToast.getTextOfLatestToast());
    }
}
