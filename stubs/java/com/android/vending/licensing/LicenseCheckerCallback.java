/*
 * Stand-in for the licence client library's callback interface, which can't be had here. Only the
 * members that the app calls are declared.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

    public void allow();

    public void dontAllow();

    public void applicationError(ApplicationErrorCode errorCode);

    /** Error codes the licence client reports; the stand-in reports none. */
    public enum ApplicationErrorCode {
    }
}
