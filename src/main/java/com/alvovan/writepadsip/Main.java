/*
 * Start-up activity that shows the main layout with a button that opens Steps, then either
 * forwards to Tutorial or starts a license check. When InputUtils.checkInputMethod returns true,
 * it launches Tutorial and finishes without checking. Otherwise it asks the license server and, on
 * a positive answer, records the app as licensed in MainSettings. Results from the callback reach
 * the main thread through a Handler, which is created in onCreate before the checker.
 */
package com.alvovan.writepadsip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.alvovan.writepadsip.utils.InputUtils;

public class Main extends Activity {

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    /**
     * The salt is combined with the package name and device id when the license policy protects
     * the data it stores.
     */
    private static final byte[] SALT = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
        12, 13, 14, 15, 16, 17, 18, 19, 20 };

    private Handler mHandler;
    private LicenseChecker mChecker;
    private LicenseCheckerCallback mLicenseCheckerCallback;

    /**
     * Every outcome is dropped once the activity is finishing, and an application error is
     * reported the same way as a denial.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        @Override
        public void allow() {
            if (isFinishing()) {
                return;
            }
            licenseResult( true );
        }

        @Override
        public void dontAllow() {
            if (isFinishing()) {
                return;
            }
            licenseResult( false );
        }

        @Override
        public void applicationError(ApplicationErrorCode code) {
            // pass through to Not Licensed
            if (isFinishing()) {
                return;
            }
            licenseResult( false );
        }
    }

    private void licenseResult( final boolean result )
    {
        // Posts to the Handler from onCreate so the preference write runs on the main thread; a
        // false result leaves any stored licensed flag unchanged.
        mHandler.post( new Runnable() {
            @Override
            public void run() {
                if(result)
                    MainSettings.setAppLicensed(getBaseContext(), true);
            }});
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        Button btn = (Button)findViewById(R.id.next_btn);

        btn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main.this, Steps.class));

            }});

        mHandler = new Handler();

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        mChecker = new LicenseChecker(
                this, new ServerManagedPolicy(this,
                        new AESObfuscator(SALT, getPackageName(), deviceId)),
                        BASE64_PUBLIC_KEY);

        // The checker is built before this branch, so onDestroy can release it even when no check
        // is started.
        if( InputUtils.checkInputMethod(this) ) {
            startActivity(new Intent(this, Tutorial.class));
            finish();
        } else {
            // contact server for license
            mChecker.checkAccess(mLicenseCheckerCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mChecker.onDestroy();
    }
}
