/*
 * Starts a barcode scan as soon as the screen is created and, when the scan returns, sorts the
 * contents by kind through resultChecker, fills in the label, icon, scan image and a formatted
 * summary, and makes visible the action buttons that kind supports. The fields text_content,
 * text_res, Type, search_url, emailTo, emailSub and emailBody are written in onActivityResult and
 * later read by onClick, webOpen and copyClip, so the buttons only act on meaningful data after a
 * scan result has been handled. Preferences are read when needed: beep before scanning, and
 * auto-open, history saving and clipboard copy after each result.
 */
package com.syrelor.qrscannerfree;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class scannerActivity extends AppCompatActivity implements  View.OnClickListener{

    public final int CUSTOMIZED_REQUEST_CODE = 0xFFFF;
    ImageView image;
    /**
     * Start as empty strings; each scan result overwrites the ones its branch uses, and the others
     * keep whatever they held before.
     */
    String text_res = "",text_content = "",Type = "",search_url = "";
    TextView scanData,txt_label,txt_date;
    Result resultHandler;
    Button btn_web,btn_clip,btn_wifi,btn_call,btn_email,btn_sms,btn_share;
    /**
     * emailTo is shared by several kinds: the recipient for Email, the phone number for SMS and
     * the contact for Contact, and the call, SMS and email buttons all read it.
     */
    String emailTo,emailSub,emailBody = "",file;
    ImageView txt_img;

    /**
     * Boxed flags refreshed by the check methods on each call rather than cached at startup.
     */
    public Boolean prefBeep,prefHistory,prefClip,prefWeb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Defaults to false, so scanning is silent unless the user has turned the beep setting on.
        prefBeep = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "preferences_play_beep",false);

        final IntentIntegrator integrator = new IntentIntegrator(scannerActivity.this);

        if(prefBeep){
            integrator.setBeepEnabled(true);
        }else {
            integrator.setBeepEnabled(false);
        }
        // Asks the scanner to save an image of the barcode; its file path comes back in the
        // SCAN_RESULT_IMAGE_PATH extra read in onActivityResult.
        integrator.setBarcodeImageEnabled(true);
        integrator.setCaptureActivity(customScannerActivity.class);
        // The scan screen opens on top of this one before the views below are looked up; its
        // result only arrives later in onActivityResult, by which time every view field is set.
        integrator.initiateScan();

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


        // Day-month-year with a 24-hour clock, taken when this screen is created, which is just
        // before the scan starts.
        SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy, HH:mm");
        String strDate =  mdformat.format(Calendar.getInstance().getTime());

        txt_date.setText("Date:" + " "+strDate);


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
     * Reads the setting fresh on each call, so a change in settings applies to the next scan;
     * auto-opening the browser is off by default.
     */
    public boolean checkweb() {

        prefWeb = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "preferences_auto_open_web", false);

        return prefWeb;
    }

    public boolean checkClip() {

        // Copying to the clipboard is off by default.
        prefClip = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "preferences_copy_to_clipboard",false);

        return prefClip;
    }

    public boolean checkHistory() {

        // Unlike the other settings, history defaults to true, so scans are saved unless the user
        // turns it off.
        prefHistory = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "preferences_history",true);

        return prefHistory;
    }


    /**
     * Opens the database, inserts one row, reports the outcome in a toast and closes it again; a
     * positive return from add counts as success.
     */
    private void save(String text,String format,String display,String details) {
        DBAdapter db = new DBAdapter(this);
        db.openDB();
        long result = db.add(text,format,display,details);
        if (result > 0){
            Toast.makeText(this,"Saved in history",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this,"Unable to save",Toast.LENGTH_SHORT).show();
        }
        db.closeDB();
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {



        // Returns null when the request code is not the integrator's, and that case is passed on
        // to the superclass below.
        final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {

            // No contents means the scan was cancelled, so there is nothing to show and this
            // screen closes.
            if (result.getContents() == null) {
                finish();
            }else{

                String bpath = intent.getStringExtra("SCAN_RESULT_IMAGE_PATH");
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

                text_content = result.getContents();

                Type = resultChecker.resultType(text_content,format);

                // decodeFile returns null when the path is null or the file can't be decoded, and
                // setImageBitmap(null) then leaves the image view empty.
                Bitmap bitmap = BitmapFactory.decodeFile(bpath);

                image.setImageBitmap(bitmap);

                // Branches are tested in this order with contains, so the first kind whose name
                // appears in Type wins; if none matches, text_res keeps its earlier value.
                if (Type.contains("Product")){

                    text_res = "Product: "+text_content;

                    txt_label.setText("Product");

                    txt_img.setImageResource(R.drawable.ic_content_paste_black_24dp);

                    btn_web.setVisibility(View.VISIBLE);
                    btn_clip.setVisibility(View.VISIBLE);

                    // The contents are encoded so that characters such as spaces and & don't break
                    // the query; "milk 1l" becomes "milk%201l".
                    search_url = "http://www.google.com/search?q="+Uri.encode(text_content);

                    if (checkweb()){
                        webOpen();
                    }

                }else  if (Type.contains("Text")){

                    text_res = ""+text_content;

                    txt_label.setText("Text");

                    txt_img.setImageResource(R.drawable.ic_text_fields_black_24dp);

                    btn_web.setVisibility(View.VISIBLE);
                    btn_clip.setVisibility(View.VISIBLE);

                    search_url = "http://www.google.com/search?q="+Uri.encode(text_content);

                    if (checkweb()){
                        webOpen();
                    }

                } else  if (Type.contains("WIFI")){

                    String ssid,type,pass;
                    // Index 0 is the security type, 1 the network name and 2 the password.
                    String[] wifi  = resultChecker.wifi(text_content);
                    type = wifi[0];
                    ssid = wifi[1];
                    pass = wifi[2];

                    text_res = "Wifi: \n Network Type: "+type+"\n Network Name: "+ssid+"\n Password: "+pass;

                    txt_label.setText("Wifi");

                    txt_img.setImageResource(R.drawable.ic_wifi_black_24dp);

                    btn_clip.setVisibility(View.VISIBLE);
                    // The wifi button only opens the system settings screen; it doesn't join the
                    // network.
                    btn_wifi.setVisibility(View.VISIBLE);

                }else  if (Type.contains("Url")){

                    String url = resultChecker.url(text_content);

                    text_res = "Website: "+url;

                    txt_label.setText("Website");

                    txt_img.setImageResource(R.drawable.ic_link_black_24dp);

                    btn_web.setVisibility(View.VISIBLE);
                    btn_clip.setVisibility(View.VISIBLE);

                    // For a link the web button opens the address itself instead of a search.
                    search_url = url;

                    if (checkweb()){
                        webOpen();
                    }

                } else  if (Type.contains("SMS")){

                    String[] sms  = resultChecker.sms(text_content);

                    txt_img.setImageResource(R.drawable.ic_sms_black_24dp);

                    String to,body;
                    to = sms[0];
                    body = sms[1];

                    text_res = "Sms/Message: \n To: "+to+"\n Message: "+body;

                    // SMS reuses the email fields so that the SMS button handler finds the number
                    // in emailTo and the text in emailBody.
                    emailTo = to;
                    emailBody = body;

                    txt_label.setText("Sms/Message");

                    btn_web.setVisibility(View.GONE);

                    btn_clip.setVisibility(View.VISIBLE);
                    btn_sms.setVisibility(View.VISIBLE);

                }else  if (Type.contains("Contact")){

                    String contact = resultChecker.contact(text_content);

                    text_res = "Contact: "+contact;

                    // Stored in emailTo because the call button builds its tel: address from that
                    // field.
                    emailTo = contact;

                    txt_label.setText("Contact");

                    txt_img.setImageResource(R.drawable.ic_call_black_24dp);

                    btn_web.setVisibility(View.GONE);

                    btn_clip.setVisibility(View.VISIBLE);
                    btn_call.setVisibility(View.VISIBLE);


                }  else if (Type.contains("Email")){

                    String[] email  = resultChecker.email(text_content);

                    String to,subject,body;

                    to = email[0];
                    subject = email[1];
                    body = email[2];

                    text_res = "Email: \n To: "+to+"\n Subject: "
                            +subject+"\n Body: "+body;

                    emailTo = to;
                    emailSub = subject;
                    emailBody = body;

                    txt_label.setText("Email");

                    txt_img.setImageResource(R.drawable.ic_email_black_24dp);

                    btn_web.setVisibility(View.GONE);

                    btn_clip.setVisibility(View.VISIBLE);
                    btn_share.setVisibility(View.VISIBLE);
                    btn_email.setVisibility(View.VISIBLE);

                }else  if (Type.contains("Vcard")){

                    // Indices read here: 1 last name, 2 title, 3 first name, 4 organisation, 5 to
                    // 7 phone numbers, 8 website, 9 email, 10 address; null entries become empty
                    // text.
                    String[] vcard  = resultChecker.vcard(text_content);

                    txt_label.setText("VCard");

                    txt_img.setImageResource(R.drawable.ic_business_black_24dp);

                    String title = vcard[2];
                    if (title == null){
                        title = "";
                    }

                    String fname = vcard[3];
                    String lname = vcard[1];

                    // The first name is preferred and the last name is used only when the first is
                    // null or empty; first "" and last "Doe" gives "Doe".
                    String name = fname;
                    if (name == null || name.isEmpty()){
                        name = lname;
                    }
                    if (name == null){
                        name = "";
                    }

                    String organ = vcard[4];
                    if (organ == null){
                        organ = "";
                    }

                    String tel;

                    String tel1 = vcard[5];
                    String tel2 = vcard[6];

                    // The first phone number is used, or the second if the first is null; a third
                    // number is appended after a comma, so "123" and "456" show as "123 ,456".
                    tel = tel1;
                    if (tel == null){
                        tel = tel2;
                    }
                    if (tel == null){
                        tel = "";
                    }

                    String tel3 = vcard[7];
                    if (tel3 == null){
                        tel3 = "";
                    }else {
                        tel3 = ","+tel3;
                    }

                    String website = vcard[8];

                    if (website == null){
                        website = "";
                    }

                    String email = vcard[9];
                    if (email == null){
                        email = "";
                    }


                    String address = vcard[10];
                    if (address == null){
                        address = "";
                    }

                    text_res = "VCard: \n Title: "+title+"\n Name: "+
                            name+"\n Organization: "+organ+"\n Tel: "+tel+" "+tel3+
                            "\n Website: "+website+"\n Email: "+email+"\n Address: "+address;

                    btn_web.setVisibility(View.GONE);

                    btn_clip.setVisibility(View.VISIBLE);

                }

                scanData.setText(""+text_res);


                if (checkHistory()){
                    // Stores the formatted summary, the kind, the fixed marker "scanned" and the
                    // raw scanned contents.
                    save(text_res,""+Type,"scanned",""+text_content);
                }

                if (checkClip()){
                    // Runs after the history save, so the clipboard toast follows the saved toast.
                    copyClip();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_web:

                webOpen();

                break;

            case R.id.btn_clip:

                copyClip();

                break;

            case R.id.btn_wifi:

                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));

                break;

            case R.id.btn_call:

                // ACTION_DIAL only fills in the number in the dialer; the user still has to place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+emailTo));
                startActivity(intent);

                break;

            case R.id.btn_email:

                // The mailto: selector limits the chooser to email apps, while the ACTION_SEND
                // intent carries the recipient, subject and body extras.
                Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                selectorIntent.setData(Uri.parse("mailto:"));

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailTo});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ""+emailSub);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, ""+emailBody);
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                emailIntent.setSelector( selectorIntent );

                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));

                break;

            case R.id.btn_sms:

                Intent smsIntent = new Intent(Intent.ACTION_VIEW);

                // The number goes into the sms: address and the message text into the sms_body
                // extra that messaging apps read.
                smsIntent.setData(Uri.parse("sms:"+emailTo));
                smsIntent.putExtra("sms_body", ""+emailBody);

                startActivity(smsIntent);


                break;


            case R.id.btn_share:

            try{

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text starts with the kind, followed by the same summary shown on
                // screen.
                share.putExtra(Intent.EXTRA_TEXT,Type+": "+text_res);


                startActivity(Intent.createChooser(share, "share with: "));

            }catch (Exception e){

            }

                break;


        }
    }

    public  void webOpen(){
        // Opens whatever search_url holds; only the Product, Text and Url branches set it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(search_url)));
    }

    public  void copyClip(){

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip;
        // The clip is labelled with the kind and holds the formatted summary, not the raw scanned
        // contents.
        clip = ClipData.newPlainText(Type,text_res);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(this, "Content is copied to Clipboard", Toast.LENGTH_SHORT).show();
    }

}
