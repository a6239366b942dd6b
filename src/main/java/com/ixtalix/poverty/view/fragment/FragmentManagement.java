/*
 * Builds the management tab. It inflates the layout, shows or hides rows according to login state
 * and the static values in Consts, and routes each row's click to another screen, a web page or an
 * installed app. onCreateView runs initView, onCreateTitleBar and initEvents in that order.
 * onResume reapplies the login state and asks PersonalPresenter for the unread count, which comes
 * back through loadisHasNotRead. The hospital row asks HospitalPresenter for a link, which returns
 * through loadHospitailLinl and is opened by goToAnnotherAppLink. Login state lives in
 * Consts.userId and PersonalPresenter.isLogin(), which other screens share, so the fragment
 * redraws it on every resume.
 */
package com.ixtalix.poverty.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvafen.BaseFragment;
import com.pelvafen.ui.MyDialog;
import com.pelvafen.ui.MyDialog.ClickListener;
import com.pelvafen.ui.roundedImageView.RoundedImageView;
import com.pelvafen.utils.DensityUtil;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.common.ImageManager;
import com.ixtalix.poverty.common.PushService;
import com.ixtalix.poverty.presenter.HospitalPresenter;
import com.ixtalix.poverty.presenter.PersonalPresenter;
import com.ixtalix.poverty.view.ActWebview;
import com.ixtalix.poverty.view.loan.MainLoanActivity;
import com.ixtalix.poverty.view.news.NewsActivity;
import com.ixtalix.poverty.view.personal.AppSearchPeople;
import com.ixtalix.poverty.view.personal.BillList;
import com.ixtalix.poverty.view.personal.ChangePassword;
import com.ixtalix.poverty.view.personal.Login;
import com.ixtalix.poverty.view.personal.Message;
import com.ixtalix.poverty.view.personal.PersonalDetail;
import com.ixtalix.poverty.view.personal.Setup;
import com.ixtalix.poverty.view.personal.TriageList;

import java.util.List;

/**
 * 管理 Fragment
 */
public class FragmentManagement extends BaseFragment implements IFragmentManagement {
    private Toolbar mToolbar;
    private View mView;
    private RelativeLayout mRlPersonal;
    private LinearLayout mLlPersonal;
    private LinearLayout mLlSetup;
    private TextView mTvName;
    private LinearLayout mLlLogout;
    private LinearLayout mLlRecordNumber;
    private LinearLayout mLlAboutus;
    private RoundedImageView mIvThumb;
    private LinearLayout mLlChangePassword;
    private LinearLayout mLlTriage;
    private LinearLayout mLlShare;
    private LinearLayout mLlSum;

    private TextView mTvSum;
    private PersonalPresenter personalPresenter;
    private LinearLayout mLlBill;
    private LinearLayout mLlMessage;
    /**
     * Last unread count from loadisHasNotRead, kept at 0 or above and handed to TriageList as the
     * "number" extra.
     */
    private int mNumber;
    private ImageView mIvAdaver;
    private ImageView mIvYoupsc;
    private TextView mTitleText;
    private LinearLayout mLlhospital;//医院

