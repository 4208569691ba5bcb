/*
 * Presents seven cards, each opening a generator screen for one kind of code: text, contact,
 * email, SMS message, website, Wi-Fi or phone number. Tapping the contact or text card also shows
 * an interstitial ad if one has loaded, while the other five cards only start their screen. The ad
 * is requested on create and requested again each time it is closed, so the next qualifying tap
 * can show a fresh one.
 */
package com.syrelor.qrscannerfree;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class generateActivity extends AppCompatActivity implements View.OnClickListener {
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate);
        CardView cv_text = findViewById(R.id.cv_text);
        CardView cv_contact = findViewById(R.id.cv_contact);
        CardView cv_email = findViewById(R.id.cv_email);
        CardView cv_message = findViewById(R.id.cv_message);
        CardView cv_website = findViewById(R.id.cv_website);
        CardView cv_wifi = findViewById(R.id.cv_wifi);
        CardView cv_tel = findViewById(R.id.cv_tel);
        cv_text.setOnClickListener(this);
        cv_contact.setOnClickListener(this);
        cv_email.setOnClickListener(this);
        cv_website.setOnClickListener(this);
        cv_message.setOnClickListener(this);
        cv_wifi.setOnClickListener(this);
        cv_tel.setOnClickListener(this);
        // Each activity instance gets its own interstitial; isLoaded stays false until this first
        // request finishes, so taps before then only log.
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        this.mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The contact form is started first and the ad is shown afterwards, only when it has
            // loaded; either branch returns so no later case runs.
            case R.id.cv_contact:
                startActivity(new Intent(this, contactGenerateActivity.class));
                if (this.mInterstitialAd.isLoaded()) {
                    this.mInterstitialAd.show();
                    return;
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    return;
                }
            // The email, message, phone, website and Wi-Fi cards open their screens without any
            // ad.
            case R.id.cv_email:
                startActivity(new Intent(this, emailGenerateActivity.class));
                return;
            case R.id.cv_message:
                startActivity(new Intent(this, smsGenerateActivity.class));
                return;
            case R.id.cv_tel:
                startActivity(new Intent(this, telGenerateActivity.class));
                return;
            // Same pattern as the contact card: start the text form, then show the ad if ready or
            // log that it was not loaded.
            case R.id.cv_text:
                startActivity(new Intent(this, textGenerateActivity.class));
                if (this.mInterstitialAd.isLoaded()) {
                    this.mInterstitialAd.show();
                    return;
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    return;
                }
            case R.id.cv_website:
                startActivity(new Intent(this, websiteGenerateActivity.class));
                return;
            case R.id.cv_wifi:
                startActivity(new Intent(this, wifiGenerateActivity.class));
                return;
            // Only the seven cards register this listener, so any other id is ignored.
            default:
                return;
        }
    }
}
