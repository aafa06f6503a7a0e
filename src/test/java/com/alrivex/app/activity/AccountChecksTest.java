/*
 * Drives the login, register, change-password, forgotten-password and real-name screens with bad
 * input, and expects each to refuse it with a toast. It then asks the stub server or the stored
 * prefs to confirm that nothing changed. It reuses the static helpers of AccountTest for typing,
 * clicking, finding the latest step form and logging in straight to the server. Some tests first
 * call signIn or register so that the stub server already holds the account.
 */
package com.alrivex.app.activity;

import static com.alrivex.app.activity.AccountTest.PHONE;
import static com.alrivex.app.activity.AccountTest.click;
import static com.alrivex.app.activity.AccountTest.lastStep;
import static com.alrivex.app.activity.AccountTest.open;
import static com.alrivex.app.activity.AccountTest.root;
import static com.alrivex.app.activity.AccountTest.serverLogin;
import static com.alrivex.app.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivex.app.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import stubserver.StubServer;

/** The checks and error paths the account jobs rest on. */
public class AccountChecksTest extends AppTestCase {

    @Test
    public void loginAndRegisterRefuseBadInputAndAnUnsentCode() throws Exception {
        // The screen is built directly rather than reached from MainActivity. With both fields
        // empty, the phone check fires first; the password check only shows once a phone has been
        // typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(root(login), R.id.login_tv);
        waitForToast("请输入手机号");
        // Waits 1.1 s before the next tap; AccountTest notes that the send button takes one tap a
        // second.
        Thread.sleep(1100);
        type(root(login), R.id.login_user_edit, PHONE);
        click(root(login), R.id.login_tv);
        waitForToast("请输入密码");

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(root(reg), R.id.captcha_tv);
        waitForToast("请输入手机号");
        // This is ten digits, one short of PHONE's eleven, so it is refused with the format toast
        // rather than the empty-field toast.
        type(root(reg), R.id.register_phone_et, "1380000000");
        click(root(reg), R.id.captcha_tv);
        waitForToast("请输入正确的手机号");
        type(root(reg), R.id.register_phone_et, PHONE);
        // A three-digit code is refused before any password check, so the password field can still
        // be empty here.
        type(root(reg), R.id.register_captcha_et, "123");
        click(root(reg), R.id.register_btn);
        waitForToast("请输入4位验证码");
        type(root(reg), R.id.register_captcha_et, "1234");
        // The first password is 5 characters long and the second is 15, one below and one above
        // the 6-14 range that the toast names.
        for (String pwd : new String[] {"abc12", "abcdefghij12345"}) {
            Thread.sleep(1100);
            type(root(reg), R.id.register_pwd_et, pwd);
            click(root(reg), R.id.register_btn);
            waitForToast("请设置6-14位密码");
        }
        Thread.sleep(1100);
        type(root(reg), R.id.register_pwd_et, PASSWORD);
        click(root(reg), R.id.register_btn);
        waitForToast("请先获取验证码");   // the server checks the code
        // No SMS code was ever requested, so the account must not exist on the server, and a
        // direct login returns null.
        assertNull(serverLogin(PHONE, PASSWORD));
    }

    @Test
    public void changingThePasswordRefusesAWrongOldOneAndBadNewOnes() throws Exception {
        // signIn seeds a logged-in account whose password is PASSWORD, which the old-password step
        // checks against.
        signIn(PHONE);
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(root(modify), R.id.originalloginpwd_edit, "wrong999");
        click(root(modify), R.id.button_next);
        waitForToast("登录密码不正确");
        Thread.sleep(1100);
        type(root(modify), R.id.originalloginpwd_edit, PASSWORD);
        click(root(modify), R.id.button_next);

        // After the right old password, the new-password form is the child added last into
        // rel_param, and every case below types into it.
        View step = lastStep(modify, R.id.rel_param);
        // Each row holds the new password, its confirmation and the toast expected for it: a
        // mismatch, a reuse of the old password, and an over-long pair.
        String[][] cases = {{"newpass1", "newpass2", "两个输入密码不匹配"}, {PASSWORD, PASSWORD, "新密码与原密码相同"},
                {"abcdefghij123456789", "abcdefghij123456789", "请输入6-20位新密码"}};
        for (String[] c : cases) {
            type(step, R.id.password_edit, c[0]);
            type(step, R.id.password2_edit, c[1]);
            click(step, R.id.button_next);
            waitForToast(c[2]);
            Thread.sleep(1100);
        }
        // None of the refused attempts may touch the stored hash, so it still matches the original
        // password.
        assertEquals(hash(PASSWORD), AccountTest.pref("password"));
    }

