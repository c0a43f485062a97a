package com.green.wallpaper.green.backgrounds;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Splash screen shown before an ad. Shows the "harrington" text, then after "institut"
 * milliseconds returns RESULT_OK; leaving it earlier with Back returns RESULT_CANCELED.
 */
public class mahish extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView harringtonText = new TextView(this);
        harringtonText.setText(getIntent().getStringExtra("harrington"));
        setContentView(harringtonText);

        // With no "institut" extra the delay is 0, and the screen closes on the next main-loop
        // turn.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back has already finished it with the default RESULT_CANCELED, and this keeps
                // the late run from setting RESULT_OK.
                if (!isFinishing()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, getIntent().getLongExtra("institut", 0));
    }
}