    /**
     * Created in initView with this fragment as its view; its link result comes back through
     * loadHospitailLinl.
     */
    private HospitalPresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing no parent means the root's layout params in the XML are not applied at inflate
        // time.
        mView = inflater.inflate(R.layout.fragment_four, null);
        // initView must run first, because onCreateTitleBar and initEvents use mView and the
        // fields it fills; a listener set on an unassigned field would throw.
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }

    /**
     * The small-loan entry row, found in initView and given its click handler in initEvents.
     */
    private LinearLayout ll_loan_show;

    protected void initView() {
        mRlPersonal = (RelativeLayout) mView.findViewById(R.id.rl_personal);
        mLlPersonal = (LinearLayout) mView.findViewById(R.id.ll_personal);
        mLlSetup = (LinearLayout) mView.findViewById(R.id.ll_setup);
        mLlTriage = (LinearLayout) mView.findViewById(R.id.ll_triage);
        mLlShare = (LinearLayout) mView.findViewById(R.id.ll_share);

        mTvName = (TextView) mView.findViewById(R.id.tv_name);
        mLlLogout = (LinearLayout) mView.findViewById(R.id.ll_logout);
        mLlRecordNumber = (LinearLayout) mView.findViewById(R.id.ll_record_number);
        mLlAboutus = (LinearLayout) mView.findViewById(R.id.ll_aboutus);//关于我们
        mIvThumb = (RoundedImageView) mView.findViewById(R.id.thumb);
        mLlChangePassword = (LinearLayout) mView.findViewById(R.id.ll_change_password);
        mTvSum = (TextView) mView.findViewById(R.id.tv_sum);
        mLlSum = (LinearLayout) mView.findViewById(R.id.ll_sum);
        mLlBill = (LinearLayout) mView.findViewById(R.id.ll_bill);//账单

        mIvAdaver = (ImageView) mView.findViewById(R.id.iv_adver);//广告
        mIvYoupsc = (ImageView) mView.findViewById(R.id.iv_youpsc);//跳转其他app
        mLlMessage = (LinearLayout) mView.findViewById(R.id.ll_message);
        mLlhospital = (LinearLayout) mView.findViewById(R.id.ll_pingshan_hospital);//医院
        // The presenter is built here, before initEvents wires the hospital click that calls it.
        mPresenter = new HospitalPresenter(this);
        ll_loan_show = (LinearLayout) mView.findViewById(R.id.ll_loan_show);

        // A user counts as logged in if Consts.userId is set or PersonalPresenter.isLogin() is
        // true; every click handler below uses the negated form of the same test.
        if (Consts.userId != null || PersonalPresenter.isLogin()) {
            setLoinStatus();
        } else {
            setLogoutStatus();
        }

        //广告图宽度为屏幕宽度，高度为宽度的四分之一
        ViewGroup.LayoutParams layoutParams = mIvAdaver.getLayoutParams();
        // Worked example: if both the screen width and DensityUtil.WITH are 1080 px, the banner
        // becomes 1080 by 270 px. The height reads the static WITH, not the value getWITH
        // returned.
        layoutParams.width = DensityUtil.getWITH(getActivity());
        layoutParams.height = DensityUtil.WITH / 4;
        mIvAdaver.setLayoutParams(layoutParams);
        mIvAdaver.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAnnotherApp("com.ixtalix.activity", "http://www.app-download.example/web/getMobileversion");
            }
        });

    }

    /**
     * 跳转去指定的app，如果没有安装就跳转到网站去下载
     */
    private void goToAnnotherApp(String packageName, String webLink) {
        // If the package is present, it is launched through its launcher intent; otherwise the
        // download page opens in whatever app handles ACTION_VIEW for that URI.
        if (isAvilible(getActivity(), packageName)) {
            Intent launchIntentForPackage = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
            // NEW_TASK starts the other app in its own task; CLEAR_TOP and RESET_TASK_IF_NEEDED
            // bring that task to its root state instead of stacking a new copy.
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            getActivity().startActivity(launchIntentForPackage);

        } else {
            Uri uri = Uri.parse(webLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * 判断是否安装了指定包名的app
     */
    public boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        // Flags of 0 asks for basic package info only. The loop compares package names ignoring
        // case and returns at the first match; an empty list gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    /**
     * 如果安装了指定的app，打开链接，否则打开网页
     */
    private void goToAnnotherAppLink(String wxPackage, String wxUrl, String webLink) {
        // Unlike goToAnnotherApp, this opens a URL rather than the app's launcher. When the
        // package is installed, the handler is left to the system's resolution of wxUrl.
        if (isAvilible(getActivity(), wxPackage)) {
            Uri uri = Uri.parse(wxUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            Uri uri = Uri.parse(webLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is made once and reused on later resumes, but the unread count is
        // requested again on each resume so the badge stays current.
        if (personalPresenter == null) {
            personalPresenter = new PersonalPresenter(this);
        }
        personalPresenter.loadisHasNotRead();

        // Re-checked here because login or logout can happen in other activities while this
        // fragment is paused, and initView runs only when the view is created.
        if (Consts.userId != null || PersonalPresenter.isLogin()) {
            mTvName.setText(Consts.userName);
            setLoinStatus();
        } else {
            setLogoutStatus();
            // As the logout dialog does: a logout on another screen leaves no avatar or hospital row.
            mIvThumb.setImageResource(R.mipmap.icon_default);
            mLlhospital.setVisibility(View.GONE);
        }


    }

    private void setLogoutStatus() {
        // Hides the logout button, the triage and bill rows and their divider lines. The avatar
        // and the hospital row are left alone, so callers reset them themselves.
        mTvName.setText("登录/注册");//如果没登录，设置姓名为登录注册
        mView.findViewById(R.id.line1).setVisibility(View.GONE);//短线
        mLlLogout.setVisibility(View.GONE);//退出登陆按钮
        mLlTriage.setVisibility(View.GONE);
        mView.findViewById(R.id.line6).setVisibility(View.GONE);
        mLlBill.setVisibility(View.GONE);
    }

    private void setLoinStatus() {
        // Shows the logout row, then sets the avatar only if Consts.picture is non-empty.
        // Otherwise any image already in mIvThumb stays.
        mTvName.setText(Consts.userName);
        mView.findViewById(R.id.line1).setVisibility(View.VISIBLE);//短线
        mLlLogout.setVisibility(View.VISIBLE);//退出登陆按钮
        if (Consts.picture != null && !"".equals(Consts.picture)) {
            // The image path stored in Consts.picture is appended to a fixed server base to form
            // the avatar address.
            String imgUrl = "http://interface.example:8181/" + Consts.picture;
            ImageManager.loadCircleImage(imgUrl, mIvThumb);
        }

        // Role-based rows are reapplied on each login refresh: triage for roleType 3, bill for
        // roleType 2. Any other role hides both.
        setmLlTriage();
        setmLlBill();
        setHospitalStatus();//设置医院的显示
    }

    private void setHospitalStatus() {
        // The field is looked up again if it is unset, so this method can run before initView has
        // reached it.
        if (mLlhospital == null) {
            mLlhospital = (LinearLayout) mView.findViewById(R.id.ll_pingshan_hospital);//医院
        }
        // The hospital row is shown only when the user's county id equals this exact string. A
        // null countyId hides it.
        if (Consts.countyId != null && Consts.countyId.equals("511529000000")) {
            mLlhospital.setVisibility(View.VISIBLE);
        } else {
            mLlhospital.setVisibility(View.GONE);
        }
    }

    //roleType为3时显示本按钮
    private void setmLlTriage() {
        if (Consts.roleType == 3) {
            mLlTriage.setVisibility(View.VISIBLE);
        } else {
            mLlTriage.setVisibility(View.GONE);
        }
    }

    //roleType为2时显示账单
    private void setmLlBill() {
        if (Consts.roleType == 2) {
            mLlBill.setVisibility(View.VISIBLE);
            // The divider line6 is toggled together with the bill row, so no stray divider remains
            // when the row is hidden.
            mView.findViewById(R.id.line6).setVisibility(View.VISIBLE);//短线
        } else {
            mView.findViewById(R.id.line6).setVisibility(View.GONE);//短线
            mLlBill.setVisibility(View.GONE);
        }
    }

    protected void onCreateTitleBar() {
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        mTitleText = (TextView) mView.findViewById(R.id.title_text);
        mTitleText.setText("管理");
        // The right-hand toolbar text is not used on this tab, so it is hidden.
        TextView tv_right = (TextView) mView.findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
    }

    protected void initEvents() {
        mRlPersonal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no one is logged in, the user goes to Login; otherwise to the detail screen.
                // mRlPersonal and mLlPersonal use the same branch.
                if (Consts.userId == null && !PersonalPresenter.isLogin()) {
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PersonalDetail.class);
                    startActivity(intent);
                }
            }
        });
        mLlPersonal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Consts.userId == null && !PersonalPresenter.isLogin()) {
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PersonalDetail.class);
                    startActivity(intent);
                }
            }
        });
        mLlSetup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Setup.class);
                startActivity(intent);
            }
        });
        mLlTriage.setOnClickListener(new OnClickListener() {//分流列表
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TriageList.class);
                // This passes the most recent unread count from loadisHasNotRead, or 0 if none has
                // arrived yet.
                intent.putExtra("number", mNumber);
                startActivity(intent);
            }
        });

        mLlShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                startActivity(intent);
            }
        });
        mLlLogout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyDialog dialog = new MyDialog(getActivity(), "是否要退出登录?");
                dialog.setClickListener(new ClickListener() {
                    @Override
                    public void onButtonOk() {
                        // Order on confirm: clear the session and shared state first, then reset
                        // the avatar and rows, dismiss the dialog, and stop the push service using
                        // the still-attached activity.
                        PersonalPresenter.logout();
                        // Clears a static value held by another fragment so it does not carry over
                        // to the next user.
                        FragmentExpertService.mCurrentIndustryName = null;
                        mIvThumb.setImageResource(R.mipmap.icon_default);
                        setLogoutStatus();
                        dialog.dismiss();
                        //停止推送服务
                        Intent mIntent = new Intent(getActivity(), PushService.class);
                        getActivity().stopService(mIntent);

                        mLlhospital.setVisibility(View.GONE);
                    }

                    @Override
                    public void onButtonCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        mLlRecordNumber.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://beian.miit.gov.cn/");//备案查询
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mLlAboutus.setOnClickListener(new OnClickListener() {//关于我们
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActWebview.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("url", "http://www.portal.example/index/aboutUs");
                startActivity(intent);
            }
        });


        mLlChangePassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the password needs a session, so a logged-out user is sent to Login
                // instead.
                if (Consts.userId == null && !PersonalPresenter.isLogin()) {
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getActivity(), ChangePassword.class);
                    startActivity(intent);
                }

            }
        });
        mLlBill.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bill row is hidden when logged out, but the click still checks the session
                // in case a logout happened elsewhere before onResume ran.
                if (Consts.userId == null && !PersonalPresenter.isLogin()) {
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), BillList.class);
                    startActivity(intent);
                }

            }
        });

        mIvYoupsc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAnnotherApp("com.ntcpw", "http://shop.example/index/appdown");
            }
        });
        mLlMessage.setOnClickListener(new OnClickListener() {//消息点击
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Message.class);
                startActivity(intent);
            }
        });
        mLlhospital.setOnClickListener(new OnClickListener() {//医院点击
            @Override
            public void onClick(View v) {
                // The presenter fetches the hospital link asynchronously. On success it calls
                // loadHospitailLinl; on failure it calls loadHospitailLinlError.
                mPresenter.hospitailLinl();
            }
        });


        // ll_loan is looked up here rather than held in a field, because only its click handler
        // needs it.
        mView.findViewById(R.id.ll_loan).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AppSearchPeople.class);
                startActivity(intent);
            }
        });


        ll_loan_show.setOnClickListener(new OnClickListener() {//小额贷款按钮
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), MainLoanActivity.class);
                startActivity(intent);
            }
        });


    }


    //未读消息数，大于0时显示
    @Override
    public void loadisHasNotRead(int number) {

        // Example: 5 shows the badge with "5" and stores 5; 0 or a negative count hides the badge
        // and stores 0.
        if (number > 0) {
            mLlSum.setVisibility(View.VISIBLE);
            mTvSum.setText(String.valueOf(number));
            this.mNumber = number;
        } else {
            mLlSum.setVisibility(View.GONE);
            this.mNumber = 0;
        }

    }

    @Override
    public void loadHospitailLinl(String hospitailUrl) {
        // If the given package is installed, the fetched hospital URL opens through ACTION_VIEW;
        // otherwise a fixed public web page opens.
        goToAnnotherAppLink("com.tencent.mm", hospitailUrl, "https://weixin.qq.com/");
    }

    @Override
    public void loadHospitailLinlError(String hospitailUrl) {

    }
}