    @Test
    public void backOnTheNewPasswordPageGoesBackToTheCheckAndKeepsTheScreen() throws Exception {
        signIn(PHONE);
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(root(modify), R.id.originalloginpwd_edit, PASSWORD);
        click(root(modify), R.id.button_next);
        // The title shows which step is active: the set-password step after a correct old
        // password, and the verify step once back is pressed.
        assertEquals("设置密码", modify.getTitleBarText());
        // Both key events are sent because a back press is handled as a down followed by an up;
        // idle then lets the posted step change run.
        modify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        modify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("验证密码", modify.getTitleBarText());
        // The first step is made visible again instead of rebuilt, and the screen stays open.
        assertEquals(View.VISIBLE, lastStep(modify, R.id.rel_param).getVisibility());
        assertFalse(modify.isFinishing());
    }

    @Test
    public void forgottenPasswordNeedsARegisteredPhoneAndTheRightCodeAndAResendKeepsOneForm() throws Exception {
        register(PHONE);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // A phone number other than the registered PHONE, so the server answers that it is not
        // registered.
        type(root(forget), R.id.phone_edit, "13900000009");
        click(root(forget), R.id.button_next);
        waitForToast("该手机号未注册");
        Thread.sleep(1100);
        type(root(forget), R.id.phone_edit, PHONE);
        click(root(forget), R.id.button_next);
        final ViewGroup steps = (ViewGroup) forget.findViewById(R.id.rel_param);
        // Once the phone is accepted, the captcha form is stacked as a second child on top of the
        // phone form.
        waitFor("captcha step", () -> steps.getChildCount() == 2);
        assertFalse(texts(steps).contains("重新发送"));   // ReSetPassword's row stays hidden

        // after the countdown, a resend keeps the one form and what was typed, and counts down again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Keeps the first code so that it can be typed after the resend, which makes it stale.
        final String first = StubServer.lastSmsCode(PHONE);
        final View step = lastStep(forget, R.id.rel_param);
        type(step, R.id.reset_pwd_et, "newpass1");
        final TextView resend = (TextView) step.findViewById(R.id.captcha_tv);
        click(step, R.id.captcha_tv);
        waitFor("countdown", () -> resend.getText().toString().endsWith("秒后重发"));
        // The resend must not stack a third form: the container still holds two children, and the
        // top one is the same view object.
        assertEquals(2, steps.getChildCount());
        assertEquals(step, lastStep(forget, R.id.rel_param));
        assertEquals("newpass1", ((TextView) step.findViewById(R.id.reset_pwd_et)).getText().toString());
        type(step, R.id.register_captcha_et, first);
        click(step, R.id.button_next);
        // The pre-resend code is refused, and the server keeps the old password, so a login with
        // the new one fails.
        waitForToast("验证码不正确");
        assertNull(serverLogin(PHONE, "newpass1"));
    }

    @Test
    public void realNameChecksRefuseBadIdCardsAndAWrongSmsCode() throws Exception {
        signIn(PHONE);
        Intent intent = new Intent(context(), EditActivity.class).putExtra(EditActivity.EDIT_OPTION, EditActivity.EDIT_AUTH_IDCARD);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        type(root(edit), R.id.realname_edit, "张三");
        // Compared with ID_CARD, the first number is 17 characters, one short; the second has the
        // right length but ends in 1 instead of X; the third has 13 in its month digits.
        String[] bad = {"11010519491231002", "110105194912310021", "110105194913310021"};
        for (String id : bad) {
            type(root(edit), R.id.identity_edit, id);
            click(root(edit), R.id.button_next);
            waitForToast("请输入有效的身份证号");
            Thread.sleep(1100);
        }

        // Opened directly, so the phone field starts empty; a five-digit phone is refused before
        // any code is sent.
        RealNameSystemActivity real = Robolectric.buildActivity(RealNameSystemActivity.class).setup().get();
        type(root(real), R.id.phone_edit, "12345");
        click(root(real), R.id.checkno_btn);
        waitForToast("请输入正确的手机号码");
        type(root(real), R.id.phone_edit, PHONE);
        // A code is typed without one having been requested, so the screen refuses it and never
        // adds the identity step, which leaves identifycard_edit absent.
        type(root(real), R.id.checkno_edit, "0000");
        click(root(real), R.id.button_next);
        waitForToast("请先获取验证码");
        assertNull(real.findViewById(R.id.identifycard_edit));
    }
}
