/*
 * Drives two multi-step account screens, password reset or change (ReSetPasswordActivity) and
 * phone plus identity check (AuthAccountActivity), through their step views. Each step is a child
 * of the rel_param ViewGroup, and passing a step appends the next child, so while on step n the
 * group has n + 1 children. The next, refused, type and sendCode helpers address fields by step
 * index and view id. Verification codes come from StubServer, and server state is checked with
 * direct HttpService calls. Tests that need a session call signIn, and realName registers the name
 * and ID the identity steps compare against.
 */
package com.alrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.entity.table.Customer;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.request.SystemLoginReqContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

/** The older version's account screens: password reset (ReSetPassword) and account check (AuthAccount). */
public class OldAccountScreensTest extends AppTestCase {

    /**
     * PHONE is the signed-in account and ID the identity registered by realName; NEW_PHONE is a
     * second number for changing the phone.
     */
    private static final String PHONE = "13800000015";
    private static final String ID = "110101198505050024";
    private static final String NEW_PHONE = "13800000016";

    // ------------------------------------------------------------ jobs

    @Test
    public void forgottenPasswordIsResetByPhoneCaptchaAndIdCard() throws Exception {
        signIn(PHONE);
        realName();
        // isForget true selects the forgotten-password flow, titled 忘记密码.
        ReSetPasswordActivity a = start(ReSetPasswordActivity.class, new Intent().putExtra("isForget", true));
        ViewGroup steps = (ViewGroup) a.findViewById(R.id.rel_param);
        assertEquals("忘记密码", a.getTitleBarText());
        next(steps, 0, R.id.phone_edit, PHONE);
        // the phone step sends the code the captcha step announces
        assertEquals("已向绑定手机138****0015发送验证码", text(steps, 1, R.id.checkno_phone_info_text));
        next(steps, 1, R.id.checkno_edit, StubServer.lastSmsCode(PHONE));
        // The stored name 张大明 is shown as its first character followed by ****.
        assertEquals("张****", text(steps, 2, R.id.realname_edit));
        next(steps, 2, R.id.identity_edit, ID);
        // The padded entry is saved trimmed, which the login below with plain newpass1 proves.
        next(steps, 3, R.id.password_edit, " newpass1 ");   // set as checked, without the spaces
        assertEquals(Arrays.asList("密码设置成功"), texts(steps.getChildAt(4)));

        // Logging in directly against the server shows the new password is accepted and the old
        // PASSWORD refused; a refusal's response contains "error".
        assertFalse(login("newpass1").contains("error"));
        assertTrue(login(PASSWORD).contains("error"));
    }

    @Test
    public void accountIsCheckedByPhoneAndIdCardThenUpdated() throws Exception {
        signIn(PHONE);
        Customer customer = new Customer();
        customer.setMobilePhone(PHONE);
        // A customer holding only a phone prefills the phone step. Here the code must be requested
        // with checkno_btn before next.
        final AuthAccountActivity a = start(AuthAccountActivity.class, new Intent().putExtra("intent_customer", customer));
        final ViewGroup steps = (ViewGroup) a.findViewById(R.id.rel_param);
        assertEquals("验证手机", a.getTitleBarText());
        assertEquals(PHONE, text(steps, 0, R.id.phone_edit));
        sendCode(steps);
        next(steps, 0, R.id.checkno_edit, StubServer.lastSmsCode(PHONE));
        assertEquals("实名认证", a.getTitleBarText());
        type(steps, 1, R.id.realname_edit, "张大明");
        next(steps, 1, R.id.identity_edit, ID);
        assertEquals("完善账户信息", a.getTitleBarText());
        // The last step lists label and value pairs for phone, name and ID, then the submit
        // button.
        assertEquals(Arrays.asList("手机号", PHONE, "姓名", "张大明", "身份证号", ID, "提交"), texts(steps.getChildAt(2)));

        steps.getChildAt(2).findViewById(R.id.button_update).performClick();
        waitFor("update", a::isFinishing);
        // Finishing returns result code 2 with the customer carrying the new ID. The same ID also
        // reaches the local user info and the server's family list.
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(ID, ((Customer) shadowOf(a).getResultIntent().getSerializableExtra("intent_customer")).getIdcard());
        assertEquals(ID, SharedPrefsUtil.getLocalUserInfo(context()).getAccountInfo().getUserInfo().getIdCard());
        String self = HttpService.executeNewApi(Urls.FAMILY_LISTWITHSELF_URL);
        assertTrue(self, self.contains("\"realName\":\"张大明\",\"idCard\":\"" + ID + "\""));
    }

