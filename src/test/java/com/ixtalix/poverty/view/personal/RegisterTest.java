/*
 * Drives the registration screen with Robolectric, reached from Login through its register link,
 * against the backend that StandIns.backend() returns. One test completes a registration with the
 * picture captcha and the SMS code, then checks the stored login state. The other test walks
 * through each refusal toast in turn. Both tests go through openRegister first, because type, tap
 * and askCode all act on the register activity that it creates.
 */
package com.ixtalix.poverty.view.personal;

import static com.ixtalix.poverty.StandIns.text;
import static com.ixtalix.poverty.StandIns.waitFor;
import static com.ixtalix.poverty.view.personal.PersonalDetailTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;
import com.ixtalix.poverty.presenter.PersonalPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The mobile number that keys the captcha and the SMS code in Backend. Asking for a code works
     * only while no user already has this mobile, because Backend's code request refuses a
     * registered one with 该手机号已注册.
     */
    private static final String PHONE = "13600000009";

    private Login login;
    private Register register;

    /** Login → 注册, as a new user reaches it. */
    private Backend openRegister() throws Exception {
        Backend backend = StandIns.backend();
        login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // The intent that Login's click would start is captured here and replayed into a new
        // Register activity, so Register receives whatever extras Login put in it.
        Intent intent = shadowOf(login).getNextStartedActivity();
        register = Robolectric.buildActivity(Register.class, intent).setup().get();
        return backend;
    }

    private void type(int id, String value) {
        ((TextView) register.findViewById(id)).setText(value);
    }

    private void tap(int id, String toast) throws Exception {
        // Resetting first means the wait below can only end on a toast raised by this click, not
        // on one left over from an earlier step.
        ShadowToast.reset();
        register.findViewById(id).performClick();
        // The wait also covers toasts shown after a backend answer that arrives once performClick
        // has already returned.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Types the phone, reloads the picture captcha for it and asks for the SMS code. */
    private void askCode(final Backend backend) throws Exception {
        type(R.id.et_username, PHONE);
        // The captcha is read before the refresh and then waited on until it changes. This way the
        // text typed next is the one Backend generated for this refresh, not an older one.
        final String before = backend.captchaText(PHONE);
        register.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> backend.captchaText(PHONE) != null && !backend.captchaText(PHONE).equals(before));
        type(R.id.et_security_code, backend.captchaText(PHONE));
        // Backend answers with exactly this text once the captcha matches, and at the same time
        // stores a six-digit SMS code for PHONE.
        tap(R.id.btn_vertifyCode, "验证码已发送至" + PHONE);
    }

    @Test
    public void registersWithCaptchaAndSmsCodeAndIsLoggedIn() throws Exception {
        final Backend backend = openRegister();
        askCode(backend);
        // While the countdown runs, the code button is not clickable.
        assertFalse(register.findViewById(R.id.btn_vertifyCode).isClickable());
        // Only the texts 50s to 59s match this pattern, so the wait ends early in the countdown.
        waitFor(() -> text(register, R.id.btn_vertifyCode).matches("5\\ds"));
        // Index 1 in each picker yields 泸州市 and then 合江县. The county is picked after the city
        // because Backend lists regions by the parent id that is sent.
        pick(register, R.id.ll_city, 1);
        pick(register, R.id.ll_county, 1);
        assertEquals("泸州市", text(register, R.id.tv_city));
        assertEquals("合江县", text(register, R.id.tv_county));
        type(R.id.et_vertifyCode, backend.lastSmsCode(PHONE));
        type(R.id.et_password, "abc123");
        type(R.id.et_password_again, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        // A successful registration closes both Register and the Login screen behind it.
        waitFor(() -> register.isFinishing() && login.isFinishing());

        // Clearing userId first means the following assertions pass only if isLogin() fills it in
        // again.
        Consts.userId = null;
        assertTrue(PersonalPresenter.isLogin());
        assertEquals(backend.userId(PHONE), Consts.userId);
        assertEquals(PHONE, Consts.userName);
        // The new password must also work for an ordinary login, which Backend's login answers by
        // mobile or by user name.
        StandIns.logIn(PHONE, "abc123");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyFieldIsCheckedAndWrongCodesAreRefused() throws Exception {
        Backend backend = openRegister();
        tap(R.id.btn_vertifyCode, "请输入手机号");
        type(R.id.et_username, PHONE);
        tap(R.id.btn_vertifyCode, "请输入图形验证码");
        // 0000 can never match, because Backend's captchas draw only from letters and the digits 2
        // to 9.
        type(R.id.et_security_code, "0000");
        tap(R.id.btn_vertifyCode, "图形验证码错误");

        // Clearing the phone shows that the register button checks the phone first. askCode then
        // types it back in.
        type(R.id.et_username, "");
        tap(R.id.btn_register, "请输入您的手机号码");
        askCode(backend);
        tap(R.id.btn_register, "请输入验证码");
        // Picks a code that always differs from the one sent, so that the last tap reaches
        // Backend's refusal.
        type(R.id.et_vertifyCode, "000000".equals(backend.lastSmsCode(PHONE)) ? "111111" : "000000");
        tap(R.id.btn_register, "请选择市州");
        pick(register, R.id.ll_city, 0);
        tap(R.id.btn_register, "请选择区县");
        pick(register, R.id.ll_county, 0);
        tap(R.id.btn_register, "请输入密码");
        type(R.id.et_password, "abc123");
        tap(R.id.btn_register, "请重复输入密码");
        type(R.id.et_password_again, "abc124");
        tap(R.id.btn_register, "两次密码不一致");
        type(R.id.et_password_again, "abc123");
        tap(R.id.btn_register, "短信验证码错误或已过期");
        // A refused registration leaves the screen open and nobody logged in.
        assertFalse(register.isFinishing());
        assertFalse(PersonalPresenter.isLogin());
    }
}
