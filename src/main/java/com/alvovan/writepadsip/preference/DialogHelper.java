package com.alvovan.writepadsip.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovan.writepadsip.R;
import com.alvovan.writepadsip.entity.AutocorrectorWordEntity;

/**
 * DialogHelper builds the user dictionary and autocorrector edit dialogs.
 * 
 */
public class DialogHelper {

	/**
	 * createAutocorrectorDialog user autocorrect dictionary dialog.
	 *
	 * @param context the context
	 * @param dialogTitleId the dialog title id
	 * @param wordEntity the word entity
	 * @param onWordChanged the on word changed
	 * @param index the index
	 * @return the alert dialog. builder
	 */
	public static AlertDialog.Builder createAutocorrectorDialog(final Context context, final int dialogTitleId, final AutocorrectorWordEntity wordEntity,
			final OnWordChanged onWordChanged, final int index) {
		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(dialogTitleId);
		// The root is null because the dialog supplies the parent through setView.
		View dialogView = inflater.inflate(R.layout.edit_autcorrector_word_dialog, null);
		final EditText wordFromEditText = (EditText) dialogView.findViewById(R.id.word_from_edittext);
		final EditText wordToEditText = (EditText) dialogView.findViewById(R.id.word_to_edittext);
		final CheckBox checkAlwaysReplaceCheckBox = (CheckBox) dialogView.findViewById(R.id.check_always_replace_edittext);
		final CheckBox checkIgnoreCaseCheckBox = (CheckBox) dialogView.findViewById(R.id.check_ignore_case_checkbox);
		final CheckBox checkIsDisabledCheckBox = (CheckBox) dialogView.findViewById(R.id.check_disabled_checkbox);
		// The fields start from the entity's current values, so an edit shows the existing pair
		// and a new entity shows its defaults.
		wordFromEditText.setText(wordEntity.getWordFrom());
		wordToEditText.setText(wordEntity.getWordTo());
		checkAlwaysReplaceCheckBox.setChecked(wordEntity.isFlagAlwaysReplace());
		checkIgnoreCaseCheckBox.setChecked(wordEntity.isIgnoreCase());
		checkIsDisabledCheckBox.setChecked(wordEntity.isDisabled());

		dialogBuilder.setView(dialogView);
		dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The OK handler writes into the passed entity itself, so the caller's object is
				// already changed before onAutocorrectorChanged runs.
				wordEntity.setWordFrom(wordFromEditText.getText().toString());
				wordEntity.setWordTo(wordToEditText.getText().toString());
				wordEntity.setFlags(checkAlwaysReplaceCheckBox.isChecked(), checkIgnoreCaseCheckBox.isChecked(), checkIsDisabledCheckBox.isChecked());
				// With a null listener, the values are still written to the entity but nothing
				// else is notified.
				if (onWordChanged != null) {
					onWordChanged.onAutocorrectorChanged(wordEntity, index);
				}
			}
		});

		dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// cancel() rather than dismiss(), so any cancel listener on the dialog is also
				// triggered.
				dialog.cancel();
			}
		});
		// The builder is returned so callers can adjust it before calling show().
		return dialogBuilder;
	}

	/**
	 * createDialog user dictionary dialog.
	 *
	 * @param context the context
	 * @param dialogTitleId the dialog title id
	 * @param text the text
	 * @param onWordChanged the on word changed
	 * @param index the index
	 * @return the alert dialog. builder
	 */
	public static AlertDialog.Builder createDialog(final Context context, final int dialogTitleId, final CharSequence text, final OnWordChanged onWordChanged, final int index) {
		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(dialogTitleId);
		View dialogView = inflater.inflate(R.layout.edit_dictionary_word_dialog, null);
		final EditText editText = (EditText) dialogView.findViewById(R.id.user_dictionary_word);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			/* (non-Javadoc)
			 * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int, android.view.KeyEvent)
			 */
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent key) {
				boolean consumed = false;
				// Only the Go action is handled. Any other action returns false so the editor
				// keeps its default behaviour, and the dialog is not dismissed here.
				if (actionId == EditorInfo.IME_ACTION_GO && onWordChanged != null) {
					// This passes the editor's live Editable rather than a String copy.
					onWordChanged.onUserDictChanged(editText.getText(), index);
					consumed = true;
				}
				return consumed;
			}
		});
		editText.setText(text);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (onWordChanged != null) {
					onWordChanged.onUserDictChanged(editText.getText(), index);
				}
			}
		});

		dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		return dialogBuilder;
	}

	/**
	 * OnWordChanged The listener interface for receiving onWordChanged events.
	 * It is passed to the dialogs built by DialogHelper and is invoked when
	 * the user confirms an edited word.
	 */
	public interface OnWordChanged {
		
	/**
	 * on user dict changed.
	 *
	 * @param text the text
	 * @param index the index
	 */
	public void onUserDictChanged(CharSequence text, int index);
		
		/**
		 * On autocorrector changed.
		 *
		 * @param autocorrectorWordEntity the autocorrector word entity
		 * @param index the index
		 */
		public void onAutocorrectorChanged(AutocorrectorWordEntity autocorrectorWordEntity, int index);
	}
}
