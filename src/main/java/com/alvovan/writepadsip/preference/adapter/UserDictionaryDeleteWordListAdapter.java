/*
 * Binds a list of UserDictionaryWordEntity items to the word_delete_item row layout; checkbox rows
 * and selection state come from AbstractDeleteListAdapter.
 */
package com.alvovan.writepadsip.preference.adapter;

import android.content.Context;

import com.alvovan.writepadsip.R;
import com.alvovan.writepadsip.entity.UserDictionaryWordEntity;

import java.util.List;

public class UserDictionaryDeleteWordListAdapter extends AbstractDeleteListAdapter<UserDictionaryWordEntity> {

  public UserDictionaryDeleteWordListAdapter(Context context, List<UserDictionaryWordEntity> objects) {

    super(context, R.layout.word_delete_item, objects);
  }
}
