/*
 * Runs each account job end to end, starting from the screen where the app offers it: login,
 * register, forgotten password, change password, profile edits, the real-name check from a web
 * page, the avatar, and logout. The tests run against StubServer and check the visible UI, the
 * stored prefs and the server's own view of the account. Robolectric only records the Intents that
 * activities start, so open and returnResult build the next screen from the recorded Intent and
 * carry results back by hand. The static helpers are package-visible so that AccountChecksTest can
 * reuse them.
 */
package com.alrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.entity.javabean.JavaScriptObject;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.request.SystemLoginReqContent;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The account jobs, each from where the app starts it. */
public class AccountTest extends AppTestCase {

    /**
     * Eleven-digit test phone that the register and signIn paths use. Its masked form appears in
     * the profile test.
     */
    static final String PHONE = "13800000001";
    /**
     * An 18-character ID number ending in the X check character, which the app's ID check accepts
     * in the real-name tests.
     */
    static final String ID_CARD = "11010519491231002X";

    // ---------------------------------------------------------------- helpers

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Builds the screen the last action started from {@code from}. */
    static <T extends Activity> T open(Activity from, Class<T> target) throws Exception {
        // waitForStarted yields the Intent that from started for target; setup then takes the new
        // activity through create, start and resume.
        return Robolectric.buildActivity(target, waitForStarted(from, target)).setup().get();
    }

    /**
     * The cast throws unless the view with this id is an EditText.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // idle runs the work that the click posted to the main looper, so the next assertion sees
        // its effect.
        idle();
    }

    static View root(Activity a) {
        // The decor view covers the whole window, title bar included, so lookups from it find any
        // view on the screen.
        return a.getWindow().getDecorView();
    }

    /** The form a step added last into a container (steps stack up in one RelativeLayout). */
    static View lastStep(Activity a, int containerId) {
        ViewGroup g = (ViewGroup) a.findViewById(containerId);
        // Steps are appended, so the highest index is the form shown on top. On an empty container
        // the index is -1, and getChildAt returns null.
        return g.getChildAt(g.getChildCount() - 1);
    }

