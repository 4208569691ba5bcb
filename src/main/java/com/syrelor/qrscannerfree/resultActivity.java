/*
 * Displays a stored scan result with the date passed in. onCreate reads the extras, binds every
 * button to onClick and then calls result(). result() matches the "format" extra against a fixed
 * list of type words and fills the text, label, icon and the fields that onClick reads later.
 * These are search_url for the browser and emailTo, emailSub and emailBody for dialing, email and
 * SMS. The other buttons copy to the clipboard, share text and open the Wi-Fi settings.
 */
package com.syrelor.qrscannerfree;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;

/**
 * Shows a scanned result again. The type is the one stored with the row, and only the buttons for
 * that type are made visible.
 */
public class resultActivity extends AppCompatActivity implements View.OnClickListener {
    Result resultHandler;
    Button btn_clip, btn_wifi, btn_call, btn_sms, btn_email, btn_share, btn_web;
    /**
     * Type, text_res and search_url are filled by result() and read by onClick, so a button works
     * only after result() has run.
     */
    String text_res = "", text_content = "", Type = "", format, search_url = "", display, content, file;
    ImageView image, txt_img;
    TextView scanData, txt_label, txt_date;
    /**
     * emailTo serves as the email recipient, the number to dial and the SMS number, depending on
     * the type result() matched.
     */
    String emailTo, emailSub, emailBody = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        display = intent.getExtras().getString("display");
        content = intent.getExtras().getString("content");
        // The callers pass the row's date already formatted as MM/dd/yyyy.
        String date = intent.getExtras().getString("timestamp");
        format = intent.getExtras().getString("format");

        setContentView(R.layout.activity_result);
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
        // The date is shown as received, prefixed with "Date: ".
        txt_date.setText("Date: " + date);

        image = findViewById(R.id.qrImage);

