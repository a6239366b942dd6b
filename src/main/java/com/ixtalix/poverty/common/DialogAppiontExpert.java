/*
 * Dialog for booking an expert: it shows a message, asks the user to choose local or non-local,
 * then to confirm or cancel. Either choice button stores the answer in mIsLocal, highlights
 * itself, resets the other button, and shows the confirm row; OK then passes the stored answer to
 * the ClickListener. Neither button dismisses the dialog.
 */
package com.ixtalix.poverty.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.utils.DensityUtil;
import com.ixtalix.poverty.R;

/**
 * 预约专家的对话框
 */
public class DialogAppiontExpert extends AlertDialog {

    private ClickListener onClickListener;

    /**
     * Starts as false, so it reads as non-local until the user presses a choice button.
     */
    private boolean mIsLocal;

    public interface ClickListener {
        void onButtonOk(boolean isLocal);

        void onButtonCancel();
    }

    public void setClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private TextView tvContent;
    private String mcontent;


    public DialogAppiontExpert(Context context, String content) {
        super(context);
        this.mcontent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_appoint_expert);
        tvContent = (TextView) findViewById(R.id.tv_content);

        tvContent.setText(mcontent);

        android.view.WindowManager.LayoutParams wl1 = getWindow().getAttributes();
        // Same sizing rule as the other dialogs but minus 200px: a 1080px-wide screen gives 880px,
        // and 300dp is used while WITH is still 0.
        if (DensityUtil.WITH == 0)
            wl1.width = DensityUtil.dip2px(300);
        else
            wl1.width = DensityUtil.WITH - 200;

        final Button btnNotLocal = (Button) findViewById(R.id.button_not_local);
        final Button btnLocal = (Button) findViewById(R.id.button_local);

        final LinearLayout llSure = (LinearLayout) findViewById(R.id.ll_sure);

        btnLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed button gets a titleblue fill and white text, and the other goes back
                // to button_drawable with titleblue text, so only one looks selected.
                mIsLocal = true;
                llSure.setVisibility(View.VISIBLE);

                btnLocal.setBackgroundColor(getContext().getResources().getColor(R.color.titleblue));
                btnLocal.setTextColor(getContext().getResources().getColor(R.color.white));
                btnNotLocal.setBackground(getContext().getResources().getDrawable(R.drawable.button_drawable));
                btnNotLocal.setTextColor(getContext().getResources().getColor(R.color.titleblue));
            }
        });
        //非本县按钮
        btnNotLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the local handler with the two buttons' roles swapped.
                mIsLocal = false;
                llSure.setVisibility(View.VISIBLE);

                btnNotLocal.setBackgroundColor(getContext().getResources().getColor(R.color.titleblue));
                btnNotLocal.setTextColor(getContext().getResources().getColor(R.color.white));
                btnLocal.setBackground(getContext().getResources().getDrawable(R.drawable.button_drawable));
                btnLocal.setTextColor(getContext().getResources().getColor(R.color.titleblue));
            }
        });

        Button btnCancel = (Button) findViewById(R.id.button_cancel);
        Button btnOk = (Button) findViewById(R.id.button_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the most recent choice; setClickListener must have been called first, as
                // the listener has no null check.
                onClickListener.onButtonOk(mIsLocal);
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
