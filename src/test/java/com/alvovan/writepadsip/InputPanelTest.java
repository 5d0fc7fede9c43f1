/*
 * The tests drive InputPanel through ImeHost, which stands up a new panel on a new editor each
 * time start runs. Handwriting is faked as touch events dispatched to the InkView, and the main
 * looper is drained after each action. The assertions then read back three things: the editor's
 * text, WritePadAPI's stroke count and the recognized strip. WritePadAPI is called statically, so
 * its stroke count, mode and flags are read without going through the panel.
 */
package com.alvovan.writepadsip;

import static com.alvovan.writepadsip.ImeHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.alvovan.writepadsip.widget.AlternativeLayout;
import com.alvovan.writepadsip.widget.InkView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class InputPanelTest {

    private ImeHost host;
    private InkView ink;

    /**
     * start is called a second time in one test to bring up a fresh panel that reads the settings
     * the first panel stored.
     */
    private void start(int imeOptions) throws Exception {
        host = new ImeHost(imeOptions);
        ink = host.inkView();
        // The ink is cleared before any stroke is drawn, so counts in each test start from the
        // empty ink state.
        ink.cleanView();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the same current time, and the trailing 0 is the meta
        // state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Draws one stroke through the given corners (x, y pairs), ten moves between two corners. */
    private void stroke(float... corners) {
        touch(ink, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        // For each pair of corners there are ten interpolated moves; stroke(200, 20, 200, 70)
        // sends down at (200, 20), moves at (200, 25) through (200, 70), then up at (200, 70).
        for (int c = 2; c < corners.length; c += 2) {
            for (int step = 1; step <= 10; step++) {
                touch(ink, MotionEvent.ACTION_MOVE, corners[c - 2] + (corners[c] - corners[c - 2]) * step / 10,
                        corners[c - 1] + (corners[c + 1] - corners[c - 1]) * step / 10);
            }
        }
        touch(ink, MotionEvent.ACTION_UP, corners[corners.length - 2], corners[corners.length - 1]);
        // Draining the looper lets the work the ink view posts after the up event run before the
        // next assertion.
        idle();
    }

    private String editor() {
        return host.editor.getText().toString();
    }

    private String recognized() {
        CharSequence text = ((AlternativeLayout) host.find(R.id.reco_text)).getText();
        // The text is null when the strip holds nothing, for example after a scratch has cleared
        // the ink.
        return text == null ? null : text.toString();
    }

    private void click(int id) {
        ((View) host.find(id)).performClick();
        idle();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void strokesShowLicenceNoticeAndAddCommitsNothing() throws Exception {
        start(EditorInfo.IME_ACTION_NONE);
        // These two vertical strokes, 30 pixels apart, stay as ink rather than being taken as
        // gestures.
        stroke(200, 20, 200, 70);
        stroke(230, 20, 230, 70);
        assertEquals(2, WritePadAPI.recoStrokeCount());
        assertFalse(InputPanel.allowed);
        assertEquals(Constants.LICENSE_ERROR, recognized());
        // the word strip's text is its dimension in pixels, scaled once for the screen
        TextView word = (TextView) ((ViewGroup) host.find(R.id.reco_text)).getChildAt(1);
        assertEquals(host.panel.getResources().getDimension(R.dimen.alternative_text_size), word.getTextSize(), 0.01f);

        // Without a licence, Add commits nothing to the editor but still clears the ink.
        click(R.id.add);
        assertEquals("", editor());
        assertEquals(0, WritePadAPI.recoStrokeCount());
    }

    @Test
    public void pointSpaceAndDeleteButtons() throws Exception {
        start(EditorInfo.IME_ACTION_NONE);
        click(R.id.point);
        click(R.id.space);
        click(R.id.point);
        assertEquals(". .", editor());
        // With no ink present, delete acts on the editor and removes its last character.
        click(R.id.delete);
        assertEquals(". ", editor());
        // a held delete that is cancelled instead of released stops repeating
        View delete = host.find(R.id.delete);
        touch(delete, MotionEvent.ACTION_DOWN, 5, 5);
        touch(delete, MotionEvent.ACTION_CANCEL, 5, 5);
        // Two seconds of looper time gives any pending repeat the chance to fire, yet the text
        // stays unchanged.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(". ", editor());

        stroke(200, 20, 200, 70);
        stroke(230, 20, 230, 70);
        // While ink is present, delete removes the last stroke instead of text, so the count goes
        // from 2 to 1 and then to 0 with the editor untouched.
        click(R.id.delete);
        assertEquals(1, WritePadAPI.recoStrokeCount());
        click(R.id.delete);
        assertEquals(0, WritePadAPI.recoStrokeCount());
        assertEquals(". ", editor());
        click(R.id.delete);
        assertEquals(".", editor());
    }

    @Test
    public void gesturesActOnEditorAndScratchClearsInk() throws Exception {
        start(EditorInfo.IME_ACTION_NONE);
        host.panel.onText("abc");
        // A right-to-left stroke acts as backspace, turning "abc" into "ab"; left-to-right adds a
        // space, down-then-left adds a newline and down-then-right adds a tab.
        stroke(280, 40, 140, 40);
        assertEquals("ab", editor());
        stroke(140, 40, 280, 40);
        assertEquals("ab ", editor());
        stroke(280, 10, 280, 70, 200, 70);
        assertEquals("ab \n", editor());
        stroke(200, 10, 200, 70, 280, 70);
        assertEquals("ab \n\t", editor());
        assertEquals(0, WritePadAPI.recoStrokeCount());

        host.editor.setSelection(0, 2);
        // With "ab" selected, an up-then-right stroke copies it, because the text stays in place;
        // the up-then-left stroke at the end then pastes it.
        stroke(200, 70, 200, 10, 280, 10);
        host.editor.setSelection(editor().length());
        stroke(280, 70, 280, 10, 200, 10);
        assertEquals("ab \n\tab", editor());
        host.editor.setSelection(0, 2);
        // A zigzag across the selection removes "ab" from the editor.
        stroke(140, 30, 280, 35, 140, 40, 280, 45, 140, 50);
        assertEquals(" \n\tab", editor());

        stroke(200, 20, 200, 70);
        stroke(230, 20, 230, 70);
        // A zigzag over ink clears all strokes and leaves the editor alone.
        stroke(140, 30, 280, 35, 140, 40, 280, 45, 140, 50);
        assertEquals(0, WritePadAPI.recoStrokeCount());
        assertEquals(" \n\tab", editor());
        assertEquals(null, recognized());

        // the stroke listener is told the strokes left once a gesture's are deleted
        List<Integer> counts = new ArrayList<>();
        // counts::add replaces the panel's own listener, so from here on recognition no longer
        // updates the strip.
        ink.setOnStrokeChangeListener(counts::add);
        stroke(200, 20, 200, 70);
        stroke(230, 20, 230, 70);
        stroke(280, 40, 140, 40);
        stroke(280, 40, 140, 40);
        stroke(280, 40, 140, 40);
        // The first two counts belong to the two written strokes; the other five come from the
        // three right-to-left gestures, and they fall to 0.
        assertEquals(Arrays.asList(1, 2, 1, 1, 0, 0, 0), counts);
    }

    @Test
    public void autoInsertMarkerMovesAndWritingPastItCommitsNoNotice() throws Exception {
        start(EditorInfo.IME_ACTION_NONE);
        stroke(200, 20, 200, 70);
        stroke(260, 20, 260, 70);
        // The stroke at x 40 lies past the marker, so only that stroke stays as ink; the text of
        // the earlier two is not committed while unlicensed, which leaves the editor empty.
        stroke(40, 20, 40, 70);
        assertEquals(1, WritePadAPI.recoStrokeCount());
        assertEquals("", editor());

        touch(ink, MotionEvent.ACTION_DOWN, 70, 130);
        // Holding for a second before moving turns the touch into a drag of the marker rather than
        // a stroke, so its new position, 150, is stored and no ink is added.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(ink, MotionEvent.ACTION_MOVE, 150, 130);
        touch(ink, MotionEvent.ACTION_UP, 150, 130);
        assertEquals(150, MainSettings.getMarkerPosition(host.panel));
        assertEquals(1, WritePadAPI.recoStrokeCount());
        // the next stroke is written as any other
        stroke(70, 20, 70, 70);
        assertEquals(2, WritePadAPI.recoStrokeCount());
    }

    @Test
    public void withoutGuideLinesTheUndrawnMarkerTakesNoTouch() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.preference_panel_lines_key), false).commit();
        start(EditorInfo.IME_ACTION_NONE);
        // With guide lines off, a stroke beginning where the marker was dragged in the test above
        // is recorded as ink.
        stroke(70, 130, 70, 80);
        assertEquals(1, WritePadAPI.recoStrokeCount());
    }

    @Test
    public void recognitionModeAndSeparateLetterButtons() throws Exception {
        start(EditorInfo.IME_ACTION_NONE);
        Button mode = host.find(R.id.recognition_mode);
        int[] modes = { WritePadAPI.RECMODE_CAPITAL, WritePadAPI.RECMODE_NUM,
                WritePadAPI.RECMODE_INTERNET, WritePadAPI.RECMODE_GENERAL };
        String[] labels = { "A", "12", "@", "aA" };
        // Each click moves to the next mode in the order capital, number, internet, general, and
        // the button label follows.
        for (int i = 0; i < modes.length; i++) {
            click(R.id.recognition_mode);
            assertEquals(labels[i], mode.getText().toString());
            assertEquals(modes[i], WritePadAPI.recoGetMode());
        }

        assertFalse(MainSettings.isSeparateLetterModeEnabled(host.panel));
        // Separate-letter mode sets the preference and also pushes FLAG_SEPLET into the recognizer
        // flags.
        click(R.id.separate_mode);
        assertTrue(MainSettings.isSeparateLetterModeEnabled(host.panel));
        assertEquals(WritePadAPI.FLAG_SEPLET, WritePadAPI.recoGetFlags() & WritePadAPI.FLAG_SEPLET);
        assertEquals("A a", ((Button) host.find(R.id.separate_mode)).getText().toString());
    }

    private Keyboard.Key key(int code) {
        for (Keyboard.Key key : ink.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        // The search covers only the keyboard currently shown, so a code that exists only on
        // another keyboard throws here.
        throw new AssertionError("no key " + code);
    }

    private void pressKey(int code, Duration hold) {
        pressKey(code, key(code).width / 2, hold);
    }

    /** Presses at dx pixels right of the key's left edge, at its middle height. */
    private void pressKey(int code, int dx, Duration hold) {
        Keyboard.Key key = key(code);
        // Key coordinates are relative to the keyboard, so the view's padding is added to turn
        // them into touch positions on the InkView.
        float x = ink.getPaddingLeft() + key.x + dx, y = ink.getPaddingTop() + key.y + key.height / 2;
        touch(ink, MotionEvent.ACTION_DOWN, x, y);
        // The hold lets long-press handling run before release; a zero hold gives a plain tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(hold);
        touch(ink, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    @Test
    public void keyboardModeTypesFollowsImeActionAndIsRemembered() throws Exception {
        // DONE makes ImeHost give the editor a single line, and the listener records each editor
        // action it receives.
        start(EditorInfo.IME_ACTION_DONE);
        List<Integer> actions = new ArrayList<>();
        host.editor.setOnEditorActionListener((view, action, event) -> actions.add(action));
        click(R.id.keyboard);
        assertEquals(KeyboardType.KEYBOARD_INPUT, ink.getKeyboardType());
        assertEquals(View.GONE, ((View) host.find(R.id.sip_toolbar)).getVisibility());

        pressKey('h', Duration.ZERO);
        pressKey('i', Duration.ZERO);
        // Shift on the qwerty keyboard only flips the shifted state, so the next letter is sent in
        // upper case.
        pressKey(Keyboard.KEYCODE_SHIFT, Duration.ZERO);
        pressKey('a', Duration.ZERO);
        assertEquals("hiA", editor());
        // shift and delete also take touches just beside them, towards the letters
        Keyboard.Key shift = key(Keyboard.KEYCODE_SHIFT);
        assertTrue(shift.isInside(shift.x + shift.width + 2, shift.y + shift.height / 2));
        // A press 2 pixels left of delete's left edge still deletes.
        pressKey(Keyboard.KEYCODE_DELETE, -2, Duration.ZERO);
        assertEquals("hi", editor());
        assertEquals(host.panel.getString(R.string.label_done_key), key('\n').label);
        // Because the options are within GO to DONE, enter performs the editor action rather than
        // sending a key event.
        pressKey('\n', Duration.ZERO);
        assertEquals(Arrays.asList(EditorInfo.IME_ACTION_DONE), actions);

        // Mode change swaps qwerty for the symbols keyboard, where '1' can be typed.
        pressKey(Keyboard.KEYCODE_MODE_CHANGE, Duration.ZERO);
        pressKey('1', Duration.ZERO);
        assertEquals("hi1", editor());

        // When held for a second, the cancel key starts MainSettings and stays in keyboard mode,
        // while the short press further on returns to handwriting.
        pressKey(Keyboard.KEYCODE_CANCEL, Duration.ofSeconds(1));
        assertEquals(MainSettings.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(KeyboardType.KEYBOARD_INPUT, ink.getKeyboardType());

        // the mode is remembered by the next panel
        start(EditorInfo.IME_ACTION_NONE);
        assertEquals(KeyboardType.KEYBOARD_INPUT, ink.getKeyboardType());
        pressKey(Keyboard.KEYCODE_CANCEL, Duration.ZERO);
        assertEquals(KeyboardType.SIP_INPUT, ink.getKeyboardType());
        assertEquals(View.VISIBLE, ((View) host.find(R.id.sip_toolbar)).getVisibility());
        assertEquals(MainSettings.KeyboardState.sip, MainSettings.getKeyboardState(host.panel));
    }

    private TextView candidate(int index) {
        // getChildAt returns null past the last child, which lets a test check that no further
        // suggestion exists.
        return (TextView) ((ViewGroup) host.panel.getWindow().findViewById(R.id.candidates)).getChildAt(index);
    }

    @Test
    public void tappedSuggestionReplacesWordThroughEditToolHolder() throws Exception {
        start(EditorInfo.IME_ACTION_NONE);
        // A stroke is drawn first, so there is ink for the tapped suggestion to clear.
        stroke(200, 20, 200, 70);
        host.panel.setCandidatesViewShown(true);
        host.panel.setSuggestions(Arrays.<CharSequence>asList("foo", "bar"), false, false);
        idle();
        assertTrue(candidate(1).isShown());
        assertEquals("bar", candidate(1).getText().toString());

        // Tapping "bar" passes its index 1 to replaceText, which hides the strip, clears the ink
        // and empties the recognized text.
        candidate(1).performClick();
        idle();
        assertFalse(candidate(1).isShown());
        assertEquals(0, WritePadAPI.recoStrokeCount());
        assertEquals(null, recognized());
    }

    @Test
    public void userDictionaryWordsAreOfferedWhileWriting() throws Exception {
        start(EditorInfo.IME_ACTION_NONE);
        // Behind the licence the panel shows the notice, so its last word is the one looked up.
        WritePadAPI.recoNewDict();
        WritePadAPI.recoAddWord("other");
        WritePadAPI.recoAddWord("license!s");
        stroke(200, 20, 200, 70);
        idle();
        assertTrue(candidate(0).isShown());
        assertEquals("license!s", candidate(0).getText().toString());
        // Only one suggestion is shown, so the word "other" was not offered.
        assertEquals(null, candidate(1));
    }
}
