/*
 * Shows user dictionary words in a list, one row per entity, using the entity's toString text.
 * Each row caches a DictionaryWordHolder in its view tag; getView reuses it for recycled rows and
 * sets the text for the current position. The holder is public so the item-click handler can read
 * a row's current text.
 */
package com.alvovan.writepadsip.preference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvovan.writepadsip.R;
import com.alvovan.writepadsip.entity.UserDictionaryWordEntity;

import java.util.List;

public class UserDictionaryWordListAdapter extends ArrayAdapter<UserDictionaryWordEntity> {

  /**
   * Same list the activity edits; getCount and getItem read it directly.
   */
  private List<UserDictionaryWordEntity> words;

  public UserDictionaryWordListAdapter(Context context, List<UserDictionaryWordEntity> wordEntities) {

    super(context, R.layout.user_dictionary_item, wordEntities);
    this.words = wordEntities;
  }

  @Override
  public int getCount() {

    return words.size();
  }

  @Override
  public UserDictionaryWordEntity getItem(int position) {

    return words.get(position);
  }

  @Override
  public long getItemId(int position) {

    // The id equals the position, which lets the context-menu delete use the id as a list index.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View row = convertView;
    // Inflates and tags a new row only when there is no recycled view.
    if (row == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      row = inflater.inflate(R.layout.user_dictionary_item, parent, false);
      row.setTag(new DictionaryWordHolder(row));
    }
    ((DictionaryWordHolder) row.getTag()).setWordEntity(getItem(position).toString());
    return row;
  }

  public class DictionaryWordHolder {

    private TextView wordTextView;

    DictionaryWordHolder(View view) {

      wordTextView = (TextView) view.findViewById(R.id.text_dictionary_item);
    }

    /**
     * Exposes the view so callers can read the row's shown word, for example to pre-fill the edit
     * dialog.
     */
    public TextView getWordTextView() {

      return wordTextView;
    }

    public void setWordEntity(final String word) {

      wordTextView.setText(word);
    }
  }
}
