/*
 * Robolectric tests that drive the older insurance screens against the test server: the guarantee
 * questionnaire and the packs it recommends, treasury activation, the policy certificate, and the
 * message centre. The job tests walk each screen's normal path and the rule tests cover refusals
 * and edge cases. Both rely on the AppTestCase helpers for polling, started intents, toasts and
 * server data. State passes between steps in two places. The signed-in session in SharedPrefsUtil
 * is written by signIn and realName(). Server-side lists are changed directly through serverData,
 * as in addNotifications, so later requests see the change.
 */
package com.alrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.entity.javabean.InsuranceAppVo;
import com.alrivex.app.entity.javabean.MyTreasury;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.view.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;


/** The older version's screens: guarantee test and packs, treasury activation, policy certificate, message centre. */
public class OldInsuranceScreensTest extends AppTestCase {

    /**
     * DAY is one day in milliseconds (24 * 3600 * 1000 = 86,400,000), used as an offset from
     * System.currentTimeMillis() for tomorrow and for the certificate's dates.
     */
    private static final String PHONE = "13800000016";
    private static final String ID = "110101198505050024";
    private static final long DAY = 24 * 3600 * 1000L;

    // ------------------------------------------------------------ jobs

    @Test
    public void guaranteeTestRecommendsThePacksForTheAnswers() throws Exception {
        TestingActivity test = Robolectric.buildActivity(TestingActivity.class).setup().get();
        final Question q = new Question(test);
        // The questions arrive asynchronously, so the test polls until the first question's three
        // answer views are in the flow layout.
        waitFor("questions", () -> q.count() == 3);
        assertEquals("您的年龄段是？", q.title());
        // A tap on an answer to a single-choice question moves straight to the next one, which is
        // why the title changes without pressing next.
        q.option(1).performClick();                      // 18-60岁
        assertEquals("您平时的出行方式有哪些？（多选）", q.title());
        // On the multi-choice question, taps only toggle answers, and btn_next has to be pressed
        // to move on.
        q.option(0).performClick();                      // two of the multi-choice answers
        q.option(1).performClick();
        test.findViewById(R.id.btn_next).performClick();
        // Answering the third, single-choice question ends the test and starts PacksActivity with
        // the collected codes.
        q.option(0).performClick();                      // 意外伤害
        Intent result = waitForStarted(test, PacksActivity.class);
        // Each code is Q<question number>A<answer number>, counted from 1. Here option(1) on Q1
        // gives Q1A2, options 0 and 1 on Q2 give Q2A1 and Q2A2, and option(0) on Q3 gives Q3A1.
        assertEquals(Arrays.asList("Q1A2", "Q2A1", "Q2A2", "Q3A1"), result.getStringArrayListExtra("testingResultList"));

        // The intent captured from the test screen is used to build PacksActivity, so the packs
        // screen receives exactly the codes asserted above.
        PacksActivity packs = Robolectric.buildActivity(PacksActivity.class, result).setup().get();
        final ListView list = (ListView) packs.findViewById(R.id.listview);
        // Five positions are a pull-to-refresh header, a header, two packs and a footer, so the
        // pack rows sit at positions 2 and 3.
        waitFor("packs", () -> list.getAdapter().getCount() == 5);   // pull header, header, 2 packs, footer
        assertEquals("公共交通意外险", rowTexts(list, 2).get(0));
        assertEquals("出行意外险", rowTexts(list, 3).get(0));
    }

