/*
 * Binds a list of AutocorrectorWordEntity items to the word_delete_item row layout; checkbox rows
 * and selection state come from AbstractDeleteListAdapter.
 */
package com.alvovan.writepadsip.preference.adapter;

import android.content.Context;

import com.alvovan.writepadsip.R;
import com.alvovan.writepadsip.entity.AutocorrectorWordEntity;

import java.util.List;

public class AutocorrectorDeleteWordListAdapter extends AbstractDeleteListAdapter<AutocorrectorWordEntity> {

  public AutocorrectorDeleteWordListAdapter(Context context, List<AutocorrectorWordEntity> objects) {

    super(context, R.layout.word_delete_item, objects);
  }
}
