/*
 * Shows a unit user's profile, lets the user edit it, pick a city and county, and set a cropped
 * avatar, then submits the result. On creation, initView builds the presenter and asks it for the
 * profile; the presenter replies through loadPersonalDetail, which fills the text views and keeps
 * the city and county ids. Tapping a region row asks the presenter for a list, and the reply comes
 * back through getCityCounty into a Filter popup. The avatar goes gallery or camera, then crop,
 * then saved JPEG. Submit packs the screen into an MUser for editPersonalInfo, and on success the
 * activity closes.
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

/**
 * 单位个人
 */

public class FragmentUnitInfo extends BaseFragment implements IPersonalDetail {
    private View mView;
    /**
     * Does all loading and saving; its results come back through the IPersonalDetail callbacks
     * below (loadPersonalDetail, getCityCounty, editPersonalInfoSuccess, onError).
     */
    private PersonalDetailPresenter mPresenter;

    private RoundedImageView mIvThumb;
    private TextView mTvMobile;
    private TextView mTvName;
    private TextView mTvUnitName;
    private TextView mTvCity;
    private TextView mTvCounty;
    private TextView mTvLegalPerson;
    private TextView mTvAddress;

    private LinearLayout mLlCity;
    private LinearLayout mLlCounty;
    /**
     * Set from the loaded profile or from the city picker. It is the parent passed for a county
     * lookup and is sent on submit.
     */
    private String mCurrentCityId;
    /**
     * Set from the loaded profile or the county picker; reset to null whenever a new city is
     * picked.
     */
    private String mCurrentCountyId;
    /**
     * Made once, on the first saved crop, so later crops write over the same file name instead of
     * creating new files.
     */
    private String uuid;
    /**
     * Path of the saved avatar file, sent as user.picture on submit; null until a crop is saved,
     * and set back to null if writing fails.
     */
    private String picPath;

