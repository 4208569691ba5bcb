/*
 * Picks an image from the gallery, decodes a barcode from its pixels and shows the decoded content
 * with buttons that act on it. onCreate starts the picker and binds the views, and
 * onActivityResult decodes the chosen image and classifies its text through
 * resultChecker.resultType. It then fills text_res and the fields that the buttons read, and may
 * open the web or copy to the clipboard, depending on two stored preferences. onClick uses those
 * fields, so each button relies on the result handling having run first. A cancelled pick or a
 * failed decode finishes the activity.
 */
package com.syrelor.qrscannerfree;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class scanImage extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult's
     * switch; changing one without the other means the picked image is never handled.
     */
    private static final int REQUEST_IMAGE = 0;
    TextView scanData,txt_label,txt_date;
    ImageView txt_img,image;
    String file;

    public Boolean prefWeb;
    public Boolean prefClip;

    Button btn_wifi,btn_call,btn_sms,btn_email,btn_clip,btn_web,btn_share;
    /**
     * text_res is the formatted text shown in scanData; the clipboard and share actions reuse it,
     * with Type as the label or prefix.
     */
    String text_res = "";
    String text_content = "";
    String Type = "";
    /**
     * search_url is what the web button and webOpen open; it is set only for Product, Text and Url
     * results.
     */
    String search_url = "";
    /**
     * Only emailBody starts as ""; emailTo and emailSub start null. emailTo also carries the SMS
     * recipient and the phone number, and emailBody the SMS message, so these fields serve the
     * call and SMS buttons too.
     */
    String emailTo,emailSub,emailBody = "";
    Result resultHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The picker starts before the layout is set; its result comes back later through
        // onActivityResult, which needs the views bound below.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i,REQUEST_IMAGE);

        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_result);
        getSupportActionBar().show();
        scanData = findViewById(R.id.scan_data);
        txt_label = findViewById(R.id.txt_label);
        btn_web = findViewById(R.id.btn_web);
        btn_clip = findViewById(R.id.btn_clip);
        btn_wifi = findViewById(R.id.btn_wifi);
        btn_call = findViewById(R.id.btn_call);
        btn_email = findViewById(R.id.btn_email);
        btn_sms = findViewById(R.id.btn_sms);
        btn_share = findViewById(R.id.btn_share);
        txt_img = findViewById(R.id.txt_img);
        txt_date = findViewById(R.id.txt_date);
        // Shows the time this screen was created, not when the image was taken.
        String date = new SimpleDateFormat("dd-MM-yyyy, HH:mm").format(Calendar.getInstance().getTime());
        txt_date.setText("Date: "+date);
        image = findViewById(R.id.qrImage);

        btn_web.setOnClickListener(this);
        btn_clip.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);
        btn_call.setOnClickListener(this);
        btn_email.setOnClickListener(this);
        btn_sms.setOnClickListener(this);
    }

    /**
     * Reads the auto-open preference on each call, defaulting to false when it was never saved,
     * and caches it in prefWeb.
     */
    public boolean checkweb(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefWeb = preferences.getBoolean("preferences_auto_open_web",false);
        return prefWeb;
    }

    /**
     * Reads the copy-to-clipboard preference the same way, defaulting to false, and caches it in
     * prefClip.
     */
    public boolean checkClip(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefClip = preferences.getBoolean("preferences_copy_to_clipboard",false);
        return prefClip;
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent imageData){
        super.onActivityResult(requestCode, resultCode, imageData);
        // Any result other than RESULT_OK, such as a cancelled pick, finishes the activity, since
        // there is nothing to show.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    Uri imageuri = imageData.getData();
                    Result result = null;
                    InputStream inputstream = null;
                    try {
                        inputstream = getContentResolver().openInputStream(imageuri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The stream is closed right after decoding, since the Bitmap holds all the
                    // pixel data from here on.
                    Bitmap bmp = BitmapFactory.decodeStream(inputstream);
                    try {
                        if (inputstream != null) inputstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //Read the pixels into a luminance source for decoding
                    int[] intarray = new int[bmp.getWidth()*bmp.getHeight()];
                    // getPixels fills one packed ARGB int per pixel, row by row with a stride of
                    // the width; a 200 by 100 image gives 20,000 entries, the layout
                    // RGBLuminanceSource expects.
                    bmp.getPixels(intarray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                    LuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), intarray);
                    // HybridBinarizer turns luminance into black and white with local thresholds,
                    // and MultiFormatReader tries every format it supports, so both QR codes and
                    // product barcodes can decode here.
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    Reader reader = new MultiFormatReader();

                    try {
                        // decode throws when no barcode is found; result then stays null, and
                        // after the toast the else branch below finishes the activity.
                        result = reader.decode(bitmap);
                    }
                    catch (Exception e) {
                        Log.e("QrTest", "Error decoding barcode", e);
                        Toast.makeText(this, "Invalid QR Code!", Toast.LENGTH_SHORT).show();
                    }
                    if (result != null) {
                        String valueReal = result.getText();
                        if (valueReal == null) {
                            finish();
                        }
                        else{
                            // The format name decides the Product case: resultType returns
                            // "Product" for any format whose name lacks "QR_CODE", such as EAN_13.
                            String format = result.getBarcodeFormat().toString();
                            text_content = result.getText();
                            Type = resultChecker.resultType(text_content,format);


                            image.setImageBitmap(bmp);

                            // Type holds one of the resultType strings, and each branch sets
                            // text_res, the label, the icon and which buttons show.
                            if(Type.contains("Product")){
                                text_res = "Product: "+text_content;
                                txt_label.setText("Product");
                                txt_img.setImageResource(R.drawable.ic_content_paste_black_24dp);
                                btn_web.setVisibility(View.VISIBLE);
                                btn_clip.setVisibility(View.VISIBLE);
                                // Uri.encode escapes the content for the query string, so "12 34"
                                // becomes "12%2034" in the search URL.
                                search_url = "http://www.google.com/search?q="+Uri.encode(text_content);
                                if (checkweb()==true){webOpen();}
                            }else if (Type.contains("Text")) {
                                text_res = ""+text_content;
                                txt_label.setText("Text");
                                txt_img.setImageResource(R.drawable.ic_text_fields_black_24dp);
                                btn_web.setVisibility(View.VISIBLE);
                                btn_clip.setVisibility(View.VISIBLE);
                                search_url = "http://www.google.com/search?q="+Uri.encode(text_content);
                                if (checkweb()==true){webOpen();}
                            }else if (Type.contains("WIFI")) {
                                String[] wifi = resultChecker.wifi(text_content);
                                text_res = "Wifi: \n Network Type: " + wifi[0] + "\n Network Name: " + wifi[1] + "\n Password: " + wifi[2];
                                txt_label.setText("Wifi");
                                txt_img.setImageResource(R.drawable.ic_wifi_black_24dp);
                                btn_clip.setVisibility(View.VISIBLE);
                                btn_wifi.setVisibility(View.VISIBLE);
                            }else if(Type.contains("Url")) {
                                String link = resultChecker.url(text_content);
                                text_res = "Website: " + link;
                                txt_label.setText("Website");
                                txt_img.setImageResource(R.drawable.ic_link_black_24dp);
                                btn_web.setVisibility(View.VISIBLE);
                                btn_clip.setVisibility(View.VISIBLE);
                                search_url = link;
                                if (checkweb()==true){webOpen();}
                            }else if(Type.contains("SMS")){
                                // sms() gives [recipient, message]; "SMSTO:555:hi" shows To 555
                                // and Message hi, and both parts are kept in emailTo and emailBody
                                // for the SMS button.
                                String[] sms = resultChecker.sms(text_content);
                                txt_img.setImageResource(R.drawable.ic_sms_black_24dp);
                                String to = sms[0];
                                String message = sms[1];
                                text_res = "Sms/Message: \n To: " + to + "\n Message: " + message;
                                emailTo = to;
                                emailBody = message;
                                txt_label.setText("Sms/Message");
                                btn_web.setVisibility(View.GONE);
                                btn_clip.setVisibility(View.VISIBLE);
                                btn_sms.setVisibility(View.VISIBLE);
                            }else if (Type.contains("Contact")){
                                // contact() returns the part after the first colon and before any
                                // second one, so "tel:555" gives "555", which the call button
                                // dials.
                                String contact = resultChecker.contact(text_content);
                                text_res = "Contact: "+contact;
                                emailTo = contact;
                                txt_label.setText("Contact");
                                txt_img.setImageResource(R.drawable.ic_call_black_24dp);
                                btn_web.setVisibility(View.GONE);
                                btn_clip.setVisibility(View.VISIBLE);
                                btn_call.setVisibility(View.VISIBLE);
                            }else if(Type.contains("Email")){
                                // email() gives [to, subject, body] from the MATMSG fields; all
                                // three are kept for the email button.
                                String[] email = resultChecker.email(text_content);
                                text_res = "Email: \n To: " + email[0] + "\n Subject: " + email[1] + "\n Body: " + email[2];
                                emailTo = email[0];
                                emailSub = email[1];
                                emailBody = email[2];
                                txt_label.setText("Email");
                                txt_img.setImageResource(R.drawable.ic_email_black_24dp);
                                btn_web.setVisibility(View.GONE);
                                btn_clip.setVisibility(View.VISIBLE);
                                btn_share.setVisibility(View.VISIBLE);
                                btn_email.setVisibility(View.VISIBLE);
                            }else if (Type.contains("Vcard")){
                                // vcard() returns 20 slots indexed as in its own comment, with
                                // null for any property not present, so each one is defaulted
                                // below.
                                String[] vcard = resultChecker.vcard(text_content);

                                txt_label.setText("VCard");
                                txt_img.setImageResource(R.drawable.ic_business_black_24dp);
                                String VCTitle ="";
                                if (vcard[2] == null){VCTitle = "";}else {VCTitle = vcard[2];};
                                String VCName;
                                // FN wins over N when it is present and non-empty; with neither,
                                // the name shows as empty.
                                if (vcard[3] == null || vcard[3].isEmpty()){VCName = vcard[1];}else {VCName = vcard[3];}
                                if (VCName == null){VCName = "";}
                                String VCOrg ="";
                                if (vcard[4] == null){VCOrg = "";}else {VCOrg = vcard[4];};
                                String VCTel ="";
                                // TEL wins over a work number, and a cell number is appended after
                                // a comma, so TEL:111 with TEL;CELL:222 shows as "Tel: 111 ,222".
                                if (vcard[5] == null){VCTel = vcard[6];}else {VCTel = vcard[5];};
                                if (VCTel == null){VCTel = "";}
                                String VCCell ="";
                                if (vcard[7] == null){VCCell = "";}else {VCCell = ","+vcard[7];};
                                String VCWeb ="";
                                if (vcard[8] == null){VCWeb = "";}else {VCWeb = vcard[8];};
                                String VCEmail ="";
                                if (vcard[9] == null){VCEmail = "";}else {VCEmail = vcard[9];};
                                String VCAddress ="";
                                if (vcard[10] == null){VCAddress = "";}else {VCAddress = vcard[10];};
                                text_res = "VCard: \n Title: "+VCTitle + "\n Name: "+VCName+"\n Organization: "+VCOrg+"\n Tel: "+VCTel+" "+VCCell+"\n Website: "+VCWeb+"\n Email: "+VCEmail+"\n Address: "+VCAddress;

                                btn_web.setVisibility(View.GONE);
                                btn_clip.setVisibility(View.VISIBLE);
                            }

                            // The clipboard copy runs after the text is set, so it copies the same
                            // text_res that is shown on screen.
                            scanData.setText(""+text_res);
                            if (checkClip() == true){copyClip();}
                        }
                    } else {
                        // A null result means no barcode was decoded; the activity closes after
                        // the toast.
                        super.onActivityResult(requestCode, resultCode, imageData);
                        finish();
                    }
                    break;
            }
        }else finish();
    }

    /**
     * Opens search_url with whatever app handles ACTION_VIEW for it; the result branches set
     * search_url before calling this.
     */
    public void webOpen(){
        Intent useIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(search_url));
        startActivity(useIntent);
    }

    public void copyClip(){
        ClipboardManager Clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Type serves as the clip label and text_res as the copied text.
        ClipData text = ClipData.newPlainText(Type,text_res);
        Clip.setPrimaryClip(text);
        Toast.makeText(this, "Content is copied to Clipboard", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

        // Each case reads fields set in onActivityResult, so a button pressed before a result is
        // handled works with their initial values.
        switch (v.getId()){
            // Same steps as copyClip.
            case R.id.btn_clip:
                ClipboardManager Clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData text = ClipData.newPlainText(Type,text_res);
                Clip.setPrimaryClip(text);
                Toast.makeText(this, "Content is copied to Clipboard", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_web:
                Intent useIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(search_url));
                startActivity(useIntent);
                break;
            case R.id.btn_wifi:
                // Only opens the system Wi-Fi settings; the decoded network name and password are
                // not passed on.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.btn_call:
                Intent Call = new Intent(Intent.ACTION_DIAL);
                // emailTo holds the number taken from a "tel:" result.
                String uri = "tel:"+emailTo;
                Call.setData(Uri.parse(uri));
                startActivity(Call);
                break;
            case R.id.btn_email:
                Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                // The ACTION_SENDTO selector with a bare "mailto:" narrows the chooser to apps
                // that handle email, while the ACTION_SEND intent still carries the recipient,
                // subject and body as extras.
                selectorIntent.setData(Uri.parse("mailto:"));

                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, ""+emailSub);
                emailIntent.putExtra(Intent.EXTRA_TEXT,""+emailBody);
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                emailIntent.setSelector(selectorIntent);

                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                break;
            case R.id.btn_sms:
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // Builds "sms:" plus the recipient; the "sms_body" extra prefills the message in
                // messaging apps that read it.
                smsIntent.setData(Uri.parse("sms:"+emailTo));
                smsIntent.putExtra("sms_body", ""+emailBody);
                startActivity(smsIntent);
                break;
            case R.id.btn_share:
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // Shares the type name before the shown text, so an email result is shared as
                    // "Email: Email: " followed by its fields; any exception from starting the
                    // chooser is ignored.
                    share.putExtra(Intent.EXTRA_TEXT, Type+": "+text_res);
                    startActivity(Intent.createChooser(share, "share with: "));
                } catch(Exception e) {
                }
                break;
        }
    }
}
