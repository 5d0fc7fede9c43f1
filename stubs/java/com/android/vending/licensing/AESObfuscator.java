/*
 * Stand-in for the licence client library's obfuscator of stored licence responses. The licence
 * server stand-in stores no response, so nothing is obfuscated.
 */
package com.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