    @Test
    public void accountOpenedWithoutACustomerIsUpdatedAndReturned() throws Exception {
        signIn(PHONE);
        // With no customer extra, the update step's name and ID fields are filled by hand and
        // still returned in the result.
        AuthAccountActivity a = start(AuthAccountActivity.class, new Intent());
        ViewGroup steps = (ViewGroup) a.findViewById(R.id.rel_param);
        passPhoneAndIdentity(steps, PHONE);
        type(steps, 2, R.id.username_value, "张大明");
        type(steps, 2, R.id.cardno_value, ID);
        steps.getChildAt(2).findViewById(R.id.button_update).performClick();
        waitFor("update", a::isFinishing);
        assertEquals(2, shadowOf(a).getResultCode());
        Customer back = (Customer) shadowOf(a).getResultIntent().getSerializableExtra("intent_customer");
        assertEquals(Arrays.asList(PHONE, "张大明", ID), Arrays.asList(back.getMobilePhone(), back.getCustomerName(), back.getIdcard()));
    }

    @Test
    public void accountUpdateCarriesTheNewlyVerifiedPhone() throws Exception {
        signIn(PHONE);
        Customer customer = new Customer();
        customer.setMobilePhone(PHONE);
        AuthAccountActivity a = start(AuthAccountActivity.class, new Intent().putExtra("intent_customer", customer));
        ViewGroup steps = (ViewGroup) a.findViewById(R.id.rel_param);
        passPhoneAndIdentity(steps, NEW_PHONE);
        // The number verified in the phone step, not the customer's original one, is shown and
        // returned.
        assertEquals(NEW_PHONE, text(steps, 2, R.id.phone_value));
        steps.getChildAt(2).findViewById(R.id.button_update).performClick();
        waitFor("update", a::isFinishing);
        assertEquals(NEW_PHONE, ((Customer) shadowOf(a).getResultIntent().getSerializableExtra("intent_customer")).getMobilePhone());
    }

    // ------------------------------------------------------------ rules

    @Test
    public void passwordStepsRefuseWrongInputAndKeepTheStep() throws Exception {
        // No session here: an unregistered number is refused at the first step.
        ReSetPasswordActivity unknown = start(ReSetPasswordActivity.class, new Intent().putExtra("isForget", true));
        ViewGroup first = (ViewGroup) unknown.findViewById(R.id.rel_param);
        type(first, 0, R.id.phone_edit, "13900000000");
        first.getChildAt(0).findViewById(R.id.button_next).performClick();
        waitForToast("该手机号未注册");

        signIn(PHONE);
        realName();
        // change mode: the session's phone, masked; leaving returns the session's customer
        ReSetPasswordActivity left = start(ReSetPasswordActivity.class, new Intent().putExtra("isForget", false));
        left.findViewById(R.id.ibtn_left_menu).performClick();
        assertEquals(5, shadowOf(left).getResultCode());
        assertEquals(PHONE, ((Customer) shadowOf(left).getResultIntent().getSerializableExtra("intent_customer")).getMobilePhone());

        ReSetPasswordActivity a = start(ReSetPasswordActivity.class, new Intent().putExtra("isForget", false));
        ViewGroup steps = (ViewGroup) a.findViewById(R.id.rel_param);
        assertEquals("修改密码", a.getTitleBarText());
        assertEquals("138****0015", text(steps, 0, R.id.phone_edit));
        assertFalse(steps.getChildAt(0).findViewById(R.id.phone_edit).isEnabled());
        // Field 0 means nothing is typed; the disabled masked phone is just confirmed.
        next(steps, 0, 0, null);
        refused(steps, 1, R.id.checkno_edit, "0000", "验证码不正确");
        next(steps, 1, R.id.checkno_edit, StubServer.lastSmsCode(PHONE));
        // A well-formed ID that differs from the registered one is refused as a mismatch.
        refused(steps, 2, R.id.identity_edit, "110101198001010010", "姓名或身份证号与账户不符");
        // This differs from ID only in its last character, yet is refused as invalid, so the check
        // covers that final character.
        refused(steps, 2, R.id.identity_edit, "110101198505050025", "请输入有效的身份证号");
        next(steps, 2, R.id.identity_edit, ID);
        // Lengths 5 and 15 both fall outside the 6 to 14 range.
        refused(steps, 3, R.id.password_edit, "12345", "请设置6-14位密码");
        refused(steps, 3, R.id.password_edit, "123456789012345", "请设置6-14位密码");
    }

