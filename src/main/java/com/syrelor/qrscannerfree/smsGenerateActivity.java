/*
 * Reads a phone number and a message, requires both, and hands generateResultActivity.open an
 * SMSTO payload with a two-line summary under the "SMS" type.
 */
package com.syrelor.qrscannerfree;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Builds an SMS QR payload, SMSTO:<number>:<message>. Both fields are required.
 */
public class smsGenerateActivity extends AppCompatActivity implements View.OnClickListener {
    EditText number, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_generate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        number = findViewById(R.id.et_tel);
        message = findViewById(R.id.et_msg);
        findViewById(R.id.generate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number is checked first, so with both fields empty only the number shows the error.
        // The message error appears only once a number is typed.
        if (number.length() == 0) {
            number.setError("This field is required");
        } else if (message.length() == 0) {
            message.setError("This field is required");
        } else {
            String result = "SMSTO:" + number.getText() + ":" + message.getText();
            generateResultActivity.open(this, result, "SMS", number.getText() + "\n" + message.getText());
        }
    }
}
