package com.alvovan.writepadsip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvovan.writepadsip.R;

public class AddButton extends Button {

    /**
     * Constructor
     * 
     * @param context
     */
    public AddButton(Context context) {
        // Code-created buttons get no default style from the theme attribute.
        super(context);
    }

    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public AddButton(Context context, AttributeSet attrs) {
        // Passes add_button as the default style attribute, so the theme's style for it applies
        // when inflated from XML.
        super(context, attrs, R.attr.add_button);
    }

    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AddButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
