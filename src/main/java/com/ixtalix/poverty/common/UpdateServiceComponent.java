/*
 * Downloads an apk on the IntentService worker thread and then opens the system installer for it.
 * The intent carries "apkUrl", "apkName" (the file name inside the app's external Downloads
 * directory) and "updateMsg" as the notification text. Notification 1 shows while downloading,
 * switches to a failure title if anything throws, and is cancelled before the installer starts.
 */
package com.ixtalix.poverty.common;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.ixtalix.poverty.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本apk并交给系统安装; the notification shows the update message while it downloads.
 */
public class UpdateServiceComponent extends IntentService {

    public UpdateServiceComponent() {
        super("UpdateServiceComponent");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle("正在下载新版本")
                .setContentText(intent.getStringExtra("updateMsg"));
        manager.notify(1, builder.build());
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), intent.getStringExtra("apkName"));
        try {
            InputStream in = new URL(intent.getStringExtra("apkUrl")).openStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            manager.notify(1, builder.setContentTitle("新版本下载失败").build());
            // Returning here skips the installer and leaves the failure notice showing.
            return;
        }
        manager.cancel(1);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // A service has no task of its own, so the installer activity needs a new one.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
