package com.alvovan.writepadsip.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.alvovan.writepadsip.MainSettings;
import com.alvovan.writepadsip.widget.ColorPickerControl;

/**
 * LinesColorDialogPreference user settings lines color dialog preference control.
 * 
 */
public class LinesColorDialogPreference extends DialogPreference {

	/** The color picker control. */
	ColorPickerControl colorPickerControl;

	/**
	 * LinesColorDialogPreference constructor.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public LinesColorDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * LinesColorDialogPreference constructor.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public LinesColorDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/* (non-Javadoc)
	 * @see android.preference.DialogPreference#onCreateDialogView()
	 */
	@Override
	protected View onCreateDialogView() {
		// A new picker is built each time the dialog opens, seeded with the stored lines color, so
		// an abandoned change leaves nothing behind.
		colorPickerControl = new ColorPickerControl(getContext(), MainSettings.getLinesColor(getContext()));
		return colorPickerControl.getMainView();
	}

	/* (non-Javadoc)
	 * @see android.preference.DialogPreference#onDialogClosed(boolean)
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Only a positive close stores the picked color. Cancel or back leaves the saved lines
			// color unchanged.
			MainSettings.setLinesColor(getContext(), colorPickerControl.getCurrentColor());
		}
	}
}
