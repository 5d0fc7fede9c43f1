package com.alvovan.writepadsip.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.alvovan.writepadsip.MainSettings;
import com.alvovan.writepadsip.widget.ColorPickerControl;

/**
 * StrokeColorDialogPreference user settings stroke color dialog preference control.
 * 
 */
public class StrokeColorDialogPreference extends DialogPreference {

	/** The color picker control. */
	ColorPickerControl colorPickerControl;

	/**
	 * StrokeColorDialogPreference constructor.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public StrokeColorDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * StrokeColorDialogPreference constructor.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public StrokeColorDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/* (non-Javadoc)
	 * @see android.preference.DialogPreference#onCreateDialogView()
	 */
	@Override
	protected View onCreateDialogView() {
		// A new picker is built each time the dialog opens, seeded with the stored stroke color,
		// so an abandoned change leaves nothing behind.
		colorPickerControl = new ColorPickerControl(getContext(), MainSettings.getStrokeColor(getContext()));
		return colorPickerControl.getMainView();
	}

	/* (non-Javadoc)
	 * @see android.preference.DialogPreference#onDialogClosed(boolean)
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Only a positive close stores the picked color. Cancel or back leaves the saved
			// stroke color unchanged.
			MainSettings.setStrokeColor(getContext(), colorPickerControl.getCurrentColor());
		}
	}
}
