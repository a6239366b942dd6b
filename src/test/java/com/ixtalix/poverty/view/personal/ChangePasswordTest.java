/*
 * Robolectric tests of ChangePassword. A user logs in through StandIns. Each submit() fills the
 * three fields, clicks submit and compares the toast that follows, and the new password is then
 * checked by logging in again.
 */
package com.ixtalix.poverty.view.personal;

import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private ChangePassword screen;

    private void submit(String old, String password, String confirm, String toast) throws Exception {
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_password_confirm)).setText(confirm);
        // Without the reset, the toast from the previous submit would end the wait at once.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPasswordTakesOverAtTheNextLogin() throws Exception {
        StandIns.backend();
        StandIns.logIn("13700000002", "123456");
        screen = Robolectric.buildActivity(ChangePassword.class, new Intent()).setup().get();
        // The new password has spaces around it, yet it matches "654321" and later logs in as
        // that, so they are trimmed.
        submit("123456", " 654321 ", "654321", "密码修改成功");
        assertTrue(screen.isFinishing());

        // The old password is refused after the change.
        StandIns.logIn("13700000002", "123456");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIns.logIn("13700000002", "654321").isFinishing());
    }

    @Test
    public void emptyFieldsMismatchAndWrongOldPassword() throws Exception {
        StandIns.backend();
        StandIns.logIn("13700000002", "123456");
        screen = Robolectric.buildActivity(ChangePassword.class, new Intent()).setup().get();
        // A single space counts as an empty old password.
        submit(" ", "654321", "654321", "原密码不能为空！");
        submit("123456", "", "654321", "新密码不能为空！");
        submit("123456", "654321", "", "确认新密码不能为空！");
        submit("123456", "654321", "654322", "两次密码不一致");
        // All local checks pass, so only the wrong old password is left to refuse the change.
        submit("111111", "654321", "654321", "原密码错误");
        assertFalse(screen.isFinishing());
    }
}
