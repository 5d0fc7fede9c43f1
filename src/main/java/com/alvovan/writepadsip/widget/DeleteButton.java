package com.alvovan.writepadsip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvovan.writepadsip.R;

/**
 * A Button whose XML-inflated form takes its default style from R.attr.delete_button.
 */
public class DeleteButton extends Button {
	/** Simple constructor to use when creating a view from code. */
	public DeleteButton(Context context) {
		super(context);
	}

	/**
	 * Constructor that is called when inflating a view from XML. This is called
	 * when a view is being constructed from an XML file, supplying attributes
	 * that were specified in the XML file.
	 */
	public DeleteButton(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.delete_button);
	}

	/**
	 * Perform inflation from XML and apply a class-specific base style. This
	 * constructor is of use only if the subclass implements a custom style for
	 * the view.
	 */
	public DeleteButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
