package com.syrelor.qrscannerfree;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The capture screen that scannerActivity hands to IntentIntegrator.
 */
public class customScannerActivity extends CaptureActivity {
}