        btn_web.setOnClickListener(this);
        btn_clip.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);
        btn_call.setOnClickListener(this);
        btn_email.setOnClickListener(this);
        btn_sms.setOnClickListener(this);

        // result() runs last because it writes to the views looked up above.
        result();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_web:
                // search_url is set in the Product, Text and Url branches, the only ones that
                // show this button.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(search_url)));
                break;

            case R.id.btn_call:
                Intent call = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills in the dialer with the number and does not place the
                // call.
                call.setData(Uri.parse("tel:" + emailTo));
                startActivity(call);
                break;

            case R.id.btn_email:
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
                email.putExtra(Intent.EXTRA_SUBJECT, "" + emailSub);
                email.putExtra(Intent.EXTRA_TEXT, "" + emailBody);
                //Command to use only Email Client.
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, "Choose an Email client :"));
                break;
            case R.id.btn_sms:
                Intent sms = new Intent(Intent.ACTION_VIEW);
                // The sms: URI carries the number, and the message text goes in the "sms_body"
                // extra.
                sms.setData(Uri.parse("sms:" + emailTo));
                sms.putExtra("sms_body", "" + emailBody);
                startActivity(sms);
                break;

            case R.id.btn_share:
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    // The shared text puts the type in front of the shown text; for example, Type
                    // "Url" and text_res "Website: x" give "Url: Website: x".
                    i.putExtra(Intent.EXTRA_TEXT, Type + ": " + text_res);
                    startActivity(Intent.createChooser(i, "share with: "));
                } catch (Exception e) {
                }
                break;

            case R.id.btn_clip:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The clip's label is the type, and its text is the same text shown on screen.
                ClipData clip = ClipData.newPlainText(Type, text_res);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "Content is copied to Clipboard", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
        }

    }

    public void result() {
        if (content != null) {
            if (content == null)
                finish();
            else {
                text_content = content;
                // format holds the type that was stored with the row, such as "Url".
                Type = format;
                image.setVisibility(View.GONE);
                // The branches use contains and are checked in order, so the first match wins: a
                // type containing both "Text" and "Url" is handled as Text.
                if (Type.contains("Product")) {
                    text_res = "Product: " + text_content;
                    txt_label.setText("Product");
                    txt_img.setImageResource(R.drawable.ic_content_paste_black_24dp);
                    btn_web.setVisibility(View.VISIBLE);
                    btn_clip.setVisibility(View.VISIBLE);
                    // Product content is added to the search URL as it is, while the Text branch
                    // encodes it first; for example, "a b" becomes "a%20b" there.
                    search_url = "http://www.google.com/search?q=" + text_content;
                } else if (Type.contains("Text")) {
                    text_res = "" + text_content;
                    txt_label.setText("Text");
                    txt_img.setImageResource(R.drawable.ic_text_fields_black_24dp);
                    btn_web.setVisibility(View.VISIBLE);
                    btn_clip.setVisibility(View.VISIBLE);
                    search_url = "http://www.google.com/search?q=" + Uri.encode(text_content);
                } else if (Type.contains("WIFI")) {
                    // Index 0 is shown as the network type, 1 as the network name and 2 as the
                    // password.
                    String[] wifi = resultChecker.wifi(text_content);
                    text_res = "Wifi: \n Network Type: " + wifi[0] + "\n Network Name: " + wifi[1] + "\n Password: " + wifi[2];
                    txt_label.setText("Wifi");
                    txt_img.setImageResource(R.drawable.ic_wifi_black_24dp);
                    btn_clip.setVisibility(View.VISIBLE);
                    btn_wifi.setVisibility(View.VISIBLE);
                } else if (Type.contains("Url")) {
                    String url = resultChecker.url(text_content);
                    text_res = "Website: " + url;
                    txt_label.setText("Website");
                    txt_img.setImageResource(R.drawable.ic_link_black_24dp);
                    btn_web.setVisibility(View.VISIBLE);
                    btn_clip.setVisibility(View.VISIBLE);
                    // The value returned by resultChecker.url is both shown and opened by the web
                    // button.
                    search_url = url;
                } else if (Type.contains("SMS")) {
                    String[] sms = resultChecker.sms(text_content);
                    txt_img.setImageResource(R.drawable.ic_sms_black_24dp);
                    // Index 0 is the recipient number and index 1 the message body; onClick uses
                    // both for the SMS intent.
                    emailTo = sms[0];
                    emailBody = sms[1];
                    text_res = "Sms/Message: \n To: " + sms[0] + "\n Message: " + sms[1];
                    txt_label.setText("Sms/Message");
                    btn_web.setVisibility(View.GONE);
                    btn_clip.setVisibility(View.VISIBLE);
                    btn_sms.setVisibility(View.VISIBLE);
                } else if (Type.contains("Contact")) {
                    String contact = resultChecker.contact(text_content);
                    text_res = "Contact: " + contact;
                    // The contact string itself becomes the number that the call button dials.
                    emailTo = contact;
                    txt_label.setText("Contact");
                    txt_img.setImageResource(R.drawable.ic_call_black_24dp);
                    btn_web.setVisibility(View.GONE);
                    btn_clip.setVisibility(View.VISIBLE);
                    btn_call.setVisibility(View.VISIBLE);
                } else if (Type.contains("Email")) {
                    String[] email = resultChecker.email(text_content);
                    text_res = "Email: \n To: " + email[0] + "\n Subject: " + email[1] + "\n Body: " + email[2];
                    // The three parts are kept so that the email button can prefill the recipient,
                    // subject and body.
                    emailTo = email[0];
                    emailSub = email[1];
                    emailBody = email[2];
                    txt_label.setText("Email");
                    txt_img.setImageResource(R.drawable.ic_email_black_24dp);
                    btn_web.setVisibility(View.GONE);
                    btn_share.setVisibility(View.VISIBLE);
                    btn_email.setVisibility(View.VISIBLE);
                } else if (Type.contains("Vcard")) {
                    // Indexes 1 through 10 of the returned array are used: name from 3, or from 1
                    // when 3 is empty; title 2; organization 4; phones 5 or 6, plus 7; website 8;
                    // email 9; address 10.
                    String vcard[] = resultChecker.vcard(text_content);
                    txt_label.setText("VCard");
                    txt_img.setImageResource(R.drawable.ic_business_black_24dp);
                    String title = vcard[2], name = "", tel = vcard[5];
                    // A missing or empty vcard[3] falls back to vcard[1].
                    if (vcard[3] == null || vcard[3].equals("")) name = vcard[1];
                    else name = vcard[3];
                    // A null vcard[5] falls back to vcard[6] for the first phone number.
                    if (tel == null) tel = vcard[6];
                    text_res = "VCard: \n Title: " + title + "\n Name: " + name + "\n Organization: " + vcard[4] + "\n Tel: " + tel + "," + vcard[7] + "\n Website: " + vcard[8] + "\n Email: " + vcard[9] + "\n Address: " + vcard[10];
                    btn_web.setVisibility(View.GONE);
                    btn_clip.setVisibility(View.VISIBLE);
                }
                // When no branch matches, text_res keeps its empty initial value, so the view
                // shows nothing and no button is made visible here.
                scanData.setText("" + text_res);
            }

        } else finish();
    }
}
