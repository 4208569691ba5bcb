package com.syrelor.qrscannerfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Drives the app as a user does: from the launcher through the screens that it starts.
 */
final class Drive {
    private Drive() {
    }

    /** Clicks a view and builds the activity that the click started, which must be of the given class. */
    static <T extends Activity> T click(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        return next(from, expected);
    }

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    static mainActivity launch() {
        return Robolectric.buildActivity(mainActivity.class).setup().get();
    }

    /** Opens the camera scan from the launcher and answers its capture screen with the given content. */
    static scannerActivity scan(String content) {
        scannerActivity scanner = click(launch(), R.id.btn_scan, scannerActivity.class);
        ShadowActivity.IntentForResult capture = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(customScannerActivity.class.getName(), capture.intent.getComponent().getClassName());
        Intent data = new Intent().putExtra("SCAN_RESULT", content).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadowOf(scanner).receiveResult(capture.intent, Activity.RESULT_OK, data);
        return scanner;
    }

    /** Opens a generate form from the launcher through its card, fills it (view id, text, ...) and generates. */
    static generateResultActivity generate(int card, Class<? extends Activity> form, Object... fields) {
        Activity opened = click(click(launch(), R.id.btn_generate, generateActivity.class), card, form);
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) opened.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        return click(opened, R.id.generate, generateResultActivity.class);
    }

    /** The details column of the history rows with the given display, newest first. */
    static List<String> rows(String display) {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).openDB();
        Cursor c = db.getAllPlayers(display);
        List<String> details = new ArrayList<>();
        while (c.moveToNext()) {
            details.add(c.getString(4));
        }
        c.close();
        db.closeDB();
        return details;
    }

    static String decode(ImageView view) throws Exception {
        Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** A PNG of the content's QR code, or of a white square when content is null. */
    static byte[] png(String content) throws Exception {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = content == null ? new BitMatrix(200) : new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                img.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
