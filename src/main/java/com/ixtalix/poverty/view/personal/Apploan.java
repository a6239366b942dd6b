/*
 * Shows a loan application form, fills it from an MApploan passed in the "apploan" extra, and
 * submits a new MApploan built from the form. Views listed in ids are tied to MApploan fields by
 * reflection: each view's tag names the field, for both prefilling and reading back. Family
 * members are edited in ApploanRelationship under request code 1, kept in
 * mApploanRealationshipList and drawn as rows in llMember. Chosen pictures live in the static
 * NativeImageLoader.mSelectList, which the grid adapter displays and onDestroy clears. On submit,
 * pictures are uploaded first when there are any, then the form data is sent and ApploanResult is
 * opened with the result.
 */
package com.ixtalix.poverty.view.personal;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.BaseActivity;
import com.pelvafen.comment.ImageGroup;
import com.pelvafen.comment.ShowPrimaryImages;
import com.pelvafen.comment.adapter.SelectedAdapter;
import com.pelvafen.comment.other.NativeImageLoader;
import com.pelvafen.ui.BasePopupWindow;
import com.pelvafen.ui.NoScrollGridView;
import com.pelvafen.utils.DirectoryUtil;
import com.pelvafen.utils.IdcardValidator;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MApploan;
import com.ixtalix.poverty.bean.MApploanResult;
import com.ixtalix.poverty.bean.MyLeadPoorFamilies;
import com.ixtalix.poverty.common.Filter;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.model.PersonlModel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * The form views, the member list and the static picture list are the only state; nothing is saved
 * across a recreation of the activity.
 */
public class Apploan extends BaseActivity {

    private LinearLayout llInfo;
    private LinearLayout llMember;
    private LinearLayout llIndustry;
    private LinearLayout llPlan;
    private NoScrollGridView mGridView;
    private SelectedAdapter mAdapter;
    private MApploan apploan;

    /**
     * Request code shared by the full-size image viewer and the ImageGroup picker; both results
     * only refresh the grid, and only on RESULT_OK.
     */
    private static final int REQ_VIEW_IMAGE = 0x110;
    private List<String> mListPic;

    /**
     * Request code for the camera capture; its result is handled whatever the result code, by
     * checking the file at mPicPath.
     */
    private static final int RESULT_TAKE_PHOTO = 0X111;
    /**
     * Holds MyLeadPoorFamilies entries typed as Object; its order must match the child order of
     * llMember, because edits are written back at the row's child index.
     */
    private List<Object> mApploanRealationshipList;

    private BasePopupWindow mPopupWindow;
    /**
     * Absolute path of the file created just before the camera is launched; the capture result
     * reads it to decide whether a picture was taken.
     */
    private String mPicPath;

