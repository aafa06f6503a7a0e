/*
 * Robolectric tests of the wallet and credits screens against the test server: the balance in the
 * me tab and the wallet, the credits history and rules, the credit task list, and the points-mall
 * page. The helpers addFamily and realName complete a task on the server, and the server pays
 * credits for it, in units where 50 shows as 0.5元. The screens then load those credits
 * asynchronously, so assertions are made after waitFor polling. The tests also check that each
 * task pays once, that a done task starts nothing, and that the balance reloads on resume.
 */
package com.alrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.activity.duiba.CreditActivity;
import com.alrivex.app.entity.javabean.RealNameBean;
import com.alrivex.app.entity.javabean.UserInfoBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.GsonUtils;
import com.dtr.lib.SettingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;


/**
 * Each test signs in with the same phone where it needs a session, so the server's records for
 * that user carry all the credit state.
 */
public class WalletCreditsTest extends AppTestCase {

    private static final String PHONE = "13800000012";

    // ------------------------------------------------------------ jobs

    @Test
    public void meTabWalletShowsBalanceAndLeadsToCredits() throws Exception {
        signIn(PHONE);
        // The family task pays 50, shown as 0.5元 (50 / 100).
        addFamily("110101201001010031");   // the family task pays 50 (0.5元)
        MainActivity main = meTab();
        // Row 0 of the first setting group in the me tab is the wallet entry.
        row(main, R.id.qq_style_setting_view_01, 0).performClick();
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                waitForStarted(main, MyWalletActivity.class)).setup().get();
        // getmSubTitle is the subtitle view of the wallet row. It is filled after the balance
        // request returns, which is why it is polled.
        final TextView balance = row(wallet, R.id.qq_style_setting_view_01, 0).getmSubTitle();
        waitFor("wallet balance", () -> "0.5元".equals(balance.getText().toString()));