    @Test
    public void treasuryInsuranceIsActivatedOnThePickedDate() throws Exception {
        signIn(PHONE);
        // realName() both registers the identity on the server and writes the ID card into the
        // session, because activation checks the session.
        realName();
        MyTreasuryActivateActivity a = treasury();
        // The defaults are the insurance name, the period built from deadline 30 as "30天", and an
        // effective date of tomorrow, formatted the same way the screen formats it.
        assertEquals(Arrays.asList("出行意外险", "30天", DateUtils.format(new Date(System.currentTimeMillis() + DAY), "yyyy-MM-dd")),
                Arrays.asList(text(a, R.id.insurance_name), text(a, R.id.ensure_period_value), text(a, R.id.effective_date_value)));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        // A date ten days ahead is later than the earliest allowed day, so the screen accepts it
        // and shows it.
        pickDate(a, day);
        String picked = DateUtils.format(day.getTime(), "yyyy-MM-dd");
        assertEquals(picked, text(a, R.id.effective_date_value));

        a.findViewById(R.id.button_activate).performClick();
        final String[] policies = new String[1];
        // The one-element array lets the polling lambda keep the last reply, since a lambda can
        // only capture effectively final locals.
        waitFor("policy", () -> (policies[0] = HttpService.executeNewApi(Urls.MYENSURANCE_LIST_URL)).contains("出行意外险"));
        // startAt is compared with the picked day string parsed back to epoch milliseconds, so the
        // time of day on the Calendar plays no part.
        assertTrue(policies[0], policies[0].contains("\"startAt\":" + DateUtils.parse(picked, "yyyy-MM-dd").getTime()));

        // Over a second passes before this second tap on the same button, as before other repeated
        // taps in these tests.
        Thread.sleep(1100);
        a.findViewById(R.id.button_activate).performClick();
        // The server allows one policy per person, so a second activation of the same insurance is
        // refused with a toast.
        waitForToast("您已领取过该保险，每人限领一份");
    }

    @Test
    public void policyCertificateShowsTheInsuranceAndOpensItsPages() throws Exception {
        InsuranceAppVo vo = certificate();
        EnsureActivateSuccessActivity a = certificate(vo);
        // The number is shown with a "No." prefix, and the sum insured of 100000 is shown in units
        // of 10,000 as "10万". The effective and failure dates are formatted as yyyy-MM-dd.
        assertEquals(Arrays.asList("出行意外险", "No.BD20260101", "最高可赔付10万元", "400-800-0001",
                DateUtils.format(vo.getEffectiveDate(), "yyyy-MM-dd"), DateUtils.format(vo.getFailureDate(), "yyyy-MM-dd")),
                Arrays.asList(text(a, R.id.insured_name), text(a, R.id.insured_no), text(a, R.id.ensure_period_value),
                        text(a, R.id.consult_tel_value), text(a, R.id.effective_time_value), text(a, R.id.failed_time_value)));

        a.findViewById(R.id.agree_clause).performClick();
        Intent clause = waitForStarted(a, QWebPageActivity.class);
        // The clause page URL is the provisions path from the value object appended under /qmbb/,
        // so "page/provision-101.html" ends the URL.
        assertTrue(clause.getBundleExtra("bundle_obj").getString("url").endsWith("/qmbb/page/provision-101.html"));
        a.findViewById(R.id.rl_insured_detail).performClick();
        EnsureDetailActivity detail = Robolectric.buildActivity(EnsureDetailActivity.class,
                waitForStarted(a, EnsureDetailActivity.class)).setup().get();
        // The HTML content is rendered to plain text, and trim() drops the line breaks that
        // paragraph rendering adds around it.
        assertEquals("意外身故最高10万元", text(detail, R.id.acc_detail).trim());
    }

    @Test
    public void messageCentrePagesThroughTheNotifications() throws Exception {
        // The server starts with five messages; adding seven gives 12, which fills one page of 10
        // and leaves 2 for the next.
        addNotifications(7);   // 12 in all: a page of 10 and one of 2
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.listview);
        // Twelve positions on the first page are a header, 10 message rows and the load-more
        // footer.
        waitFor("page 1", () -> list.getAdapter().getCount() == 12);   // header, 10, footer
        // The first message row is a seeded message, ahead of the added ones, whose daysAgo is 10
        // or more.
        assertEquals("欢迎加入互助大家庭", rowTexts(list, 1).get(1));
        // Position 11 is the footer, and the adapter hands back the footer view itself, so this
        // reference can be clicked again later.
        View more = list.getAdapter().getView(11, null, list);
        more.performClick();
        // After page 2 the list holds 14 positions: a header, 12 messages and the footer.
        waitFor("page 2", () -> list.getAdapter().getCount() == 14);
        // Position 12 is the last message row, which is the added message with k = 6 and daysAgo
        // 16. Its title and content are the second and third texts of the row.
        assertEquals(Arrays.asList("消息6", "内容6"), rowTexts(list, 12).subList(1, 3));
        more.performClick();
        // No wait is needed here: once every message is loaded, the end-of-list toast appears on
        // the tap itself.
        assertEquals("亲，已经到最后一页啦~", ShadowToast.getTextOfLatestToast());

