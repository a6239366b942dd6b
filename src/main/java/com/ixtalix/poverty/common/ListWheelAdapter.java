/*
 * Text adapter for a wheel picker backed by an array, turning each element into its row label.
 */
package com.ixtalix.poverty.common;

import android.content.Context;

import com.pelvafen.ui.wheelview.adapter.AbstractWheelTextAdapter;
import com.ixtalix.poverty.bean.MPoorPeople;
import com.ixtalix.poverty.bean.MSimple;

/**
 * 自定义的列表适配器
 */

public class ListWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private T[] items;

    /**
     * 构造方法
     */
    public ListWheelAdapter(Context context, T[] items) {
        super(context);

        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An out-of-range index, a null element, or a type other than CharSequence, MPoorPeople or
        // MSimple gives null; MPoorPeople rows show householder_name and MSimple rows show name.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            } else if (item instanceof MPoorPeople) {
                return ((MPoorPeople) item).householder_name;
            } else if (item instanceof MSimple) {
                return ((MSimple) item).name;
            }
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The count is the array length and stays fixed once the adapter is built.
        return items.length;
    }
}
