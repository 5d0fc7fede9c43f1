package com.alvovan.writepadsip;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.alvovan.writepadsip.widget.InkView;

import java.util.List;

/**
 * The input method: a handwriting panel (InkView with EditToolHolder's toolbar) that can switch to
 * an on-screen keyboard shown by the same InkView. Recognition runs in RecognizerService.
 */
public class InputPanel extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {

	/**
	 * True only while the app is licensed (MainSettings.isAppLicensed), read on each start of input.
	 * EditToolHolder.setText shows Constants.LICENSE_ERROR instead of recognized text otherwise.
	 */
	static boolean allowed = false;

	private final RecoServiceConnection recoServiceConnection = new RecoServiceConnection();
	private EditToolHolder editToolHolder;
	private InkView inkView;
	private LatinKeyboard qwertyKeyboard;
	private LatinKeyboard symbolsKeyboard;
	private LatinKeyboard symbolsShiftedKeyboard;
	private ViewGroup candidatesView;

	@Override
	public void onCreate() {
		super.onCreate();
		bindService(new Intent(this, RecognizerService.class), recoServiceConnection,
				BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		unbindService(recoServiceConnection);
		super.onDestroy();
	}

	/**
	 * Views get this service as their context, which EditToolHolder casts to InputPanel.
	 */
	private LayoutInflater getInflater() {
		return LayoutInflater.from(this).cloneInContext(this);
	}

	@Override
	public View onCreateInputView() {
		View view = getInflater().inflate(R.layout.input_sip, null);
		qwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty, 0);
		symbolsKeyboard = new LatinKeyboard(this, R.xml.kbd_symbols, 0);
		symbolsShiftedKeyboard = new LatinKeyboard(this, R.xml.symbols_shift, 0);
		inkView = (InkView) view.findViewById(R.id.ink_view);
		inkView.setKeyboard(qwertyKeyboard);
		inkView.setOnKeyboardActionListener(this);
		editToolHolder = new EditToolHolder(view);

		inkView.setOnStrokeChangeListener(new InkView.OnStrokeChangeListener() {
			public void onChange(int count) {
				RecognizerService service = recoServiceConnection.getRecognizerService();
				String text = (count > 0 && service != null) ? service.recognizeInk() : null;
				editToolHolder.setText(text != null ? text : "");
			}
		});

		inkView.setOnTextChangeListener(new InkView.OnTextChangeListener() {
			public void onUndo() {
				contextMenuAction(android.R.id.undo);
			}

			public void onRedo() {
				contextMenuAction(android.R.id.redo);
			}

			public void onCut() {
				contextMenuAction(android.R.id.cut);
			}

			public void onCopy() {
				contextMenuAction(android.R.id.copy);
			}

			public void onPaste() {
				contextMenuAction(android.R.id.paste);
			}

			public void onBackSpace() {
				handleBackspace();
			}

			public void onChange(CharSequence text) {
				editToolHolder.setText(text);
			}

			public void onSendKey(char character) {
				if (character == '\n') {
					keyDownUp(KeyEvent.KEYCODE_ENTER);
				} else {
					onText(String.valueOf(character));
				}
			}

			public void onUpdateInput() {
				editToolHolder.commitText();
			}
		});

		inkView.setOnInkViewListener(new InkView.OnInkViewListener() {
			public void onMove() {
				editToolHolder.hideCandidatesManually();
			}
		});

		editToolHolder.getKeyboardButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setKeyboardType(KeyboardType.KEYBOARD_INPUT);
			}
		});

		setKeyboardType(MainSettings.getKeyboardState(this) == MainSettings.KeyboardState.keyboard
				? KeyboardType.KEYBOARD_INPUT : KeyboardType.SIP_INPUT);
		return view;
	}

	@Override
	public View onCreateCandidatesView() {
		View view = getInflater().inflate(R.layout.candidates, null);
		candidatesView = (ViewGroup) view.findViewById(R.id.candidates);
		return view;
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		allowed = MainSettings.isAppLicensed(this);
		qwertyKeyboard.setImeOptions(info.imeOptions);
		symbolsKeyboard.setImeOptions(info.imeOptions);
		symbolsShiftedKeyboard.setImeOptions(info.imeOptions);
		inkView.invalidateAllKeys();
		editToolHolder.refreshButtonFaces();
	}

	/**
	 * Shows the panel as handwriting or keyboard and remembers the choice.
	 */
	private void setKeyboardType(KeyboardType type) {
		editToolHolder.setKeyboardType(type);
		MainSettings.setKeyboardState(this, type == KeyboardType.KEYBOARD_INPUT
				? MainSettings.KeyboardState.keyboard : MainSettings.KeyboardState.sip);
		inkView.invalidateAllKeys();
	}

	/**
	 * Android sets the area that holds the strip to the strip's visibility only when the window is
	 * prepared or the extract view setting changes; the panel keeps that setting at its default and
	 * passes through it, so the area follows each change of the strip.
	 */
	@Override
	public void setCandidatesViewShown(boolean shown) {
		super.setCandidatesViewShown(shown);
		setExtractViewShown(false);
		setExtractViewShown(true);
	}

	/**
	 * Fills the candidate strip; a tap on a suggestion replaces the selected word with it.
	 */
	public void setSuggestions(List<CharSequence> suggestions, boolean completions,
			boolean typedWordValid) {
		if (candidatesView == null) {
			return;
		}
		candidatesView.removeAllViews();
		for (int i = 0; i < suggestions.size(); i++) {
			final CharSequence suggestion = suggestions.get(i);
			final int index = i;
			TextView textView = new TextView(candidatesView.getContext());
			textView.setText(suggestion);
			textView.setTextColor(getResources().getColor(R.color.candidate_normal));
			textView.setPadding(20, 0, 20, 0);
			textView.setGravity(android.view.Gravity.CENTER_VERTICAL);
			textView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					editToolHolder.replaceText(suggestion, index);
				}
			});
			candidatesView.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	private void contextMenuAction(int id) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.performContextMenuAction(id);
		}
	}

	/**
	 * Sends a key down and up of the given key code to the editor.
	 */
	void keyDownUp(int keyEventCode) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
		}
	}

	void handleBackspace() {
		keyDownUp(KeyEvent.KEYCODE_DEL);
	}

	/**
	 * Commits the text to the current editor.
	 */
	public void onText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.commitText(text, 1);
		}
	}

	public void onKey(int primaryCode, int[] keyCodes) {
		Keyboard current = inkView.getKeyboard();
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			handleBackspace();
		} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
			if (current == qwertyKeyboard) {
				inkView.setShifted(!inkView.isShifted());
			} else {
				inkView.setKeyboard(current == symbolsKeyboard ? symbolsShiftedKeyboard : symbolsKeyboard);
			}
		} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
			inkView.setKeyboard(current == qwertyKeyboard ? symbolsKeyboard : qwertyKeyboard);
		} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			setKeyboardType(KeyboardType.SIP_INPUT);
		} else if (primaryCode == LatinKeyboardView.KEYCODE_OPTIONS) {
			Intent intent = new Intent(this, MainSettings.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (primaryCode == '\n') {
			// GO, SEARCH, SEND, NEXT and DONE are the actions that LatinKeyboard labels the key with.
			int options = ((LatinKeyboard) current).getOptions();
			InputConnection ic = getCurrentInputConnection();
			if (ic != null && options >= EditorInfo.IME_ACTION_GO && options <= EditorInfo.IME_ACTION_DONE) {
				ic.performEditorAction(options);
			} else {
				keyDownUp(KeyEvent.KEYCODE_ENTER);
			}
		} else {
			onText(String.valueOf((char) (inkView.isShifted()
					? Character.toUpperCase(primaryCode) : primaryCode)));
		}
	}

	public void onPress(int primaryCode) {
	}

	public void onRelease(int primaryCode) {
	}

	public void swipeLeft() {
	}

	public void swipeRight() {
	}

	public void swipeDown() {
	}

	public void swipeUp() {
	}
}
