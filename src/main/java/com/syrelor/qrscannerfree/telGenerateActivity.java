/*
 * Reads one phone number. When it is not empty, it hands generateResultActivity.open the tel:
 * payload under the "Contact" type, with the bare number as its summary.
 */
package com.syrelor.qrscannerfree;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Builds a telephone QR payload, tel:<number>.
 */
public class telGenerateActivity extends AppCompatActivity implements View.OnClickListener {
    EditText number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tel_generate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        number = findViewById(R.id.et_tel);
        findViewById(R.id.generate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (number.length() == 0) {
            number.setError("This field is required");
        } else {
            // Typing 5551234 yields the payload tel:5551234; the number is neither checked nor
            // reformatted.
            generateResultActivity.open(this, "tel:" + number.getText(), "Contact", number.getText().toString());
        }
    }
}