    @Test
    public void accountCheckRefusesWrongPhoneCodeAndAnotherIdCard() throws Exception {
        signIn(PHONE);
        realName();
        Customer customer = new Customer();
        customer.setMobilePhone(PHONE);
        customer.setCustomerName("张大明");
        AuthAccountActivity a = start(AuthAccountActivity.class, new Intent().putExtra("intent_customer", customer));
        ViewGroup steps = (ViewGroup) a.findViewById(R.id.rel_param);
        // Ten digits are refused with a toast before any code is sent.
        type(steps, 0, R.id.phone_edit, "1380000001");
        steps.getChildAt(0).findViewById(R.id.checkno_btn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Waiting 1.1 s keeps the following tap on the code button from being dropped.
        Thread.sleep(1100);
        type(steps, 0, R.id.phone_edit, PHONE);
        sendCode(steps);
        refused(steps, 0, R.id.checkno_edit, "0000", "验证码不正确");
        next(steps, 0, R.id.checkno_edit, StubServer.lastSmsCode(PHONE));

        // a stored name is shown and locked
        assertEquals("张大明", text(steps, 1, R.id.realname_edit));
        assertFalse(steps.getChildAt(1).findViewById(R.id.realname_edit).isEnabled());
        // Seventeen characters fail the format check; a valid ID of someone else fails the account
        // match.
        refused(steps, 1, R.id.identity_edit, "11010119850505002", "请输入有效的身份证号");
        refused(steps, 1, R.id.identity_edit, "110101198001010010", "身份信息与账户不符");
    }

    // ------------------------------------------------------------ helpers

    private static <T extends Activity> T start(Class<T> screen, Intent extras) {
        // setClass points the caller's intent, with its extras, at the screen being built.
        return Robolectric.buildActivity(screen, extras.setClass(context(), screen)).setup().get();
    }

    private static void type(ViewGroup steps, int step, int field, String value) {
        // The assertion fails when the step is not displayed, for example one not yet reached.
        TextView view = (TextView) steps.getChildAt(step).findViewById(field);
        assertTrue("the user sees the field", view.isShown());
        view.setText(value);
    }

    private static String text(ViewGroup steps, int step, int field) {
        return ((TextView) steps.getChildAt(step).findViewById(field)).getText().toString();
    }

    /** Fills the step's field (if any), taps its next button and waits for the following step. */
    private static void next(final ViewGroup steps, final int step, int field, String value) throws Exception {
        if (field != 0) {
            type(steps, step, field, value);
        }
        steps.getChildAt(step).findViewById(R.id.button_next).performClick();
        // The next step counts as reached once the group holds step + 2 children.
        waitFor("step " + (step + 1), () -> steps.getChildCount() == step + 2);
        Thread.sleep(1100);   // the next tap on this button must not be dropped
    }

    /** Fills the step's field, taps next and waits for the refusal; the step stays. */
    private static void refused(ViewGroup steps, int step, int field, String value, String toast) throws Exception {
        type(steps, step, field, value);
        steps.getChildAt(step).findViewById(R.id.button_next).performClick();
        waitForToast(toast);
        // After a refusal the group still has step + 1 children and the current step stays
        // visible.
        assertEquals(step + 1, steps.getChildCount());
        assertEquals(View.VISIBLE, steps.getChildAt(step).getVisibility());
        Thread.sleep(1100);
        // Recorded toasts are cleared so the next refusal is matched against fresh toasts only.
        ShadowToast.reset();
    }

    /** Passes the phone step with the phone's code and the identity step with 张大明's ID card. */
    private static void passPhoneAndIdentity(ViewGroup steps, String phone) throws Exception {
        type(steps, 0, R.id.phone_edit, phone);
        sendCode(steps);
        next(steps, 0, R.id.checkno_edit, StubServer.lastSmsCode(phone));
        type(steps, 1, R.id.realname_edit, "张大明");
        next(steps, 1, R.id.identity_edit, ID);
    }

    private static void sendCode(ViewGroup steps) throws Exception {
        final TextView button = (TextView) steps.getChildAt(0).findViewById(R.id.checkno_btn);
        button.performClick();
        // The button text turning into a countdown ending in 秒后重新获取 shows the code request went
        // through.
        waitFor("countdown", () -> button.getText().toString().endsWith("秒后重新获取"));
    }

    private static void realName() {
        // The name and ID registered here are the ones every identity step in these tests compares
        // against.
        InsuranceTest.realName("张大明", ID);
    }

    private static String login(String password) {
        SystemLoginReqContent body = new SystemLoginReqContent();
        body.setUsername(PHONE);
        // The password is hashed before sending, and the raw response body is returned for the
        // error checks.
        body.setPassword(hash(password));
        return HttpService.executeNewApi(Urls.LOGIN_URL, GsonUtils.toJson(body));
    }
}
