/*
 * Shows the user's autocorrector word pairs and lets the user add or edit one through
 * DialogHelper's dialog, then writes the whole list back. onResume refills wordEntities, the list
 * shared with the adapter, by registering as WritePadAPI's listener and enumerating pairs into
 * onWordPairAdded. A confirmed dialog returns through onAutocorrectorChanged, which updates
 * wordEntities and starts a background task. That task calls recoResetResult, re-learns every
 * pair, saves, and then re-enumerates. The delete menu item opens AutocorrectorDeleteListActivity;
 * coming back from it triggers onResume, which reloads the list.
 */
package com.alvovan.writepadsip.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvovan.writepadsip.R;
import com.alvovan.writepadsip.UI;
import com.alvovan.writepadsip.WritePadAPI;
import com.alvovan.writepadsip.entity.AutocorrectorWordEntity;
import com.alvovan.writepadsip.preference.adapter.AutocorrectorWordListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AutocorrectorListActivity is the application autocorrector word pairs list activity.
 * 
 */
public class AutocorrectorListActivity extends Activity implements WritePadAPI.OnAutocorrectorListener, DialogHelper.OnWordChanged {
	private List<AutocorrectorWordEntity> wordEntities;
	private AutocorrectorWordListAdapter wordListAdapter;

	/*
	 * (non-Javadoc)
	 * 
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
		WritePadAPI.setOnAutocorrectorWordListener(this);
		WritePadAPI.getEnumWordList();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls recoInit with the path of the app-private directory named by UI.USER, which getDir
		// creates if absent, before any pairs are enumerated in onResume.
		WritePadAPI.recoInit(getDir(UI.USER, MODE_PRIVATE).getAbsolutePath());
		setContentView(R.layout.autocorrector);
		ListView listView = (ListView) findViewById(R.id.autocorrector_listview);
		View v = findViewById(R.id.add_new_btn);
		wordEntities = new ArrayList<AutocorrectorWordEntity>();
		wordListAdapter = new AutocorrectorWordListAdapter(this, wordEntities);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A fresh entity passed with index -1 tells onAutocorrectorChanged to append
				// rather than replace.
				AutocorrectorWordEntity autocorrectorWordEntity = new AutocorrectorWordEntity();
				AlertDialog.Builder dialogBuilder = DialogHelper.createAutocorrectorDialog(AutocorrectorListActivity.this, R.string.insert_word_pairs,
						autocorrectorWordEntity, AutocorrectorListActivity.this, -1);
				dialogBuilder.show();
			}
		});
		listView.setAdapter(wordListAdapter);
		// Collections.sort needs AutocorrectorWordEntity to be Comparable; the list is still empty
		// at this point, and it is sorted again before every save.
		Collections.sort(wordEntities);
		listView.setItemsCanFocus(false);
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
				// The dialog gets the list's own entity object, so DialogHelper's OK handler
				// writes the edited fields straight into this entry before calling back with its
				// position.
				AutocorrectorWordEntity autocorrectorWordEntity = wordEntities.get(position);
				AlertDialog.Builder dialogBuilder = DialogHelper.createAutocorrectorDialog(AutocorrectorListActivity.this, R.string.edit_word_pairs,
						autocorrectorWordEntity, AutocorrectorListActivity.this, position);
				dialogBuilder.show();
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
		wordEntities.add(new AutocorrectorWordEntity(w1, w2, flags));
		wordListAdapter.notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alvovan.writepadsip.preference.DialogHelper.OnWordChanged#onUserDictChanged
	 * (java.lang.CharSequence, int)
	 */
	@Override
	public void onUserDictChanged(CharSequence text, int index) {
	}

	/* (non-Javadoc)
	 * @see com.alvovan.writepadsip.preference.DialogHelper.OnWordChanged#onAutocorrectorChanged(com.alvovan.writepadsip.entity.AutocorrectorWordEntity, int)
	 */
	@Override
	public void onAutocorrectorChanged(final AutocorrectorWordEntity autocorrectorWordEntity, int index) {
		// Rejects the result when either word is null or only whitespace; for example, a from-word
		// of "  " trims to length 0, so nothing is saved and no progress dialog appears.
		if (autocorrectorWordEntity.getWordFrom() == null || autocorrectorWordEntity.getWordFrom().trim().length() <= 0 || autocorrectorWordEntity.getWordTo() == null
				|| autocorrectorWordEntity.getWordTo().trim().length() <= 0) {
			return;
		}
		final ProgressDialog dialog = ProgressDialog.show(AutocorrectorListActivity.this, null, getString(R.string.please_wait), true, true);
		// An index of 0 or more came from a row tap and overwrites that entry via setAll. An index
		// of -1 came from the add button and appends the new pair, which the sort in onPreExecute
		// then moves into place.
		if (index >= 0) {
			wordEntities.get(index).setAll(autocorrectorWordEntity);
		} else {
			wordEntities.add(autocorrectorWordEntity);
		}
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
				// Re-enumerates from WritePadAPI after saving, so the rows show what the
				// enumeration reports rather than the in-memory edits.
				refreshWords();
				dialog.dismiss();
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.AsyncTask#onPreExecute()
			 */
			protected void onPreExecute() {
				dialog.show();
				// Sorting on the UI thread, before the reset and re-learn, means the pairs are
				// learned and saved in sorted order.
				Collections.sort(wordEntities);
				wordListAdapter.notifyDataSetChanged();
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.AsyncTask#doInBackground(Params[])
			 */
			@Override
			protected Void doInBackground(Void... params) {
				// re-learn the whole sorted word pair list
				WritePadAPI.recoResetResult();
				for (AutocorrectorWordEntity entity : wordEntities) {
					WritePadAPI.learnAutocorrectorWord(entity.getWordFrom(), entity.getWordTo(), entity.getFlags(), false);
				}
				WritePadAPI.saveWordList();
				return null;
			}
		}.execute();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_delete, menu);
		// Returning true makes the menu inflated from menu_delete appear.
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		switch (item.getItemId()) {
		case R.id.delete:
			Intent launchDeleteList = new Intent(this, AutocorrectorDeleteListActivity.class);
			// No result is requested; the list is refreshed through onResume when this activity
			// comes back to the front.
			startActivity(launchDeleteList);
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}
}
