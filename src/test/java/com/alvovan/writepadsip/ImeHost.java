package com.alvovan.writepadsip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.alvovan.writepadsip.widget.InkView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * Does Android's part for an input method, and no more: hands RecognizerService's binder to the
 * panel's bind, creates InputPanel, gives its window a token, starts input on an editor's
 * InputConnection and shows the panel.
 */
final class ImeHost {
    final Activity activity;
    final EditText editor;
    final InputPanel panel;

    ImeHost(int imeOptions) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecognizerService.class),
                Robolectric.setupService(RecognizerService.class).onBind(null));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        editor.setImeOptions(imeOptions);
        // An editor with an action is a single line: a multi-line one asks for no enter action.
        editor.setSingleLine(imeOptions != EditorInfo.IME_ACTION_NONE);
        activity.setContentView(editor);
        editor.requestFocus();
        panel = Robolectric.setupService(InputPanel.class);
        IBinder token = new Binder();
        java.lang.reflect.Field field = InputMethodService.class.getDeclaredField("mToken");
        field.setAccessible(true);
        field.set(panel, token);
        java.lang.reflect.Method setToken = panel.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(panel.getWindow(), token);
        EditorInfo info = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(info);
        ((InputMethod) panel.onCreateInputMethodInterface()).startInput(connection, info);
        panel.showWindow(true);
        idle();
        // The editor's window keeps the focus while the panel shows, and the panel is drawn.
        ((ShadowViewRootImpl) Shadow.extract(editor.getViewRootImpl())).callWindowFocusChanged(true);
        View decor = panel.getWindow().getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T> T find(int id) {
        return (T) panel.getWindow().findViewById(id);
    }

    InkView inkView() {
        return find(R.id.ink_view);
    }
}
