/*
 * Dialog that shows a caller-supplied message and offers two payment routes, online or by phone,
 * passing the user's pick to ClickListener.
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

public class PayDialog extends AlertDialog {

    private ClickListener onClickListener;


    public interface ClickListener {
        void chooseOnline();

        void choosePhone();
    }

    public void setClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private TextView tv_content;
    private String mcontent;


    public PayDialog(Context context, String content) {
        super(context);
        this.mcontent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ask_begin_success);
        tv_content = (TextView) findViewById(R.id.tv_content);

        tv_content.setText(mcontent);

        android.view.WindowManager.LayoutParams wl1 = getWindow().getAttributes();
        // Sized like the other dialogs here: screen width from DensityUtil minus 200px, so 720
        // gives 520, or 300dp while WITH is still 0.
        if (DensityUtil.WITH == 0)
            wl1.width = DensityUtil.dip2px(300);
        else
            wl1.width = DensityUtil.WITH - 200;

        // btnOnline (btn_pay_alone) calls chooseOnline and btnPhone (btn_cancel) calls
        // choosePhone. The listener must be set first, and neither button dismisses the dialog.
        final Button btnOnline = (Button) findViewById(R.id.btn_pay_alone);
        final Button btnPhone = (Button) findViewById(R.id.btn_cancel);

        btnOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called with no arguments and without the message text, so the caller must keep
                // any context it needs to act on the choice.
                onClickListener.chooseOnline();
            }
        });
        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.choosePhone();
            }
        });
    }

}
