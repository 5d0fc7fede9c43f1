/*
 * Lets the user mark autocorrector word pairs and rewrites the stored list without them. On
 * resume, WritePadAPI is asked to enumerate its pairs, and each one comes back through
 * onWordPairAdded into the list the adapter shows. A tap toggles a row's check and records its
 * position. OK runs a background task that calls recoResetResult, re-learns only the unmarked
 * pairs and saves, so a pair is deleted by being left out.
 */
package com.alvovan.writepadsip.preference;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alvovan.writepadsip.R;
import com.alvovan.writepadsip.WritePadAPI;
import com.alvovan.writepadsip.entity.AutocorrectorWordEntity;
import com.alvovan.writepadsip.preference.adapter.AbstractDeleteListAdapter;
import com.alvovan.writepadsip.preference.adapter.AutocorrectorDeleteWordListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * AutocorrectorDeleteListActivity the application autocorrector word pairs selection and delete activity.
 * 
 */
public class AutocorrectorDeleteListActivity extends Activity implements WritePadAPI.OnAutocorrectorListener {
  /**
   * Backing list handed to the adapter in onCreate; onWordPairAdded appends to it and then
   * notifies the adapter so the rows redraw.
   */
  private ArrayList<AutocorrectorWordEntity> wordEntities;
  /**
   * Holds list positions, not entities. refreshWords clears them with the list it refills.
   */
  private Set<Integer> wordEntitiesForDelete = new HashSet<Integer>();
  private AutocorrectorDeleteWordListAdapter wordListAdapter;
  @SuppressWarnings("unused")
  private AutocorrectorWordEntity word;

  /* (non-Javadoc)
   * @see android.app.Activity#onResume()
   */
  @Override
  protected void onResume() {
    super.onResume();
    refreshWords();
  }

  /**
   * refreshWords refresh words callback.
   */
  private void refreshWords() {
    wordListAdapter.clear();
    wordEntitiesForDelete.clear();
    // The listener is registered before the enumeration starts, so the pairs it reports reach this
    // activity's onWordPairAdded.
    WritePadAPI.setOnAutocorrectorWordListener(this);
    WritePadAPI.getEnumWordList();
  }

  /* (non-Javadoc)
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.autocorrector_delete);
    Button buttonCancel = (Button) findViewById(R.id.cancel_btn);
    buttonCancel.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Cancel also reports RESULT_OK with an empty Intent, but nothing is written; the marked
        // positions are simply dropped when the activity finishes.
        setResult(RESULT_OK, new Intent());
        finish();
      }
    });
    Button buttonOK = (Button) findViewById(R.id.ok_btn);
    buttonOK.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Arguments are an empty title, a fixed message, indeterminate and cancelable; show()
        // already displays the dialog before the task starts.
        final ProgressDialog dialog = ProgressDialog.show(AutocorrectorDeleteListActivity.this, "", "Please wait...", true, true);
        new AsyncTask<Void, Void, Void>() {

          /*
           * (non-Javadoc)
           * 
           * @see android.os.AsyncTask#onCancelled()
           */
          protected void onCancelled() {
            dialog.dismiss();
          }

          /*
           * (non-Javadoc)
           * 
           * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
           */
          protected void onPostExecute(Void result) {
            setResult(RESULT_OK, new Intent());
            AutocorrectorDeleteListActivity.this.finish();
            dialog.dismiss();
          }

          /*
           * (non-Javadoc)
           * 
           * @see android.os.AsyncTask#onPreExecute()
           */
          protected void onPreExecute() {
            dialog.show();
          }

          /*
           * (non-Javadoc)
           * 
           * @see android.os.AsyncTask#doInBackground(Params[])
           */
          @Override
          protected Void doInBackground(Void... params) {
            // re-learn every word pair that is not marked for deletion
            WritePadAPI.recoResetResult();
            // Walks the adapter's rows by position, the same positions recorded on tap. Example:
            // with three pairs and {1} marked, rows 0 and 2 are re-learned and row 1 is left out
            // of the saved list.
            int count = wordListAdapter.getCount();
            for (int i = 0; i < count; ++i) {
              AutocorrectorWordEntity word = wordListAdapter.getItem(i);
              if (!wordEntitiesForDelete.contains(i)) {
                WritePadAPI.learnAutocorrectorWord(word.getWordFrom(), word.getWordTo(), word.getFlags(), false);
              }
            }
            WritePadAPI.saveWordList();
            return null;
          }
        }.execute();
      }
    });
    ListView listView = (ListView) findViewById(R.id.autocorrector_listview);
    // With items not focusable, a row tap goes to the list's item click listener instead of being
    // taken by a focusable child view.
    listView.setItemsCanFocus(false);
    wordEntities = new ArrayList<AutocorrectorWordEntity>();
    wordListAdapter = new AutocorrectorDeleteWordListAdapter(this, wordEntities);
    listView.setAdapter(wordListAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      /*
       * (non-Javadoc)
       * 
       * @see
       * android.widget.AdapterView.OnItemClickListener#onItemClick(android
       * .widget.AdapterView, android.view.View, int, long)
       */
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on the adapter storing a DeleteHolder as each row view's tag; the holder's check
        // state is flipped and the set is updated to match the new state.
        AbstractDeleteListAdapter.DeleteHolder deleteHolder = (AbstractDeleteListAdapter.DeleteHolder) view.getTag();
        boolean isChecked = deleteHolder.isChecked();
        deleteHolder.setChecked(!isChecked);
        if (!isChecked) {
          wordEntitiesForDelete.add(position);
        } else {
          // position is boxed to Integer; Set has no index-based remove, so this removes that
          // value, not an element at that index.
          wordEntitiesForDelete.remove(position);
        }
      }
    });
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.alvovan.writepadsip.WritePadAPI.OnAutocorrectorListener#
   * onWordPairAdded(java.lang.String, java.lang.String, int)
   */
  @Override
  public void onWordPairAdded(String w1, String w2, int flags) {
    // Called for each pair the enumeration reports; each call appends one row and triggers a
    // redraw.
    wordEntities.add(new AutocorrectorWordEntity(w1, w2, flags));
    wordListAdapter.notifyDataSetChanged();
  }
}
