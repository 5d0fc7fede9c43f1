/*
 * Every test gets a new MainSettings activity from setUp. Preferences are opened the way a tap
 * would open them: click finds the preference's position in the list adapter, performs an item
 * click there, drains the looper, then returns the newest dialog. Recognizer state is checked
 * straight through WritePadAPI's flags, and stored values through MainSettings' getters.
 */
package com.alvovan.writepadsip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvovan.writepadsip.preference.WritePadFlagManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainSettings settings;

    @Before
    public void setUp() {
        settings = Robolectric.buildActivity(MainSettings.class).setup().get();
    }

    private Preference preference(int keyId) {
        return settings.findPreference(settings.getString(keyId));
    }

    /** Taps the preference's row in the settings list and returns the dialog it opens, if any. */
    private AlertDialog click(int keyId) {
        Preference preference = preference(keyId);
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The match is by identity; if no row matches, nothing is clicked, and the dialog
            // returned is just whichever one was opened last, or null.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void touch(View view, float x, float y) {
        // Only a down event is sent, with both times set to 0, which is all the pickers need here
        // to take a position.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private void close(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsVersionAndPushesRecognizerOptions() {
        assertEquals("version: 1.0", preference(R.string.preference_title_key).getSummary());

        int flags = WritePadAPI.recoGetFlags();
        assertEquals(0, flags & WritePadAPI.FLAG_SINGLEWORDONLY);
        assertEquals(0, flags & WritePadAPI.FLAG_NOSPACE);
        // Each row click flips its check box, so single-word-only, off at the start, turns its bit
        // on.
        click(R.string.preference_recognizer_single_word_only_key);
        assertEquals(WritePadAPI.FLAG_SINGLEWORDONLY, WritePadAPI.recoGetFlags() & WritePadAPI.FLAG_SINGLEWORDONLY);
        // add space off sets the no-space bit, the same way as WritePadFlagManager.initialize
        click(R.string.preference_recognizer_add_space_key);
        assertEquals(WritePadAPI.FLAG_NOSPACE, WritePadAPI.recoGetFlags() & WritePadAPI.FLAG_NOSPACE);
        WritePadFlagManager.initialize(settings);
        assertEquals(WritePadAPI.FLAG_NOSPACE, WritePadAPI.recoGetFlags() & WritePadAPI.FLAG_NOSPACE);
    }

    @Test
    public void setRecoFlagSetsAndClearsOnlyItsBit() {
        // 10 is binary 1010, so clearing bit 2 gives 8 and setting it on 8 gives 10; setting a bit
        // that is already set, or clearing one already clear, leaves the value unchanged.
        assertEquals(8, WritePadFlagManager.setRecoFlag(10, false, 2));
        assertEquals(10, WritePadFlagManager.setRecoFlag(8, true, 2));
        assertEquals(10, WritePadFlagManager.setRecoFlag(10, true, 2));
        assertEquals(8, WritePadFlagManager.setRecoFlag(8, false, 2));
    }

    @Test
    public void colorDialogOkStoresPickedColourAndCancelDoesNot() {
        int before = MainSettings.getPanelColor(settings);
        AlertDialog dialog = click(R.string.preference_panel_color_key);
        touch(dialog.findViewById(R.id.image_viewHue_id), 0, 0);
        // A touch at the hue bar's top left and the picker's top right picks red.
        touch(dialog.findViewById(R.id.color_picker_view), 240, 0);
        close(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(before, MainSettings.getPanelColor(settings));

        dialog = click(R.string.preference_panel_color_key);
        touch(dialog.findViewById(R.id.image_viewHue_id), 0, 0);
        touch(dialog.findViewById(R.id.color_picker_view), 240, 0);
        close(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.RED, MainSettings.getPanelColor(settings));
        // This checks that the starting colour was not already red, which would let the
        // stored-colour check pass without the dialog doing anything.
        assertNotEquals(before, Color.RED);
    }

    @Test
    public void penWidthDialogStoresWidth() {
        AlertDialog dialog = click(R.string.preference_pen_width_key);
        ((SeekBar) dialog.findViewById(R.id.seek)).setProgress(7);
        // The label shows one more than the seek bar's progress, while the stored width is the
        // progress itself, 7.
        assertEquals("8.0 px", ((TextView) dialog.findViewById(R.id.progress)).getText().toString());
        close(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(7, MainSettings.getStrokeWidth(settings));
    }
}
