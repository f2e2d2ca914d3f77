/*
 * Turns chosen substrings of a text into coloured, non-underlined, tappable links in a TextView. A
 * tap is reported as the link's index among the arguments. One eagerly built instance is shared,
 * and it keeps no state between calls.
 */
package com.lorsadex.mobile.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class SpanUtil {
    private static final SpanUtil INSTANCE = new SpanUtil();

    public interface OnViewClick {
        void onItemOnclick(View view, int position);
    }

    public static SpanUtil getInstance() {
        return INSTANCE;
    }

    /** Colours each link found in the text and makes it tappable; a tap gives the link's position. */
    public void setOnClickAndColor(String text, final int color, TextView textView, final OnViewClick click,
                                   String... links) {
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < links.length; i++) {
            // Only the first occurrence of each link gets a span. A link missing from the text is
            // skipped but keeps its index, so for text "a b" and links ("a", "zz", "b") a tap on
            // "b" still reports 2.
            int start = text.indexOf(links[i]);
            if (start < 0) {
                continue;
            }
            final int position = i;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    click.onItemOnclick(widget, position);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, start + links[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        // Without LinkMovementMethod the TextView would not pass touches to its ClickableSpans, so
        // taps would do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
