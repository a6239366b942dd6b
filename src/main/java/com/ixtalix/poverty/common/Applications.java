/*
 * Runs once at process start: it checks the stored login, starts PushService only when a user id
 * is known afterwards, and sets up the small-video recorder.
 */
package com.ixtalix.poverty.common;

import android.content.Intent;
import android.os.Environment;

import com.pelvafen.App;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.presenter.PersonalPresenter;

import java.io.File;

public class Applications extends App {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the userId check below, which reads Consts.userId after this call.
        PersonalPresenter.isLogin();
        if (Consts.userId != null)
            super.startService(new Intent(Applications.this, PushService.class));


        initSmallVideo();
    }


    /**
     * Points the recorder cache at a mabeijianxi folder under the public DCIM directory; on
     * devices DeviceUtils.isZte reports whose DCIM path does not exist, "/sdcard/" in that path is
     * replaced by "/sdcard-ext/". The recorder is initialised only after the path is set.
     */
    public static void initSmallVideo() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                JianXiCamera.setVideoCachePath(dcim + "/mabeijianxi/");
            } else {
                JianXiCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/", "/sdcard-ext/")
                        + "/mabeijianxi/");
            }
        } else {
            JianXiCamera.setVideoCachePath(dcim + "/mabeijianxi/");
        }
        // 初始化拍摄
        JianXiCamera.initialize(false, null);
    }
}
