/*
 * Robolectric tests that drive MainActivity's discovery tab: switching between its two pages, list
 * rows and banners that start other screens with a "bundle_obj" extra, the JavaScript bridge
 * inside QWebPageActivity, and the daily sign-in screen. start() builds the activity and stores it
 * in the shared main field. frag() searches that field's fragment manager, so start() (or a direct
 * assignment of main) has to come before any frag() call. loaded() and web() are checks shared by
 * several tests: one waits for a list to reach an exact row count, the other rebuilds a started
 * page and checks its loaded URL.
 */
package com.alrivex.app.activity.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.activity.AddCooperateActivity;
import com.alrivex.app.activity.CommonQuesActivity;
import com.alrivex.app.activity.IntroductionCommunityActivity;
import com.alrivex.app.activity.LoginActivity;
import com.alrivex.app.activity.MainActivity;
import com.alrivex.app.activity.QWebPageActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.RealNameSystemActivity;
import com.alrivex.app.activity.SingInActivity;
import com.alrivex.app.entity.javabean.JavaScriptObject;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class FoundTabTest extends AppTestCase {

    /**
     * Set by start(), or directly in the closed-screen test. It is null until then, and frag()
     * dereferences it.
     */
    private MainActivity main;

    private MainActivity start() {
        // The guide key is written as 0 before setup(), so anything read while the activity is
        // being created already sees it.
        SharedPrefsUtil.putInt(context(), "is_first_guide", 0);
        // setup() drives the activity through create, start, resume and visible. The result is
        // kept in main and also returned.
        return main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /**
     * Returns the first fragment in the support manager's list that is an instance of the type,
     * cast to it.
     */
    private <T extends Fragment> T frag(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // A null here makes callers fail with a NullPointerException on getView(), not with an
        // assertion.
        return null;
    }

    /**
     * rows is an exact count, so a list that loads more or fewer rows never meets the condition.
     * The fragment's view must already exist.
     */
    private static ListView loaded(Fragment f, final int rows) throws Exception {
        final ListView list = (ListView) f.getView().findViewById(R.id.listview);
        waitFor("list", new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the data arrives, so it is checked first to avoid a
                // NullPointerException.
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
        return list;
    }

    /**
     * Builds the page from the very intent the app started, then compares the URL its WebView last
     * loaded with the one expected. The page is returned for further checks.
     */
    private static QWebPageActivity web(Intent intent, String url) {
        QWebPageActivity page = Robolectric.buildActivity(QWebPageActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webpage_view)).getLastLoadedUrl());
        return page;
    }

    @Test
    public void recommendedCommunitiesAndTheTabSwitch() throws Exception {
        start();
        View found = frag(FragFound.class).getView();
        ViewPager pager = (ViewPager) found.findViewById(R.id.vPager);
        found.findViewById(R.id.tv_activity).performClick();
        // Tapping the activity label moves the pager to page 1, and tapping the recommended label
        // moves it back to page 0.
        assertEquals(1, pager.getCurrentItem());
        found.findViewById(R.id.tv_recommemd).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Row index 2 is the third of three rows. Its texts are the community name, its slogan and
        // its member count, and tapping it passes that community's id "3" on.
        ListView list = loaded(frag(FragChildRecommend.class), 3);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(Arrays.asList("少儿健康互助社区", "守护孩子健康成长", "已有6820人加入"), texts(row));
        row.performClick();
        Intent join = waitForStarted(main, AddCooperateActivity.class);
        assertEquals("3", join.getBundleExtra("bundle_obj").getString("cooperate_id"));
    }

    @Test
    public void bannersOpenTheIntroductionOrTheirLink() throws Exception {
        start();
        final ViewPager banners = (ViewPager) frag(FragChildRecommend.class).getView().findViewById(R.id.pager_banner);
        waitFor("banners", new Callable<Boolean>() {
            public Boolean call() {
                return banners.getAdapter() != null;
            }
        });
        // 1000 % 3 = 1：带链接的广告；999 是“一张图读懂互助”；1001 无链接
        int at = banners.getCurrentItem();
        // at - 1 and at + 1 are the neighbouring banners clicked below.
        assertEquals(1000, at);
        banner(banners, at).performClick();
        Intent link = waitForStarted(main, QWebPageActivity.class);
        String url = link.getBundleExtra("bundle_obj").getString("url");
        // Only the path suffix is checked, so the test does not depend on the server host.
        assertTrue(url, url.endsWith("/qmbb/page/activity-1.html"));
        web(link, url);

        banner(banners, at + 1).performClick();
        // A banner with no link starts nothing, so the next started activity stays null.
        assertNull(shadowOf(main).getNextStartedActivity());
        banner(banners, at - 1).performClick();
        // The introduction screen is built from the intent that the banner click produced.
        final IntroductionCommunityActivity intro = Robolectric.buildActivity(IntroductionCommunityActivity.class,
                waitForStarted(main, IntroductionCommunityActivity.class)).setup().get();
        assertEquals("一张图读懂互助", intro.getTitleBarText());
        // Each of the three pictures is waited on separately, and each wait idles the main looper
        // again.
        for (final int id : new int[] {R.id.iv_cooperate, R.id.iv_left, R.id.iv_right}) {
            waitFor("intro picture", new Callable<Boolean>() {   // served from the image host's URL
                public Boolean call() {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));   // Picasso batches on a delay
                    return ((ImageView) intro.findViewById(id)).getDrawable() instanceof BitmapDrawable;
                }
            });
        }
        // The right picture opens the common questions screen, and the left one finishes the
        // introduction.
        intro.findViewById(R.id.iv_right).performClick();
        waitForStarted(intro, CommonQuesActivity.class);
        intro.findViewById(R.id.iv_left).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aClosedMainScreenStopsItsBannersAndTakesNoTabChange() throws Exception {
        SharedPrefsUtil.putInt(context(), "is_first_guide", 0);
        // The controller is kept so that this first screen can be destroyed later, while a second
        // one is started with start().
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        main = first.get();
        final ViewPager banners = (ViewPager) frag(FragChildRecommend.class).getView().findViewById(R.id.pager_banner);
        waitFor("banners", new Callable<Boolean>() {
            public Boolean call() {
                return banners.getAdapter() != null;
            }
        });
        // The recommended list is loaded before the screen is torn down, so its loading is
        // finished rather than cut off.
        loaded(frag(FragChildRecommend.class), 3);
        first.pause().stop().destroy();
        // The position is read after destroy; seven seconds of main-looper time must leave it
        // unchanged.
        int at = banners.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(at, banners.getCurrentItem());   // no more turns once the screen is gone

        start();
        QDataModule.getInstance().notifyFragTabChangeListener();   // as an empty recommended list does
        // After the notification, the new screen's discovery pager is on page 1.
        assertEquals(1, ((ViewPager) frag(FragFound.class).getView().findViewById(R.id.vPager)).getCurrentItem());
    }

    /**
     * Asks the pager's adapter for the fragment at a position and returns its image view. The cast
     * assumes the adapter hands out fragments.
     */
    private static View banner(ViewPager pager, int position) {
        Fragment item = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return item.getView().findViewById(R.id.imageView1);
    }

    @Test
    public void activitiesOpenTheirPageWithTheBridge() throws Exception {
        start();
        frag(FragFound.class).getView().findViewById(R.id.tv_activity).performClick();
        ListView list = loaded(frag(FragChildActivity.class), 3);
        // Row 2 is an activity that has ended, so it only shows a toast. Row 0 starts a page whose
        // "titleBar" extra becomes the page title.
        list.getAdapter().getView(2, null, list).findViewById(R.id.main_ll).performClick();
        waitForToast("活动已结束");
        list.getAdapter().getView(0, null, list).findViewById(R.id.main_ll).performClick();
        Intent open = waitForStarted(main, QWebPageActivity.class);
        Bundle extras = open.getBundleExtra("bundle_obj");
        assertEquals("春季健康行，领取出行意外险", extras.getString("titleBar"));
        QWebPageActivity page = web(open, extras.getString("url"));
        assertEquals("春季健康行，领取出行意外险", page.getTitleBarText());

        // 页面通过 "JavaScriptObject" 调用的桥
        JavaScriptObject bridge = (JavaScriptObject) shadowOf((WebView) page.findViewById(R.id.webpage_view))
                .getJavascriptInterface("JavaScriptObject");
        bridge.doLogin();
        waitForStarted(page, LoginActivity.class);
        bridge.doRealName();
        waitForStarted(page, RealNameSystemActivity.class);
        bridge.closeAll();
        Intent back = waitForStarted(page, MainActivity.class);
        // closeAll returns to MainActivity with FLAG_ACTIVITY_CLEAR_TASK set, so the task is
        // cleared below it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        bridge.closeSingle();
        // closeSingle finishes only the page itself.
        assertTrue(page.isFinishing());
    }

    /**
     * Builds a QWebPageActivity directly: a Bundle holding a relative URL under BUNDLE_URL is
     * passed as the BUNDLE_OBJ extra. No MainActivity is needed.
     */
    private static QWebPageActivity page() {
        Bundle bundle = new Bundle();
        bundle.putString(QWebPageActivity.BUNDLE_URL, "page/index.html");
        return Robolectric.buildActivity(QWebPageActivity.class,
                new Intent(context(), QWebPageActivity.class).putExtra(QWebPageActivity.BUNDLE_OBJ, bundle)).setup().get();
    }

    @Test
    public void shareStatusFromThePageScriptIsLoadedOnTheMainThread() throws Exception {
        QWebPageActivity page = page();
        final List<Boolean> onMain = new ArrayList<Boolean>();
        // The subclass records, for each loadUrl call, whether it ran on the main looper.
        WebView view = new WebView(page) {
            @Override
            public void loadUrl(String url) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
                super.loadUrl(url);
            }
        };
        page.addContentView(view, new ViewGroup.LayoutParams(1, 1));
        // A fresh bridge is pointed at the recording view, so its loads go there and not to the
        // page's own WebView.
        final JavaScriptObject bridge = new JavaScriptObject();
        bridge.setWebView(view);
        // the page's script calls the bridge on a thread of its own
        Thread script = new Thread(new Runnable() {
            public void run() {
                bridge.doShareStatus(200);
            }
        });
        script.start();
        // join() makes sure the bridge call has returned before idle() runs whatever it posted.
        script.join();
        idle();
        // Exactly one load must happen, and it must run on the main thread.
        assertEquals(Arrays.asList(true), onMain);
        assertEquals("javascript:doShareStatus('200')", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void serviceRequestWithoutContentGetsTheTypeMessage() throws Exception {
        QWebPageActivity page = page();
        JavaScriptObject bridge = (JavaScriptObject) shadowOf((WebView) page.findViewById(R.id.webpage_view))
                .getJavascriptInterface("JavaScriptObject");
        // The request carries a transCode and a scriptCode but no content field, and this leads to
        // the type error toast.
        bridge.getWebService("{\"transCode\":\"SYS0000002\",\"scriptCode\":\"version\"}");
        waitForToast("传人content数据类型错误.");
    }

    @Test
    public void dailySignInOncePerDay() throws Exception {
        start();
        frag(FragFound.class).getView().findViewById(R.id.ibtn_right_menu).performClick();
        // The menu button opens the sign-in screen. Before any login, its button opens
        // LoginActivity instead of signing in.
        Intent intent = waitForStarted(main, SingInActivity.class);
        SingInActivity signIn = Robolectric.buildActivity(SingInActivity.class, intent).setup().get();
        signIn.findViewById(R.id.button_signin).performClick();
        waitForStarted(signIn, LoginActivity.class);

        signIn("13800000021");
        // The screen is rebuilt from the same intent after the login, so the month count is read
        // fresh.
        signIn = Robolectric.buildActivity(SingInActivity.class, intent).setup().get();
        final View count = signIn.findViewById(R.id.tv_signin_count);
        assertEquals("本月已签到0天", texts(count).get(0));
        signIn.findViewById(R.id.button_signin).performClick();
        waitForToast("签到成功");
        waitFor("month list", new Callable<Boolean>() {
            public Boolean call() {
                return texts(count).contains("本月已签到1天");
            }
        });
        Thread.sleep(1100);
        // A second sign-in on the same day is refused with a toast.
        signIn.findViewById(R.id.button_signin).performClick();
        waitForToast("今天已经签到过了");
    }
}
