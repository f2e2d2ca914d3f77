/*
 * A single-line text view that keeps scrolling its text sideways like a marquee.
 */
package com.lorsadex.mobile.ui.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls by itself (the notice bar).
 */
public class HorseTaceLampTextView extends TextView {

    public HorseTaceLampTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the scroll without end.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // The marquee runs only while the view counts as focused, so always answering true keeps
        // it scrolling without taking real focus.
        return true;
    }
}
