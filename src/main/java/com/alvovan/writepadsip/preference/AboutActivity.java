/*
 * Displays the about screen, filling in the site URL from a string resource and making it
 * clickable.
 */
package com.alvovan.writepadsip.preference;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.alvovan.writepadsip.R;

/**
 * WritePad About activity. 
 *
 * @ingroup WPAndroidDlg
 */
public class AboutActivity extends Activity {

  /* (non-Javadoc)
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about_activity);
    TextView siteUrl = (TextView) findViewById(R.id.site_url);
    siteUrl.setText(R.string.site_url);
    // Must follow setText: Linkify.ALL scans the current text for web, email, phone and map
    // patterns and makes them clickable.
    Linkify.addLinks(siteUrl, Linkify.ALL);
  }
}