    static void waitFinished(final Activity a) throws Exception {
        // The activity's class name goes into the wait description, so a timeout names the screen
        // that never finished.
        waitFor(a.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    static void waitForSms(final String phone) throws Exception {
        waitFor("SMS to " + phone, new Callable<Boolean>() {
            public Boolean call() {
                // The condition turns true as soon as the stub server has recorded any code for
                // the phone.
                return StubServer.lastSmsCode(phone) != null;
            }
        });
    }

    static String pref(String key) {
        return SharedPrefsUtil.getString(context(), key);
    }

    /** Logs in with the server directly, as LoginActivity sends it: the reply, or null when refused. */
    static SystemLoginRespContent serverLogin(String phone, String plain) {
        SystemLoginReqContent req = new SystemLoginReqContent();
        req.setUsername(phone);
        // The password is hashed the way LoginActivity sends it, so the server compares the same
        // form that the app stores.
        req.setPassword(hash(plain));
        String reply = HttpService.executeNewApi(Urls.LOGIN_URL, GsonUtils.toJson(req));
        // Any reply that contains the text error anywhere counts as a refusal and yields null;
        // otherwise the JSON is parsed into the login response.
        return reply.contains("error") ? null : GsonUtils.toObject(reply, SystemLoginRespContent.class);
    }

    static ProfileActivity profile(MainActivity main) throws Exception {
        // Tapping the user name while signed in opens the profile screen, which open then builds.
        click(root(main), R.id.tv_username);
        return open(main, ProfileActivity.class);
    }

    /** Delivers what {@code from} set as its result to the screen that started it for a result. */
    static void returnResult(Activity to, Activity from, Intent started) {
        // The result code and data that from set are passed to the started-for-result screen under
        // the original Intent, and idle lets onActivityResult's follow-up work run.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void logInFromMyCenterStoresTheSessionAndAWrongPasswordShowsTheServersMessage() throws Exception {
        // register creates the account on the stub server but leaves the app logged out, so the
        // tap on the name leads to LoginActivity.
        register(PHONE);
        MainActivity main = main();
        click(root(main), R.id.tv_username);
        LoginActivity login = open(main, LoginActivity.class);

        type(root(login), R.id.login_user_edit, PHONE);
        type(root(login), R.id.login_passwd_edit, "wrong999");
        click(root(login), R.id.login_tv);
        // The toast text is the server's error message, shown as given.
        waitForToast("用户名或密码错误");

        Thread.sleep(1100);
        type(root(login), R.id.login_passwd_edit, PASSWORD);
        click(root(login), R.id.login_tv);
        // A successful login finishes LoginActivity. The hashed password is then stored locally,
        // and the main screen shows the account's name.
        waitFinished(login);
        assertEquals(hash(PASSWORD), pref("password"));
        assertEquals("用户0001", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
        // later calls carry the stored token
        assertFalse(HttpService.executeNewApi(Urls.GET_CREDIT_URL).contains("error"));
    }

    @Test
    public void registerWithTheSmsCodeThenGoesHome() throws Exception {
        MainActivity main = main();
        click(root(main), R.id.tv_username);
        LoginActivity login = open(main, LoginActivity.class);
        // The right-hand title button on the login screen opens registration.
        click(root(login), R.id.ibtn_right_commit);
        RegisterActivity reg = open(login, RegisterActivity.class);

        type(root(reg), R.id.register_phone_et, PHONE);
        click(root(reg), R.id.captcha_tv);
        waitForSms(PHONE);
        type(root(reg), R.id.register_captcha_et, StubServer.lastSmsCode(PHONE));
        type(root(reg), R.id.register_pwd_et, " " + PASSWORD + " ");   // set as checked, without the spaces
        click(root(reg), R.id.register_btn);
        // Registration shows a success view first, then starts MainActivity.
        waitFor("success view", () -> texts(root(reg)).contains("注册成功"));
        assertNotNull(waitForStarted(reg, MainActivity.class));
        assertEquals(hash(PASSWORD), pref("password"));
        assertNotNull(serverLogin(PHONE, PASSWORD));
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() throws Exception {
        register(PHONE);
        MainActivity main = main();
        click(root(main), R.id.tv_username);
        LoginActivity login = open(main, LoginActivity.class);
        click(root(login), R.id.forgetpassword_tv);
        ForgetPasswordActivity forget = open(login, ForgetPasswordActivity.class);

        type(root(forget), R.id.phone_edit, PHONE);
        click(root(forget), R.id.button_next);
        // The captcha form is added only after the phone is accepted, so the test waits for its
        // field to exist before reading the SMS code that the stub recorded.
        waitFor("captcha step", () -> forget.findViewById(R.id.reset_pwd_et) != null);
        View step = lastStep(forget, R.id.rel_param);
        type(step, R.id.register_captcha_et, StubServer.lastSmsCode(PHONE));
        type(step, R.id.reset_pwd_et, " newpass1 ");
        click(step, R.id.button_next);
        waitForToast("密码修改成功");
        waitFinished(forget);

        // LoginActivity stays alive under the reset screen, so after the reset finishes the test
        // logs in on the same instance with the new password.
        type(root(login), R.id.login_user_edit, PHONE);
        type(root(login), R.id.login_passwd_edit, "newpass1");
        click(root(login), R.id.login_tv);
        waitFinished(login);
        // After the reset, the old password is refused by the server.
        assertNull(serverLogin(PHONE, PASSWORD));
    }

    @Test
    public void changePasswordFromSettingsChecksTheOldOneAndStoresTheNewHash() throws Exception {
        signIn(PHONE);
        MainActivity main = main();
        click(root(main), R.id.setting_iv);
        SettingActivity setting = open(main, SettingActivity.class);
        // The settings screen must list the change-password row before it is tapped.
        assertTrue(texts(root(setting)).contains("修改密码"));
        click(root(setting), R.id.rl_modify_password);
        ModifyPasswordActivity modify = open(setting, ModifyPasswordActivity.class);

        type(root(modify), R.id.originalloginpwd_edit, PASSWORD);
        click(root(modify), R.id.button_next);
        View step = lastStep(modify, R.id.rel_param);
        assertEquals("设置密码", modify.getTitleBarText());
        // The old-password form stays in the container as child 0 but is made invisible, which is
        // what lets back return to it.
        assertEquals(View.INVISIBLE, ((ViewGroup) modify.findViewById(R.id.rel_param)).getChildAt(0).getVisibility());
        type(step, R.id.password_edit, "newpass1");
        type(step, R.id.password2_edit, "newpass1");
        click(step, R.id.button_next);
        waitForToast("修改成功");
        assertEquals(hash("newpass1"), pref("password"));
        assertNotNull(serverLogin(PHONE, "newpass1"));
    }

    @Test
    public void nicknameAndRealNameAreChangedFromTheProfile() throws Exception {
        signIn(PHONE);
        MainActivity main = main();
        ProfileActivity profile = profile(main);
        // The profile's rows live in one SettingView, where item 0 is the nickname row and item 2
        // the real-name row.
        com.dtr.lib.SettingView rows = (com.dtr.lib.SettingView) profile.findViewById(R.id.qq_style_setting_view_01);

        rows.getItemView(0).performClick();
        // The started Intent is kept because returnResult must match the same Intent to deliver
        // the result to the profile.
        Intent started = waitForStarted(profile, EditActivity.class);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, started).setup().get();
        type(root(edit), R.id.et_nickname, "小明");
        click(root(edit), R.id.button);
        waitForToast("修改成功");
        // Once the result is delivered, the profile row and the main screen's name both show the
        // new nickname.
        returnResult(profile, edit, started);
        assertTrue(texts(rows).contains("小明"));
        assertEquals("小明", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());

        // Waits 1.1 s before tapping the next row, like the one-tap-a-second spacing noted further
        // down.
        Thread.sleep(1100);
        rows.getItemView(2).performClick();
        started = waitForStarted(profile, EditActivity.class);
        EditActivity auth = Robolectric.buildActivity(EditActivity.class, started).setup().get();
        type(root(auth), R.id.realname_edit, "张三");
        type(root(auth), R.id.identity_edit, ID_CARD);
        click(root(auth), R.id.button_next);
        waitFinished(auth);
        returnResult(profile, auth, started);
        assertTrue(texts(rows).contains("已认证"));

        // A fresh login reply shows that the server holds both the new nickname and the verified
        // ID number.
        SystemLoginRespContent server = serverLogin(PHONE, PASSWORD);
        assertEquals("小明", server.getAccountInfo().getNickname());
        assertEquals(ID_CARD, server.getAccountInfo().getUserInfo().getIdCard());
    }

    @Test
    public void realNameCheckFromTheWebPageBySmsAndIdCard() throws Exception {
        signIn(PHONE);
        Bundle bundle = new Bundle();
        // The page path is passed in a Bundle under BUNDLE_URL, wrapped as the BUNDLE_OBJ extra.
        bundle.putString(QWebPageActivity.BUNDLE_URL, "page/index.html");
        QWebPageActivity page = Robolectric.buildActivity(QWebPageActivity.class,
                new Intent(context(), QWebPageActivity.class).putExtra(QWebPageActivity.BUNDLE_OBJ, bundle)).setup().get();
        // Robolectric's WebView shadow returns the object that the activity registered as the
        // JavaScriptObject interface; calling doRealName on it stands in for the page's script.
        JavaScriptObject bridge = (JavaScriptObject) shadowOf((android.webkit.WebView) page.findViewById(R.id.webpage_view))
                .getJavascriptInterface("JavaScriptObject");
        bridge.doRealName();
        RealNameSystemActivity real = open(page, RealNameSystemActivity.class);

        // The phone field comes prefilled with the signed-in account's number.
        assertEquals(PHONE, ((EditText) real.findViewById(R.id.phone_edit)).getText().toString());
        click(root(real), R.id.checkno_btn);
        // The same button shows the countdown text after a send, and the test waits for that text
        // as a sign that the send went through.
        final TextView resend = (TextView) real.findViewById(R.id.checkno_btn);
        waitFor("countdown", () -> resend.getText().toString().endsWith("秒后重新获取"));
        type(root(real), R.id.checkno_edit, StubServer.lastSmsCode(PHONE));
        click(root(real), R.id.button_next);
        waitFor("identity step", () -> real.findViewById(R.id.identifycard_edit) != null);
        // back steps back to the phone step and keeps the screen; a new code leads on again
        real.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        real.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // After back, the identity field is gone from the window while the screen stays open. A
        // new code is then needed to reach the identity step again.
        assertNull(real.findViewById(R.id.identifycard_edit));
        assertFalse(real.isFinishing());
        Thread.sleep(1100);   // the send button takes one tap a second
        click(root(real), R.id.checkno_btn);
        waitFor("countdown", () -> resend.getText().toString().endsWith("秒后重新获取"));
        type(root(real), R.id.checkno_edit, StubServer.lastSmsCode(PHONE));
        click(root(real), R.id.button_next);
        waitFor("identity step", () -> real.findViewById(R.id.identifycard_edit) != null);
        type(root(real), R.id.realname_edit, "张三");
        type(root(real), R.id.identifycard_edit, ID_CARD);
        click(root(real), R.id.button_ok_text);
        waitForToast("实名认证成功");
        // Success finishes only the real-name screen; the web page under it stays open.
        assertTrue(real.isFinishing());
        assertFalse(page.isFinishing());
        assertEquals(ID_CARD, serverLogin(PHONE, PASSWORD).getAccountInfo().getUserInfo().getIdCard());
        // The new ID number is on the server and in the locally stored user info.
        assertEquals(ID_CARD, SharedPrefsUtil.getLocalUserInfo(real).getAccountInfo().getUserInfo().getIdCard());
    }

    /**
     * NATIVE graphics mode makes Bitmap.compress write a real JPEG, which the avatar code later
     * loads into an ImageView.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileShowsTheAccountAndKeepsANewAvatarLocally() throws Exception {
        signIn(PHONE);
        MainActivity main = main();
        ProfileActivity profile = profile(main);
        // The profile shows the display name, the phone with its middle four digits masked, and
        // the not-verified label.
        assertTrue(texts(root(profile)).containsAll(java.util.Arrays.asList("用户0001", "138****0001", "未认证")));

        // Reports external storage as mounted before the avatar flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(root(profile), R.id.userhead_rl);
        clickText(ShadowDialog.getLatestDialog(), "从相册选择");
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery pick is answered with a content URI, after which the profile starts its crop
        // step.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        // The crop screen never runs, so the test writes a 30 by 30 JPEG to the path that
        // cropUtils expects, then answers the crop request with RESULT_OK.
        String path = profile.cropUtils.getFilePath();
        FileOutputStream out = new FileOutputStream(path);   // what the crop screen writes
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idle();

        // The avatar path is stored in prefs under the phone number as its key, and both the
        // profile header and the main header now hold a bitmap.
        assertEquals(path, pref(PHONE));
        assertTrue(((ImageView) profile.findViewById(R.id.user_header)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) main.findViewById(R.id.user_header)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void logOutEndsTheSessionAndClearsTheLocalUser() throws Exception {
        signIn(PHONE);
        MainActivity main = main();
        ProfileActivity profile = profile(main);
        click(root(profile), R.id.exit_tv);
        // Logout asks for confirmation; the dialog's positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_positive).performClick();
        waitFinished(profile);

        // After logout no token is stored and no local user is kept, the main screen offers login
        // again, and the server refuses calls with 401.
        assertNull(pref("tokenKey"));
        assertNull(SharedPrefsUtil.getLocalUserInfo(context()));
        assertEquals("登陆/注册", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
        assertTrue(HttpService.executeNewApi(Urls.GET_CREDIT_URL).contains("401"));
    }

    static void clickText(Dialog dialog, String text) {
        // Searches the dialog's whole window for a view whose text equals the label exactly; the
        // assertion names the missing text when none matches.
        View v = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
        idle();
    }

    static View find(View v, String text) {
        // A TextView matches only when its full text equals the label exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Depth-first search in child order, so the first match found is returned; null when
            // no view in the subtree matches.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
