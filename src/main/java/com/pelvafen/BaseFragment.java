/*
 * Gives fragments short and long toasts on the application context, and one reusable,
 * non-cancelable progress dialog that is built on first use with the context passed then and
 * dismissed by closeProcessDialog only while it is showing.
 */
package com.pelvafen;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Fragment基类。子类在onCreateView中自己调用initView、onCreateTitleBar和initEvents。
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog mProgressDialog;

    protected abstract void initView();

    protected abstract void onCreateTitleBar();

    protected abstract void initEvents();

    protected void showShortToast(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示不可取消的进度框,多次调用共用一个对话框
     */
    protected void showUnClickableProcessDialog(Context context) {
        if (mProgressDialog == null) {
            // Later calls reuse this dialog whatever context they pass, so one dialog serves the
            // whole fragment.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    protected void closeProcessDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
