/*
 * Bulk-delete screen for the user dictionary. It loads the words the same way as the main
 * dictionary screen, and each tap toggles a row's checkbox and adds or removes that entity in
 * wordEntitiesForDelete. OK runs an AsyncTask behind a progress dialog. onPreExecute drops the
 * selected words and sorts the rest on the UI thread, then doInBackground rebuilds and saves the
 * dictionary. onPostExecute finishes the screen with RESULT_OK. Cancel finishes with RESULT_OK
 * without touching the dictionary.
 */
package com.alvovan.writepadsip.preference;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alvovan.writepadsip.R;
import com.alvovan.writepadsip.UI;
import com.alvovan.writepadsip.WritePadAPI;
import com.alvovan.writepadsip.entity.UserDictionaryWordEntity;
import com.alvovan.writepadsip.preference.adapter.AbstractDeleteListAdapter;
import com.alvovan.writepadsip.preference.adapter.UserDictionaryDeleteWordListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserDictionaryDeleteActivity extends Activity implements WritePadAPI.OnUserDictionaryListener {

  private UserDictionaryDeleteWordListAdapter wordListAdapter;
  /**
   * Backs the adapter, so it is final and is only ever cleared or changed in place.
   */
  private final List<UserDictionaryWordEntity> wordList = new ArrayList<UserDictionaryWordEntity>();
  /**
   * Entities the user has checked; they are removed from wordList only when OK is pressed.
   */
  private final List<UserDictionaryWordEntity> wordEntitiesForDelete = new ArrayList<UserDictionaryWordEntity>();

  private void refreshWords() {

    wordListAdapter.clear();
    // Clearing the selection together with the word list stops stale entities from an earlier load
    // being removed.
    wordEntitiesForDelete.clear();
    WritePadAPI.setOnUserDictionaryListener(this);
    WritePadAPI.getEnumUserWordsList();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_dictionary_delete);
    WritePadAPI.recoInit(getDir(UI.USER, Context.MODE_PRIVATE).getAbsolutePath());
    ListView dictList = (ListView) findViewById(R.id.user_dictionary_listview);

    wordListAdapter = new UserDictionaryDeleteWordListAdapter(this, wordList);
    dictList.setAdapter(wordListAdapter);
    dictList.setItemsCanFocus(false);
    dictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        AbstractDeleteListAdapter.DeleteHolder wordHolder = (AbstractDeleteListAdapter.DeleteHolder) view.getTag();
        // Reads the state from the row's checkbox; setChecked then flips both the checkbox and the
        // entity.
        boolean ischecked = wordHolder.isChecked();
        wordHolder.setChecked(!ischecked);
        if (!ischecked) {
          wordEntitiesForDelete.add((UserDictionaryWordEntity) wordHolder.getEntity());
        } else {
          // List.remove(Object) drops the first element equal to the entity.
          wordEntitiesForDelete.remove(wordHolder.getEntity());
        }
      }
    });
    Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
    cancelBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Cancel also reports RESULT_OK, with an empty Intent.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
      }
    });
    Button okBtn = (Button) findViewById(R.id.ok_btn);
    okBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Shows the dialog and keeps a reference so onPostExecute or onCancelled can dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(UserDictionaryDeleteActivity.this, "",
            "Please wait...", true, true);
        new AsyncTask<Void, Void, Void>() {

          @Override
          protected Void doInBackground(Void... params) {

            // By this point onPreExecute has already stripped the checked words and sorted the
            // rest on the UI thread. The rebuilt dictionary therefore holds only the words that
            // remain.
            WritePadAPI.recoNewDict();
            for (UserDictionaryWordEntity wordEntity : wordList) {

              WritePadAPI.recoAddWord(wordEntity.toString());
            }
            WritePadAPI.saveUserDict();
            return null;
          }

          @Override
          protected void onCancelled() {

            progressDialog.dismiss();
          }

          @Override
          protected void onPostExecute(Void result) {

            // Finishes the screen before dismissing the dialog.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            progressDialog.dismiss();
          }

          @Override
          protected void onPreExecute() {

            progressDialog.show();
            // removeAll drops every element equal to any selected entity. This runs on the UI
            // thread so the list changes before the background task reads it.
            wordList.removeAll(wordEntitiesForDelete);
            Collections.sort(wordList);
            wordListAdapter.notifyDataSetChanged();
          }
        }.execute();
      }
    });
  }

  @Override
  protected void onResume() {

    super.onResume();
    refreshWords();
  }

  @Override
  public void onWordAdded(String word) {

    // Called for each stored word after refreshWords registers this activity; the word is appended
    // unsorted.
    wordList.add(new UserDictionaryWordEntity(word));
    wordListAdapter.notifyDataSetChanged();
  }
}
