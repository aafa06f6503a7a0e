package com.alrivex.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivex.app.activity.App;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.request.CaptchaReqContent;
import com.alrivex.app.server.request.RegisterReqContent;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.server.util.AlgorithmUtil;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.StubServer;

/**
 * Base of the app's tests: the replacement server (stubs/server) runs in-process with fresh state,
 * and the app's screens run under Robolectric. Answers reach the screens through the main looper,
 * so tests wait with {@link #waitFor} while it is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String PASSWORD = "abc12345";

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    @Before
    public void setUpServerAndApp() throws Exception {
        StubServer.start();
        StubServer.reset();
        // Static state of the app outlives one test in Robolectric's class loader.
        App.stackActivity.clear();
        Field instance = QDataModule.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new QDataModule());
        // Each request runs on a worker thread while the caller waits, and answers through the main
        // looper: none is left running when a screen or a test ends.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable command) {
                try {
                    WORKERS.submit(command).get();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Gives the port back: a test in another graphics mode runs in its own sandbox, with its own copy of the server. */
    @After
    public void stopServer() {
        StubServer.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is queued on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (requests run on real threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The latest showing dialog holding the view id (the loading HUD is a dialog too). */
    protected static Dialog dialog(final int id) throws Exception {
        final Dialog[] found = new Dialog[1];
        waitFor("dialog", new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static Intent waitForStarted(final Activity activity, final Class<?> target) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor("start of " + target.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The password as the app sends and stores it. */
    protected static String hash(String plain) {
        return AlgorithmUtil.md5crypt(AlgorithmUtil.encodeBASE64(plain.getBytes()));
    }

    /** Registers a user with the server through the app's own HTTP client, as RegisterActivity does. */
    protected static SystemLoginRespContent register(String phone) {
        CaptchaReqContent captcha = new CaptchaReqContent();
        captcha.setMobilePhone(phone);
        HttpService.executeNewApi(Urls.getCaptchaSendUrl("reg"), GsonUtils.toJson(captcha));
        RegisterReqContent body = new RegisterReqContent();
        body.setUsername(phone);
        body.setCaptcha(StubServer.lastSmsCode(phone));
        body.setPassword(hash(PASSWORD));
        String reply = HttpService.executeNewApi(Urls.REGISTER_URL, GsonUtils.toJson(body));
        SystemLoginRespContent resp = GsonUtils.toObject(reply, SystemLoginRespContent.class);
        assertNotNull(reply, resp == null ? null : resp.getAccessToken());
        return resp;
    }

    /** Registers a user and stores the session as the app does after logging in. */
    protected static SystemLoginRespContent signIn(String phone) {
        SystemLoginRespContent resp = register(phone);
        SharedPrefsUtil.saveUserInfo(context(), resp, phone, hash(PASSWORD));
        return resp;
    }

    /** A list or map the replacement server keeps, for a test to read or change its data. */
    @SuppressWarnings("unchecked")
    protected static <T> T serverData(String name) throws Exception {
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object st = store.get(null);
        Field field = st.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(st);
    }

    /** Texts of the visible TextViews under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
