/*
 * Builds its content from pv_dialog in onCreate, fills in the message given to the constructor,
 * and forwards each button press to the ClickListener. The button handlers call mClickListener
 * directly, so it is set through setClickListener before the buttons are used.
 */
package com.pelvafen.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvafen.R;

/**
 * 确认对话框: a message with "确定" and "取消". The buttons only report to the ClickListener, which
 * has to dismiss the dialog itself.
 */
public class MyDialog extends AlertDialog {

    private String mMessage;
    private ClickListener mClickListener;

    public MyDialog(Context context, String message) {
        super(context);
        mMessage = message;
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set in onCreate rather than in the constructor, so the stored message is
        // applied when the dialog is first created for display.
        setContentView(R.layout.pv_dialog);
        ((TextView) findViewById(R.id.pv_message)).setText(mMessage);
        findViewById(R.id.pv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onButtonOk();
            }
        });
        findViewById(R.id.pv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onButtonCancel();
            }
        });
    }

    public interface ClickListener {
        void onButtonOk();

        void onButtonCancel();
    }
}
