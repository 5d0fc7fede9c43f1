package com.alvovan.writepadsip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvovan.writepadsip.widget.AlternativeLayout;
import com.alvovan.writepadsip.widget.InkView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class EditToolHolder.
 */
public class EditToolHolder implements WritePadAPI.OnUserDictionaryListener {
	private final Vibrator vibrator;
	private final View base;
	private final Context context;

	private PopupWindow mPreviewPopup;
	private TextView mPreviewText;

	private final InkView inkView;

	private final ImageButton pointButton;
	private final ImageButton spaceButton;
	private final ImageButton deleteButton;
	private final ImageButton addButton;

	private final Button recognitionModeButton;
	private final Button separateModeButton;
	private ImageButton settingsButton;
	private ImageButton keyboardButton;

	private final AlternativeLayout editText;
	private final View sipToolBar;
	private final InputPanel inputPanel;
	private final int orientation;

	private boolean candidatesViewShown;
	private boolean isTextReplaced = false;
	private String replacedText;

	private List<CharSequence> suggestions = new ArrayList<CharSequence>();
	private String currentActiveText;
	private int selectedWordIndex;
	private static boolean isAutocorrectorMode = false;

	private static final int SEPARATE_MODE_CURSIVE_ON = 0;
	private static final int SEPARATE_MODE_CURSIVE_OFF = 1;
	private static final CharSequence[] separateModes = {
			Html.fromHtml("<i>Aa</i>"), "A a" };

	private static final int SINGLE_WORD_MODE_ON = 1;
	private static final int SINGLE_WORD_MODE_OFF = 0;

	private static final CharSequence[] recognitionModes = { "aA", "A", "12",
			"@" };
	/** The recognizer mode of each recognitionModes label, in the same order. */
	private static final int[] recognitionModeValues = { WritePadAPI.RECMODE_GENERAL,
			WritePadAPI.RECMODE_CAPITAL, WritePadAPI.RECMODE_NUM, WritePadAPI.RECMODE_INTERNET };

	private static final String EMPTY_TEXT = "";

	public EditToolHolder(final View base) {
		this.base = base;

		context = base.getContext();
		mPreviewPopup = new PopupWindow(context);
		mPreviewPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPreviewPopup.setBackgroundDrawable(null);
		mPreviewText = (TextView) LayoutInflater.from(context).inflate(
				R.layout.candidate_preview, null);
		mPreviewPopup.setContentView(mPreviewText);

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		inputPanel = (InputPanel) context;

		inkView = (InkView) base.findViewById(R.id.ink_view);

		sipToolBar = base.findViewById(R.id.sip_toolbar);

		pointButton = (ImageButton) base.findViewById(R.id.point);

		spaceButton = (ImageButton) base.findViewById(R.id.space);
		deleteButton = (ImageButton) base.findViewById(R.id.delete);
		addButton = (ImageButton) base.findViewById(R.id.add);
		settingsButton = (ImageButton) base.findViewById(R.id.settings);
		keyboardButton = (ImageButton) base.findViewById(R.id.keyboard);

		recognitionModeButton = (Button) base.findViewById(R.id.recognition_mode);
		recognitionModeButton.setTag(Integer.valueOf(0));
		recognitionModeButton.setText(recognitionModes[0]);

		separateModeButton = (Button) base.findViewById(R.id.separate_mode);
		initSeparateLetterButton();

		editText = (AlternativeLayout) base.findViewById(R.id.reco_text);

		orientation = context.getResources().getConfiguration().orientation;

		editText.setOnTouchItemListener(new AlternativeLayout.OnTouchItemListener() {

			public boolean onTouch(View v, int index, MotionEvent motionEvent) {

				boolean onlyWords = MainSettings
						.isOnlyWordEnabled(context);
				String text = getText();

				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startVibrate();
					break;
				}

				if (text != null && text.trim().length() > 0
						&& motionEvent.getAction() == MotionEvent.ACTION_UP) {

					suggestions.clear();
					selectedWordIndex = index;

					int rowCount = WritePadAPI.recoResultRowCount(selectedWordIndex);
					for (int row = 0;row< rowCount; row++) {
						String word = WritePadAPI.recoResultWord(selectedWordIndex, row);
						if (word != null && word.length() > 0 && !suggestions.contains(word)) {
							if (!onlyWords
									|| WritePadAPI.isDictionaryWord(word, WritePadAPI.recoGetFlags())) {
								suggestions.add(word);
							}
						}
					}

					// get corrected word
					{
						CharSequence charSequence = editText.getText(selectedWordIndex);
						if (charSequence != null) {
							String correction = WritePadAPI.spellCheckWord(charSequence.toString());
							// corrections are separated by \u0001; split() yields the single words.
							String[] substrings = correction.split("\u0001");
							for (String word : substrings) {
								if (!suggestions.contains(word)) {
									if (!onlyWords
											|| WritePadAPI.isDictionaryWord(word, WritePadAPI.recoGetFlags())) {
										suggestions.add(word);
									}
								}
							}
						}}

					isAutocorrectorMode = true;
					candidatesViewShown = (suggestions.size() >= 1);
					inputPanel.setCandidatesViewShown(candidatesViewShown);
					inkView.setCandidatesViewShown(candidatesViewShown);
					inputPanel.setSuggestions(suggestions, false, false);
				}

				return true;
			}
		});

