/*
 * Robolectric tests of Login: the pledge dialog shown on start, the agreement and pledge pages
 * opened in ActWebview, a successful login with its stored session and push restart, and the
 * refusals for empty fields, a wrong password and an unchecked agreement box. The logins go
 * through StandIns.logIn against the Backend.
 */
package com.ixtalix.poverty.view.personal;

import static com.ixtalix.poverty.StandIns.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalix.poverty.CommitDialog;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;
import com.ixtalix.poverty.common.PushService;
import com.ixtalix.poverty.presenter.PersonalPresenter;
import com.ixtalix.poverty.view.ActWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void pledgeDialogAndPagesOpenInTheWebview() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The pledge dialog is shown as soon as the screen is created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommitDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_read).performClick();
        Intent pledge = shadowOf(login).getNextStartedActivity();
        ActWebview page = Robolectric.buildActivity(ActWebview.class, pledge).setup().get();
        assertEquals("承诺书", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // The pledge page URL is Consts.HTTP followed by the path.
        assertEquals(Consts.HTTP + "Home/Index/Pledge", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // Accepting closes the dialog and leaves the login screen open.
        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
        login.findViewById(R.id.agreement).performClick();
        Intent disclaimer = shadowOf(login).getNextStartedActivity();
        assertEquals(ActWebview.class.getName(), disclaimer.getComponent().getClassName());
        assertEquals("免责声明", disclaimer.getStringExtra("title"));
        assertTrue(disclaimer.getStringExtra("url").endsWith("/Home/Index/Disclaimer"));
        login.findViewById(R.id.commitment).performClick();
        assertTrue(shadowOf(login).getNextStartedActivity().getStringExtra("url").endsWith("/Home/Index/Pledge"));

        // A second login screen, used only to decline the pledge; declining finishes it.
        Login declined = Robolectric.buildActivity(Login.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertTrue(declined.isFinishing());
    }

    @Test
    public void logsInStoresTheSessionAndRestartsPush() throws Exception {
        StandIns.backend();
        Login login = logIn("13900000001", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // Result code 1 tells the caller that the login succeeded.
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals(2, Consts.roleType);
        // After userId is cleared, isLogin() restores it and the name from the stored session.
        Consts.userId = null;
        assertTrue(PersonalPresenter.isLogin());
        assertEquals("2001", Consts.userId);
        assertEquals("张建国", Consts.userName);
        // The push service is stopped and then started again under the new user.
        assertEquals(PushService.class.getName(), shadowOf(login).getNextStoppedService().getComponent().getClassName());
        assertEquals(PushService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsWrongPasswordAndTheAgreementBox() throws Exception {
        StandIns.backend();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入登录账号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        Login wrong = logIn("13900000001", "000000");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        assertFalse(PersonalPresenter.isLogin());

        // The box starts checked: unchecking disables the login button, and checking again enables
        // it.
        login.findViewById(R.id.checkbox).performClick();
        assertFalse(login.findViewById(R.id.btn_login).isClickable());
        login.findViewById(R.id.checkbox).performClick();
        assertTrue(login.findViewById(R.id.btn_login).isClickable());
    }
}
