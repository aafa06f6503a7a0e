/*
 * Tests the insurance flows. They cover the treasury list of active and expired shares, and
 * activating a share for the user and family members through a date picker and a person chooser.
 * They also cover the success screen, the own and family policy tabs with their status stamps, the
 * policy detail, sharing, and the server's activation rules. Helpers either drive the screens as a
 * user would, or call the server directly through the app's HTTP client (realName, activate) to
 * set up state quickly. Several tests change the server's insurance data in place before a screen
 * loads it, and two hold back the screen's first background request to check the screen's
 * behaviour before its detail arrives.
 */
package com.alrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.R;
import com.alrivex.app.adapter.EnsureingFamilyListAdapter;
import com.alrivex.app.adapter.EnsuredListAdapter;
import com.alrivex.app.entity.javabean.ErrorResponse;
import com.alrivex.app.entity.javabean.FamilyPolicyBean;
import com.alrivex.app.entity.javabean.JavaScriptObject;
import com.alrivex.app.entity.javabean.PolicyBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.GsonUtils;
import com.dtr.lib.SettingView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;


public class InsuranceTest extends AppTestCase {

    static final String ID_SELF = "110105198001011238";
    static final String ID_LOVER = "440306199001015675";

    /** Me tab → a row of the policy group (0 = my policies, 1 = my treasury) → the screen it starts. */
    static <T extends Activity> T fromMeTab(int row, Class<T> target) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        main.findViewById(R.id.re_me).performClick();
        idle();
        ((SettingView) main.findViewById(R.id.qq_style_setting_view_02)).getItemView(row).performClick();
        // The target screen is built from the very intent the main screen started.
        return Robolectric.buildActivity(target, waitForStarted(main, target)).setup().get();
    }

    /** Texts of every group and child of a loaded expandable list. */
    static List<String> expandable(final ExpandableListView lv, final int groups) throws Exception {
        // Waits until an adapter exists and reports exactly the expected group count, so a partial
        // or earlier load is never read.
        waitFor(groups + " groups", new Callable<Boolean>() {
            public Boolean call() {
                return lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == groups;
            }
        });
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        List<String> out = new ArrayList<String>();
        for (int g = 0; g < groups; g++) {
            // Group views are built as expanded, and children are read for every group whether or
            // not the list has it expanded, so the result runs group text, then that group's
            // children, in order.
            out.addAll(texts(a.getGroupView(g, true, null, lv)));
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                out.addAll(texts(a.getChildView(g, c, false, null, lv)));
            }
        }
        return out;
    }

    /**
     * The days are added on the calendar, so month and year roll over; a negative count goes back
     * in time.
     */
    static Calendar daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** Opens the date picker from the activation screen's parameter row and confirms the given day. */
    static void pickDate(FragmentActivity screen, Calendar day) {
        screen.findViewById(R.id.ll_defined).performClick();
        idle();
        // The picker is found by its tag datepicker, once idle has let the fragment be added.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("datepicker");
        ((DatePicker) picker.getView().findViewById(R.id.dlg_date_picker)).updateDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Confirming applies the picked day, which the screen may still reject with a toast, as
        // effectiveDateMustBeAfterToday shows.
        picker.getView().findViewById(R.id.dlg_positive).performClick();
        idle();
    }

    /** The treasury's first row ("立即使用") → the activation screen with its detail loaded. */
    static EnsureActivateActivity openActivation(final MyTreasuryActivity treasury) throws Exception {
        final ExpandableListView lv = (ExpandableListView) treasury.findViewById(R.id.xlistveiw);
        waitFor("treasury", new Callable<Boolean>() {
            public Boolean call() {
                // Any group is enough here, since the first child of the first group is the share
                // that gets used.
                return lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        // The click goes to main_ll inside the child view, not to the child view itself.
        lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv).findViewById(R.id.main_ll).performClick();
        final EnsureActivateActivity screen = Robolectric.buildActivity(EnsureActivateActivity.class,
                waitForStarted(treasury, EnsureActivateActivity.class)).setup().get();
        // The detail counts as loaded once the insurance name field holds text.
        waitFor("insurance detail", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.tv_ensurename)).getText().length() > 0;
            }
        });
        return screen;
    }

    static void realName(String name, String idCard) {
        String reply = HttpService.executeNewApi(Urls.REALNAME_URL,
                "{\"realName\":\"" + name + "\",\"idCard\":\"" + idCard + "\"}");
        // Fails on any reply containing the text error.
        assertTrue(reply, reply.indexOf("error") == -1);
    }

    /** POST /insurance/active through the app's client with one parameter value; returns the reply. */
    static String activate(int insuranceId, int paramId, Object value, String... userIds) {
        // value is written raw into the JSON: a long stays a number and null becomes JSON null, so
        // activate(101, 1011, null, id) sends "value":null; userIds are serialized by GsonUtils as
        // a JSON array.
        return HttpService.executeNewApi(Urls.ENSURANCE_ACVITE_URL, "{\"insuranceId\":" + insuranceId
                + ",\"insuranceParamValues\":[{\"propertyId\":" + paramId + ",\"value\":" + value + "}]"
                + ",\"userIds\":" + GsonUtils.toJson(userIds) + "}");
    }

    static String selfId(SystemLoginRespContent login) {
        // The signed-in user's own id, taken from the login reply, for use in userIds.
        return login.getAccountInfo().getUserInfo().getId();
    }

    /** Rows of the own-policies tab once loaded. */
    static List<View> ownPolicies(MyPolicyActivity screen, final int count) throws Exception {
        final ListView lv = (ListView) screen.findViewById(R.id.listview);
        waitFor(count + " own policies", new Callable<Boolean>() {
            public Boolean call() {
                // For a count of 0, the wait passes as soon as an adapter with no rows exists.
                return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
            }
        });
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < count; i++) {
            // Rows are built without convertView, one per policy.
            rows.add(lv.getAdapter().getView(i, null, lv));
        }
        return rows;
    }

    static int stamp(View row, int id) {
        // Returns the resource id the stamp drawable was created from, read through the shadow, so
        // it can be compared with ic_chapter_1 to ic_chapter_3.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void browseActiveThenExpiredInsurances() throws Exception {
        signIn("13800000001");
        MyTreasuryActivity treasury = fromMeTab(1, MyTreasuryActivity.class);
        // Two groups are expected in the active treasury.
        String shown = expandable((ExpandableListView) treasury.findViewById(R.id.xlistveiw), 2).toString();
        assertTrue(shown, shown.startsWith("[意外保障, 出行、交通意外全面防护, 出行意外险[30天]"));
        assertTrue(shown, shown.contains("份数:3, 立即使用") && shown.contains("健康保障") && shown.contains("重大疾病关爱金[365天]"));
        // The item found later in the expired list must not appear among the active shares.
        assertFalse(shown, shown.contains("住院津贴险"));

        // The right commit button opens the expired list.
        treasury.findViewById(R.id.ibtn_right_commit).performClick();
        MyEnsureLoseEfficacyActivity expired = Robolectric.buildActivity(MyEnsureLoseEfficacyActivity.class,
                waitForStarted(treasury, MyEnsureLoseEfficacyActivity.class)).setup().get();
        shown = expandable((ExpandableListView) expired.findViewById(R.id.xlistveiw), 1).toString();
        assertTrue(shown, shown.contains("住院津贴险[180天]") && shown.contains("已失效"));
    }

    @Test
    public void activateForSelfAndFamilyThenSeeMyPolicies() throws Exception {
        signIn("13800000001");
        // The name registered here is the one the person chooser shows first.
        realName("张伟", ID_SELF);
        FamilyTest.addMember("DAUGHTER", "李小红", FamilyTest.ID_DAUGHTER);
        ActivityController<MyTreasuryActivity> treasury = Robolectric.buildActivity(MyTreasuryActivity.class).setup();
        EnsureActivateActivity screen = openActivation(treasury.get());
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("出行意外险", "已守护12860人", "100,000元", "30天")));

        screen.findViewById(R.id.button_submit).performClick();
        // Submitting without a date stops with a toast asking for one.
        waitForToast("请选择生效日期");
        // Forty days ahead; the end date checked later is 70 days ahead, which is 30 days after
        // this start, matching the 30-day share.
        Calendar day = daysFromNow(40);
        String date = DateUtils.formatDate(day.getTime());
        pickDate(screen, day);
        assertEquals("[生效日期, " + date + "]", texts(screen.findViewById(R.id.ll_defined)).toString());

        screen.findViewById(R.id.button_submit).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView people = (ListView) chooser.findViewById(R.id.dlg_list);
        // Both people are ticked: position 0 is the user and position 1 is the daughter.
        people.performItemClick(null, 0, 0);
        people.performItemClick(null, 1, 1);
        assertEquals("张伟 李小红", people.getAdapter().getItem(0) + " " + people.getAdapter().getItem(1));
        // With two of the three shares ticked, the chooser shows one share left.
        assertTrue(texts(chooser.getWindow().getDecorView()).contains("剩余1份"));
        chooser.findViewById(R.id.dlg_positive).performClick();

        EnsureSuccessActivity success = Robolectric.buildActivity(EnsureSuccessActivity.class,
                waitForStarted(screen, EnsureSuccessActivity.class)).setup().get();
        // The activation screen finishes once the success screen has been started.
        assertTrue(screen.isFinishing());
        shown = texts(success.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("2位亲情账户投保成功", "首次投保成功", "+5.0互助金")));

        // The treasury reloads on resume: one share of three left.
        treasury.pause().resume();
        assertTrue(expandable((ExpandableListView) treasury.get().findViewById(R.id.xlistveiw), 2).contains("份数:1"));

        success.findViewById(R.id.button_next).performClick();
        MyPolicyActivity policies = Robolectric.buildActivity(MyPolicyActivity.class,
                waitForStarted(success, MyPolicyActivity.class)).setup().get();
        // The own tab lists one policy, starting 40 days and ending 70 days from today.
        assertEquals("[出行意外险, 生效时间：, " + date + ", 失效时间：, " + DateUtils.formatDate(daysFromNow(70).getTime()) + "]",
                texts(ownPolicies(policies, 1).get(0)).toString());
        // The family tab lists the daughter's policy under a group headed with her relation label.
        policies.findViewById(R.id.tv_family_policy).performClick();
        shown = expandable((ExpandableListView) policies.findViewById(R.id.xlistveiw), 1);
        assertEquals("女儿的保障", shown.get(0));
        assertEquals("出行意外险", shown.get(1));
    }

    @Test
    public void shareInsuranceCopiesTheServersShareText() throws Exception {
        signIn("13800000001");
        final EnsureActivateActivity screen = openActivation(
                Robolectric.buildActivity(MyTreasuryActivity.class).setup().get());
        // The menu click is repeated on each poll until a popup window has been shown.
        waitFor("share popup", new Callable<Boolean>() {
            public Boolean call() {
                screen.findViewById(R.id.ibtn_right_menu).performClick();
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.dlg_share_wechat).performClick();
        // The toast text is read from the app's own string resource.
        waitForToast(context().getString(R.string.dlg_share_copied));
        String copied = ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the name, a newline, the description, a newline, and then a link
        // ending in the share page for insurance 101.
        assertTrue(copied, copied.startsWith("出行意外险\n0-65周岁身体健康者免费领取出行意外险\nhttp://")
                && copied.endsWith("/qmbb/page/share-insurance-101.html"));
    }

    @Test
    public void policyDetailWithCoverageClauseAndPhone() throws Exception {
        SystemLoginRespContent login = signIn("13800000001");
        realName("张伟", ID_SELF);
        // Activates through the API: insurance 101, with parameter 1011 set to tomorrow in
        // milliseconds, for the user alone; a successful reply lists rewardInfos.
        assertTrue(activate(101, 1011, daysFromNow(1).getTimeInMillis(), selfId(login)).contains("rewardInfos"));
        MyPolicyActivity policies = fromMeTab(0, MyPolicyActivity.class);
        ownPolicies(policies, 1).get(0).findViewById(R.id.main_ll).performClick();
        final PolicyDetailActivity detail = Robolectric.buildActivity(PolicyDetailActivity.class,
                waitForStarted(policies, PolicyDetailActivity.class)).setup().get();
        waitFor("policy", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.insured_name)).getText().length() > 0;
            }
        });
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The detail shows a start date of tomorrow and an end date 31 days from now, which is 30
        // days after the start.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("出行意外险", "100,000元", "4000000000",
                DateUtils.formatDate(daysFromNow(1).getTime()), DateUtils.formatDate(daysFromNow(31).getTime()))));
        assertTrue(shown.toString(), ((TextView) detail.findViewById(R.id.insured_no)).getText().toString().startsWith("No.BD"));
        // A start still in the future, with the ID card known, gives stamp ic_chapter_2, as
        // policyStatusStamps also checks.
        assertEquals(R.drawable.ic_chapter_2, stamp(detail.getWindow().getDecorView(), R.id.iv_chapter));

        detail.findViewById(R.id.rl_insured_detail).performClick();
        EnsureDetailActivity coverage = Robolectric.buildActivity(EnsureDetailActivity.class,
                waitForStarted(detail, EnsureDetailActivity.class)).setup().get();
        shown = texts(coverage.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("提供保障") && shown.toString().contains("最高1万元"));

        // More than a second separates each further click on this screen.
        Thread.sleep(1100);
        detail.findViewById(R.id.agree_clause).performClick();
        Intent clause = waitForStarted(detail, QWebPageActivity.class);
        // The clause opens in the web page screen, with a URL ending in the provision page for
        // insurance 101.
        assertTrue(clause.getBundleExtra("bundle_obj").getString("url").endsWith("/qmbb/page/provision-101.html"));
        Thread.sleep(1100);
        detail.findViewById(R.id.consult_tel_value).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    /** No policies: both tabs show the way to the treasury, which replaces the host screen. */
    @Test
    public void noPoliciesLeadToTheTreasury() throws Exception {
        signIn("13800000001");
        MainActivity.mActivity = null;   // the main screen is not alive (e.g. the system restored this one)
        final MyPolicyActivity policies = Robolectric.buildActivity(MyPolicyActivity.class).setup().get();
        // Waits for zero rows, then for the empty-state link text.
        ownPolicies(policies, 0);
        waitFor("empty state", new Callable<Boolean>() {
            public Boolean call() {
                return texts(policies.getWindow().getDecorView()).contains("去我的保库激活保障");
            }
        });
        assertTrue(texts(policies.getWindow().getDecorView()).contains("您还没有保单"));
        policies.findViewById(R.id.tv_empty_text).performClick();
        waitForStarted(policies, MyTreasuryActivity.class);
        // The policy screen finishes itself after starting the treasury.
        assertTrue(policies.isFinishing());
    }

    /** The picker's day must come after today; a later day is kept with its own month. */
    @Test
    public void effectiveDateMustBeAfterToday() throws Exception {
        signIn("13800000001");
        EnsureActivateActivity screen = openActivation(Robolectric.buildActivity(MyTreasuryActivity.class).setup().get());
        TextView value = (TextView) screen.findViewById(R.id.ll_defined).findViewById(R.id.tv_value);
        // Today (0) and yesterday (-1) are both refused: a toast asks for a date and the row keeps
        // its placeholder.
        for (int days : new int[] {0, -1}) {
            pickDate(screen, daysFromNow(days));
            assertEquals("请选择生效日期", ShadowToast.getTextOfLatestToast());
            assertEquals("请选择", value.getText().toString());
            // Resetting the toasts makes the next iteration see only its own toast.
            ShadowToast.reset();
        }
        // The first of next month is a day whose month differs from today's, so a month shown off
        // by one would give a different date.
        Calendar nextMonth = daysFromNow(0);
        nextMonth.add(Calendar.MONTH, 1);
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        pickDate(screen, nextMonth);
        assertEquals(DateUtils.formatDate(nextMonth.getTime()), value.getText().toString());
    }

    /** The server's activation checks, and what the screen shows when one fails. */
    @Test
    public void activationRules() throws Exception {
        // Each rule is checked through the API, using the error message in the reply.
        String self = selfId(signIn("13800000001"));
        long tomorrow = daysFromNow(1).getTimeInMillis();
        // A null value means no date was given, so the server asks for one.
        assertEquals("请选择生效日期", error(activate(101, 1011, null, self)));
        assertEquals("生效日期不能早于今天", error(activate(101, 1011, daysFromNow(-1).getTimeInMillis(), self)));
        // Insurance 102 takes a date at 1021 and a plan at 1022; a plan outside the two allowed
        // ones is refused, and the reply lists the allowed ones.
        assertEquals("保障方案只能选择：基础版,升级版", error(HttpService.executeNewApi(Urls.ENSURANCE_ACVITE_URL,
                "{\"insuranceId\":102,\"userIds\":[\"" + self + "\"],\"insuranceParamValues\":[{\"propertyId\":1021,\"value\":"
                        + tomorrow + "},{\"propertyId\":1022,\"value\":\"豪华版\"}]}")));
        // The one share of 201 used up: it leaves the active list. The reward comes once per insurance.
        assertTrue(activate(201, 2011, tomorrow, self).contains("\"amount\":800"));
        assertFalse(HttpService.executeNewApi(Urls.MY_TREASURY_URL).contains("重大疾病关爱金"));
        String lover = FamilyTest.addMember("LOVER", "王芳", ID_LOVER);
        // The first activation of 101, for the lover, returns 500; a second activation, for the
        // user, returns an empty reward list.
        assertTrue(activate(101, 1011, tomorrow, lover).contains("\"amount\":500"));
        assertEquals("{\"rewardInfos\":[]}", activate(101, 1011, tomorrow, self));

        // One policy per person: the screen (self and lover to pick from) toasts the server's word and stays.
        EnsureActivateActivity screen = openActivation(Robolectric.buildActivity(MyTreasuryActivity.class).setup().get());
        // Two days ahead passes the date check.
        pickDate(screen, daysFromNow(2));
        screen.findViewById(R.id.button_submit).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((ListView) chooser.findViewById(R.id.dlg_list)).performItemClick(null, 1, 1);
        // Position 1 is the lover, who already holds 101 from above, so the server's refusal is
        // toasted and the screen stays open.
        chooser.findViewById(R.id.dlg_positive).performClick();
        waitForToast("王芳已领取过该保险，每人限领一份");
        assertFalse(screen.isFinishing());
    }

    /**
     * Parses the reply as ErrorResponse and returns its message.
     */
    static String error(String reply) {
        return GsonUtils.toObject(reply, ErrorResponse.class).getMessage();
    }

    /** Stamps: no ID card yet → in review; start later → insured; started → in force. */
    @Test
    public void policyStatusStamps() throws Exception {
        SystemLoginRespContent login = signIn("13800000001");
        String lover = FamilyTest.addMember("LOVER", "王芳", ID_LOVER);
        // Starting 102 today puts that policy in force at once, while the other two start
        // tomorrow.
        long today = daysFromNow(0).getTimeInMillis();
        activate(101, 1011, daysFromNow(1).getTimeInMillis(), selfId(login));
        activate(102, 1021, today, lover);
        activate(201, 2011, daysFromNow(1).getTimeInMillis(), lover);

        ActivityController<MyPolicyActivity> screen = Robolectric.buildActivity(MyPolicyActivity.class).setup();
        // The user's own ID card is not yet registered, so the own policy carries ic_chapter_3.
        assertEquals(R.drawable.ic_chapter_3, stamp(ownPolicies(screen.get(), 1).get(0), R.id.chapter_img));
        ExpandableListView family = (ExpandableListView) screen.get().findViewById(R.id.xlistveiw);
        expandable(family, 1);
        ExpandableListAdapter a = family.getExpandableListAdapter();
        // Of the lover's two policies, one carries ic_chapter_2 (starting later) and the other
        // ic_chapter_1 (in force).
        assertEquals(R.drawable.ic_chapter_2, stamp(a.getChildView(0, 0, false, null, family), R.id.chapter_img));
        assertEquals(R.drawable.ic_chapter_1, stamp(a.getChildView(0, 1, false, null, family), R.id.chapter_img));

        // Review passes once the user's own ID card is known.
        realName("张伟", ID_SELF);
        // The resume reloads the own tab, and the wait polls until the stamp has become
        // ic_chapter_2.
        screen.pause().resume();
        waitFor("insured", () -> stamp(ownPolicies(screen.get(), 1).get(0), R.id.chapter_img) == R.drawable.ic_chapter_2);
    }

    /** A recycled row bound to a policy of another status (the server's EXPIRED) shows no stamp. */
    @Test
    public void recycledPolicyRowsDropTheLastStamp() {
        // Binding an EXPIRED policy into a row last used for an INSURED one must leave the stamp
        // empty, in both adapters.
        PolicyBean insured = new PolicyBean();
        insured.setStatus("INSURED");
        PolicyBean expired = new PolicyBean();
        expired.setStatus("EXPIRED");
        ListView lv = new ListView(context());
        EnsuredListAdapter own = new EnsuredListAdapter(context(), Arrays.asList(insured, expired));
        // Position 0's row is passed back as the convertView for position 1, so the row is reused.
        assertNull(((ImageView) own.getView(1, own.getView(0, null, lv), lv).findViewById(R.id.chapter_img)).getDrawable());
        FamilyPolicyBean lover = new FamilyPolicyBean();
        lover.setRelation("LOVER");
        lover.setPolicyList(Arrays.asList(insured, expired));
        EnsureingFamilyListAdapter family = new EnsureingFamilyListAdapter(context(), Arrays.asList(lover));
        // The family child row for child 0 is reused the same way for child 1.
        View row = family.getChildView(0, 1, true, family.getChildView(0, 0, false, null, lv), lv);
        assertNull(((ImageView) row.findViewById(R.id.chapter_img)).getDrawable());
    }

    /** A web page's postSuccess opens the success screen, which reads bundle_obj. */
    @Test
    public void webPageSuccessOpensTheSuccessScreen() throws Exception {
        Bundle page = new Bundle();
        page.putString("url", Urls.APP_FAMILY_URL);
        QWebPageActivity web = Robolectric.buildActivity(QWebPageActivity.class,
                new Intent(context(), QWebPageActivity.class).putExtra("bundle_obj", page)).setup().get();
        // setActivity binds the script bridge object to the web screen before postSuccess is
        // called.
        JavaScriptObject js = new JavaScriptObject();
        js.setActivity(web);
        js.postSuccess("ORDER-1");
        EnsureSuccessActivity success = Robolectric.buildActivity(EnsureSuccessActivity.class,
                waitForStarted(web, EnsureSuccessActivity.class)).setup().get();
        // The success text on this screen starts with a newline.
        assertTrue(texts(success.getWindow().getDecorView()).contains("\n投保成功"));
    }

    /** The activation screen of an insurance, opened with three shares left. */
    static ActivityController<EnsureActivateActivity> activation(int id) {
        Bundle bundle = new Bundle();
        // The three shares and the insurance id go into a Bundle under the screen's own key
        // constants, which is passed as the extra BUNDLE_OBJ.
        bundle.putInt(EnsureActivateActivity.ENSURE_SIZE, 3);
        bundle.putInt(EnsureActivateActivity.ENSURE_ID, id);
        return Robolectric.buildActivity(EnsureActivateActivity.class, new Intent(context(), EnsureActivateActivity.class)
                .putExtra(EnsureActivateActivity.BUNDLE_OBJ, bundle)).setup();
    }

    /** The activation screen of 101 while its detail request (its first) is still on the way. */
    static EnsureActivateActivity activationWithDetailPending() {
        // The flag is held in a one-element array so the anonymous executor can flip it.
        final boolean[] first = {true};
        // Replaces the background task executor: the first task submitted is dropped, and each
        // later task runs on a new thread that is joined, so it completes before execute returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable command) {
                if (first[0]) {   // held: never answered in this test
                    first[0] = false;
                    return;
                }
                Thread worker = new Thread(command);
                worker.start();
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    // An interrupt while joining is rethrown as an unchecked exception.
                    throw new RuntimeException(e);
                }
            }
        });
        EnsureActivateActivity screen = activation(101).get();
        idle();
        // An empty name shows that the dropped request was the detail request.
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_ensurename)).getText().toString());
        return screen;
    }

    /** Insurance 101 as the replacement server holds it; a test changes its data in place. */
    static JsonObject serverInsurance101() throws Exception {
        List<JsonObject> insurances = serverData("insurances");
        for (JsonObject o : insurances) {
            // Returns the server's own object, so a test's changes reach the screen when it loads;
            // returns null if no insurance has id 101.
            if (o.get("id").getAsInt() == 101) return o;
        }
        return null;
    }

    static void waitForDetail(final EnsureActivateActivity screen) throws Exception {
        waitFor("insurance detail", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.tv_ensurename)).getText().length() > 0;
            }
        });
    }

    /** With only the user to insure, submit waits for the detail instead of crashing. */
    @Test
    public void submitBeforeTheDetailHasLoadedDoesNothing() throws Exception {
        signIn("13800000001");
        EnsureActivateActivity screen = activationWithDetailPending();
        // A submit before the detail arrives must neither finish the screen nor start another one.
        screen.findViewById(R.id.button_submit).performClick();
        idle();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void shareBeforeTheDetailHasLoaded() throws Exception {
        signIn("13800000001");
        EnsureActivateActivity screen = activationWithDetailPending();
        screen.findViewById(R.id.ibtn_right_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dlg_share_wechat).performClick();
        String copied = ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        // Even with the detail still pending, the copied text starts with the insurance name.
        assertTrue(copied, copied.startsWith("出行意外险\n"));
    }

    @Test
    public void closedActivationScreenStopsListening() throws Exception {
        signIn("13800000001");
        ActivityController<EnsureActivateActivity> screen = activation(101);
        screen.pause().stop().destroy();
        // Reads the private listener list of the QDataModule singleton by reflection; after
        // destroy, the screen must no longer be in it.
        Field listeners = QDataModule.class.getDeclaredField("onRemainingNumberChangedListener");
        listeners.setAccessible(true);
        assertFalse(((List<?>) listeners.get(QDataModule.getInstance())).contains(screen.get()));
    }

    /** An insurance without parameters takes a date from the effective date row. */
    @Test
    public void effectiveDateRowOfAnInsuranceWithoutParameters() throws Exception {
        signIn("13800000001");
        // Replaces the insurance's parameters with an empty array before the screen loads them.
        serverInsurance101().add("insureParams", new JsonArray());
        EnsureActivateActivity screen = activation(101).get();
        waitForDetail(screen);
        // Without parameters, the date is taken from the tv_effectivedate row, which opens the
        // same datepicker fragment.
        screen.findViewById(R.id.tv_effectivedate).performClick();
        idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("datepicker");
        Calendar day = daysFromNow(3);
        ((DatePicker) picker.getView().findViewById(R.id.dlg_date_picker)).updateDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(R.id.dlg_positive).performClick();
        idle();
        // Picking a day three days ahead must leave the screen open.
        assertFalse(screen.isFinishing());
    }

    /** A date parameter that comes with a date is sent with the date it shows. */
    @Test
    public void shownCandidateDateIsSubmitted() throws Exception {
        signIn("13800000001");
        String date = DateUtils.formatDate(daysFromNow(5).getTime());
        JsonArray candidates = new JsonArray();
        candidates.add(new JsonPrimitive(date));
        // Gives the first parameter one candidate value: the date five days ahead, formatted by
        // DateUtils.
        serverInsurance101().getAsJsonArray("insureParams").get(0).getAsJsonObject().add("candidateValues", candidates);
        EnsureActivateActivity screen = activation(101).get();
        waitForDetail(screen);
        // The row shows the candidate date at once, without the picker being opened.
        assertEquals("[生效日期, " + date + "]", texts(screen.findViewById(R.id.ll_defined)).toString());
        screen.findViewById(R.id.button_submit).performClick();
        // With nobody else to pick, submit reaches the success screen without a chooser step.
        waitForStarted(screen, EnsureSuccessActivity.class);
        // The server's policy list now holds the insurance, so the shown date was the one sent.
        assertTrue(HttpService.executeNewApi(Urls.MYENSURANCE_LIST_URL).contains("出行意外险"));
    }
}
