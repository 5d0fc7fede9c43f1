/*
 * Stand-in for the licence client library's checker, which asks the licence server. There is no
 * licence server here: this stand-in always refuses, so the app stays unlicensed. No key, setting
 * or date changes that.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    /** Answers every check with a refusal. */
    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow();
    }

    public void onDestroy() {
    }
}
