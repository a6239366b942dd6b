/*
 * Confirmation dialog that shows a caller-supplied message above two buttons whose fixed labels
 * are set in code. Each button only forwards to the ClickListener; neither dismisses the dialog,
 * so closing it is up to the listener.
 */
package com.ixtalix.poverty.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelvafen.utils.DensityUtil;
import com.ixtalix.poverty.R;

public class AskOverDialog extends AlertDialog {

    private ClickListener onClickListener;

    public interface ClickListener {
        void onButtonOk();

        void onButtonCancel();
    }

    public void setClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private TextView tv_content;
    private String mcontent;

    public AskOverDialog(Context context, String content) {
        super(context);
        this.mcontent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog);
        tv_content = (TextView) findViewById(R.id.tv_content);

        tv_content.setText(mcontent);

        // The width is written into the window's attributes: if DensityUtil.WITH is still 0 it
        // falls back to 300dp, otherwise screen width minus 150px, so a 1080px-wide screen gives
        // 930px.
        android.view.WindowManager.LayoutParams wl1 = getWindow().getAttributes();
        if (DensityUtil.WITH == 0)
            wl1.width = DensityUtil.dip2px(300);
        else
            wl1.width = DensityUtil.WITH - 150;

        Button btnBegin = (Button) findViewById(R.id.button_ok);
        btnBegin.setText("\u5df2\u89e3\u51B3\u95EE\u9898");
        Button btnCancel = (Button) findViewById(R.id.button_cancel);
        btnCancel.setText("\u672A\u89E3\u51B3\u95EE\u9898");

        btnBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClickListener must be called before the first tap, because onClickListener is
                // used here without a null check.
                onClickListener.onButtonOk();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onButtonCancel();
            }
        });


    }


}
