/*
 * A text field that shows a clear icon at its right end whenever it holds text. The text watcher
 * adds or removes the icon, and onTouchEvent treats a finger lifted over the icon as a clear. A
 * tap there empties the field and calls the listener with the field's view id.
 */
package com.lorsadex.mobile.ui.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input with a clear icon at its end while it holds text; a tap on the icon empties it and
 * tells the listener.
 */
public class ClearEditText extends EditText {
    private final Drawable clearIcon;
    private OnClearContentLinstener clearContentLinstener;

    public interface OnClearContentLinstener {
        void clear(int LoginSwitch);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the platform's own clear icon, so no app resource is needed.
        clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of this, end drawable slot 2 is null exactly when the field is empty,
                // and onTouchEvent relies on that.
                setCompoundDrawablesWithIntrinsicBounds(null, null, s.length() > 0 ? clearIcon : null, null);
            }
        });
    }

    public void setClearContentLinstener(OnClearContentLinstener linstener) {
        clearContentLinstener = linstener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the strip of icon width just inside the right padding. For example, with
        // width 600, padding 20 and icon 48, x must be at least 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            setText("");
            if (clearContentLinstener != null) {
                // Passes the field's view id, whatever the parameter name says.
                clearContentLinstener.clear(getId());
            }
            // Consumes the event so the tap does not also move the cursor or open the keyboard.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
