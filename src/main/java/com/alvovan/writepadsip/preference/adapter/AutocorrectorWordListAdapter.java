/*
 * Shows autocorrector entries in a list, one row per entity, using the entity's toString text.
 * Each row caches an AutoCorrectorWordHolder in its view tag, and getView reuses it for recycled
 * rows before setting the text for the current position.
 */
package com.alvovan.writepadsip.preference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvovan.writepadsip.R;
import com.alvovan.writepadsip.entity.AutocorrectorWordEntity;

import java.util.List;

public class AutocorrectorWordListAdapter extends ArrayAdapter<AutocorrectorWordEntity> {

  /**
   * The list passed to super; getCount and getItem read it directly, so changes to it appear after
   * a notify call.
   */
  private List<AutocorrectorWordEntity> words;

  public AutocorrectorWordListAdapter(Context context, List<AutocorrectorWordEntity> s) {

    super(context, R.layout.autocorrector_item, s);
    this.words = s;
  }

  @Override
  public int getCount() {

    return words.size();
  }

  @Override
  public AutocorrectorWordEntity getItem(int position) {

    return words.get(position);
  }

  @Override
  public long getItemId(int position) {

    // The row position is used as the id.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View row = convertView;
    // Inflates a row and creates its holder only when no recycled view is given.
    if (row == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      row = inflater.inflate(R.layout.autocorrector_item, parent, false);
      row.setTag(new AutoCorrectorWordHolder(row));
    }
    ((AutoCorrectorWordHolder) row.getTag()).setWordEntity(getItem(position));
    return row;
  }

  class AutoCorrectorWordHolder {

    /**
     * Typed as TextView, so any TextView subclass with the id autocorrector_btn works.
     */
    private final TextView wordBtn;

    AutoCorrectorWordHolder(View view) {

      wordBtn = (TextView) view.findViewById(R.id.autocorrector_btn);
    }

    public void setWordEntity(final AutocorrectorWordEntity entity) {

      wordBtn.setText(entity.toString());
    }
  }
}