		View.OnTouchListener keyTouch = new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent motionEvent) {

				if (motionEvent.getAction() == MotionEvent.ACTION_UP
						|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundResource(R.drawable.btn_keyboard_key_normal);
					mHandler.removeCallbacks(mDeleteTask);
					mHandler.removeCallbacks(mSpaceTask);
					mHandler.removeCallbacks(mPointTask);
				} else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					startVibrate();
					v.setBackgroundResource(R.drawable.btn_keyboard_key_pressed);

					mHandler.removeCallbacks(mDeleteTask);
					mHandler.removeCallbacks(mSpaceTask);
					mHandler.removeCallbacks(mPointTask);
					if (v == deleteButton) {
						mHandler.postAtTime(mDeleteTask,
								SystemClock.uptimeMillis() + AUTO_REPEATER_INIT_DELAY);
					} else if (v == spaceButton) {
						mHandler.postAtTime(mSpaceTask,
								SystemClock.uptimeMillis() + AUTO_REPEATER_INIT_DELAY);
					} else
						if (v == pointButton) {
							mHandler.postAtTime(mPointTask,
									SystemClock.uptimeMillis()
									+ AUTO_REPEATER_INIT_DELAY);
						}
				}

				return false;
			}
		};

		pointButton.setOnTouchListener(keyTouch);
		spaceButton.setOnTouchListener(keyTouch);
		deleteButton.setOnTouchListener(keyTouch);
		addButton.setOnTouchListener(keyTouch);
		settingsButton.setOnTouchListener(keyTouch);
		keyboardButton.setOnTouchListener(keyTouch);
		recognitionModeButton.setOnTouchListener(keyTouch);
		separateModeButton.setOnTouchListener(keyTouch);

		pointButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addPoint();
			}
		});

		spaceButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addSpace();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteSymbol();
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (addText()) {
					inputPanel.keyDownUp(KeyEvent.KEYCODE_ENTER);
				}
			}
		});

		settingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, MainSettings.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		keyboardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		recognitionModeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Button b = (Button) v;
				Integer mode = Integer.valueOf(0);
				Integer index = (Integer) v.getTag();
				if (recognitionModes.length - 1 > index.intValue())
					mode = Integer.valueOf(index.intValue() + 1);
				WritePadAPI.recoSetMode(recognitionModeValues[mode.intValue()]);
				v.setTag(mode);
				b.setText(recognitionModes[mode.intValue()]);
				inkView.notifyDataChanged(WritePadAPI.recoStrokeCount());
				inkView.invalidate();
			}
		});

		separateModeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Button b = (Button) v;
				Integer mode = Integer.valueOf(0);
				boolean separate = false;
				Integer index = (Integer) v.getTag();
				if (index.intValue() != SEPARATE_MODE_CURSIVE_OFF) {
					separate = true;
					mode = Integer.valueOf(SEPARATE_MODE_CURSIVE_OFF);
				} else {
					separate = false;
					mode = Integer.valueOf(SEPARATE_MODE_CURSIVE_ON);
				}
				MainSettings.setSeparateLetterMode(context, separate);
				v.setTag(mode);
				b.setText(separateModes[mode.intValue()]);
				inkView.invalidate();
			}
		});
	}

	private void addPoint() {
		if (!hideCandidatesManually()) {
			inputPanel.onText(".");
		}
	}

	private void addSpace() {
		if (!hideCandidatesManually()) {
			if (editText.getText() == null
					|| editText.getText() == EMPTY_TEXT) {
				inputPanel.onText(" ");
			} else {
				setText(EMPTY_TEXT);
				inkView.cleanView();
			}
		}
	}

	private boolean addText() {

		if (hideCandidatesManually())
			return false;

		inkView.cleanView();
		return commitText();
	}

	/**
	 * Commits the recognized text to the editor as the add button does, but leaves the ink alone.
	 * Returns true when there was no text to commit.
	 */
	boolean commitText() {
		String text = getText();
		if (text.equals(Constants.INPUT_ERROR)
				|| text.equals(Constants.LICENSE_ERROR)) {
			setText(EMPTY_TEXT);
			return false;
		}

		if (text.trim().length() > 0) {
			if (!MainSettings.isAddSpaceEnabled(context)) {
				inputPanel.onText(text);
			} else {
				if (WritePadAPI.recoGetMode() == WritePadAPI.RECMODE_INTERNET) {
					inputPanel.onText(text);
				} else {
					inputPanel.onText(text + ' ');
				}
			}
			setText(EMPTY_TEXT);
		} else {
			return true;
		}

		return false;
	}

	private void deleteSymbol() {
		if (hideCandidatesManually())
			return;
		int count = WritePadAPI.recoStrokeCount();
		if (count <= 1) {
			if (count < 1)
				inputPanel.handleBackspace();
			if (!inkView.isPathListEmpty()) {
				WritePadAPI.recoDeleteLastStroke();
				inkView.removeLastPath();
			}
			setText(EMPTY_TEXT);
		}
		if (count > 1) {
			WritePadAPI.recoDeleteLastStroke();
			inkView.removeLastPath();
			inkView.notifyDataChanged(WritePadAPI.recoStrokeCount());
		}
		if (WritePadAPI.recoStrokeCount() < 1) {
			setText(EMPTY_TEXT);
		}
		inkView.invalidate();
	}

	private void initSeparateLetterButton() {
		if (separateModeButton != null) {
			int index = -1;
			if (MainSettings.isSeparateLetterModeEnabled(context))
				index = SEPARATE_MODE_CURSIVE_OFF;
			else
				index = SEPARATE_MODE_CURSIVE_ON;
			separateModeButton.setTag(Integer.valueOf(index));
			separateModeButton.setText(separateModes[index]);
		}
	}

	private void startVibrate() {
		vibrator.vibrate(20);
	}

	private static final int AUTO_REPEATER_DELAY = 100;
	private static final int AUTO_REPEATER_INIT_DELAY = 600;

	private Handler mHandler = new Handler() {
		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			return super.sendMessageAtTime(msg, uptimeMillis);
		}
	};

	private Runnable mDeleteTask = new Runnable() {

		public void run() {
			deleteSymbol();
			mHandler.postAtTime(this, SystemClock.uptimeMillis()
					+ AUTO_REPEATER_DELAY);
		}
	};

	private final Runnable mSpaceTask = new Runnable() {

		public void run() {
			addSpace();
			mHandler.postAtTime(this, SystemClock.uptimeMillis()
					+ AUTO_REPEATER_DELAY);
		}
	};

	private final Runnable mPointTask = new Runnable() {

		public void run() {
			addPoint();
			mHandler.postAtTime(this, SystemClock.uptimeMillis()
					+ AUTO_REPEATER_DELAY);
		}
	};

	public void clearText() {
		editText.setText(EMPTY_TEXT);
	}

	public InkView getInkView() {
		return inkView;
	}

	public ImageButton getKeyboardButton() {
		return keyboardButton;
	}

	public ImageButton getPointImageButton() {
		return pointButton;
	}

	public String getText() {
		CharSequence text = editText.getText();
		if (text == null)
			return EMPTY_TEXT;
		else
			return text.toString();
	}

	protected boolean hideCandidatesManually() {

		if (candidatesViewShown) {
			inkView.setCandidatesViewShown(false);
			inputPanel.setCandidatesViewShown(false);
			editText.clearSelection();
			candidatesViewShown = false;
			return true;
		}

		return false;
	}

	public void onWordAdded(String newWord) {
		String currentWord = editText.getLastText().toString();
		if (currentWord != null && currentWord.equals(currentActiveText)) {
			// check if old word is part of new word
			if (newWord.toLowerCase().startsWith(currentWord.toLowerCase().trim())) {
				suggestions.add(newWord);
				isAutocorrectorMode = false;
				inputPanel.setSuggestions(suggestions, false, false);
			}
		}

		if (!isAutocorrectorMode) {
			if (suggestions.size() >= 1) {
				inputPanel.setCandidatesViewShown(true);
			}
		}
	}

	public void refreshButtonFaces() {
		if (separateModeButton != null)
			initSeparateLetterButton();
	}

	/**
	 * Replace text in editText with suggestion on selected index.
	 */
	public void replaceText(CharSequence suggestion, int wordIndex) {
		if (replacedText == null) {
			isTextReplaced = true;
			replacedText = editText.getText().toString();
		}

		inkView.setCandidatesViewShown(false);
		candidatesViewShown = false;

		if (editText.getText(selectedWordIndex) == null) {
			selectedWordIndex = wordIndex;
		}

		CharSequence currentText = editText.getText(selectedWordIndex);
		editText.setText(selectedWordIndex, suggestion);

		if (isAutocorrectorMode && MainSettings.isAutoLearnerEnabled(context)) {
			WritePadAPI.learnReplaceWord(currentText.toString(), SINGLE_WORD_MODE_OFF, suggestion.toString(), SINGLE_WORD_MODE_OFF);
			WritePadAPI.recoSaveLearner();
			isAutocorrectorMode = false;
		} else {
			addText();
		}

		inputPanel.setCandidatesViewShown(false);
		sipToolBar.setVisibility(View.VISIBLE);
	}

	public void setKeyboardType(KeyboardType type) {
		inkView.setKeyboardType(type);
		if (type == KeyboardType.KEYBOARD_INPUT) {
			inputPanel.setCandidatesViewShown(false);
			sipToolBar.setVisibility(View.GONE);
		} else {
			sipToolBar.setVisibility(View.VISIBLE);
		}
		base.invalidate();
	}

	public void setText(CharSequence text) {
		if (text != null) {
			if (!InputPanel.allowed && text != EMPTY_TEXT) {
				text = Constants.LICENSE_ERROR;
				editText.setEnabled(false);
			} else if (text.toString().contains(Constants.ERROR_TEXT)) {
				text = Constants.INPUT_ERROR;
				editText.setEnabled(false);
			} else {
				editText.setEnabled(true);
			}
		}

		if (isAutocorrectorMode && MainSettings.isAutoLearnerEnabled(context)
				&& isTextReplaced && replacedText != null
				&& replacedText.length() > 0) {

			WritePadAPI.learnReplaceWord(replacedText, SINGLE_WORD_MODE_OFF, getText(), SINGLE_WORD_MODE_OFF);
			WritePadAPI.recoSaveLearner();

			isTextReplaced = false;
			replacedText = null;
		}

		if (text != null && text.length() > 0) {
			settingsButton.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.GONE);
			recognitionModeButton.setVisibility(View.GONE);
			separateModeButton.setVisibility(View.GONE);
			pointButton.setVisibility(View.GONE);
		} else {
			settingsButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.VISIBLE);
			recognitionModeButton.setVisibility(View.VISIBLE);
			separateModeButton.setVisibility(View.VISIBLE);
			pointButton.setVisibility(View.VISIBLE);
		}

		editText.setText(text);
		inputPanel.setCandidatesViewShown(false);

		CharSequence word = editText.getLastText();
		// request user dictionary suggestions for words of at least three characters
		if (!isAutocorrectorMode && word.length() >= 3 && text != null
				&& text.length() >= 3) {
			currentActiveText = word.toString();
			suggestions.clear();
			WritePadAPI.setOnUserDictionaryListener(EditToolHolder.this);
			WritePadAPI.getEnumUserWordsList();
		}

		isAutocorrectorMode = false;
	}
}
