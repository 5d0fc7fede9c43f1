/*
 * Tests the autocorrector list and its delete screen under Robolectric. Pairs are added through
 * the add dialog and edited by tapping rows, rows are ticked for deletion, and a newly built list
 * activity must show what was saved. setUp makes AsyncTask work run at once on the calling thread,
 * and idle() then drains the main looper, so a test can assert straight after a click.
 * UserDictionaryTest imports the static helpers idle, rows and tapRow.
 */
package com.alvovan.writepadsip.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvovan.writepadsip.R;
import com.alvovan.writepadsip.WritePadAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AutocorrectorTest {

    @Before
    public void setUp() {
        // With Runnable::run as executor, each AsyncTask's background part runs during execute.
        // Only the result posted to the main looper is left for idle() to drain.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns each adapter item's toString in adapter order, so expected values are strings such
     * as "adn→and".
     */
    static String[] rows(Activity activity, int listId) {
        ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
        String[] rows = new String[adapter.getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = adapter.getItem(i).toString();
        }
        return rows;
    }

    /** Taps a row as the user does, with the row view the adapter made for it. */
    static void tapRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // The row view comes from the adapter, and the position is passed as the row id too. The
        // idle afterwards runs any dialog or reload the click posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void fillPair(String from, String to) {
        // The add and edit dialogs share this layout. The positive button saves, and idle lets the
        // save and list refresh finish.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.word_from_edittext)).setText(from);
        ((EditText) dialog.findViewById(R.id.word_to_edittext)).setText(to);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Reads the words as (from, to) pairs and opens a new add dialog for each pair. An odd count
     * makes words[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static AutocorrectorListActivity addPairs(String... words) {
        AutocorrectorListActivity list = Robolectric.buildActivity(AutocorrectorListActivity.class).setup().get();
        for (int i = 0; i < words.length; i += 2) {
            list.findViewById(R.id.add_new_btn).performClick();
            fillPair(words[i], words[i + 1]);
        }
        return list;
    }

    private static String pair(String from, String to) {
        // U+2192 is the rightward arrow that the rows show between the two words.
        return from + "\u2192" + to;
    }

    @Test
    public void addRejectsBlankEditsAndKeepsPairsAfterRestart() {
        // The pair with a blank from-word is rejected, so two rows remain. They are listed with
        // adn before teh, which makes row 1 teh→the.
        AutocorrectorListActivity list = addPairs("teh", "the", "  ", "x", "adn", "and");
        assertEquals(2, rows(list, R.id.autocorrector_listview).length);
        assertEquals(pair("adn", "and"), rows(list, R.id.autocorrector_listview)[0]);

        // Tapping a row opens the edit dialog prefilled with its words. Saving teh→then replaces
        // the pair instead of adding a third.
        tapRow(list, R.id.autocorrector_listview, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("teh", ((EditText) dialog.findViewById(R.id.word_from_edittext)).getText().toString());
        fillPair("teh", "then");

        // A fresh activity reloads the stored pairs, including the edited one.
        AutocorrectorListActivity again = Robolectric.buildActivity(AutocorrectorListActivity.class).setup().get();
        assertEquals(pair("adn", "and") + "," + pair("teh", "then"),
                String.join(",", rows(again, R.id.autocorrector_listview)));
    }

    @Test
    public void deleteRemovesTickedPairsAndCancelKeepsAll() {
        AutocorrectorListActivity list = addPairs("teh", "the", "adn", "and", "hte", "the");
        // The delete menu item starts the delete screen, which the test then builds from that same
        // intent.
        shadowOf(list).clickMenuItem(R.id.delete);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AutocorrectorDeleteListActivity.class.getName(), intent.getComponent().getClassName());

        AutocorrectorDeleteListActivity delete = Robolectric.buildActivity(AutocorrectorDeleteListActivity.class, intent).setup().get();
        // Ticking a row and then pressing cancel finishes the screen and keeps all three pairs, as
        // the count returned by WritePadAPI.getEnumWordList shows.
        tapRow(delete, R.id.autocorrector_listview, 0);
        delete.findViewById(R.id.cancel_btn).performClick();
        assertTrue(delete.isFinishing());
        assertEquals(3, WritePadAPI.getEnumWordList());

        ActivityController<AutocorrectorDeleteListActivity> controller =
                Robolectric.buildActivity(AutocorrectorDeleteListActivity.class, intent).setup();
        delete = controller.get();
        // Rows are listed adn, hte, teh. After the pause and resume, only rows 0 and 1 are ticked.
        // OK then deletes adn and hte, and teh→the survives, which shows that the earlier ticks,
        // including the one on row 2, were dropped.
        tapRow(delete, R.id.autocorrector_listview, 0);
        tapRow(delete, R.id.autocorrector_listview, 0);
        tapRow(delete, R.id.autocorrector_listview, 2);
        // leaving the screen and coming back reloads the pairs unmarked
        controller.pause().resume();
        tapRow(delete, R.id.autocorrector_listview, 0);
        tapRow(delete, R.id.autocorrector_listview, 1);
        delete.findViewById(R.id.ok_btn).performClick();
        idle();
        assertTrue(delete.isFinishing());

        AutocorrectorListActivity again = Robolectric.buildActivity(AutocorrectorListActivity.class).setup().get();
        assertEquals(pair("teh", "the"), String.join(",", rows(again, R.id.autocorrector_listview)));
    }
}
