/*
 * Shows a 400 by 400 QR code for the "content" extra, can record it in history, and saves the
 * image as a PNG or shares it. A new code arrives through open() with no "history" extra, so his
 * stays true and a history row is inserted when the preference allows. A history reopen passes
 * history false and the row id, and no row is added. Mid, the row id, names the file
 * QRImage-<id>.png under Pictures/QRCodeScannerFree, which is how a reopen finds an image saved
 * earlier. On API 23 and above, a save first goes through the storage permission flow.
 */
package com.syrelor.qrscannerfree;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class generateResultActivity extends AppCompatActivity implements View.OnClickListener {
    Bitmap bitmap;
    Button btn_save, btn_share;
    File myDir;
    /**
     * Mid stays null after onCreate only when a history row was just inserted; it is "" when no
     * row exists, and otherwise it holds the passed row id.
     */
    String content, Mid, Mtype = "";
    /**
     * True for a newly generated code and false when reopened from history.
     */
    Boolean his = true;
    private final static int REQUEST_STORAGE = 1;
    private AdView mAdView;
    public View mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_result);

        btn_save = findViewById(R.id.btn_save);
        btn_share = findViewById(R.id.btn_share);
        btn_save.setOnClickListener(this);
        btn_share.setOnClickListener(this);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Intent intent = getIntent();
        content = intent.getExtras().getString("content");
        Mtype = intent.getExtras().getString("type");
        String text = intent.getExtras().getString("text");
        Mid = intent.getExtras().getString("id");
        his = intent.getExtras().getBoolean("history", true);

        // Inserts a row only when the history preference is on and this is not a reopen, so
        // reopening never adds a duplicate. Without a row there is no id, so the image gets a
        // random name.
        if (checkHistory() && his) save(text, Mtype, "generated", content);
        else if (Mid == null) Mid = "";
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // Appending "" turns a null content into the text "null" before encoding. If encoding
            // throws, bitmap stays null and the image view is left empty.
            bitmap = barcodeEncoder.encodeBitmap(content + "", BarcodeFormat.QR_CODE, 400, 400);
            ImageView imageView = findViewById(R.id.qr_code);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
        }

        // check whether the image is already saved
        if (!his && !Mid.equals("")) {
            // The same folder and name pattern as saveImageToExternalStorage, so an image saved
            // earlier for this row id disables the save button.
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            myDir = new File(root + "/QRCodeScannerFree");
            String fname = "QRImage-" + Mid + ".png";
            File file = new File(myDir, fname);
            if (file.exists()) {
                btn_save.setText("Saved");
                btn_save.setAlpha(0.5f);
                btn_save.setEnabled(false);
            }

        }
    }


    private void saveImageToExternalStorage(Bitmap finalBitmap, String uniqueName) {

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        myDir = new File(root + "/QRCodeScannerFree");
        // Creates the folder on first use; when it already exists, nothing changes.
        myDir.mkdirs();

        String fname;

        // Mid is still null here only after onCreate inserted a history row. selId fetches that
        // row's id, so the file name matches the row and a later reopen finds the image.
        if (his && Mid == null) {
            Mid = selId();
            fname = "QRImage-" + Mid + ".png";
        }

        else if (Mid.equals("")) {
            // No row id exists, so a random number from 0 to 9999 names the file, for example
            // QRImage-42.png.
            fname = "QRImage-" + new Random().nextInt(10000) + ".png";
        }

        else {
            fname = "QRImage-" + Mid + ".png";
        }

        File file = new File(myDir, fname);
        if (file.exists()) {
            btn_save.setText("Saved");
            btn_save.setAlpha(0.5f);
            btn_save.setEnabled(false);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 90 here.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // On success the button is set to "Saved" and disabled, so a second tap cannot write
            // the file again.
            Toast.makeText(generateResultActivity.this, "Successfully saved to folder " + myDir, Toast.LENGTH_LONG).show();
            btn_save.setText("Saved");
            btn_save.setAlpha(0.5f);
            btn_save.setEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(generateResultActivity.this, "Unable to Save", Toast.LENGTH_LONG).show();
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }

        // The scan runs after both success and failure and lets the media store index the written
        // file.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // From API 23 on, storage writes need a runtime permission, which
                // saveWithPermission checks before saving.
                if (Build.VERSION.SDK_INT >= 23) {
                    saveWithPermission();
                } else
                    saveImageToExternalStorage(bitmap, content);
                break;
            case R.id.btn_share:
                // Every share inserts the bitmap into MediaStore again to obtain a content URI. A
                // refused insert gives null, and nothing is shared.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                if (path == null) {
                    Toast.makeText(this, "Unable to Share", Toast.LENGTH_LONG).show();
                    break;
                }
                Uri bmpUri = Uri.parse(path);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(share, "Share"));
                break;
        }
    }

    /**
     * Limits the system permission request from saveWithPermission to once per activity instance.
     * After a denial, later taps do nothing until the user accepts the OK dialog below.
     */
    private boolean askedPermission = false;//Flag for asking permission
    private static int PermissionReqCode = 25;

    private void saveWithPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            saveImageToExternalStorage(bitmap, content);
        } else {
            if (!askedPermission) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, PermissionReqCode);
                askedPermission = true;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for code 25, from the save button, and code 1, from the OK dialog, lead to a
        // save here.
        if (requestCode == PermissionReqCode || requestCode == REQUEST_STORAGE) {
            // An empty grantResults array, which happens when the request is interrupted, is
            // treated like a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImageToExternalStorage(bitmap, content);
            } else {
                showMessageOKCancel("You need to allow access the permissions to save image",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK asks again with REQUEST_STORAGE, and that answer comes back
                                // to this same method.
                                if (Build.VERSION.SDK_INT >= 23)
                                    requestPermissions(
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            REQUEST_STORAGE);

                            }
                        });
            }
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    public boolean checkHistory() {
        // A preference that was never set counts as on, so history is recorded by default.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preferences_history", true);
    }

    //save result in history
    private void save(String text, String format, String display, String details) {
        DBAdapter adapter = new DBAdapter(this);
        adapter.openDB();
        // A returned value above zero counts as a successful insert.
        long response = adapter.add(text, format, display, details);
        if (response > 0)
            Toast.makeText(this, "Saved in history", Toast.LENGTH_SHORT).show();
        else Toast.makeText(this, "Unable to save", Toast.LENGTH_SHORT).show();
        adapter.closeDB();
    }

    /**
     * Closes a generate form and opens this screen for the content it built.
     */
    static void open(Activity form, String content, String type, String text) {
        // The form is finished before the new screen starts, so Back from the result screen does
        // not return to it.
        form.finish();
        // No "history" or "id" extra is set, so onCreate treats the code as new: his is true and
        // Mid is null.
        Intent intent = new Intent(form.getBaseContext(), generateResultActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        intent.putExtra("text", text);
        form.startActivity(intent);
    }

    //select id
    private String selId() {
        DBAdapter adapter = new DBAdapter(this);
        adapter.openDB();
        Cursor cursor = adapter.getSelected();
        // The id is column 0 of the first row that getSelected returns.
        cursor.moveToNext();
        String id = cursor.getString(0);
        cursor.close();
        adapter.closeDB();
        return id;
    }

}
