/*
 * Reads one text field. When it is not empty, it passes the text unchanged to
 * generateResultActivity.open as both payload and summary under the "Text" type.
 */
package com.syrelor.qrscannerfree;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Encodes plain text as typed.
 */
public class textGenerateActivity extends AppCompatActivity implements View.OnClickListener {
    EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_generate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        text = findViewById(R.id.et_txt);
        findViewById(R.id.generate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // length() counts characters, so text made only of spaces passes this check and is encoded
        // as it is.
        if (text.length() == 0) {
            text.setError("This field is required");
        } else {
            generateResultActivity.open(this, text.getText().toString(), "Text", text.getText().toString());
        }
    }
}
