/*
 * Shows a bundled HTML page from the app's assets in a WebView, together with a done button.
 * Pressing the button returns RESULT_OK to the calling activity and closes this screen. No other
 * outcome is set, so leaving by the back key gives the caller the default canceled result.
 */
package com.alvovan.writepadsip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class Tutorial extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
        WebView tutorialWebView = (WebView) findViewById(R.id.tutorial_view);
        tutorialWebView.loadUrl("file:///android_asset/panel.html");
        Button doneButton = (Button) findViewById(R.id.done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result intent carries only flags and no extras, so the caller learns nothing
                // beyond the result code.
                Intent resultIntent = new Intent();
                resultIntent
                        .setFlags(
                                Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }
}
