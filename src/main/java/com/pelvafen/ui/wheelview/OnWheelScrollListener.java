package com.pelvafen.ui.wheelview;

/**
 * 滚轮滚动的开始与结束
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    /**
     * Called once the wheel has settled on its current item.
     */
    void onScrollingFinished(WheelView wheel);
}
