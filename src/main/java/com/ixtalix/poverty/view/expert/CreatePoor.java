/*
 * Collects a farmer's name and phone number and sends them through PersonlModel.createPoor. On
 * success it returns the new record's id and the name to the caller with result code 11, then
 * closes. Input is only trimmed and checked for emptiness. A progress dialog that cannot be
 * dismissed covers the request and is closed in both the success and the error callback.
 */
package com.ixtalix.poverty.view.expert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.model.PersonlModel;

/**
 * CreatePoor
 * 创建农户
 */

public class CreatePoor extends BaseActivity {
    private EditText etName, etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_poor);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
    }

    @Override
    protected void onCreateTitleBar() {
        TextView titleName = (TextView) findViewById(R.id.title_text);
        titleName.setText("添加农户");
        //标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        //返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // name is final so the anonymous listener can put it into the result intent. Input
                // made only of whitespace trims to empty and is rejected below.
                final String name = etName.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                if ("".equals(name)) {
                    showShortToast("请输入名字");
                    return;
                }
                if ("".equals(phone)) {
                    showShortToast("请输入电话号码");
                    return;
                }
                PersonlModel model = new PersonlModel();
                // The dialog is shown only after validation, so an empty field returns with no
                // dialog left open.
                showUnClickableProcessDialog(CreatePoor.this);
                model.createPoor(name, phone, new OnResultListener() {
                    @Override
                    public void onSuccess(Object str) {
                        closeProcessDialog();
                        showShortToast("添加成功");
                        // The model hands the new id over as an Object, and it is cast to String
                        // here.
                        String poorId = (String) str;
                        Intent intent = new Intent();
                        intent.putExtra("poorId", poorId);
                        intent.putExtra("poorName", name);
                        // A caller that used startActivityForResult receives code 11 with the
                        // extras poorId and poorName. Leaving through the toolbar arrow finishes
                        // without setting any result.
                        setResult(11, intent);
                        finish();
                    }

                    @Override
                    public void onError(String str) {
                        closeProcessDialog();
                        showShortToast(str);
                    }
                });
            }
        });
    }
}
