/*
 * Stand-in for the bigkoo SnappingStepper library (not served by any registry): a "-" button, the
 * value and a "+" button in a row. The buttons step the value by one, never below the minimum, and
 * report the new value; setValue from code does not report.
 */
package com.bigkoo.snappingstepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.snappingstepper.listener.SnappingStepperValueChangeListener;

public class SnappingStepper extends LinearLayout {

    private final TextView mValueView;
    private int mValue;
    private int mMinValue;
    private SnappingStepperValueChangeListener mListener;

    public SnappingStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = addText("-");
        mValueView = addText(String.valueOf(mValue));
        TextView plus = addText("+");
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
    }

    private TextView addText(String text) {
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        addView(view);
        return view;
    }

    /**
     * Each tap moves the value by exactly one, and nothing bounds it from above. The library also
     * keeps changing the value while the number is dragged or a button is held down; this stub
     * changes it only on a tap.
     */
    private void step(int delta) {
        int value = mValue + delta;
        if (value < mMinValue) {
            return;
        }
        setValue(value);
        if (mListener != null) {
            mListener.onValueChange(this, value);
        }
    }

    public void setValue(int value) {
        mValue = value;
        mValueView.setText(String.valueOf(value));
    }

    public int getValue() {
        return mValue;
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
    }

    public void setOnValueChangeListener(SnappingStepperValueChangeListener listener) {
        mListener = listener;
    }
}
