/*
 * Stand-in for an outside SDK's Application base class, which can't be had here. The app's
 * Application extends it and hands it an app id through a(String); the stand-in keeps nothing.
 */
package svdp.imz.fnbg;

import android.app.Application;

public class prxpv extends Application {

    public static void a(String appId) {
    }
}
