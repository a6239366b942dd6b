/*
 * Edits one family-member record for a loan application. A MyLeadPoorFamilies object arrives in
 * the launching intent, or a blank one is made. Its fields are copied into seven boxes by
 * reflection, using each box's tag as the field name. On submit, isValid copies the trimmed box
 * texts back into the same fields. If no box is empty, the record and the index go back to the
 * caller, so a new box needs both an entry in ids and a tag naming a field.
 */
package com.ixtalix.poverty.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MyLeadPoorFamilies;

import java.lang.reflect.Field;

public class ApploanRelationship extends BaseActivity{

	private MyLeadPoorFamilies relationship;
	/**
	 * Order decides only which empty box is reported first; every id must point at an EditText,
	 * since isValid casts each view to that type.
	 */
	int[] ids = { R.id.et_name, R.id.et_relationship, R.id.et_age,
			R.id.et_healthy, R.id.et_idcard, R.id.et_job, R.id.et_phone };
	/**
	 * Handed back unchanged with the result; it stays -1 when the caller passed no index.
	 */
	private int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_loan_relationship);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		relationship = (MyLeadPoorFamilies) getIntent().getSerializableExtra(
				"relationship");
		index = getIntent().getIntExtra("index", -1);
		if (relationship != null) {
			// each view's tag holds the name of the field it shows
			Class cls = relationship.getClass();
			for (int i = 0; i < ids.length; i++) {
				TextView tempTv = (TextView) findViewById(ids[i]);
				try {
					Field field = cls.getDeclaredField(tempTv.getTag()
							.toString());
					field.setAccessible(true);
					// A null field leaves the box showing its layout text, and a tag naming a
					// field the class lacks is logged and skipped.
					if (field.get(relationship) != null) {
						tempTv.setText(field.get(relationship).toString());
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		} else {
			relationship = new MyLeadPoorFamilies();
		}
	}

	@Override
	protected void onCreateTitleBar() {
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setNavigationIcon(R.mipmap.arrow_left);
		toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("新增家庭成员");
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isValid has already written the box values into relationship, so the same object
				// goes back under the key "realtionship" with result code 1.
				if (isValid(relationship)) {
					Intent intent = new Intent();
					intent.putExtra("realtionship", relationship);
					intent.putExtra("index", index);
					setResult(1, intent);
					finish();
				}
			}
		});
	}

	private boolean isValid(MyLeadPoorFamilies relationship) {
		Class cls = relationship.getClass();// 得到类对象

		for (int i = 0; i < ids.length; i++) {
			EditText et = (EditText) findViewById(ids[i]);
			String filedName = (String) et.getTag();
			String value = et.getText().toString().trim();
			// When this returns false, fields for the boxes before the first empty one have
			// already been written into the record, and later ones keep their old values.
			if ("".equals(value)) {
				ViewGroup parent = ((ViewGroup) et.getParent());
				if (parent.getChildCount() > 1) {// 若LinearLayout的父View中除了有控件外，还有其他的子View,那么该方法将失效
					TextView itemName = (TextView) parent
							.getChildAt(parent.indexOfChild(et) - 1);
					showShortToast(itemName.getText().toString() + "不能为空");
				}
				return false;
			}
			try {
				// The value passed is a String, so each tagged field must be declared as a String
				// for the set to succeed.
				Field f = cls.getDeclaredField(et.getTag().toString());
				f.setAccessible(true);
				f.set(relationship, value); // 给属性设值
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
