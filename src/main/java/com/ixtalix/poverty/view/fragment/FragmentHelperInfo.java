/*
 * Shows and edits the personal profile of the user whose id is in Consts.userId. initView creates
 * the presenter and requests the profile, and loadPersonalDetail fills the fields and the four
 * region ids. Tapping a region row asks the presenter for the children of the parent one level up,
 * and the picker's choice clears every level below it. A gallery or camera image goes through a
 * crop request and is saved to a file whose path is sent as the picture. Submit builds an MUser
 * from the current texts and ids and hands it to the presenter, and success closes the activity.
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
import com.ixtalix.poverty.common.ImageManager;
import com.ixtalix.poverty.presenter.PersonalDetailPresenter;
import com.ixtalix.poverty.view.personal.IPersonalDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the IPersonalDetail view, so the presenter reports results back through
 * loadPersonalDetail, getCityCounty, editPersonalInfoSuccess and onError.
 */
public class FragmentHelperInfo extends BaseFragment implements IPersonalDetail {

    private PersonalDetailPresenter mPresenter;

    private View mView;
    private TextView mTvMobile;
    private TextView mTvName;
    /**
     * The four region ids are filled by loadPersonalDetail and replaced by the picker. A null id
     * means that level is not chosen. They are sent as-is on submit and used as the parent id for
     * the next level's lookup.
     */
    private String mCurrentCityId;
    private String mCurrentCountyId;
    private String mCurrentTownId;
    private String mCurrentVillageId;
    private LinearLayout mLlCounty;
    private LinearLayout mLlVillage;
    private LinearLayout mLlTown;
    private TextView mTvCompany;
    private RoundedImageView mIvThumb;
    private TextView mTvDuty;
    private TextView mTvVillage;
    private TextView mTvTown;
    private TextView mTvCounty;
    private TextView mTvCity;
    private LinearLayout mLlCity;
    private LinearLayout mLlBank;
    private LinearLayout mLlCreditCard;
    private TextView mTvCreditCard;
    private TextView mTvBank;
    /**
     * Path of the saved cropped avatar, sent as user.picture. It stays null until a crop is saved,
     * and it is set back to null when saving fails.
     */
    private String picPath;
    private EditText edtWxMobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_personl_personl_detail, null);
        // initView must run first, because initEvents calls mIvThumb.setOnClickListener directly
        // and would hit a null field otherwise.
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }

    @Override
    protected void onCreateTitleBar() {
        TextView tvTitle = (TextView) mView.findViewById(R.id.title_text);
        tvTitle.setText("个人信息");
        TextView tvRight = (TextView) mView.findViewById(R.id.tv_right);
        tvRight.setText("提交");
        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        // 设置标题栏左侧返回按钮icon，和点击事件
        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the hosting activity without submitting, so unsaved edits are
                // dropped.
                getActivity().finish();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交 编辑
                showUnClickableProcessDialog(getContext());
                MUser user = new MUser();
                // user_id and userId both get the same id, just as unit_name and work_unit below
                // both get the company text.
                user.user_id = Consts.userId;
                user.userId = Consts.userId;
                user.picture = picPath;
                user.city_name = mTvCity.getText().toString();
                user.county_name = mTvCounty.getText().toString();
                user.name = mTvName.getText().toString();
                user.town_name = mTvTown.getText().toString();
                user.unit_name = mTvCompany.getText().toString();
                user.work_unit = mTvCompany.getText().toString();
                user.duty = mTvDuty.getText().toString();
                user.village_name = mTvVillage.getText().toString();
                // These ids can be null when a higher level was re-picked and the lower ones were
                // not picked again.
                user.city_id = mCurrentCityId;
                user.county_id = mCurrentCountyId;
                user.town_id = mCurrentTownId;
                user.village_id = mCurrentVillageId;
                // Only the card, bank and WeChat values are trimmed. The other texts are sent
                // exactly as displayed.
                user.credit_card = mTvCreditCard.getText().toString().trim();
                user.deposit_bank = mTvBank.getText().toString().trim();
                user.wxmobile = edtWxMobile.getText().toString().trim();
                mPresenter.editPersonalInfo(user);
            }
        });
    }

    @Override
    protected void initView() {
        mPresenter = new PersonalDetailPresenter(this);
        //头像
        mIvThumb = (RoundedImageView) mView.findViewById(R.id.thumb);
        //手机号
        mTvMobile = (TextView) mView.findViewById(R.id.tv_mobile);
        //真实姓名
        mTvName = (TextView) mView.findViewById(R.id.tv_real_name);
        //单位
        mTvCompany = (TextView) mView.findViewById(R.id.tv_company);
        //市
        mTvCity = (TextView) mView.findViewById(R.id.tv_city);
        //县
        mTvCounty = (TextView) mView.findViewById(R.id.tv_county);
        //村
        mTvVillage = (TextView) mView.findViewById(R.id.tv_village);
        //镇
        mTvTown = (TextView) mView.findViewById(R.id.tv_town);
        //职务
        mTvDuty = (TextView) mView.findViewById(R.id.tv_duty);
        //银行卡号
        mTvCreditCard = (TextView) mView.findViewById(R.id.tv_credit_card);
        //开户行
        mTvBank = (TextView) mView.findViewById(R.id.tv_bank);
        //市
        mLlCity = (LinearLayout) mView.findViewById(R.id.ll_city);
        //县
        mLlCounty = (LinearLayout) mView.findViewById(R.id.ll_county);
        //镇
        mLlTown = (LinearLayout) mView.findViewById(R.id.ll_town);
        //村
        mLlVillage = (LinearLayout) mView.findViewById(R.id.ll_village);
        //银行卡号
        mLlCreditCard = (LinearLayout) mView.findViewById(R.id.ll_credit_card);
        //开户行
        mLlBank = (LinearLayout) mView.findViewById(R.id.ll_bank);
        //微信号
        edtWxMobile = (EditText) mView.findViewById(R.id.tv_wxmobile);

        // Role type 4 hides the duty, town, village, avatar and bank rows. The hidden views still
        // hold what loadPersonalDetail put in them, so submit still sends those values.
        if (Consts.roleType == 4) {
            mView.findViewById(R.id.ll_duty).setVisibility(View.GONE);//职务
            mLlVillage.setVisibility(View.GONE);//村
            mLlTown.setVisibility(View.GONE);//镇
            TextView labelTvVillage = (TextView) mView.findViewById(R.id.label_village);
            labelTvVillage.setText("所在行政村");
            TextView labelTvTown = (TextView) mView.findViewById(R.id.label_town);
            labelTvTown.setText("所在乡镇");

            ((TextView) mView.findViewById(R.id.label_thumb)).setVisibility(View.GONE);
            mIvThumb.setVisibility(View.GONE);
            View view0 = mView.findViewById(R.id.view0);
            View view1 = mView.findViewById(R.id.view1);
            view0.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);

            mLlCreditCard.setVisibility(View.GONE);
            mLlBank.setVisibility(View.GONE);
            View viewCreditCard = mView.findViewById(R.id.view_credit_card);
            View viewBank = mView.findViewById(R.id.view_bank);
            viewCreditCard.setVisibility(View.GONE);
            viewBank.setVisibility(View.GONE);

        }
        // The dialog opened here is closed by loadPersonalDetail on success or by onError.
        showUnClickableProcessDialog(getActivity());
        mPresenter.loadPersonalDetail();
    }

    @Override
    protected void initEvents() {
        mIvThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPickDialog();
            }
        });
        View.OnClickListener regionClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked row is mapped to a level: city 1, county 2, town 3, and any other
                // view (the village row) 4.
                int type = view == mLlCity ? 1 : view == mLlCounty ? 2 : view == mLlTown ? 3 : 4;
                showUnClickableProcessDialog(getActivity());
                // The parent id is null for the top level, otherwise the id one level up. For
                // example, tapping the town row sends mCurrentCountyId with type 3.
                mPresenter.getCityCounty(type == 1 ? null : type == 2 ? mCurrentCityId : type == 3 ? mCurrentCountyId : mCurrentTownId, type);
            }
        };
        mLlCity.setOnClickListener(regionClick);
        mLlCounty.setOnClickListener(regionClick);
        mLlTown.setOnClickListener(regionClick);
        mLlVillage.setOnClickListener(regionClick);
    }

    @Override
    public void loadPersonalDetail(MUser user) {
        // Closes the dialog opened at the end of initView.
        closeProcessDialog();
        mTvMobile.setText(user.mobile);
        mTvVillage.setText(user.village_name);
        mTvCounty.setText(user.county_name);
        mTvCity.setText(user.city_name);
        mTvName.setText(user.name);
        mTvCompany.setText(user.work_unit);
        mTvTown.setText(user.town_name);
        mTvDuty.setText(user.duty);
        // The ids are kept so that later region lookups and the submit use the loaded values.
        mCurrentCityId = user.city_id;
        mCurrentCountyId = user.county_id;
        mCurrentTownId = user.town_id;
        mCurrentVillageId = user.village_id;

        mTvCreditCard.setText(user.credit_card);
        mTvBank.setText(user.deposit_bank);
        edtWxMobile.setText(user.wxmobile);

        // The avatar path comes from Consts.picture appended to a fixed server base.
        ImageManager.loadCircleImage("http://server.example:8181/" + Consts.picture, mIvThumb);
    }

    @Override
    public void onError(final String error) {
        // Skips all UI work once the fragment is detached or its activity is finishing. The work
        // is then posted to the UI thread, so the dialog and toast are touched there whichever
        // thread calls back.
        if (getActivity() == null || getActivity().isFinishing()) {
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
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // On success the message is shown and the activity is finished, which leaves the edit
        // screen.
        closeProcessDialog();
        showShortToast(message);
        getActivity().finish();
    }

    @Override
    public void getCityCounty(List<MSimple> list, int type) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        closeProcessDialog();
        // type is passed on so that the chosen item is written to the same level that was
        // requested.
        createPopWindow(list, type);
    }

    /**
     * Opens a Filter picker anchored on the avatar view. The callback stores the chosen name and
     * id at level type and then clears every lower level, because the old lower ids belonged to
     * the previous parent. For example, picking a county (type 2) sets the county, empties the
     * town and village texts and ids, and leaves the city untouched.
     */
    public void createPopWindow(List<MSimple> list, final int type) {
        Filter filter = new Filter(getActivity());
        filter.initSimple(mIvThumb, list);
        filter.setListener(new Filter.onResultBackListener() {
            @Override
            public void onSimpleBack(Object value) {
                MSimple subBean = (MSimple) value;
                if (type == 1) {
                    mTvCity.setText(subBean.name);
                    mCurrentCityId = subBean.id;

                    mTvCounty.setText("");
                    mCurrentCountyId = null;

                    mTvTown.setText("");
                    mCurrentTownId = null;

                    mTvVillage.setText("");
                    mCurrentVillageId = null;

                } else if (type == 2) {
                    mCurrentCountyId = subBean.id;
                    mTvCounty.setText(subBean.name);

                    mTvTown.setText("");
                    mCurrentTownId = null;

                    mTvVillage.setText("");
                    mCurrentVillageId = null;

                } else if (type == 3) {
                    mCurrentTownId = subBean.id;
                    mTvTown.setText(subBean.name);

                    mTvVillage.setText("");
                    mCurrentVillageId = null;
                } else if (type == 4) {
                    mCurrentVillageId = subBean.id;
                    mTvVillage.setText(subBean.name);
                }
            }
        });
    }

    /**
     * Offers two sources. The gallery starts request 1, and the camera starts request 2 and writes
     * into a fixed file in the external storage root, which onActivityResult reads back.
     */
    private void ShowPickDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("设置头像...")
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 1);
                    }
                })
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
                        startActivityForResult(intent, 2);
                    }
                })
                .show();
    }

    /**
     * Request 1 (gallery) and request 2 (camera) both go on to the crop, and request 3 (crop)
     * saves and shows the result. Gallery and crop are checked by non-null data. The camera is
     * checked by resultCode instead, because its image goes to the EXTRA_OUTPUT file rather than
     * into the Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case 2:
                if (getActivity().RESULT_OK == resultCode) {
                    // Same location as the EXTRA_OUTPUT file set in ShowPickDialog. The two paths
                    // must stay in step.
                    File tempFile = new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
                    startPhotoZoom(Uri.fromFile(tempFile));
                }
                break;
            case 3:
                if (data != null) {
                    setPicToView(data);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests a square 1:1 crop scaled to 150x150 pixels. Because return-data is true, the bitmap
     * comes back inline as the "data" extra, and the result arrives as request 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Created once per fragment instance, so repeated crops overwrite the same file instead of
     * adding new ones.
     */
    private String uuid;

    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle == null) {
            return;
        }
        // The cropped bitmap is read from the "data" extra requested by startPhotoZoom.
        Bitmap photo = bundle.getParcelable("data");
        BitmapDrawable drawable = new BitmapDrawable(photo);
        Bitmap bitmap = drawable.getBitmap();
        new DirectoryUtil();
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        // The file name is the bare uuid, with no extension, placed in the pic directory.
        picPath = DirectoryUtil.getPicDirectory() + uuid;
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(new File(picPath));
            // JPEG at quality 100, the highest quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing was saved, so the submit sends no picture.
            picPath = null;
        }
        // The preview is shown even when writing the file failed. In that case picPath is null, so
        // the image is displayed but not submitted.
        mIvThumb.setImageDrawable(drawable);
    }

}
