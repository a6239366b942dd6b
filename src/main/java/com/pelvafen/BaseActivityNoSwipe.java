/*
 * Gives activities a shared short toast, one reusable blocking progress dialog, and
 * runtime-permission helpers. isLackPermission checks before asking, and
 * onRequestPermissionsResult turns the system's answer into a single call to getPermissionSuccess
 * or getPermissionFail, which subclasses override.
 */
package com.pelvafen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Activity基类。子类在setContentView之后自己调用initView、onCreateTitleBar和initEvents。
 */
public abstract class BaseActivityNoSwipe extends FragmentActivity {

    private ProgressDialog mProgressDialog;

    protected abstract void initView();

    protected abstract void onCreateTitleBar();

    protected abstract void initEvents();

    protected void showShortToast(String text) {
        // Uses the application context from App rather than this activity.
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示不可取消的进度框,多次调用共用一个对话框
     */
    protected void showUnClickableProcessDialog(Context context) {
        if (mProgressDialog == null) {
            // The dialog is built with the context of the first call; later calls reuse it
            // whatever context they pass.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    protected void closeProcessDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 判断是否缺少权限
     */
    protected boolean isLackPermission(String[] permissions) {
        for (String permission : permissions) {
            // Returns true at the first denied permission; an empty array returns false.
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            // Example: results {GRANTED, DENIED} leave granted false, so
            // getPermissionFail(requestCode) is called.
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            getPermissionSuccess(requestCode);
        } else {
            getPermissionFail(requestCode);
        }
    }

    /**
     * 权限申请成功
     */
    public void getPermissionSuccess(int requestCode) {
    }

    /**
     * 权限申请失败
     */
    public void getPermissionFail(int requestCode) {
    }
}
