/*
 * Welcome screen, shown in portrait with no title bar. On creation it shows a CommitDialog, where
 * OK only closes the dialog and Cancel closes the screen. It also lays out a banner of three
 * bundled images sized from the screen width, and a button that opens MainActivity and closes this
 * screen. A main-thread Handler reacts to code 0 by opening MainActivity and to code 1 by showing
 * the stored error. setDelayTread's background thread sends one of these codes after sleeping
 * welcome_time milliseconds.
 */
package com.ixtalix.poverty.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.BannerViewPager;
import com.pelvafen.utils.DensityUtil;
import com.ixtalix.poverty.CommitDialog;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.common.AskOverDialog;
import com.ixtalix.poverty.presenter.NewsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：欢迎界面
 */
public class ActWelcome extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * 滑动图片mBanner
     */
    private BannerViewPager mBanner;
    private Button mBtnIn;

    /**
     * 启动延时时间
     */
    private static long welcome_time = 1000;

    /**
     * 是否首次运行
     */
    private boolean isFirstOpen = false;
    private String error;

    // 主线程Handler，处理延时线程发来的消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 判断消息码
            switch (msg.what) {
                case 0:
                    SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
                    // isFirstRun defaults to true when the "share" preferences lack it. Either way
                    // the code goes on to MainActivity.
                    isFirstOpen = sharedPreferences.getBoolean("isFirstRun", true);

                    Intent intent = new Intent(ActWelcome.this, MainActivity.class);
                    startActivity(intent);
                    // finish() takes the welcome screen off the back stack, so Back from the main
                    // screen does not return here.
                    finish();
                    break;
                case 1:
                    // error is set by the delay thread just before it sends code 1.
                    Toast.makeText(getApplicationContext(), "程序异常结束：" + error, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private NewsPresenter presenter;

    @Override
    protected void onCreateTitleBar() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_welcome);
        initView();

    }

    @Override
    protected void initView() {
        // OK only closes the dialog and leaves the welcome screen open. Cancel finishes the
        // activity.
        final CommitDialog commitDialog = new CommitDialog(this);
        commitDialog.setClickListener(new AskOverDialog.ClickListener() {
            @Override
            public void onButtonOk() {
                commitDialog.dismiss();
            }

            @Override
            public void onButtonCancel() {
                finish();
            }
        });
        commitDialog.show();
        // This must run before the width reads below, since DensityUtil.WITH at the bottom depends
        // on it.
        DensityUtil.setScreenSize(this);//设置屏幕大小
        mBanner = (BannerViewPager) findViewById(R.id.banner_viewpager);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        // The banner height is half the screen width. For example, a width of 1080 px gives 540
        // px.
        layoutParams.height = DensityUtil.getWITH(this) / 2;
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Both callbacks are empty, so tapping a banner image does nothing.
        mBanner.setPicsBitmap(getList(), new BannerViewPager.ImageCycleViewListener() {
            @Override
            public void onImageClick(int position, View imageView) {

            }

            @Override
            public void displayImage(String imageUrl, ImageView imageView) {

            }
        });
        mBtnIn = (Button) findViewById(R.id.btn_in);
        mBtnIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit path as message code 0: open the main screen and close this one.
                Intent intent = new Intent(ActWelcome.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.img_bottom);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Integer math multiplies before dividing. For example, a width of 1080 gives 1080*5 =
        // 5400, and 5400/6 = 900 px.
        params.height = DensityUtil.WITH * 5 / 6;

    }


    /**
     * Each call decodes the three mipmap images into new Bitmaps, in the order they are shown.
     */
    private List<Bitmap> getList() {
        List<Bitmap> list = new ArrayList<Bitmap>();
        list.add(BitmapFactory.decodeResource(getResources(), R.mipmap.banner1));
        list.add(BitmapFactory.decodeResource(getResources(), R.mipmap.banner2));
        list.add(BitmapFactory.decodeResource(getResources(), R.mipmap.banner4));
        return list;
    }


    @Override
    protected void initEvents() {

    }

    /**
     * A new thread sleeps welcome_time milliseconds, then sends code 0. If the sleep throws, it
     * stores the exception text, sends code 1 and returns, so code 0 is never sent as well.
     */
    private void setDelayTread() {
        new Thread() {
            public void run() {
                // A new Message is made on each run because a Message object cannot be sent twice
                // while it is queued.
                Message msg = new Message();
                try {
                    // 线程延时操作
                    sleep(welcome_time);
                } catch (Exception e) {
                    error = e.getMessage();
                    // 将消息码置为1
                    msg.what = 1;
                    // 发送消息
                    handler.sendMessage(msg);
                    return;
                }
                // 将消息码置为0
                msg.what = 0;
                // 发送消息
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 界面onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}
