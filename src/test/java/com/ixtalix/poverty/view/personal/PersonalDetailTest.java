/*
 * Robolectric tests of PersonalDetail, the profile screen. open() builds the screen and waits for
 * every backend answer. pick() chooses a row in a region picker by dragging its wheel. submit()
 * saves and waits for the screen to finish. The tests change the avatar and the region, then
 * reopen the screen to check that the backend kept the change.
 */
package com.ixtalix.poverty.view.personal;

import static com.ixtalix.poverty.StandIns.text;
import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;
import com.pelvafen.utils.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class PersonalDetailTest {

    /** Taps a region row, waits for its picker, turns the wheel down by index rows and confirms. */
    static void pick(Activity screen, int row, int index) throws Exception {
        // The popup open before the tap, so that the wait can tell when a new one appears.
        final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        screen.findViewById(row).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View wheel = picker.findViewById(R.id.value);
        // The drag is one pixel more than index rows of 40 dp: for index 1 at density 1, dy is 41
        // and the finger goes from 400 to 359.
        float y = 400, dy = index * DensityUtil.dip2px(40) + 1;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, y - dy, 0));
        // btn_over confirms the wheel's current value.
        picker.findViewById(R.id.btn_over).performClick();
    }

    /** PersonalDetail as 管理 opens it, once the profile has loaded. */
    static PersonalDetail open() throws Exception {
        final PersonalDetail screen = Robolectric.buildActivity(PersonalDetail.class, new Intent()).setup().get();
        // Some role fragments load the profile twice: both answers must be in before a change.
        StandIns.waitForAnswers();
        return screen;
    }

    static void submit(final PersonalDetail screen) throws Exception {
        // tv_right saves the profile; the screen finishes once the update has succeeded.
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(screen::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helperCompletesProfileWithAvatarAndVillage() throws Exception {
        Backend backend = StandIns.backend();
        StandIns.logIn("13900000001", "123456");
        PersonalDetail screen = open();
        assertEquals("张建国", text(screen, R.id.tv_real_name));
        assertEquals("屏山镇", text(screen, R.id.tv_town));
        // The village is still empty for this account.
        assertEquals("", text(screen, R.id.tv_village));

        final ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.thumb).performClick();
        // The negative button of the avatar dialog chooses the gallery.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery result is a content URI, which then leads to a crop request.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A red 150×150 bitmap returned as the crop's "data" becomes the new avatar.
        Bitmap face = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));

        pick(screen, R.id.ll_village, 1);
        assertEquals("高田村", text(screen, R.id.tv_village));
        submit(screen);

        // After saving, the avatar path is under Uploads/avatar/, and the backend holds a file
        // there.
        assertTrue(Consts.picture.startsWith("Uploads/avatar/"));
        assertNotNull(backend.file(Consts.picture));
        PersonalDetail again = open();
        assertEquals("高田村", text(again, R.id.tv_village));
        assertEquals("张建国", text(again, R.id.tv_real_name));
    }

    @Test
    public void regionRowsOfEveryRoleChangeTheRegion() throws Exception {
        StandIns.backend();
        // Three accounts, one per role; the account is the failure message of each assert.
        String[] accounts = {"13700000002", "13800000001", "13700000001"};
        for (String account : accounts) {
            StandIns.logIn(account, "123456");
            PersonalDetail screen = open();
            pick(screen, R.id.ll_city, 1);
            assertEquals(account, "泸州市", text(screen, R.id.tv_city));
            // Choosing a city clears the county, which must be picked again.
            assertEquals(account, "", text(screen, R.id.tv_county));
            pick(screen, R.id.ll_county, 1);
            assertEquals(account, "合江县", text(screen, R.id.tv_county));
            submit(screen);
            PersonalDetail again = open();
            assertEquals(account, "泸州市", text(again, R.id.tv_city));
            assertEquals(account, "合江县", text(again, R.id.tv_county));
        }
    }
}
