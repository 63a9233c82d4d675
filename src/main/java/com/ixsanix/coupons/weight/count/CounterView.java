/*
 * Inflates view_counter into itself and wires minus and plus to setCount with count - 1 and count
 * + 1. setCount is the one place that checks the range, sets the text and reports.
 */
package com.ixsanix.coupons.weight.count;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsanix.coupons.R;

/**
 * A minus/plus counter that stays between 1 and the max value (no upper bound until
 * setMaxValue). Each change is reported to the callback.
 */
public class CounterView extends LinearLayout {

    private final TextView tvCount;
    private int count = 1;
    private int maxValue = Integer.MAX_VALUE;
    private IChangeCountCallback callback;

    public CounterView(Context context) {
        this(context, null);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_counter, this, true);
        tvCount = findViewById(R.id.tv_count);
        findViewById(R.id.tv_minus).setOnClickListener(v -> setCount(count - 1));
        findViewById(R.id.tv_plus).setOnClickListener(v -> setCount(count + 1));
    }

    private void setCount(int value) {
        // Out-of-range steps are dropped without a callback. At 1, minus does nothing; with a max
        // of 5 and a count of 5, plus does nothing.
        if (value < 1 || value > maxValue) return;
        count = value;
        tvCount.setText(String.valueOf(count));
        if (callback != null) callback.change(count);
    }

    /**
     * The count is not clamped here; later steps are accepted only if they land in 1..maxValue.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setCallback(IChangeCountCallback callback) {
        this.callback = callback;
    }
}
