/*
 * Stand-in for the uuzuche lib_zxing scanner library (not served by any registry). The scanner is
 * a camera device and there is no camera here: this screen answers at once that it could not read
 * a code (result_type 2, as the real scan reports a failed read) and closes.
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("result_type", 2);
        setResult(RESULT_OK, result);
        finish();
    }
}