    /**
     * Each view here must carry a tag equal to a declared field name of MApploan; the array order
     * also decides which empty field is reported first on submit.
     */
    private int[] ids = {R.id.et_name, R.id.et_sex,R.id.et_date,R.id.et_idcard,R.id.et_birth_place,R.id.et_marry,R.id.et_address,R.id.et_phone,R.id.et_position,R.id.et_income,
            R.id.et_education,R.id.et_level,R.id.et_home,R.id.et_emergency_name,R.id.et_emergency_relation,R.id.et_emergency_phone,R.id.et_help_industry,R.id.et_size,R.id.et_year,
            R.id.et_land_scan,R.id.et_land_year,R.id.et_equipment,R.id.et_sales_channel,R.id.et_sales_income,R.id.et_unit,R.id.et_amount,R.id.et_month,R.id.et_useful,R.id.et_pawn,
            R.id.et_source_reback,R.id.et_is_replying,R.id.et_industryInsurance,R.id.et_isInsurance};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_loan);

        initView();

        onCreateTitleBar();

        initEvents();
    }

    @Override
    protected void initView() {
        // Created before initData runs so the prefilled members can be copied into it.
        mApploanRealationshipList = new ArrayList<>();
        mGridView = (NoScrollGridView) findViewById(R.id.grid_view);
        // The adapter is handed the static selection list itself, so adding a path to that list
        // and calling notifyDataSetChanged is enough to show it.
        mAdapter = new SelectedAdapter(this, NativeImageLoader.mSelectList, mGridView);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        llMember = (LinearLayout) findViewById(R.id.ll_member);
        llIndustry = (LinearLayout) findViewById(R.id.ll_industry);
        llPlan = (LinearLayout) findViewById(R.id.ll_plan);
        apploan = (MApploan) getIntent().getSerializableExtra("apploan");
        // Without an "apploan" extra the form starts blank with no members, but submitting still
        // works.
        if(apploan==null){
            return;
        }
        initData();
    }

    /**
     * Copies MApploan fields into the form views by matching each view's tag to a field name, then
     * overwrites the birth date and sex from the id card and sets the insurance choice from
     * industryInsurance (0 gives the second option).
     */
    private void initData() {
        Class cls = apploan.getClass();
        for(int i=0;i<ids.length;i++){
            TextView textView = (TextView) findViewById(ids[i]);
            try {
                // A tag with no matching field is logged and that view keeps its layout text; the
                // loop goes on with the next view.
                Field mField = cls.getDeclaredField(textView.getTag().toString());
                mField.setAccessible(true);
                // Null field values leave the view untouched, so a missing value shows as empty
                // rather than "null".
                if(mField.get(apploan)!=null){
                    textView.setText(mField.get(apploan).toString());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        //填充性别和出生年月
        if(apploan.idCard!=null&&!apploan.idCard.equals("")){
            ((TextView)findViewById(R.id.et_date)).setText(String.valueOf(IdcardValidator.getBirthDayByIdCard(apploan.idCard)));
            ((TextView)findViewById(R.id.et_sex)).setText(String.valueOf(IdcardValidator.getSexbyIdcard(apploan.idCard)));
        }
        //填充保险信息
        if(apploan.industryInsurance==0){
            ((TextView)findViewById(R.id.et_isInsurance)).setText("否");
        }else {
            ((TextView)findViewById(R.id.et_isInsurance)).setText("是");
        }
        // The passed-in members are copied into the working list so later adds, edits and deletes
        // change that list, not the bean's own list.
        mApploanRealationshipList.addAll(apploan.myLeadPoorFamilies);
        // Rows are drawn from the bean's list here; both lists hold the same entries in the same
        // order at this point.
        addMembers(apploan.myLeadPoorFamilies);
    }

    @Override
    protected void onCreateTitleBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText("申请贷款");
    }

    @Override
    protected void initEvents() {
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position equal to the selection size is the cell after the last selected
                // picture, which opens the picture source menu; any lower position opens the
                // viewer at that picture.
                if (position == NativeImageLoader.getSelectSize()) {
                    //选择图片
                    hideSoft();
                    // The popup is built once on first use and reused afterwards.
                    if(mPopupWindow!=null){
                        mPopupWindow.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }else {
                        createPopwindow();
                    }
                } else {
                    //查看大图
                    Intent it = new Intent(Apploan.this, ShowPrimaryImages.class);
                    // The viewer gets the same static list; on return with RESULT_OK the grid is
                    // refreshed to show any change.
                    it.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList);
                    it.putExtra("currentPosition", position);
                    startActivityForResult(it, REQ_VIEW_IMAGE);
                }
            }
        });


        // Each section header toggles its panel; the arrow turns from 180 to 0 degrees when the
        // panel opens and back to 180 when it closes, over 500 ms.
        findViewById(R.id.ll_info_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(llInfo.getVisibility()==View.GONE){
                    llInfo.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(findViewById(R.id.iv_info),"rotation",180f,0).setDuration(500).start();
                }else {
                    llInfo.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(findViewById(R.id.iv_info),"rotation",0f,180f).setDuration(500).start();
                }
            }
        });


        findViewById(R.id.ll_member_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(llMember.getVisibility()==View.GONE){
                    llMember.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(findViewById(R.id.iv_member),"rotation",180f,0).setDuration(500).start();
                }else {
                    llMember.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(findViewById(R.id.iv_member),"rotation",0f,180f).setDuration(500).start();
                }
            }
        });



        findViewById(R.id.ll_industry_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(llIndustry.getVisibility()==View.GONE){
                    llIndustry.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(findViewById(R.id.iv_industry),"rotation",180f,0).setDuration(500).start();
                }else {
                    llIndustry.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(findViewById(R.id.iv_industry),"rotation",0f,180f).setDuration(500).start();
                }
            }
        });



        findViewById(R.id.ll_plan_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(llPlan.getVisibility()==View.GONE){
                    llPlan.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(findViewById(R.id.iv_plan),"rotation",180f,0).setDuration(500).start();
                }else {
                    llPlan.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(findViewById(R.id.iv_plan),"rotation",0f,180f).setDuration(500).start();
                }
            }
        });



        findViewById(R.id.tv_add_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Apploan.this,ApploanRelationship.class);
                // No "relationship" or "index" extra is sent, so a returned member comes back with
                // index -1 and is appended.
                startActivityForResult(intent,1);
            }
        });

        //未婚已婚、离异、丧偶
        findViewById(R.id.et_marry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str = {"未婚","已婚","离异","丧偶"};
                hideSoft();
                // The picked string is written straight into the view, so getAllInfo later reads
                // it as that field's text.
                showPop(str,R.id.et_marry);
            }
        });

        //县级、市级、省级和县级示范、省级示范等；
        findViewById(R.id.et_level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str = {"县级","县级示范","市级","市级示范","省级","省级示范"};
                hideSoft();
                showPop(str,R.id.et_level);
            }
        });


        //住房情况
        findViewById(R.id.et_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str = {"自置","按揭","亲属楼宇","租用","其他"};
                hideSoft();
                showPop(str,R.id.et_home);
            }
        });

        //在贷款合同期内是否有还款意愿
        findViewById(R.id.et_is_replying).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str = {"是","否"};
                hideSoft();
                showPop(str,R.id.et_is_replying);
            }
        });


        //是否有保险
        findViewById(R.id.et_isInsurance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str = {"是","否"};
                hideSoft();
                showPop(str,R.id.et_isInsurance);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //填写信息都不能为空
                final MApploan apploan = new MApploan();
                final PersonlModel personlModel = new PersonlModel();
                // When a field is empty getAllInfo returns false after showing a message, and
                // nothing is sent.
                if (getAllInfo(apploan)) {
                    if (NativeImageLoader.mSelectList == null || NativeImageLoader.mSelectList.isEmpty()) {
                        //没有图片直接提交
                        uplodaInfo(personlModel, apploan);
                        return;
                    }
                    // Pictures are uploaded under the id card number; the form data is sent only
                    // after the upload succeeds, and a failed upload stops the submit with a
                    // message.
                    personlModel.uploadFiles(NativeImageLoader.mSelectList, apploan.idCard, new OnResultListener() {
                        @Override
                        public void onSuccess(Object obj) {
                            uplodaInfo(personlModel, apploan);
                        }

                        @Override
                        public void onError(String err) {
                            showShortToast("图片上传失败,请重新上传");
                        }
                    });
                    }

            }
        });
    }

    /**
     * On success the result is cast to MApploanResult and its summerize, analyzess and process
     * values go to ApploanResult as "score", "analyzess" and "process"; this screen stays open
     * beneath it.
     */
    private void uplodaInfo(PersonlModel model,MApploan apploan){
        model.updateInfo(apploan, new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                MApploanResult aploanResult = (MApploanResult) obj;
                Intent intent = new Intent(Apploan.this, ApploanResult.class);
                intent.putExtra("score", aploanResult.summerize);
                intent.putExtra("analyzess", aploanResult.analyzess);
                intent.putExtra("process", aploanResult.process);
                startActivity(intent);
            }

            @Override
            public void onError(String err) {
                showShortToast(err);
            }
        });
    }


    /**
     * Reads each view in ids order into the same-named field of the given bean, converting by the
     * field's declared type, and stops at the first empty view; it returns true only when every
     * view had text.
     */
    private boolean getAllInfo(MApploan apploan) {
        Class cls = apploan.getClass();
        for(int i=0;i<ids.length;i++){
            TextView textView = (TextView) findViewById(ids[i]);
            String tag = (String) textView.getTag();
            try {
                String value = textView.getText().toString().trim();
                // A tag with no matching field skips that view and does not count as empty.
                Field NameField = cls.getDeclaredField(tag);
                NameField.setAccessible(true);
                // The type string is "int" for a primitive and "class java.lang.Integer" for the
                // boxed form, so the endsWith checks below accept both; for example a double field
                // with text "3000" is set to 3000.0.
                String type = NameField.getType().toString();
                if("".equals(value)){
                    // The label is taken to be the sibling just before the view in its parent,
                    // giving "<label text>不能为空"; a view alone in its parent fails with no message.
                    ViewGroup vp = (ViewGroup) textView.getParent();
                    if(vp.getChildCount()>1){
                        int indexOfChild = vp.indexOfChild(textView);
                        TextView nameView = (TextView)vp.getChildAt(indexOfChild - 1);
                        showShortToast(nameView.getText().toString()+"不能为空");
                    }
                    return false;
                }else if(type.endsWith("int") || type.endsWith("Integer")){
                    NameField.set(apploan, Integer.valueOf(value));
                }else if(type.endsWith("double") || type.endsWith("Double")){
                    NameField.set(apploan, Double.valueOf(value));
                }else if(type.endsWith("float") || type.endsWith("Float")){
                    NameField.set(apploan, Float.valueOf(value));
                }else{
                    // Any type not matched above receives the trimmed text as a String.
                    NameField.set(apploan, value);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The id comes from the loan this screen was opened with, so the update targets that
        // record. A screen opened without one sends 0.
        if (this.apploan != null) {
            // The id comes from the loan this screen was opened with, so the update targets that
            // record; a screen opened without one sends 0.
            apploan.id = this.apploan.id;
        }
        // Members are turned into JSON at submit time, so later edits on this screen are not
        // reflected in an earlier submit.
        apploan.familes = familiesMemer();
        return true;
    }

    /**
     * Converts each member with toJsonObject in list order; an empty member list gives an empty
     * JSON array.
     */
    private JSONArray familiesMemer(){
        JSONArray jsonArray = new JSONArray();
        for(int i=0;i<mApploanRealationshipList.size();i++){
            MyLeadPoorFamilies realationship = (MyLeadPoorFamilies) mApploanRealationshipList.get(i);
            jsonArray.put(realationship.toJsonObject());
        }
        return jsonArray;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A member result is taken whenever data is present: index -1 appends, any other index
        // replaces the entry at that position, then all rows are rebuilt.
        if (requestCode == 1 && data != null) {
            MyLeadPoorFamilies family = (MyLeadPoorFamilies) data.getSerializableExtra("realtionship");
            int index = data.getIntExtra("index",-1);
            if(index==-1){
                mApploanRealationshipList.add(family);
            }else {
                mApploanRealationshipList.remove(index);
                mApploanRealationshipList.add(index,family);
            }
            addMembers(mApploanRealationshipList);
        } else if (resultCode == RESULT_OK && requestCode == REQ_VIEW_IMAGE) {
            mAdapter.notifyDataSetChanged();
        }else if(requestCode==RESULT_TAKE_PHOTO){
            if(mPicPath==null){
                showShortToast("拍照失败请选择图片上传");
            }else {
                File file = new File(mPicPath);
                if (file.length() <= 0) {
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    NativeImageLoader.mSelectList.add(mPicPath);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Rebuilds the member section from scratch with one inflated row per entry showing name,
     * relation and age followed by 岁.
     */
    private void addMembers(List<Object> list){
        llMember.removeAllViews();
        for(int i=0;i< list.size();i++){
            final MyLeadPoorFamilies realationship = (MyLeadPoorFamilies) list.get(i);
            // Each member is stamped with the current loan's id on every rebuild, when there is one.
            if (apploan != null) {
                // Each member is stamped with the current loan's id on every rebuild, when there
                // is one.
                realationship.poorId = apploan.id;
            }
            final View view = LayoutInflater.from(App.getContext()).inflate(R.layout.relation_layout, null);
            llMember.addView(view);
            ((TextView)view.findViewById(R.id.tv_name)).setText(realationship.name);
            ((TextView)view.findViewById(R.id.tv_realtion)).setText(realationship.relation);
            ((TextView)view.findViewById(R.id.tv_age)).setText(realationship.age+"岁");

            // Deleting removes the row and the same entry from the working list together, which
            // keeps row positions and list indices in step.
            view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llMember.removeView(view);
                    mApploanRealationshipList.remove(realationship);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read at click time from the row's current position, so it still
                    // matches the list after earlier deletions.
                    int indexOfChild = llMember.indexOfChild(view);
                    Intent intent = new Intent(Apploan.this,ApploanRelationship.class);
                    intent.putExtra("relationship",realationship);
                    intent.putExtra("index",indexOfChild);
                    startActivityForResult(intent,1);
                }
            });
        }
    }

    private void showPop(String[] str, final int rId) {
        // The Filter chooser is anchored to the info panel and writes the picked value into the
        // view with id rId.
        new Filter(this).initSimpleString(llInfo, str, new Filter.onResultBackListener() {
            @Override
            public void onSimpleBack(Object obj) {
                ((TextView)findViewById(rId)).setText((String)obj);
            }
        });
    }

    /**
     * Uses the decor view's window token so the keyboard closes whichever field has focus.
     */
    private void hideSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    /**
     * Builds the picture source menu once, shows it at the bottom of the screen and wires its
     * camera, gallery and cancel actions.
     */
    private void createPopwindow(){
        View viewPortrait = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_pic_choose_bottom, null);
        mPopupWindow = new BasePopupWindow(this, viewPortrait, R.style.AnimBottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.pop_view);
        mPopupWindow.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        TextView tvTakePhoto = (TextView) viewPortrait.findViewById(R.id.tv_take_photo);
        TextView tvTakePicture = (TextView) viewPortrait.findViewById(R.id.tv_take_picture);
        TextView tvCancel = (TextView) viewPortrait.findViewById(R.id.tv_cancel);
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                //拍照
                String[] mPermissionList = new String[] {Manifest.permission.CAMERA};
                // On Android 6.0 and later, a missing camera permission triggers a request with
                // code 222, and this click ends without taking a photo.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && isLackPermission(mPermissionList)) {
                    requestPermissions(mPermissionList, 222);
                }else{
                    takePhoto();
                }
            }
        });
        tvTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择图片
                NativeImageLoader.allPicNum = 9;
                Intent intent = new Intent(Apploan.this,ImageGroup.class);
                startActivityForResult(intent, REQ_VIEW_IMAGE);
                mPopupWindow.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Starts a capture only when some app can handle it, first creating the target file and
     * storing its path in mPicPath; any exception is logged and no capture starts.
     */
    private void takePhoto() {
        Intent takePhotoIntent = null;
        try {
            takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if(takePhotoIntent.resolveActivity(getPackageManager())!=null){
                File file = createImageFile();
                mPicPath = file.getAbsolutePath();
                if (file != null) {
                    Uri fileUri;
                    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
                        fileUri = Uri.fromFile(file);
                    }else{
                        fileUri = FileProvider.getUriForFile(this, this.getPackageName(), file);
                    }
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(takePhotoIntent, RESULT_TAKE_PHOTO);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Names the file "JPEG_" plus the current time in yyyyMMdd_HHmmss form; createTempFile appends
     * further characters and ".jpg", so two captures in the same second still get distinct files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp+"_";
        File storageDir = new File(DirectoryUtil.getPicDirectory());
        if(!storageDir.isDirectory()){
            // Creates any missing parent folders so createTempFile does not fail on a fresh
            // install.
            storageDir.mkdirs();
        }
        return File.createTempFile(imageFileName,".jpg",storageDir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection list is static and shared, so it is cleared here; otherwise the next
        // screen using it would start with these pictures.
        NativeImageLoader.mSelectList.clear();
    }
}
