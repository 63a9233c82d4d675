/*
 * Lets callers chain pieces of text, each with an optional colour, and write the combined result
 * into a TextView in one call.
 */
package com.ixsanix.coupons.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class RxTextTool {

    public static Builder getBuilder(CharSequence text, Context context) {
        return new Builder(text);
    }

    /**
     * Builds styled text piece by piece: setForegroundColor styles the current piece, append
     * starts the next one.
     */
    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private CharSequence text;
        /**
         * An Integer rather than an int, so null can mean that no colour is set for the current
         * piece.
         */
        private Integer foregroundColor;

        private Builder(CharSequence text) {
            this.text = text;
        }

        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            return this;
        }

        /**
         * Flushes the held piece with its colour before taking the new text, so a colour applies
         * to the text given just before it. For example, getBuilder("Total
         * ").append("12").setForegroundColor(red).into(tv) shows "Total " plain and "12" in red.
         */
        public Builder append(CharSequence text) {
            flush();
            this.text = text;
            return this;
        }

        public void into(TextView textView) {
            flush();
            textView.setText(builder);
        }

        private void flush() {
            int start = builder.length();
            builder.append(text);
            if (foregroundColor != null) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Cleared so the colour does not carry over to the next piece.
                foregroundColor = null;
            }
        }
    }
}
