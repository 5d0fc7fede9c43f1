/*
 * Keyboard view that turns a long press on the cancel key into an options key event for the
 * listener; any other long press keeps the standard behaviour.
 */
package com.alvovan.writepadsip;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class LatinKeyboardView extends KeyboardView {

	static final int KEYCODE_OPTIONS = -100;

	public LatinKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LatinKeyboardView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean onLongPress(Keyboard.Key key) {
		if( key.codes[0] == Keyboard.KEYCODE_CANCEL ) {		
			// The key-code array is passed as null; returning true marks the press as handled, so
			// no popup keyboard opens.
			getOnKeyboardActionListener().onKey(KEYCODE_OPTIONS, null);
			return true;
		} else {
			return super.onLongPress(key);
		}		
	}	
}
