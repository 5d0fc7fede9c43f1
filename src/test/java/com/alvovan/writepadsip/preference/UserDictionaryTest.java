/*
 * Tests the user dictionary screen and its delete screen under Robolectric. Words are added and
 * edited through a dialog and removed by a long-press menu or by ticking rows, and a newly built
 * activity must show the same list. It borrows idle, rows and tapRow from AutocorrectorTest, and
 * like it makes AsyncTask work run at once, so a single idle after a click is enough before
 * asserting.
 */
package com.alvovan.writepadsip.preference;

import static com.alvovan.writepadsip.preference.AutocorrectorTest.idle;
import static com.alvovan.writepadsip.preference.AutocorrectorTest.rows;
import static com.alvovan.writepadsip.preference.AutocorrectorTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alvovan.writepadsip.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UserDictionaryTest {

    private UserDictionaryActivity dictionary;

    @Before
    public void setUp() {
        // Makes AsyncTask background work run synchronously. A fresh dictionary activity is built
        // for each test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dictionary = Robolectric.buildActivity(UserDictionaryActivity.class).setup().get();
    }

    private static void enterWord(String word) {
        // Add and edit use the same dialog. The positive button saves, and idle finishes the
        // posted work.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.user_dictionary_word)).setText(word);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void addWords(String... words) {
        for (String word : words) {
            dictionary.findViewById(R.id.add_new_btn).performClick();
            enterWord(word);
        }
    }

    private String words() {
        return String.join(",", rows(dictionary, R.id.user_dictionary_listview));
    }

    @Test
    public void addEditLongPressDeleteAndWordsKeptAfterRestart() {
        // The blank word is rejected, and the rest are listed alphabetically: apple,mango,zebra.
        addWords("zebra", " ", "apple", "mango");
        assertEquals("apple,mango,zebra", words());

        // Row 1 is mango. Editing it to melon replaces it, and alphabetical order is kept.
        tapRow(dictionary, R.id.user_dictionary_listview, 1);
        enterWord("melon");
        assertEquals("apple,melon,zebra", words());

        ListView list = (ListView) dictionary.findViewById(R.id.user_dictionary_listview);
        // Child 0 is apple's row. The long-press menu's first item removes the word, as the
        // assertion that follows shows.
        list.getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("melon,zebra", words());

        // Rebuilding the activity reloads the saved words.
        dictionary = Robolectric.buildActivity(UserDictionaryActivity.class).setup().get();
        assertEquals("melon,zebra", words());
    }

    @Test
    public void deleteScreenRemovesTickedWordsAndCancelKeepsAll() {
        addWords("one", "three", "two");
        shadowOf(dictionary).clickMenuItem(R.id.delete);
        Intent intent = shadowOf(dictionary).getNextStartedActivity();
        assertEquals(UserDictionaryDeleteActivity.class.getName(), intent.getComponent().getClassName());

        UserDictionaryDeleteActivity delete = Robolectric.buildActivity(UserDictionaryDeleteActivity.class, intent).setup().get();
        tapRow(delete, R.id.user_dictionary_listview, 0);
        delete.findViewById(R.id.cancel_btn).performClick();
        assertTrue(delete.isFinishing());

        ActivityController<UserDictionaryDeleteActivity> controller =
                Robolectric.buildActivity(UserDictionaryDeleteActivity.class, intent).setup();
        delete = controller.get();
        // Words are listed one, three, two. Row 1 (three) is ticked before the pause, then rows 0
        // and 2 after it. OK deletes one and two and leaves three, which shows the first tick was
        // dropped.
        tapRow(delete, R.id.user_dictionary_listview, 1);
        // leaving the screen and coming back reloads the words unticked
        controller.pause().resume();
        tapRow(delete, R.id.user_dictionary_listview, 0);
        tapRow(delete, R.id.user_dictionary_listview, 2);
        delete.findViewById(R.id.ok_btn).performClick();
        // the list view is told that its words changed
        assertEquals(1, ((ListView) delete.findViewById(R.id.user_dictionary_listview)).getCount());
        idle();
        assertTrue(delete.isFinishing());

        dictionary = Robolectric.buildActivity(UserDictionaryActivity.class).setup().get();
        assertEquals("three", words());
    }
}
