/*
 * Wires the launcher's five buttons to one click listener. That listener starts the camera scan,
 * image scan, generate, history or settings screen, chosen by the clicked view's id.
 */
package com.syrelor.qrscannerfree;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher screen: one button for each part of the app.
 */
public class mainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registering the activity itself as the listener routes every button below into the
        // single onClick switch.
        findViewById(R.id.btn_scan).setOnClickListener(this);
        findViewById(R.id.btn_scan_image).setOnClickListener(this);
        findViewById(R.id.btn_generate).setOnClickListener(this);
        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view whose id matches no case starts nothing. In the code shown, only the five buttons
        // registered in onCreate reach this listener, so each click starts one screen.
        switch (v.getId()) {
            case R.id.btn_scan:
                startActivity(new Intent(this, scannerActivity.class));
                break;
            case R.id.btn_scan_image:
                startActivity(new Intent(this, scanImage.class));
                break;
            case R.id.btn_generate:
                startActivity(new Intent(this, generateActivity.class));
                break;
            case R.id.btn_history:
                startActivity(new Intent(this, historyActivity.class));
                break;
            case R.id.btn_settings:
                startActivity(new Intent(this, settingsActivity.class));
                break;
        }
    }
}
