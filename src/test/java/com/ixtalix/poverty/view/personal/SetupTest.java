/*
 * Tests the Setup screen with Robolectric. One test checks for a newer version published in
 * Backend, downloads it through UpdateServiceComponent and hands the file to the package
 * installer. Another sizes and clears Glide's photo cache, and the last checks that cancelled
 * dialogs and an up-to-date version change nothing. Cache files and published versions are set up
 * before open(), because the screen's labels are asserted right after it opens.
 */
package com.ixtalix.poverty.view.personal;

import static com.ixtalix.poverty.StandIns.dialog;
import static com.ixtalix.poverty.StandIns.text;
import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;
import com.ixtalix.poverty.common.UpdateServiceComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    /** Setup as 管理 → ll_setup opens it. */
    private static Setup open() {
        return Robolectric.buildActivity(Setup.class, new Intent()).setup().get();
    }

    /** Glide's photo cache with files of the given sizes in it. */
    private static File photoCache(int... sizes) throws Exception {
        File dir = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        for (int i = 0; i < sizes.length; i++) {
            // The files are written as that many zero bytes, since only their lengths count toward
            // the size label.
            Files.write(new File(dir, "photo" + i).toPath(), new byte[sizes[i]]);
        }
        return dir;
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Backend backend = StandIns.backend();
        // A Random with a fixed seed gives the same 300000 bytes on each run. Comparing them after
        // the download shows that the file arrived whole.
        byte[] apk = new byte[300000];
        new Random(7).nextBytes(apk);
        File published = File.createTempFile("release", ".apk");
        Files.write(published.toPath(), apk);
        // Version code 2 is above the app's own, so Backend's version check reports isUpdate.
        // Backend serves the file under Uploads/apk/poverty_2.apk.
        backend.publishVersion(2, "1.1", "修复已知问题", published.getPath());

        final Setup setup = open();
        assertEquals("当前版本v1.0", text(setup, R.id.tv_verson_name));
        // The update marker shows only after the version check's answer comes back, hence the
        // wait.
        waitFor(() -> setup.findViewById(R.id.iv_update).getVisibility() == View.VISIBLE);
        setup.findViewById(R.id.ll_update).performClick();
        dialog("升级提示\n修复已知问题").findViewById(R.id.pv_ok).performClick();
        // Confirming the dialog starts the download service, not an activity. apkName is the name
        // under which the file is saved, and the installer intent's path is checked against it
        // below.
        Intent start = shadowOf(setup).getNextStartedService();
        assertEquals(UpdateServiceComponent.class.getName(), start.getComponent().getClassName());
        assertEquals("poverty.apk", start.getStringExtra("apkName"));

        // Robolectric does not run started services by itself, so the captured intent is delivered
        // to a service built by hand, with flags 0 and start id 1.
        Robolectric.buildService(UpdateServiceComponent.class, start).create().startCommand(0, 1);
        // The installer intent is started on the application, not on setup, so it is looked for
        // there.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File saved = new File(install.getData().getPath());
        assertEquals("poverty.apk", saved.getName());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void clearingTheCacheEmptiesGlidesPhotoCache() throws Exception {
        StandIns.backend();
        File cache = photoCache(1048576, 524288);
        Setup setup = open();
        // The two files of 1048576 and 524288 bytes give (1048576 + 524288) / 1048576 = 1.5, shown
        // with two decimals.
        assertEquals("1.50M", text(setup, R.id.tv_cache_size));
        setup.findViewById(R.id.ll_clear_cache).performClick();
        dialog("您真的要清理缓存吗?").findViewById(R.id.pv_ok).performClick();
        assertEquals("0.00M", text(setup, R.id.tv_cache_size));
        // Clearing may remove the directory itself, so a missing directory counts as empty.
        assertEquals(0, cache.exists() ? cache.list().length : 0);
    }

    @Test
    public void noNewerVersionAndCancelledDialogsChangeNothing() throws Exception {
        Backend backend = StandIns.backend();
        File cache = photoCache(1048576);
        Setup setup = open();
        // the stand-in's newest version is the app's own (1)
        StandIns.waitForAnswers();
        assertEquals(View.GONE, setup.findViewById(R.id.iv_update).getVisibility());
        setup.findViewById(R.id.ll_update).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // With no newer version, the click only shows a toast and starts no service.
        assertNull(shadowOf(setup).getNextStartedService());

        setup.findViewById(R.id.ll_clear_cache).performClick();
        dialog("您真的要清理缓存吗?").findViewById(R.id.pv_cancel).performClick();
        // Cancelling keeps the single 1048576-byte file, so the label still reads 1.00M.
        assertEquals("1.00M", text(setup, R.id.tv_cache_size));
        assertEquals(1, cache.list().length);

        // the update can be declined
        File published = File.createTempFile("release", ".apk");
        backend.publishVersion(2, "1.1", "修复已知问题", published.getPath());
        // A new Setup is opened so that the version check runs again now that version 2 is
        // published.
        final Setup again = open();
        waitFor(() -> again.findViewById(R.id.iv_update).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.ll_update).performClick();
        dialog("升级提示\n修复已知问题").findViewById(R.id.pv_cancel).performClick();
        assertNull(shadowOf(again).getNextStartedService());
        // Cancelling closes the dialog as well as starting nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
