package com.alvovan.writepadsip.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovan.writepadsip.R;

/**
 * Shows one TextView per word. Each view's tag holds its word index, which is expected to equal
 * its child position.
 */
public class AlternativeLayout extends LinearLayout {

	public interface OnTouchItemListener {
		/**
		 * Called when a touch event is dispatched to a word view.
		 * 
		 * @param v
		 *            The view the touch event has been dispatched to.
		 * @param wordIndex
		 *            The index of the touched word.
		 * @param event
		 *            The MotionEvent object containing full information about
		 *            the event.
		 * @return True if the listener has consumed the event, false otherwise.
		 */
		boolean onTouch(View v, int wordIndex, MotionEvent event);
	}

	private static final int WORD_INDEX = 0x5B;

	/** The recognized text. */
	private CharSequence mText;

	/** current text field. */
	private TextView currentTextView;

	/** Listener for the touch event. */
	private OnTouchItemListener onTouchItemListener;

	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public AlternativeLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 */
	public AlternativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Sets default background.
	 */
	private void init() {
		setBackgroundResource(R.drawable.textfield_default);
	}

	/**
	 * Whether the view has consumed the touch event.
	 * 
	 * @param v
	 *            The view the touch event has been dispatched to.
	 * @param wordIndex
	 *            The index of the touched word.
	 * @param event
	 *            The MotionEvent object containing full information about the
	 *            event.
	 * @return True if listener has consumed the event, false otherwise.
	 */
	private boolean onTouch(View v, int wordIndex, MotionEvent event) {
		return (null != onTouchItemListener) ? onTouchItemListener.onTouch(v,
				wordIndex, event) : false;
	}

	/**
	 * Adds the specified recognized text to this layout.
	 * 
	 * @param wordIndex
	 *            the word index.
	 * @param text
	 *            the recognized text.
	 * @param isError
	 *            whether to show the text as an error
	 */
	public void addWord(final int wordIndex, CharSequence text,
			boolean isError) {
		TextView textView = new TextView(getContext());
		// The touch handler compares this tag with child positions, so words must be added in
		// index order.
		textView.setTag(Integer.valueOf(wordIndex));
		if (isError) {
			textView.setTextColor(Color.RED);
			textView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
		} else {
			textView.setTextColor(Color.BLACK);
			textView.setTypeface(Typeface.DEFAULT);
		}

		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.alternative_text_size));

		textView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A disabled layout consumes touches without notifying the listener.
				if (!isEnabled()) {
					return true;
				}

				// cache text
				mText = ((TextView) v).getText();

				int wordIdx = (Integer) v.getTag();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The pressed word is highlighted first, and the loop then skips it while
					// clearing every other word.
					v.setBackgroundResource(R.drawable.highlight_small_pressed);
					// clear word backgrounds.
					int childCount = getChildCount();
					for (int i = 0; i < childCount; i++) {
						if (i != wordIdx) {
							View vh = getChildAt(i);
							if (null != vh.getBackground()) {
								vh.setBackgroundDrawable(null);
							}
						}
					}
				}
				return AlternativeLayout.this.onTouch(v, wordIdx, event);
			}
		});

		// The newest word becomes the target of append and removeLastSymbol.
		currentTextView = textView;
		textView.setText(text);
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 5, 0);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		addView(textView);
	}

	/**
	 * Appends a recognized character onto the given text to this layout object.
	 * 
	 * @param text
	 *            the character to append.
	 */
	public void append(CharSequence text) {
		currentTextView.append(text);
	}

	/**
	 * Clears the selections in this layout list.
	 */
	public void clearSelection() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View vh = getChildAt(i);
			if (null != vh.getBackground()) {
				vh.setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * Gets the text of the current word.
	 * 
	 * @return the current word's text, or an empty string if there is none.
	 */
	public CharSequence getLastText() {
		// Returns an empty string when no word has been added.
		return (null != currentTextView) ? currentTextView.getText() : "";
	}

	/**
	 * Returns all words joined by spaces.
	 * 
	 * @return the recognized text, or null if it is empty.
	 */
	public CharSequence getText() {
		int childCount = getChildCount();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < childCount; i++) {
			// For example, words "ab" and "cd" give "ab cd " here, and the trailing space is
			// removed below.
			sb.append(((TextView) getChildAt(i)).getText()).append(' ');
		}

		int len = sb.length();
		if (len > 0) {
			sb.deleteCharAt(len - 1);
		}
		// The length is taken before the deletion, so null is returned only when there are no
		// children.
		return len > 0 ? sb.toString() : null;
	}

	/**
	 * Returns the specific text.
	 * 
	 * @param wordIndex
	 *            the word index in the list.
	 * @return the recognized text.
	 */
	public CharSequence getText(int wordIndex) {
		View n = getChildAt(wordIndex);
		// getChildAt returns null for an out-of-range index, and so does this method.
		return null == n ? null : ((TextView) n).getText();
	}

	/**
	 * Removes the last written character in the view.
	 */
	public void removeLastSymbol() {
		// update the text field
		CharSequence mtext = currentTextView.getText();
		// The current word must hold at least one character.
		currentTextView.setText(mtext.subSequence(0, mtext.length() - 1));

		if (currentTextView.length() <= 0) {
			removeView(currentTextView);
			// Falls back to the previous word, or to null when no word is left.
			currentTextView = (TextView) getChildAt(getChildCount() - 1);
		}
	}

	/**
	 * Sets the On touch item listener. This method can be invoked multiple
	 * times with different listeners - only the last one will receive events.
	 * 
	 * @param onTouchItemListener
	 *            The on touch item listener of the AlternativeLayout.
	 */
	public void setOnTouchItemListener(OnTouchItemListener onTouchItemListener) {
		this.onTouchItemListener = onTouchItemListener;
	}

	/**
	 * Sets the recognized text to the specific word in the list. This
	 * removes the background highlight if set before.
	 * 
	 * @param wordIndex
	 *            the word index in the list.
	 * @param text
	 *            the recognized text to set.
	 */
	public void setText(int wordIndex, CharSequence text) {
		TextView tv = (TextView) getChildAt(wordIndex);
		tv.setText(text);
		tv.setBackgroundDrawable(null);
	}

	/**
	 * Sets recognized text to this layout list.
	 * 
	 * @param text
	 *            the recognized character sequences.
	 */
	public void setText(CharSequence text) {
		// remove all the views.
		this.removeAllViewsInLayout();
		currentTextView = null;
		mText = text;
		int len = mText.length();
		// Only these exact strings, with the leading space, render every word red and italic.
		boolean isError = (mText.equals(" Input Error!") || mText
				.equals(" Invalid License!")) ? true : false;
		int wordStart = 0;
		int wordEnd = 0;
		int wordIndex = 0;
		for (int i = 0; i < len; i++) {
			// Splits on single spaces. For example, " Input Error!" yields "", "Input" and
			// "Error!", with an empty first word.
			if (mText.charAt(i) == ' ') {
				wordEnd = i;
				CharSequence word = mText.subSequence(wordStart, wordEnd);
				addWord(wordIndex, word, isError);
				wordIndex++;
				wordStart = wordEnd + 1;
			}
		}

		// A trailing space leaves wordStart equal to len, so no empty last word is added.
		if (wordStart < len) {
			CharSequence word = mText.subSequence(wordStart, len);
			addWord(wordIndex, word, isError);
		}

		invalidate();
	}
}