        // A pull-down refresh drops back to the first page, so the count returns to 12.
        a.onRefresh();   // pulled down: page 1 again
        waitFor("refreshed", () -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void messageCentreReturnsToItsFirstPageAndRetriesAFailedPage() throws Exception {
        addNotifications(7);
        ActivityController<NotificationActivity> c = Robolectric.buildActivity(NotificationActivity.class).setup();
        final ListView list = (ListView) c.get().findViewById(R.id.listview);
        waitFor("page 1", () -> list.getAdapter().getCount() == 12);
        View more = list.getAdapter().getView(11, null, list);
        more.performClick();
        waitFor("page 2", () -> list.getAdapter().getCount() == 14);
        // Going through restart and resume, as on returning from another screen, reloads page 1
        // and replaces the two loaded pages.
        c.pause().stop().restart().start().resume();   // back from another screen: page 1 again
        waitFor("page 1 again", () -> list.getAdapter().getCount() == 12
                && "欢迎加入互助大家庭".equals(rowTexts(list, 1).get(1)));

        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        // With no active network, the next page request fails before it reaches the server.
        net.setActiveNetworkInfo(null);
        more.performClick();
        waitForToast("网络不稳定，请稍后再试");
        net.setActiveNetworkInfo(online);
        // The failure did not advance the page number, so the same page 2 is requested and the
        // count reaches 14.
        more.performClick();   // the failed page is asked for again
        waitFor("page 2 after the failure", () -> list.getAdapter().getCount() == 14);
    }

    @Test
    public void notificationDetailWithoutItsMessageSaysSo() {
        // With no message in the intent, the detail screen shows its "no content" toast while it
        // is created.
        Robolectric.buildActivity(NotificationDetailActivity.class).setup();
        assertEquals("暂无详情内容", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------ rules

    @Test
    public void multiChoiceKeepsOneCodePerCheckedAnswer() throws Exception {
        TestingActivity test = Robolectric.buildActivity(TestingActivity.class).setup().get();
        final Question q = new Question(test);
        waitFor("questions", () -> q.count() == 3);
        // The first question is single choice, so this tap records Q1A1 and moves on to the
        // multi-choice question.
        q.option(0).performClick();                      // 18岁以下
        // Answer 0 is checked by its button and unchecked by its check box. Both routes update the
        // codes, so no Q2A1 remains.
        q.option(0).performClick();                      // checked by its button, unchecked by its box
        q.checkBox(0).performClick();
        q.option(1).performClick();                      // checked and unchecked by its button
        // The pause puts over a second between the two taps on answer 1, so the second tap counts
        // as a separate toggle and leaves it unchecked.
        Thread.sleep(1100);
        q.option(1).performClick();
        q.checkBox(2).performClick();                    // checked by its box
        test.findViewById(R.id.btn_next).performClick();
        q.option(1).performClick();                      // 重大疾病
        // Only the answers still checked produce codes, one each: Q2A3 from box 2, then Q3A2 from
        // option 1 on the third question.
        assertEquals(Arrays.asList("Q1A1", "Q2A3", "Q3A2"),
                waitForStarted(test, PacksActivity.class).getStringArrayListExtra("testingResultList"));
    }

    @Test
    public void leavingTheTestOrAnEmptyPackAsksFirst() throws Exception {
        TestingActivity test = Robolectric.buildActivity(TestingActivity.class,
                new Intent(context(), TestingActivity.class).putExtra("showArrow", 1)).setup().get();
        // With the showArrow extra set to 1, the left menu button is hidden on the testing screen.
        assertEquals(View.GONE, test.findViewById(R.id.ibtn_left_menu).getVisibility());
        // The back key shows a confirmation dialog instead of leaving at once.
        test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定放弃本次测试吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_positive).performClick();
        // Confirming goes to MainActivity with NEW_TASK and CLEAR_TASK, so the questionnaire is
        // removed from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                waitForStarted(test, MainActivity.class).getFlags());

        // An empty result list loads no packs and makes the empty tip visible.
        PacksActivity packs = Robolectric.buildActivity(PacksActivity.class,
                new Intent(context(), PacksActivity.class).putStringArrayListExtra("testingResultList", new ArrayList<String>()))
                .setup().get();
        final View empty = packs.findViewById(R.id.tv_empty_tip);
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
        packs.findViewById(R.id.ibtn_left_menu).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没有领取保障，确定离开吗？"));
        // The left menu only asks: nothing is started until the dialog is answered.
        assertNull(shadowOf(packs).getNextStartedActivity());
    }

    @Test
    public void activationNeedsALaterDateTheTermsAndARealName() throws Exception {
        signIn(PHONE);
        MyTreasuryActivateActivity a = treasury();
        a.findViewById(R.id.button_activate).performClick();
        // With no ID card in the session, activation opens the real-name screen instead of calling
        // the server.
        waitForStarted(a, RealNameSystemActivity.class);   // no ID card in the session

        realName();
        // The screen is rebuilt after realName() so it reads the updated session.
        a = treasury();
        String tomorrow = text(a, R.id.effective_date_value);
        Calendar today = Calendar.getInstance();
        pickDate(a, today);
        // Picking today is refused with a toast, and the shown date stays tomorrow.
        assertEquals("请选择生效日期", ShadowToast.getTextOfLatestToast());
        assertEquals(tomorrow, text(a, R.id.effective_date_value));

        // The terms box starts checked, as the happy-path test activates without touching it, so
        // this tap clears it.
        a.findViewById(R.id.user_instructions_chbtn).performClick();
        a.findViewById(R.id.button_activate).performClick();
        assertEquals("请选择保险条款", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server, so the policy list is still empty.
        assertTrue(HttpService.executeNewApi(Urls.MYENSURANCE_LIST_URL).contains("\"dataList\":[]"));
    }

    @Test
    public void certificateShowsOnlyTheAdvisoryPhoneAndAPolicyUnderReview() {
        InsuranceAppVo vo = certificate();
        vo.setAdvisoryPhone(null);
        vo.setInsuranceNo(null);
        EnsureActivateSuccessActivity a = certificate(vo);
        // A null advisory phone shows as an empty string, and a null insurance number shows the
        // under-review text.
        assertEquals("", text(a, R.id.consult_tel_value));
        assertEquals("正在审核...", text(a, R.id.insured_no));
        // While the policy is under review, the iv_chapter image is left without a drawable.
        assertNull(((ImageView) a.findViewById(R.id.iv_chapter)).getDrawable());
    }

    @Test
    public void backKeyOnAnEmptyPackAsksAndStays() throws Exception {
        PacksActivity packs = Robolectric.buildActivity(PacksActivity.class,
                new Intent(context(), PacksActivity.class).putStringArrayListExtra("testingResultList", new ArrayList<String>()))
                .setup().get();
        final View empty = packs.findViewById(R.id.tv_empty_tip);
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
        // The back key is sent as a down and an up event, the full press that the framework's key
        // handling sees.
        packs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        packs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没有领取保障，确定离开吗？"));
        // The empty pack asks before leaving, so the activity is not finishing after the key
        // press.
        assertFalse(packs.isFinishing());
    }

    // ------------------------------------------------------------ helpers

    /** The question shown on the testing screen and its answer views. */
    private static final class Question {
        private final TestingActivity test;

        Question(TestingActivity test) { this.test = test; }

        /**
         * The flow layout holds one child per answer of the question currently shown. The children
         * are rebuilt when the question changes.
         */
        ViewGroup layout() { return (ViewGroup) test.findViewById(R.id.flowlayout); }

        int count() { return layout().getChildCount(); }

        String title() { return text(test, R.id.btn_title); }

        /**
         * option(i) and checkBox(i) reach the button and the check box inside the same i-th answer
         * row.
         */
        View option(int i) { return layout().getChildAt(i).findViewById(R.id.btn_option); }

        View checkBox(int i) { return layout().getChildAt(i).findViewById(R.id.cb_option); }
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView; any other view type throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> rowTexts(ListView list, int position) {
        // Each call builds a fresh row view with no convertView, and texts() collects the strings
        // in that row's view tree.
        return texts(list.getAdapter().getView(position, null, list));
    }

    private static void realName() {
        // The identity is registered on the server through the InsuranceTest helper, then copied
        // into the stored session below.
        InsuranceTest.realName("张大明", ID);
        // as the real-name screens do: the session keeps the ID card
        SystemLoginRespContent session = SharedPrefsUtil.getLocalUserInfo(context());
        session.getAccountInfo().getUserInfo().setIdCard(ID);
        SharedPrefsUtil.putLocalUserInfo(context(), session);
    }

    private static MyTreasuryActivateActivity treasury() {
        // The treasury extra carries deadline 30, which the screen shows as "30天", and the
        // insurance name shown as the title.
        InsuranceAppVo insurance = new InsuranceAppVo();
        insurance.setName("出行意外险");
        insurance.setDeadline(30);
        MyTreasury treasury = new MyTreasury();
        treasury.setDataCode("ACC-TRAVEL");
        treasury.setInsurance(insurance);
        return Robolectric.buildActivity(MyTreasuryActivateActivity.class,
                new Intent(context(), MyTreasuryActivateActivity.class).putExtra("obj_treasury", treasury)).setup().get();
    }

    private static void pickDate(MyTreasuryActivateActivity a, Calendar day) throws Exception {
        a.findViewById(R.id.rl_effective_date).performClick();
        // idle() runs the pending fragment transaction so the dialog can be found by its
        // "datepicker" tag.
        idle();
        DatePickerDialog dialog = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("datepicker");
        ((DatePicker) dialog.getView().findViewById(R.id.dlg_date_picker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getView().findViewById(R.id.dlg_positive).performClick();
        // The second idle() lets the confirmed date reach the screen before the caller reads it.
        idle();
    }

    private static InsuranceAppVo certificate() {
        InsuranceAppVo vo = new InsuranceAppVo();
        vo.setName("出行意外险");
        vo.setSumInsured(new BigDecimal(100000));
        vo.setInsuranceNo("BD20260101");
        // The policy runs from two days ago to 28 days ahead, a 30-day span that covers the
        // current time.
        vo.setEffectiveDate(new Date(System.currentTimeMillis() - 2 * DAY));
        vo.setFailureDate(new Date(System.currentTimeMillis() + 28 * DAY));
        vo.setAdvisoryPhone("400-800-0001");
        vo.setClaimPhone("95500");
        vo.setProvisions("page/provision-101.html");
        vo.setContent("<p>意外身故最高10万元</p>");
        return vo;
    }

    private static EnsureActivateSuccessActivity certificate(InsuranceAppVo vo) {
        return Robolectric.buildActivity(EnsureActivateSuccessActivity.class,
                new Intent(context(), EnsureActivateSuccessActivity.class).putExtra("obj_insurance_app_vo", vo)).setup().get();
    }

    /** More messages in the server's message centre (it seeds five). */
    private static void addNotifications(int n) throws Exception {
        // serverData returns the server's live list, so the rows added here are in the next
        // message-centre response.
        List<JsonObject> list = serverData("notifications");
        for (int k = 0; k < n; k++) {
            JsonObject o = new JsonObject();
            // Each added message gets a unique code X0 to X6, a numbered title and content, and a
            // daysAgo of 10 to 16.
            o.addProperty("dataCode", "X" + k);
            o.addProperty("newsTitle", "消息" + k);
            o.addProperty("newsContent", "内容" + k);
            o.addProperty("daysAgo", 10 + k);
            list.add(o);
        }
    }
}
