/*
 * Shows the user dictionary words in a list and lets the user add a word through a dialog, edit
 * one by tapping it, delete one through the context menu, or open the bulk-delete screen from the
 * options menu. On resume the activity registers itself as the WritePadAPI dictionary listener and
 * asks for the stored words, which arrive through onWordAdded into wordList. Every add, edit or
 * delete changes wordList first and then calls refreshUserDictionary. That method sorts the list,
 * rebuilds and saves the recognizer dictionary, and redraws the list. recoInit runs in onCreate,
 * before any of these dictionary calls.
 */
package com.alvovan.writepadsip.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alvovan.writepadsip.R;
import com.alvovan.writepadsip.UI;
import com.alvovan.writepadsip.WritePadAPI;
import com.alvovan.writepadsip.entity.AutocorrectorWordEntity;
import com.alvovan.writepadsip.entity.UserDictionaryWordEntity;
import com.alvovan.writepadsip.preference.adapter.UserDictionaryWordListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserDictionaryActivity extends Activity implements WritePadAPI.OnUserDictionaryListener {

  /**
   * Wraps wordList, so changes to the list appear once notifyDataSetChanged is called.
   */
  private UserDictionaryWordListAdapter wordListAdapter;
  /**
   * Same list object the adapter displays, so its indices are the row positions used by deleteDict
   * and editDict.
   */
  private List<UserDictionaryWordEntity> wordList;

  /**
   * Ignores null and blank input, for example "   " trims to length 0. Duplicates are not checked,
   * so the same word can be added twice.
   */
  private void addDict(String s) {

    if (s != null && s.trim().length() > 0) {
      wordList.add(new UserDictionaryWordEntity(s));
      refreshUserDictionary();
    }
  }

  /**
   * pos is an index into wordList; a value outside 0..size-1 throws IndexOutOfBoundsException.
   */
  private void deleteDict(int pos) {

    wordList.remove(pos);
    refreshUserDictionary();
  }

  /**
   * Replaces the entry at pos with the new text; blank text leaves the old word unchanged.
   */
  private void editDict(String s, int pos) {

    if (s != null && s.trim().length() > 0) {
      wordList.set(pos, new UserDictionaryWordEntity(s));
      refreshUserDictionary();
    }
  }

  // rebuilds and saves the recognizer's user dictionary from the current list
  private void refreshUserDictionary() {

    // Sorting before notifyDataSetChanged keeps the displayed order equal to wordList order, so
    // later row positions still index the right word.
    Collections.sort(wordList);
    // Starts an empty dictionary and re-adds every listed word, so a word removed from wordList is
    // also dropped from the saved dictionary.
    WritePadAPI.recoNewDict();
    for (UserDictionaryWordEntity wordEntity : wordList) {

      WritePadAPI.recoAddWord(wordEntity.toString());
    }
    WritePadAPI.saveUserDict();
    wordListAdapter.notifyDataSetChanged();
  }

  private void refreshWords() {

    // ArrayAdapter.clear empties the list it wraps (wordList), so reloading on each resume does
    // not duplicate words.
    wordListAdapter.clear();
    WritePadAPI.setOnUserDictionaryListener(this);
    WritePadAPI.getEnumUserWordsList();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {

    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    switch (item.getItemId()) {
      case R.id.delete:
        // menuInfo.id comes from the adapter's getItemId, which returns the row position, so it
        // can be used directly as the wordList index.
        deleteDict((int) menuInfo.id);
        return true;
      default:
        return super.onContextItemSelected(item);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_dictionary);
    // Initialises the recognizer with the app-private directory named by UI.USER, so the
    // dictionary calls below have a place to load from and save to.
    WritePadAPI.recoInit(getDir(UI.USER, Context.MODE_PRIVATE).getAbsolutePath());
    ListView dictList = (ListView) findViewById(R.id.user_dictionary_listview);
    Button addNewBtn = (Button) findViewById(R.id.add_new_btn);
    addNewBtn.setOnClickListener(new View.OnClickListener() {
      // Holds the dialog so the callback, which runs after show() returns, can dismiss it.
      private AlertDialog show;

      @Override
      public void onClick(View v) {

        show = DialogHelper.createDialog(UserDictionaryActivity.this, R.string.insert_word, null,
            new DialogHelper.OnWordChanged() {

              @Override
              public void onAutocorrectorChanged(final AutocorrectorWordEntity wordEntity, final int position) {

              }

              @Override
              public void onUserDictChanged(CharSequence text, int position) {

                addDict(text.toString());
                show.dismiss();
              }
            }, -1).show();
      }
    });
    wordList = new ArrayList<UserDictionaryWordEntity>();
    wordListAdapter = new UserDictionaryWordListAdapter(this, wordList);
    dictList.setAdapter(wordListAdapter);
    dictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      private AlertDialog show;

      @Override
      public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        UserDictionaryWordListAdapter.DictionaryWordHolder wordHolder =
            (UserDictionaryWordListAdapter.DictionaryWordHolder) view.getTag();
        // Pre-fills the dialog with the tapped row's text; the position given here comes back in
        // onUserDictChanged and is used as the replacement index.
        show = DialogHelper.createDialog(UserDictionaryActivity.this, R.string.edit_word, wordHolder
            .getWordTextView().getText(), new DialogHelper.OnWordChanged() {

          @Override
          public void onAutocorrectorChanged(final AutocorrectorWordEntity wordEntity, final int position) {

          }

          @Override
          public void onUserDictChanged(CharSequence text, int position) {

            editDict(text.toString(), position);
            show.dismiss();
          }
        }, position).show();
      }
    });
    dictList.setItemsCanFocus(false);
    registerForContextMenu(dictList);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    super.onCreateContextMenu(menu, v, menuInfo);
    MenuInflater inflater = getMenuInflater();
    // Uses the same menu as the options menu. Choosing delete here removes one word, while in the
    // options menu it opens the bulk-delete screen.
    inflater.inflate(R.menu.menu_delete, menu);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_delete, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case R.id.delete:
        startActivity(new Intent(this, UserDictionaryDeleteActivity.class));
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onResume() {

    super.onResume();
    refreshWords();
    // Sorts only the words already in wordList at this point.
    Collections.sort(wordList);
  }

  /**
   * Appends without sorting or saving, because these words come from the stored dictionary.
   */
  @Override
  public void onWordAdded(String word) {

    wordList.add(new UserDictionaryWordEntity(word));
    wordListAdapter.notifyDataSetChanged();
  }
}
