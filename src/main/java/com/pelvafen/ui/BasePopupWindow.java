package com.pelvafen.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Focusable popup that closes on Back and on a touch outside it. With a popViewId other than 0,
 * a touch on contentView outside the view of that id closes it as well.
 */
public class BasePopupWindow extends PopupWindow {

    /**
     * Full width, as high as its content, default animation.
     */
    public BasePopupWindow(Context context, View contentView) {
        this(context, contentView, -1, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    public BasePopupWindow(Context context, View contentView, int animationStyle, int width, int height,
                           final int popViewId) {
        super(contentView, width, height, true);
        setAnimationStyle(animationStyle);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        if (popViewId != 0) {
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    View pop = v.findViewById(popViewId);
                    int[] location = new int[2];
                    pop.getLocationOnScreen(location);
                    float x = event.getRawX() - location[0];
                    float y = event.getRawY() - location[1];
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && (x < 0 || y < 0 || x > pop.getWidth() || y > pop.getHeight())) {
                        dismiss();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * A WRAP_CONTENT width is reported as the width the content measures now.
     */
    @Override
    public int getWidth() {
        if (super.getWidth() != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return super.getWidth();
        }
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredWidth();
    }
}
