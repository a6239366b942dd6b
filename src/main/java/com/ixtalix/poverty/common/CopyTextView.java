/*
 * An EditText that reports itself as not editable by default, so it displays text that the user
 * cannot change while keeping its other EditText behaviour.
 */
package com.ixtalix.poverty.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CopyTextView extends EditText {

    public CopyTextView(Context context) {
        super(context);
    }

    public CopyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean getDefaultEditable() {
        return false;
    }
}
