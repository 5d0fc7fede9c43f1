/*
 * A Button whose two-argument constructor uses the operation_button theme attribute as default
 * style, so inflated instances pick up that style.
 */
package com.alvovan.writepadsip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvovan.writepadsip.R;

public class OperationButton extends Button {
    public OperationButton(Context context) {
        super(context);
    }
    public OperationButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.operation_button);
    }
    public OperationButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
