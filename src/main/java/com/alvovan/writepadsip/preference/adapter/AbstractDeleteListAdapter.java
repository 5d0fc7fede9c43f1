/*
 * Generic list adapter for delete screens, where each row shows an entity's text and a checkbox.
 * Each row keeps a DeleteHolder in its view tag. getView reuses that holder for recycled rows and
 * refills it from the entity at that position. The check state is stored on the entity, so a
 * recycled row shows the state of the item it now displays.
 */
package com.alvovan.writepadsip.preference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvovan.writepadsip.R;
import com.alvovan.writepadsip.entity.CheckableEntity;

import java.util.List;

public class AbstractDeleteListAdapter<T extends CheckableEntity> extends ArrayAdapter<T> {

  /**
   * The list passed to super; getCount and getItem read it directly.
   */
  private List<T> items;
  private final int res;

  public AbstractDeleteListAdapter(Context context, int res, List<T> items) {

    super(context, res, items);
    this.res = res;
    this.items = items;
  }

  @Override
  public int getCount() {

    return items.size();
  }

  @Override
  public T getItem(int position) {

    return items.get(position);
  }

  @Override
  public long getItemId(int position) {

    // The id is the row position, not a property of the entity.
    return position;
  }

  public List<T> getItems() {

    return items;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View row = convertView;
    // Inflates and attaches a holder only when there is no recycled view to reuse.
    if (row == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      row = inflater.inflate(res, parent, false);
      row.setTag(new DeleteHolder(row));
    }
    ((DeleteHolder) row.getTag()).fill(getItem(position));
    return row;
  }

  public class DeleteHolder {

    private final CheckBox deleteCheckBox;
    private final TextView entityTextView;
    /**
     * Entity last bound to this row; it changes each time the row is recycled through fill.
     */
    private T entity;

    DeleteHolder(View view) {

      deleteCheckBox = (CheckBox) view.findViewById(R.id.delete_checkbox);
      entityTextView = (TextView) view.findViewById(R.id.word_text);
    }

    public void fill(T entity) {

      this.entity = entity;
      entityTextView.setText(entity.toString());
      // Restores the checkbox from the entity, because a reused view may still show the previous
      // item's state.
      deleteCheckBox.setChecked(entity.isChecked());
    }

    public T getEntity() {

      return entity;
    }

    public boolean isChecked() {

      return deleteCheckBox.isChecked();
    }

    /**
     * Updates the checkbox and the entity together, so the state survives when the row is
     * recycled.
     */
    public void setChecked(boolean b) {

      deleteCheckBox.setChecked(b);
      entity.setChecked(b);
    }
  }
}
