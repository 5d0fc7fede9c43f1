package com.alvovan.writepadsip.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvovan.writepadsip.MainSettings;
import com.alvovan.writepadsip.R;

/**
 * SeekBarPreference user settings seek bar preference control.
 * 
 * 
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

  /** The m progress text. */
  TextView mProgressText;

  /** The bar. */
  SeekBar bar;

  /**
   * SeekBarPreference constructor.
   *
   * @param context the context
   * @param attrs the attrs
   */
  public SeekBarPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * SeekBarPreference constructor.
   *
   * @param context the context
   * @param attrs the attrs
   * @param defStyle the def style
   */
  public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /* (non-Javadoc)
   * @see android.preference.DialogPreference#onCreateDialogView()
   */
  @Override
  protected View onCreateDialogView() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View v = inflater.inflate(R.layout.seekbar, null);
    mProgressText = (TextView) v.findViewById(R.id.progress);
    bar = (SeekBar) v.findViewById(R.id.seek);
    bar.setOnSeekBarChangeListener(this);
    // The bar is seeded from MainSettings, not from this preference's own persisted int.
    int strokeWidth = MainSettings.getStrokeWidth(getContext());
    bar.setProgress(strokeWidth);
    // The label shows the stored value plus one. For example, a stored 4 displays as "5.0 px".
    setProgressText(strokeWidth + 1);
    return v;
  }

  /**
   * set progress text.
   *
   * @param val the val
   */
  private void setProgressText(float val) {
    // The float parameter means whole numbers are shown with ".0", so 3 becomes "3.0 px".
    mProgressText.setText(val + " px");
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.preference.DialogPreference#onDialogClosed(boolean)
   */
  @Override
  protected void onDialogClosed(boolean positiveResult) {
    if (positiveResult) {
      // The raw progress is stored without the +1 used in the label, so the displayed width is
      // always one more than the saved value.
      MainSettings.setStrokeWidth(getContext(), bar.getProgress());
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android
   * .widget.SeekBar, int, boolean)
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    setProgressText(progress + 1);
    // The preference display is refreshed on every bar move, including moves made by code.
    notifyChanged();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch
   * (android.widget.SeekBar)
   */
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android
   * .widget.SeekBar)
   */
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.preference.Preference#onSetInitialValue(boolean,
   * java.lang.Object)
   */
  @Override
  protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
    // If nothing is persisted yet, 50 is the fallback. This value is only persisted and never
    // applied to the bar.
    int temp = restorePersistedValue ? getPersistedInt(50) : ((Integer) defaultValue).intValue();

    if (!restorePersistedValue) {
      // The XML default is written once, so later restores read a persisted value instead of the
      // default.
      persistInt(temp);
    }
  }
}
