package com.pelvafen.ui.wheelview.adapter;

/**
 * Items of a WheelView.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * Text of the item at index; null shows an empty row.
     */
    CharSequence getItemText(int index);
}
