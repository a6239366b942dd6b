/*
 * Builds a modal dialog from R.layout.dialog_commit whose OK and Cancel buttons report to the
 * listener given to setClickListener, and whose read link opens ActWebview on the server's
 * Home/Index/Pledge page. The back key and taps outside the dialog are blocked, so the dialog
 * closes only through whatever the listener does. Call setClickListener before the dialog is
 * shown, because both button handlers call the listener without a null check.
 */
package com.ixtalix.poverty;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelvafen.utils.DensityUtil;
import com.ixtalix.poverty.common.AskOverDialog;
import com.ixtalix.poverty.view.ActWebview;

public class CommitDialog extends AlertDialog {
    private AskOverDialog.ClickListener onClickListener;
    private TextView tvRead;
    private Context context;

    /**
     * 按钮点击事件监听接口
     */
    public interface ClickListener {
        public void onButtonOk();

        public void onButtonCancel();
    }

    /**
     * The context is kept so the read link can later start an activity from it.
     */
    public CommitDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 设置按钮点击事件监听
     */
    public void setClickListener(AskOverDialog.ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commit);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // When DensityUtil.WITH is 0 the width falls back to 300 dp converted to pixels; otherwise
        // it is WITH minus 150, so a WITH of 1080 gives 930.
        if (DensityUtil.WITH == 0) {
            lp.width = DensityUtil.dip2px(300);
        } else {
            lp.width = DensityUtil.WITH - 150;
        }
        setCanceledOnTouchOutside(false);
        // Swallows the first back-key event (repeat count 0) by returning true, so the dialog
        // ignores back; every other key event returns false and gets the normal handling.
        setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                    return true;
                }else{
                    return false;
                }
            }
        });
        tvRead = (TextView)findViewById(R.id.tv_read);
        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the web page with the context given to the constructor; the page address
                // is Consts.HTTP followed by Home/Index/Pledge, and the title is sent as a
                // separate extra.
                Intent intent = new Intent(context, ActWebview.class);
                intent.putExtra("url", Consts.HTTP + "Home/Index/Pledge");
                intent.putExtra("title","承诺书");
                context.startActivity(intent);
            }
        });
        final Button btnSure = (Button) findViewById(R.id.button_ok);
        Button btnCancel = (Button) findViewById(R.id.button_cancel);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so a tap before setClickListener
                // throws.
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
