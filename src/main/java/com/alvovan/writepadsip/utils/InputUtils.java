package com.alvovan.writepadsip.utils;

import android.content.Context;
import android.provider.Settings;

public class InputUtils {

    /**
     * Checks whether this app's input panel is the default input method.
     * 
     * @param context
     * @return
     */
    public static boolean checkInputMethod(Context context) {
        String currentInputMethod = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);

        // The setting holds a flattened component name, so the package, slash and class part must
        // match exactly.
        return currentInputMethod.equals("com.alvovan.writepadsip/.InputPanel");
    }
}
