/*
 * Reads the recipient, subject and message fields. When the recipient is filled, it hands
 * generateResultActivity.open the MATMSG payload and a three-line summary under the "Email" type.
 */
package com.syrelor.qrscannerfree;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Builds an email QR payload, MATMSG:TO:<to>;SUB:<subject>;BODY:<body>;; , from the recipient,
 * subject and message. Only the recipient is required.
 */
public class emailGenerateActivity extends AppCompatActivity implements View.OnClickListener {
    EditText to, subject, body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_generate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        to = findViewById(R.id.et_email);
        subject = findViewById(R.id.et_sub);
        body = findViewById(R.id.et_body);
        findViewById(R.id.generate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (to.length() == 0) {
            to.setError("This field is required");
        } else {
            String result = "MATMSG:TO:" + to.getText() + ";SUB:" + subject.getText() + ";BODY:" + body.getText() + ";;";
            generateResultActivity.open(this, result, "Email", to.getText() + "\n" + subject.getText() + "\n" + body.getText());
        }
    }
}
