/*
 * The single test walks through two screens, and each one goes through show: printTexts writes the
 * visible texts, then the same root view is drawn into an ARGB bitmap the size of its layout. The
 * main screen comes from Robolectric's activity builder, while the panel screen comes from
 * ImeHost. The panel is only read once it has been started and drawn, so the printed keyboard
 * type, licence flag and editor text are the state after start of input.
 */
package com.alvovan.writepadsip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android would (see README): the host creates MyApp, has a
 * default input method in Settings.Secure, starts Main, then binds and shows the input panel on an
 * editor. It prints each screen's visible texts and saves it as target/NAME.png. Run it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The default input method is written before Main is built, so it is already in
        // Settings.Secure when Main's setup runs.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        show("main", main.getWindow().getDecorView());

        // IME_ACTION_NONE makes ImeHost give the editor multiple lines, because it calls
        // setSingleLine(false) for that value.
        ImeHost host = new ImeHost(EditorInfo.IME_ACTION_NONE);
        // The panel's getWindow() is the input method's dialog, and that dialog's getWindow() is
        // the platform window whose decor view holds the panel's views.
        show("panel", host.panel.getWindow().getWindow().getDecorView());
        System.out.println("keyboard type: " + host.inkView().getKeyboardType()
                + ", licensed: " + InputPanel.allowed + ", editor: \"" + host.editor.getText() + "\"");
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name + " screen:");
        printTexts(root);
        // The bitmap takes the root's laid-out size, so the root must have been laid out with a
        // nonzero width and height, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target folder, so that folder must exist before the
        // test runs.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped along with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
