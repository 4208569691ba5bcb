/*
 * Collects a name, address, phone, email and URL, builds vCard 3.0 text from them, and hands it to
 * generateResultActivity. The generate button does nothing unless at least one field has text, and
 * empty fields still produce empty vCard lines. An interstitial ad is requested on create,
 * requested again each time it is closed, and shown after the result screen starts if it has
 * loaded.
 */
package com.syrelor.qrscannerfree;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class contactGenerateActivity extends AppCompatActivity implements View.OnClickListener {
    EditText addr;
    Button btn_gen;
    EditText email;
    EditText fn;
    private InterstitialAd mInterstitialAd;
    EditText tele;
    EditText url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_generate);
        // ADJUST_PAN shifts the window instead of resizing it, keeping the focused field visible
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.fn = findViewById(R.id.et_txt);
        this.addr = findViewById(R.id.et_adr);
        this.tele = findViewById(R.id.et_tel);
        this.email = findViewById(R.id.et_email);
        this.url = findViewById(R.id.et_url);
        this.btn_gen = findViewById(R.id.generate);
        this.btn_gen.setOnClickListener(this);
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Requesting a new ad on close keeps one ready for the next generate tap, since a shown
        // interstitial cannot be shown again.
        this.mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public void onClick(View view) {
        // EditText.length() counts the current characters, so a field holding only spaces still
        // counts as filled.
        if (view.getId() == R.id.generate && (this.fn.length() > 0 || this.addr.length() > 0 || this.tele.length() > 0 || this.email.length() > 0 || this.url.length() > 0)) {
            // finish runs before the result activity is started; the start still goes through, and
            // this form leaves the back stack.
            finish();
            Intent i = new Intent(getBaseContext(), generateResultActivity.class);
            String getfn = this.fn.getText().toString();
            String getaddr = this.addr.getText().toString();
            // Example: name "x" and phone "123" with the rest empty gives FN:x,
            // TEL;WORK;VOICE:123, then ADR:, EMAIL;HOME;INTERNET: and URL: with nothing after
            // them, all between the BEGIN:VCARD, VERSION:3.0 and END:VCARD lines.
            String text = "BEGIN:VCARD\nVERSION:3.0\nFN:" + getfn + "\nTEL;WORK;VOICE:" + this.tele.getText().toString() + "\nADR:" + getaddr + "\nEMAIL;HOME;INTERNET:" + this.email.getText().toString() + "\nURL:" + this.url.getText().toString() + "\nEND:VCARD";
            // The same vCard string is sent under both "content" and "text", with "type" set to
            // Vcard.
            i.putExtra("content", "" + text);
            i.putExtra("type", "Vcard");
            i.putExtra("text", text);
            startActivity(i);
            // The ad is shown only if it has already loaded; otherwise the miss is logged and
            // nothing else happens.
            if (this.mInterstitialAd.isLoaded()) {
                this.mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // navigateUpFromSameTask returns to the parent activity declared for this screen in
            // the manifest.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
