/*
 * Stand-in for the licence client library's server-managed policy. The licence server stand-in
 * refuses every check, so there is no response to keep.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
