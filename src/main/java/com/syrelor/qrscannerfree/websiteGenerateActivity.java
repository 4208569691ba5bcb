/*
 * Reads one address field. When it is not empty, it passes the text unchanged to
 * generateResultActivity.open as payload and summary under the "Url" type.
 */
package com.syrelor.qrscannerfree;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Encodes a website address as typed.
 */
public class websiteGenerateActivity extends AppCompatActivity implements View.OnClickListener {
    EditText url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_generate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        url = findViewById(R.id.et_url);
        findViewById(R.id.generate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (url.length() == 0) {
            url.setError("This field is required");
        } else {
            // No scheme is added or checked: typing example.com encodes exactly example.com.
            generateResultActivity.open(this, url.getText().toString(), "Url", url.getText().toString());
        }
    }
}
