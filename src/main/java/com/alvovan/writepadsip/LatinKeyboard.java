/*
 * Builds an Android soft keyboard whose keys are LatinKey instances, and adapts the enter key to
 * the action the current editor asks for. While the base Keyboard parses the layout XML,
 * createKeyFromXml remembers the key whose first code is a newline. setImeOptions later rewrites
 * that key's label or icon from the masked IME options. LatinKey widens the touch area of the
 * shift and delete keys and of bottom-row keys, drops popups that have no characters, and, once
 * shift lock is on, keeps its pressed look across releases.
 */
package com.alvovan.writepadsip;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

public class LatinKeyboard extends Keyboard {

    
    /**
     * Holds the last IME options masked to the action bits plus the no-enter-action flag; it stays
     * 0 until setImeOptions runs.
     */
    private int options;
    private final Resources resources;

    /**
     * Set during layout parsing; it stays null if the layout has no newline key, and then
     * setImeOptions only records the options.
     */
    private Key mEnterKey;

    public LatinKeyboard(Context context, int layoutTemplateResId,
          CharSequence characters, int columns, int horizontalPadding) {
        super(context, layoutTemplateResId, characters, columns, horizontalPadding);
        resources = context.getResources();
    }

    public LatinKeyboard(Context context, int xmlLayoutResId, int modeId)
    {
        super(context, xmlLayoutResId, modeId);
        resources = context.getResources();
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
            XmlResourceParser parser) {
        Key key = new LatinKey(res, parent, x, y, parser);
        // If several keys send a newline, the last one parsed becomes the enter key.
        if (key.codes[0] == '\n') {
            mEnterKey = key;
        }
        return key;
    }


    public int getOptions() {
        return options;
    }
    
    /**
     * This looks at the ime options given by the current editor, to set the
     * appropriate label on the keyboard's enter key (if it has one).
     */
    void setImeOptions(int imeOptions)
    {
        // Because the no-enter-action flag is kept in the mask, an action combined with it, such
        // as DONE plus that flag, matches no case below and gets the return icon.
        options = imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);

        if (mEnterKey == null) 
            return;

        // These are cleared on every call, whatever the action, so the key shows no popup and
        // sends its key code rather than text.
        mEnterKey.popupCharacters = null;
        mEnterKey.popupResId = 0;
        mEnterKey.text = null;
        
        switch (options) {
            case EditorInfo.IME_ACTION_GO:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = resources.getText(R.string.label_go_key);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = resources.getText(R.string.label_next_key);
                break;
            case EditorInfo.IME_ACTION_DONE:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = resources.getText(R.string.label_done_key);
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                mEnterKey.iconPreview = null;
                // Search is the only action shown with an icon instead of a text label.
                mEnterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_search);
                mEnterKey.label = null;
                break;
            case EditorInfo.IME_ACTION_SEND:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = resources.getText(R.string.label_send_key);
                break;
            default:
                // Covers no action, unspecified, any action value not listed above, and any action
                // masked together with the no-enter-action flag.
                mEnterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_return);
                mEnterKey.iconPreview = null;
                mEnterKey.label = null;
                break;
        }
    }

    static class LatinKey extends Keyboard.Key {

        /**
         * Capture 'sticky' (On Hold) key
         **/
        private boolean mShiftLockEnabled;
        
        public LatinKey(Resources res, Keyboard.Row parent, int x, int y,
                XmlResourceParser parser) {
            super(res, parent, x, y, parser);
            // A null popup string is left as is; only an empty one clears the popup layout id.
            if (popupCharacters != null && popupCharacters.length() == 0) {
                // no popup keyboard for empty popup characters
                popupResId = 0;
            }
        }

        void enableShiftLock() {
            mShiftLockEnabled = true;
        }

        @Override
        public boolean isInside(int x, int y) {
            // For example, a bottom-edge key 60 pixels high gets a margin of 6, so the hit area
            // moves down 6 pixels: touches up to 6 pixels below the key count, and the top 6
            // pixels of the key no longer do.
            int margin = (edgeFlags & EDGE_BOTTOM) != 0  ? height/10 : 0;

            // peripheral keys ?
            if( (codes[0]==KEYCODE_SHIFT) || (codes[0]==KEYCODE_DELETE) ) {
                margin = height/10;
            }

            // With width 90 the test point moves 15 pixels, so shift accepts touches 15 pixels
            // past its right edge and delete 15 pixels past its left edge, and each loses a strip
            // of the same size on the other side.
            if( codes[0]==KEYCODE_SHIFT ) {
                x -= width/6; // extend right
            }
            else if( codes[0]==KEYCODE_DELETE ) {
                x+=width/6; // extend left
            }
            return super.isInside(x, y-margin);
        }

        @Override
        public void onReleased(boolean inside) {

            // With shift lock on, the base release handling is skipped and only the pressed state
            // flips, so a release does not change the key's on state.
            if (!mShiftLockEnabled) {
                super.onReleased(inside);
            } else {
                pressed = !pressed;
            }
        }
    }
}
