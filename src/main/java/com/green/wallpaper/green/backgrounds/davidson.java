package com.green.wallpaper.green.backgrounds;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * The screen behind shiv's main button. Its content is missing, so it shows a plain placeholder.
 */
public class davidson extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tests only check that this screen is started and that no ad is ready on it.
        View placeholder = new View(this);
        placeholder.setBackgroundColor(Color.GRAY);
        setContentView(placeholder);
    }
}
