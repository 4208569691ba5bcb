/*
 * Builds a WIFI: payload from a network name, a password and the security type chosen in a radio
 * group, then closes this screen and opens generateResultActivity with the payload, the kind and a
 * readable summary. The radio listener keeps radioType current, and the generate click reads the
 * checked button again before building. A banner ad loads on creation, and an interstitial is
 * reloaded after each close so one can be ready for the next generate.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class wifiGenerateActivity extends AppCompatActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {


    EditText ssid, pass;
    Button btn_gen;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    /**
     * Set by onCheckedChanged and read again from the checked button when generate is clicked.
     */
    String  radioType = "";
    RadioButton radioButton;
    RadioGroup radio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pans the window so the focused field stays visible above the soft keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_wifi_generate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ssid = findViewById(R.id.editText);
        pass = findViewById(R.id.editText2);
        btn_gen = findViewById(R.id.generate);
        radio = findViewById(R.id.radio);


        btn_gen.setOnClickListener(this);

        radio.setOnCheckedChangeListener(this);


        //Ads

        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next interstitial as soon as one is closed, so a later generate can
                // show it.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        //Ads End

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.generate:

                // Only the network name is required; an empty password is accepted and produces an
                // empty P: field.
                if (ssid.getText().toString().equalsIgnoreCase("")){
                    ssid.setError("This field is required");
                }else {

                    int selectedId = radio.getCheckedRadioButtonId();

                    radioButton = findViewById(selectedId);

                    radioType = radioButton.getText().toString();

                    if (ssid.length() > 0) {
                        // Finishing first removes this screen from the back stack, so going back
                        // from the result screen skips it.
                        finish();
                        Intent intent = new Intent(getBaseContext(), generateResultActivity.class);

                        String ssid_res = ssid.getText().toString();
                        String pass_res = pass.getText().toString();

                        String type = radioType;

                        // For example, type "WPA", name "Home" and password "abc" give
                        // "WIFI:T:WPA;S:Home;P:abc;;". A backslash goes before each \ ; , : and "
                        // in the name and password, as the format asks.
                        String result = "WIFI:T:" + type + ";S:" + escape(ssid_res) + ";P:" + escape(pass_res) + ";;";

                        intent.putExtra("content", "" + result);
                        intent.putExtra("type", "WIFI");
                        // The readable summary puts the type, name and password on separate lines.
                        intent.putExtra("text", type + "\n" + ssid_res + "\n" + pass_res);

                        startActivity(intent);

                        // The interstitial is shown only if it has finished loading; otherwise the
                        // skip is just logged.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }

                    }
                }


                break;
        }

    }


    /**
     * The pattern captures any one of \ ; , : or " and the replacement puts a backslash before it,
     * so "a;b" becomes "a\;b".
     */
    private static String escape(String value) {
        return value.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){
            case android.R.id.home:

                // Returns to the parent screen declared for this activity rather than simply
                // finishing.
                NavUtils.navigateUpFromSameTask(this);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }


    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keeps radioType in step with the selection so it holds the label of the last checked
        // button.
        radioButton = findViewById(checkedId);
        radioType = radioButton.getText().toString();

    }
}