    public FragmentUnitInfo() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because onCreateTitleBar and initEvents attach listeners to
        // views and fields that it looks up.
        mView = inflater.inflate(R.layout.fragment_unit_info, container, false);
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;

    }

    @Override
    protected void initView() {
        mPresenter = new PersonalDetailPresenter(this);
        mPresenter.loadPersonalDetail();

        mIvThumb = (RoundedImageView) mView.findViewById(R.id.thumb);
        mTvMobile = (TextView) mView.findViewById(R.id.tv_mobile);
        mTvName = (TextView) mView.findViewById(R.id.tv_name);
        mTvUnitName = (TextView) mView.findViewById(R.id.tv_unit_name);
        mTvCity = (TextView) mView.findViewById(R.id.tv_city);
        mTvCounty = (TextView) mView.findViewById(R.id.tv_county);
        mTvLegalPerson = (TextView) mView.findViewById(R.id.tv_legal_person);
        mTvAddress = (TextView) mView.findViewById(R.id.tv_address);


        // Blocks taps until a presenter callback calls closeProcessDialog, in loadPersonalDetail
        // or onError.
        showUnClickableProcessDialog(getActivity());
        mPresenter.loadPersonalDetail();

        mLlCity = (LinearLayout) mView.findViewById(R.id.ll_city);
        mLlCounty = (LinearLayout) mView.findViewById(R.id.ll_county);
    }

    @Override
    protected void onCreateTitleBar() {
        TextView title = (TextView) mView.findViewById(R.id.title_text);
        title.setText("个人信息");

        final TextView tv_right = (TextView) mView.findViewById(R.id.tv_right);
        tv_right.setText("提交");

        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays up until editPersonalInfoSuccess or onError closes it.
                showUnClickableProcessDialog(getContext());

                // The user is rebuilt from what the screen now shows, not from the loaded object.
                // So unchanged fields are sent back as their loaded text, and both id fields carry
                // Consts.userId.
                MUser user = new MUser();
                user.user_id = Consts.userId;
                user.userId = Consts.userId;
                // Null when no new avatar was saved in this session.
                user.picture = picPath;
                user.city_name = mTvCity.getText().toString();
                user.county_name = mTvCounty.getText().toString();
                user.name = mTvName.getText().toString();
                user.mobile = mTvMobile.getText().toString();
                user.unit_name = mTvUnitName.getText().toString();
                user.address = mTvAddress.getText().toString();
                user.legal_person = mTvLegalPerson.getText().toString();
                user.city_id = mCurrentCityId;
                user.county_id = mCurrentCountyId;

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
        View.OnClickListener regionClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnClickableProcessDialog(getActivity());
                // The city row asks for type 1 with no parent. The county row asks for type 2
                // under mCurrentCityId, so after picking a city with id "5" it calls
                // getCityCounty("5", 2). That id is null if no city was loaded or picked.
                mPresenter.getCityCounty(v == mLlCity ? null : mCurrentCityId, v == mLlCity ? 1 : 2);
            }
        };
        mLlCity.setOnClickListener(regionClick);
        mLlCounty.setOnClickListener(regionClick);
    }

    @Override
    public void loadPersonalDetail(MUser user) {
        // Presenter replies can arrive after the screen is gone; without this check the views of a
        // detached fragment would be touched.
        if (getActivity() == null || getActivity().isFinishing()) return;

        closeProcessDialog();
        mTvMobile.setText(user.mobile);
        mTvUnitName.setText(user.unit_name);
        mTvCounty.setText(user.county_name);
        mTvLegalPerson.setText(user.legal_person);
        mTvCity.setText(user.city_name);
        mTvName.setText(user.name);
        mTvAddress.setText(user.address);
        // The ids are kept so that a county lookup and the submit use the loaded region until the
        // user picks another.
        mCurrentCityId = user.city_id;
        mCurrentCountyId = user.county_id;
    }

    @Override
    public void onError(final String error) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Posts to the UI thread, so the presenter may call this from a background thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProcessDialog();
                showShortToast(error);
            }
        });
    }

    @Override
    public void editPersonalInfoSuccess(String string) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        closeProcessDialog();
        showShortToast(string);
        // Closes the host activity after the success message, which ends this screen.
        getActivity().finish();
    }

    @Override
    public void getCityCounty(List<MSimple> list, int type) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        closeProcessDialog();
        // type is passed on so the pick handler knows whether a city or a county was chosen.
        createPopWindow(list, type);
    }


    /**
     * Builds a Filter over the list. When an item is picked, type 1 sets the city; any other type
     * sets only the county.
     */
    public void createPopWindow(List<MSimple> list, final int type) {

        Filter dialog = new Filter(getActivity());

        dialog.initSimple(mLlCity, list);

        dialog.setListener(new Filter.onResultBackListener() {
            @Override
            public void onSimpleBack(Object result) {
                MSimple item = (MSimple) result;
                if (type == 1) {
                    mTvCity.setText(item.name);
                    mCurrentCityId = item.id;
                    // The old county belongs to the old city, so it is cleared and its id nulled
                    // until a county under the new city is picked.
                    mTvCounty.setText("");
                    mCurrentCountyId = null;
                } else {
                    mCurrentCountyId = item.id;
                    mTvCounty.setText(item.name);
                }

            }
        });


    }


    /**
     * Offers two ways to get an avatar: the negative button opens the gallery with request 1, and
     * the positive button opens the camera with request 2. onActivityResult sends both on to the
     * crop step.
     */
    private void ShowPickDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("设置头像...")
                .setNegativeButton("相册",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(
                                        Intent.ACTION_PICK, null);
                                intent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                // Request code 1 is read back in onActivityResult, which hands the
                                // picked image's Uri to startPhotoZoom.
                                startActivityForResult(intent, 1);
                            }
                        })
                .setPositiveButton("拍照",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // 指定调用相机拍照后照片的储存路径
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                                        .fromFile(new File(Environment
                                                .getExternalStorageDirectory(),
                                                "avatar_temp.jpg")));
                                // The camera writes the photo to avatar_temp.jpg and sends no
                                // image data back, so case 2 in onActivityResult reads that file
                                // again.
                                startActivityForResult(intent, 2);
                            }
                        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes chain together: 1 (gallery) and 2 (camera) each lead to
        // startPhotoZoom, which asks for 3, and 3 saves the crop. Case 1 checks only data, while
        // case 2 checks RESULT_OK because the camera reply carries no data.
        switch (requestCode) {
            // 如果是直接从相册获取
            case 1:
                if (data != null)
                    startPhotoZoom(data.getData());
                break;
            // 如果是调用相机拍照时
            case 2:
                if (resultCode == getActivity().RESULT_OK) {
                    // Must name the same file given as EXTRA_OUTPUT in ShowPickDialog; changing
                    // one path means changing both.
                    File temp = new File(Environment
                            .getExternalStorageDirectory() + "/avatar_temp.jpg");
                    startPhotoZoom(Uri.fromFile(temp));
                }
                break;
            // 取得裁剪后的图片
            case 3:
                // 裁剪被取消时没有返回数据，需判空
                if (data != null) {
                    setPicToView(data);
                }
                break;
            default:
                break;
        }
        // Runs for every request code, including ones this switch ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // 调用系统自带的图片裁剪功能
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks the crop activity for a 1:1 square scaled to 150 by 150 pixels, with the result
        // coming back as request 3.
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // With return-data set, the cropped bitmap comes back in the result extras under "data",
        // which setPicToView reads; no file is written by the crop step.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // If the crop reply has no extras, nothing is saved and picPath and the thumbnail stay as
        // they were.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            Bitmap bm = drawable.getBitmap();

            new DirectoryUtil();

            if (uuid == null)
                uuid = UUID.randomUUID().toString();
            // The file is named by the uuid alone, with no extension, inside the app's picture
            // directory.
            picPath = DirectoryUtil.getPicDirectory() + uuid;

            try {
                FileOutputStream fos = new FileOutputStream(new File(picPath));
                // The bitmap is written as JPEG at quality 100. If the file cannot be written the
                // error is printed, and picPath is cleared so that no picture is sent.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                picPath = null;
            }
            // The thumbnail shows the new bitmap even when the write failed, and in that case
            // picPath is null and no picture is sent.
            mIvThumb.setImageDrawable(drawable);
        }
    }


}
