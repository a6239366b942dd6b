package com.pelvafen.ui.wheelview.adapter;

import android.content.Context;

/**
 * Base of wheel adapters whose items are shown as text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected AbstractWheelTextAdapter(Context context) {
    }
}
