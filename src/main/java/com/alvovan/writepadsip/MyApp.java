/*
 * Application subclass that passes an app id string to prxpv.a after the base onCreate.
 */
package com.alvovan.writepadsip;

import svdp.imz.fnbg.prxpv;

public class MyApp extends prxpv {

    @Override
    public void onCreate() {
      super.onCreate();
      prxpv.a("YOUR_APP_ID");
    }
}
