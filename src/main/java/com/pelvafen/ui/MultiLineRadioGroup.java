/*
 * Lays out RadioButton children in wrapping rows and keeps to a single choice through its own
 * code. append adds a button whose click checks it by index through setItemChecked. onMeasure and
 * onLayout both run flow, once to compute the height and once to place the children, so both
 * passes share the same wrapping rules. setItemChecked and getCheckedValues read every child as a
 * RadioButton.
 */
package com.pelvafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.pelvafen.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行单选组: options flow left to right and wrap onto new lines; checking one unchecks the rest.
 */
public class MultiLineRadioGroup extends ViewGroup {

    /**
     * Horizontal space left after each child in a row. No vertical gap is added between rows.
     */
    private final int mGap = DensityUtil.dip2px(10);

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 添加一个选项
     */
    public void append(String text) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setText(text);
        radioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up when the click happens, not stored when the button is
                // added.
                setItemChecked(indexOfChild(v));
            }
        });
        addView(radioButton);
    }

    public void setItemChecked(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((RadioButton) getChildAt(i)).setChecked(i == position);
        }
    }

    /**
     * When checking goes only through setItemChecked, the list has at most one entry, and it is
     * empty before any choice is made.
     */
    public List<String> getCheckedValues() {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) getChildAt(i);
            if (radioButton.isChecked()) {
                values.add(radioButton.getText().toString());
            }
        }
        return values;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width takes the whole size offered, and the height is the flowed content height,
        // limited by resolveSize to the parent's spec.
        setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }

    /**
     * Places the children in rows within width and returns the height they take.
     */
    private int flow(int width, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A child wraps only when it is not the first in its row, so a child wider than the
            // row still gets a row of its own. With width 300, no padding and 120-wide buttons,
            // the second button sits at x 130, and a third would end at 380, so it starts a new
            // row.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + mGap;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row's height is added here, because a row's height is added to y only when the
        // next row begins.
        return y + lineHeight + getPaddingBottom();
    }
}
