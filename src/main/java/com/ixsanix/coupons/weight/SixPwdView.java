/*
 * Lays out its children in code. First comes a row of six equal-width bordered TextViews. Stacked
 * above it in the FrameLayout is an EditText that holds the real digits, with transparent text and
 * no cursor. A TextWatcher on that EditText redraws the dots after every edit. It also keeps the
 * complete flag, which decides whether a drop below six digits is reported. clear_edit goes
 * through the same watcher.
 */
package com.ixsanix.coupons.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-digit password entry: six boxes showing a dot per digit, under a transparent EditText that
 * takes the typing. The listener hears when six digits are in, and again when the input drops
 * below six after that.
 */
public class SixPwdView extends FrameLayout {

    private final EditText editText;
    private final TextView[] boxes = new TextView[6];
    private SixPwdListener listener;
    /**
     * True from the moment the text reaches six characters until it drops below six. It stops
     * onInputCanel from firing for edits that never reached six.
     */
    private boolean complete;

    public SixPwdView(Context context) {
        this(context, null);
    }

    public SixPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 45 dp in px for the screen's density, e.g. 90 px at density 2. It is used as the height
        // of both the row and the EditText, so the EditText covers the boxes exactly.
        int boxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 6; i++) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(2, Color.parseColor("#CCCCCC"));
            boxes[i] = new TextView(context);
            boxes[i].setBackground(border);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextColor(Color.parseColor("#333333"));
            boxes[i].setTextSize(20);
            // Width 0 with weight 1 splits the row's width evenly among the six boxes.
            row.addView(boxes[i], new LinearLayout.LayoutParams(0, boxSize, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, boxSize));

        editText = new EditText(context);
        editText.setBackground(null);
        // Transparent text on no background hides the typed digits. Because it is added after the
        // row, the EditText lies on top and takes the taps.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length cap drops a seventh digit, so the text never passes six characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < 6; i++) {
                    // Box i shows a dot while the text has more than i characters; for "123",
                    // boxes 0 to 2 get dots and 3 to 5 are blank.
                    boxes[i].setText(i < s.length() ? "●" : "");
                }
                // Every edit that leaves six characters reports again, for example replacing a
                // selected digit in a full entry.
                if (s.length() == 6) {
                    complete = true;
                    if (listener != null) listener.onInputComplete(s.toString());
                } else if (complete) {
                    complete = false;
                    if (listener != null) listener.onInputCanel();
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, boxSize));
    }

    public void setListener(SixPwdListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the entry; a complete entry reports onInputCanel.
     */
    public void clear_edit() {
        // setText runs the TextWatcher, which blanks the boxes and resets complete.
        editText.setText("");
    }

    public void clear_focuse() {
        // Drops focus from the hidden EditText that takes the typing.
        editText.clearFocus();
    }

    public interface SixPwdListener {
        void onInputComplete(String pwd);

        void onInputCanel();
    }
}