        row(wallet, R.id.qq_style_setting_view_02, 0).performClick();
        // The first row of the second setting group is not available yet and only shows a toast.
        assertEquals("此功能暂未开通", ShadowToast.getTextOfLatestToast());
        row(wallet, R.id.qq_style_setting_view_01, 0).performClick();
        waitForStarted(wallet, MyCreditsActivity.class);
    }

    @Test
    public void creditsShowBalanceHistoryAndRules() throws Exception {
        signIn(PHONE);
        addFamily("110101201001010031");
        realName();
        final MyCreditsActivity credits = Robolectric.buildActivity(MyCreditsActivity.class).setup().get();
        final ListView list = (ListView) credits.findViewById(R.id.listview);
        // Four positions are a header, two credit records and a footer.
        waitFor("history", () -> list.getAdapter().getCount() == 4);   // header, 2 records, footer
        // Real name pays 100 and family pays 50, so 150 shows as 1.5元.
        assertEquals("1.5元", ((TextView) credits.findViewById(R.id.credits_value)).getText().toString());
        String today = DateUtils.formatDate(new Date());
        // The later real-name record is listed before the family record, each dated today with its
        // amount as a signed value.
        assertEquals(Arrays.asList("完成任务：实名认证", today, "+1.0"), rowTexts(list, 1));
        assertEquals(Arrays.asList("完成任务：添加亲情账户", today, "+0.5"), rowTexts(list, 2));

        credits.findViewById(R.id.ll_credits_help).performClick();
        Intent rules = waitForStarted(credits, QWebPageActivity.class);
        // The help link opens the web page with exactly Urls.APP_CREDITS_URL inside the bundle_obj
        // extra.
        assertEquals(Urls.APP_CREDITS_URL, rules.getBundleExtra("bundle_obj").getString("url"));
    }

    @Test
    public void creditTasksShowDoneOnesAndOpenTheScreenOfAnOpenOne() throws Exception {
        signIn(PHONE);
        addFamily("110101201001010031");
        MyCreditsActivity credits = Robolectric.buildActivity(MyCreditsActivity.class).setup().get();
        credits.findViewById(R.id.tv_eam_credits).performClick();
        EamCreditsActivity tasks = Robolectric.buildActivity(EamCreditsActivity.class,
                waitForStarted(credits, EamCreditsActivity.class)).setup().get();
        final ListView list = (ListView) tasks.findViewById(R.id.listview);
        // The task list has six adapter positions. Task rows are used at positions 1 to 4.
        waitFor("task list", () -> list.getAdapter().getCount() == 6);
        // A done task shows its done label first, followed by the task title and description.
        assertEquals(Arrays.asList("任务已完成", "添加亲情账户", "添加一位家人到亲情账户"), rowTexts(list, 4));
        assertEquals(Arrays.asList("开始任务", "实名认证", "完成个人实名认证"), rowTexts(list, 2));

        taskButton(list, 2).performClick();
        Intent edit = waitForStarted(tasks, EditActivity.class);
        // The real-name task opens EditActivity with the ID-card option.
        assertEquals(EditActivity.EDIT_AUTH_IDCARD, edit.getIntExtra(EditActivity.EDIT_OPTION, -1));
        // Only the family task is done, so the balance shows 0.5元.
        assertEquals("0.5元", ((TextView) tasks.findViewById(R.id.credits_value)).getText().toString());
    }

    @Test
    public void mallOpensTheServersShopPageFromEachCaller() throws Exception {
        MainActivity loggedOut = meTab();
        row(loggedOut, R.id.qq_style_setting_view_01, 1).performClick();
        // Without a session, the mall row leads to login instead of the mall.
        waitForStarted(loggedOut, LoginActivity.class);

        signIn(PHONE);
        MainActivity main = meTab();
        row(main, R.id.qq_style_setting_view_01, 1).performClick();
        Intent mall = waitForStarted(main, CreditActivity.class);
        String url = mall.getStringExtra("url");
        // The mall URL is BASE_URL with the "/brotherhood" path replaced by the mall page,
        // followed by its t parameter.
        assertTrue(url, url.startsWith(Urls.BASE_URL.replace("/brotherhood", "/qmbb/page/mall.html?t=")));

        CreditActivity page = Robolectric.buildActivity(CreditActivity.class, mall).setup().get();
        // CreditActivity loads the URL it received into its WebView unchanged.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_credit)).getLastLoadedUrl());
        // The bar background must be a ColorDrawable for this cast. Both colours are compared as
        // exact ARGB ints.
        assertEquals(0xff212929, ((ColorDrawable) page.findViewById(R.id.rl_credit_bar).getBackground()).getColor());
        assertEquals(0xffffffff, ((TextView) page.findViewById(R.id.tv_credit_title)).getCurrentTextColor());

        MyCreditsActivity credits = Robolectric.buildActivity(MyCreditsActivity.class).setup().get();
        credits.findViewById(R.id.rl_credits_mall).performClick();
        // The credits screen and the task screen build the same kind of mall URL as the me tab.
        assertTrue(waitForStarted(credits, CreditActivity.class).getStringExtra("url").contains("mall.html?t="));
        EamCreditsActivity tasks = Robolectric.buildActivity(EamCreditsActivity.class).setup().get();
        tasks.findViewById(R.id.btn_exchange).performClick();
        assertTrue(waitForStarted(tasks, CreditActivity.class).getStringExtra("url").contains("mall.html?t="));
    }

    // ------------------------------------------------------------ rules

    @Test
    public void eachOpenTaskLeadsToItsScreenAndDoneOnesToNone() throws Exception {
        signIn(PHONE);
        EamCreditsActivity tasks = Robolectric.buildActivity(EamCreditsActivity.class).setup().get();
        final ListView list = (ListView) tasks.findViewById(R.id.listview);
        waitFor("task list", () -> list.getAdapter().getCount() == 6);
        // A user with no finished task sees a zero balance written with two decimals.
        assertEquals("0.00元", ((TextView) tasks.findViewById(R.id.credits_value)).getText().toString());
        taskButton(list, 1).performClick();
        Intent found = waitForStarted(tasks, MainActivity.class);
        // The task at row 1 returns to MainActivity with index 1, which selects that tab.
        assertEquals(1, found.getIntExtra("index", -1));
        taskButton(list, 3).performClick();
        waitForStarted(tasks, MyTreasuryActivity.class);
        taskButton(list, 4).performClick();
        waitForStarted(tasks, FamilyAddActivity.class);

        // Finishing the family task on the server only shows up once the task list is loaded
        // again.
        addFamily("110101201001010031");
        tasks = Robolectric.buildActivity(EamCreditsActivity.class).setup().get();
        final ListView again = (ListView) tasks.findViewById(R.id.listview);
        waitFor("reloaded tasks", () -> again.getAdapter().getCount() == 6);
        taskButton(again, 4).performClick();
        // idle() runs any posted work, so a start triggered by the tap would already be recorded.
        idle();
        assertNull(shadowOf(tasks).getNextStartedActivity());
    }

    @Test
    public void eachTaskPaysOnlyOnce() throws Exception {
        signIn(PHONE);
        addFamily("110101201001010031");
        // The second member is added after the family task has already paid, so the server adds no
        // record for it.
        addFamily("110101198001010010");   // a second member: the task is already paid
        final MyCreditsActivity credits = Robolectric.buildActivity(MyCreditsActivity.class).setup().get();
        final ListView list = (ListView) credits.findViewById(R.id.listview);
        final TextView balance = (TextView) credits.findViewById(R.id.credits_value);
        // The history and the balance load separately, so both are awaited together.
        waitFor("history", () -> list.getAdapter().getCount() > 2 && "0.5元".equals(balance.getText().toString()));
        // Three positions are a header, the single record and a footer.
        assertEquals(3, list.getAdapter().getCount());   // header, one record, footer
        assertEquals(Arrays.asList("完成任务：添加亲情账户", DateUtils.formatDate(new Date()), "+0.5"), rowTexts(list, 1));
    }

    @Test
    public void balanceSpentDownToZeroShowsOnReturn() throws Exception {
        signIn(PHONE);
        addFamily("110101201001010031");
        ActivityController<MyCreditsActivity> credits = Robolectric.buildActivity(MyCreditsActivity.class).setup();
        final TextView balance = (TextView) credits.get().findViewById(R.id.credits_value);
        waitFor("0.5元", () -> "0.5元".equals(balance.getText().toString()));
        // spent in the points mall, which the replacement server does not stand in for
        Map<?, ?> users = serverData("users");
        Object user = users.get(PHONE);
        Field credit = user.getClass().getDeclaredField("credit");
        credit.setAccessible(true);
        credit.setInt(user, 0);
        // Pausing and resuming makes the screen request the balance again, which now reads 0.
        credits.pause().resume();
        waitFor("0.00元", () -> "0.00元".equals(balance.getText().toString()));
    }

    // ------------------------------------------------------------ helpers

    private static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping re_me switches MainActivity to the me tab, and idle() completes that switch.
        main.findViewById(R.id.re_me).performClick();
        idle();
        return main;
    }

    private static com.dtr.lib.item.BasicItemViewH row(Activity a, int settingView, int index) {
        // row returns the item at the given index of a SettingView group. Groups are told apart by
        // their view IDs.
        return ((SettingView) a.findViewById(settingView)).getItemView(index);
    }

    private static List<String> rowTexts(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    private static View taskButton(ListView list, int position) {
        // Each call inflates the row afresh and returns its task button, so clicks go to that
        // row's listener.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.btn_task);
    }

    private static void addFamily(String idCard) {
        UserInfoBean member = new UserInfoBean();
        // The relation is chosen by the ID prefix: an ID starting with "1101012010" is added as
        // SON, and any other ID as FATHER.
        member.setRelation(idCard.startsWith("1101012010") ? "SON" : "FATHER");
        member.setRealName("张小明");
        member.setIdCard(idCard);
        String reply = HttpService.executeNewApi(Urls.ADD_FAMILY_URL, GsonUtils.toJson(member));
        // Any reply containing "error" fails the test at once, with the reply as the message.
        assertTrue(reply, reply.indexOf("error") == -1);
    }

    private static void realName() {
        // A successful real-name call completes the task that pays 100 (1.0元).
        RealNameBean body = new RealNameBean();
        body.setRealName("张大明");
        body.setIdCard("110101198505050024");
        String reply = HttpService.executeNewApi(Urls.REALNAME_URL, GsonUtils.toJson(body));
        assertTrue(reply, reply.indexOf("error") == -1);
    }
}
