/*
 * Lets the signed-in user view and edit their profile. PersonalDetailPresenter loads the profile
 * into the text fields and the city and county ids. The region rows open a pick list through
 * getCityCounty, and the chosen entry updates the names and ids. Tapping Submit builds an MUser
 * from the current field text and these ids and sends it to editPersonalInfo. A photo taken or
 * picked is cropped, saved to a file, and its path is submitted as the picture. Which region rows
 * are shown depends on Consts.userType.
 */
package com.ixtalix.poverty.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.BaseFragment;
import com.pelvafen.ui.roundedImageView.RoundedImageView;
import com.pelvafen.utils.DirectoryUtil;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.bean.MUser;
import com.ixtalix.poverty.common.Filter;
import com.ixtalix.poverty.presenter.PersonalDetailPresenter;
import com.ixtalix.poverty.view.personal.IPersonalDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class FragmentPlatformInfo extends BaseFragment implements IPersonalDetail{


    private View                       mView;
    private LinearLayout               mLlCity;
    private LinearLayout               mLlCounty;
    private PersonalDetailPresenter mPresenter;
    private RoundedImageView           mIvThumb;
    private TextView mTvMobile;
    private TextView mTvName;
    private TextView mTvCompany;
    private TextView mTvCity;
    private TextView mTvCounty;
    private TextView mTvPlatform;
    private TextView mTvAddress;
    private EditText edtWxMobile;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent given, any layout attributes on the root that depend on a parent are not
        // applied.
        mView = inflater.inflate(R.layout.fragment_platform_info, null);
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }

    @Override
    protected void initView() {
        mPresenter=new PersonalDetailPresenter(this);
        mPresenter.loadPersonalDetail();
        mIvThumb = (RoundedImageView) mView.findViewById(R.id.thumb);
        //TODO 添加头像项
        mIvThumb.setVisibility(View.GONE);
        mTvMobile = (TextView) mView.findViewById(R.id.tv_mobile);
        mTvName = (TextView) mView.findViewById(R.id.tv_real_name);
        mTvCompany = (TextView) mView.findViewById(R.id.tv_company);
        mTvCity = (TextView) mView.findViewById(R.id.tv_city);
        mTvCounty = (TextView) mView.findViewById(R.id.tv_county);
        mTvPlatform = (TextView) mView.findViewById(R.id.tv_platform);
        mTvAddress = (TextView) mView.findViewById(R.id.tv_address);
        // The dialog blocks input until loadPersonalDetail or onError closes it.
        showUnClickableProcessDialog(getActivity());
        mPresenter.loadPersonalDetail();


        edtWxMobile = (EditText) mView.findViewById(R.id.tv_wxmobile);
        mLlCity = (LinearLayout) mView.findViewById(R.id.ll_city);
        mLlCounty = (LinearLayout) mView.findViewById(R.id.ll_county);

        // User type 10 hides the county row and its separator; type 21 hides the city row as well.
        if(Consts.userType == 10){
            mLlCounty.setVisibility(View.GONE);
            mView.findViewById(R.id.view).setVisibility(View.GONE);
        }else if(Consts.userType == 21){
            mLlCounty.setVisibility(View.GONE);
            mView.findViewById(R.id.view).setVisibility(View.GONE);
            mLlCity.setVisibility(View.GONE);
        }
    }
	/**
	 * Region ids that go with the shown names; they are set from the loaded profile and from the
	 * pick list, and are sent on submit.
	 */
	private String mCurrentCityId;
	private String mCurrentCountyId;

    @Override
    protected void onCreateTitleBar() {
        ((TextView) mView.findViewById(R.id.title_text)).setText("个人信息");
        TextView view = (TextView) mView.findViewById(R.id.tv_right);
        view.setText("提交");
        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays up until editPersonalInfoSuccess or onError closes it.
                showUnClickableProcessDialog(getContext());
                MUser user=new MUser();
                // Both id fields get the same signed-in user id.
                user.user_id= Consts.userId;
                user.userId= Consts.userId;
                // picPath stays null unless setPicToView saved a picture, so a submit without a
                // new photo sends no picture.
                user.picture=picPath;
                user.city_name= mTvCity.getText().toString();
                user.county_name = mTvCounty.getText().toString();
                user.name= mTvName.getText().toString();
                user.mobile= mTvMobile.getText().toString();
                user.platform = mTvPlatform.getText().toString();
                user.address = mTvAddress.getText().toString();
                user.work_unit = mTvCompany.getText().toString();
                user.city_id = mCurrentCityId;
                user.county_id = mCurrentCountyId;
                user.wxmobile = edtWxMobile.getText().toString();
                mPresenter.editPersonalInfo(user);
            }
        });
    }

    @Override
    protected void initEvents() {
        mIvThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPickDialog();
            }
        });

        // One listener serves both rows. The city row asks for type 1 with no parent id, and the
        // county row asks for type 2 under the current city id. The type comes back to
        // getCityCounty and decides which field the choice fills.
        View.OnClickListener regionClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnClickableProcessDialog(getActivity());
                mPresenter.getCityCounty(v == mLlCity ? null : mCurrentCityId, v == mLlCity ? 1 : 2);
            }
        };
        mLlCity.setOnClickListener(regionClick);
        mLlCounty.setOnClickListener(regionClick);
    }
    @Override
    public void loadPersonalDetail(MUser user) {
        closeProcessDialog();
        mTvMobile.setText(user.mobile);
        mTvPlatform.setText(user.platform);
        mTvCounty.setText(user.county_name);
        mTvAddress.setText(user.address);
        mTvCity.setText(user.city_name);
        mTvName.setText(user.name);
        mTvCompany.setText(user.work_unit);
        mCurrentCityId = user.city_id;
        mCurrentCountyId = user.county_id;
    }

    @Override
    public void onError(final String error) {
        if(getActivity()==null || getActivity().isFinishing()){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProcessDialog();
                showShortToast(error);
            }
        });
    }

    @Override
    public void editPersonalInfoSuccess(String message) {
        if(getActivity()==null || getActivity().isFinishing()){
            return;
        }
        closeProcessDialog();
        showShortToast(message);
        getActivity().finish();
    }

    @Override
    public void getCityCounty(List<MSimple> list, int type) {
        if(getActivity()==null || getActivity().isFinishing()){
            return;
        }
        closeProcessDialog();
        createPopWindow(list, type);
    }

    public void createPopWindow(List<MSimple> list, final int type){
        Filter dialog = new Filter(getActivity());
        dialog.initSimple(mIvThumb, list);
        dialog.setListener(new Filter.onResultBackListener() {
            @Override
            public void onSimpleBack(Object object) {
                MSimple simple = (MSimple) object;
                // Picking a city also clears the county name and id, because the old county may
                // not lie in the new city; picking a county changes only the county.
                if(type == 1){
                    mTvCity.setText(simple.name);
                    mCurrentCityId = simple.id;
                    mTvCounty.setText("");
                    mCurrentCountyId=null;
                }else{
                    mCurrentCountyId = simple.id;
                    mTvCounty.setText(simple.name);
                }
            }
        });
    }

    private String picPath;
    private String uuid;
    /**
     * 选择采用照相或者相册选择图片
     */
    private void ShowPickDialog() {
        // The negative button opens the gallery and the positive button opens the camera; both
        // lead to the crop step in onActivityResult.
        new AlertDialog.Builder(getActivity()).setTitle("设置头像...")
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                        startActivityForResult(intent, PHOTO_ZOOM);
                    }
                })
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 下面这句指定调用相机拍照后的照片存储的路径
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
                        startActivityForResult(intent, PHOTO_GRAPH);
                    }
                })
                .show();
    }

    /**
     * Request codes for the photo flow: gallery (1) or camera (2), then crop (3), whose result
     * goes to setPicToView.
     */
    private static final int PHOTO_GRAPH = 2;// 拍照
    private static final int PHOTO_ZOOM = 1; // 相册
    private static final int PHOTO_RESOULT = 3;// 结果
    private static final String IMAGE_UNSPECIFIED = "image/*";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case PHOTO_ZOOM:
                // The gallery result carries the picked image's URI in data. The camera is checked
                // by resultCode, because it writes to the output file named in EXTRA_OUTPUT.
                if (data != null)
                {
                    startPhotoZoom(data.getData());
                }

                break;
            case PHOTO_GRAPH:
                if (resultCode == getActivity().RESULT_OK)
                {
                    File sExternalFile = new File(Environment.getExternalStorageDirectory() + "/xiaoma" + ".jpg");
                    startPhotoZoom(Uri.fromFile(sExternalFile));
                }
                break;
            case PHOTO_RESOULT:
                if (data != null)
                {
                    setPicToView(data);
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    public void startPhotoZoom(Uri uri) {

        // Asks for a square crop scaled to 150 by 150. With return-data set, the cropped bitmap
        // comes back in the result extras under the key data, and setPicToView reads it there.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }

    /**
     * Saves the cropped bitmap as a JPEG file and shows it in mIvThumb; a result with no extras
     * changes nothing.
     */
    private void setPicToView(Intent picdata)
    {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            BitmapDrawable drawable = new BitmapDrawable(photo);
            Bitmap b = drawable.getBitmap();
            DirectoryUtil util=new DirectoryUtil();
            // The name is made once for each fragment instance, so each new photo overwrites the
            // same file.
            if(uuid == null){
                uuid = UUID.randomUUID().toString();
            }
            // The path is the picture directory joined to the uuid, with no file extension.
            picPath = util.getPicDirectory() + uuid;
            try {
                FileOutputStream out = new FileOutputStream(new File(picPath));
                // Quality 100 is the highest JPEG quality setting.
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing was saved, so the submit sends no picture.
                picPath = null;
            }
            // The picture is shown even when saving failed.
            mIvThumb.setImageDrawable(drawable);
        }
    }
}
