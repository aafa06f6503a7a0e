/*
 * Robolectric tests of the mutual-aid community screens: the community home and its grid,
 * red-packet rewards, the more menu, family binding, tickets, community tasks, invitations and
 * joining from a plan page. The helpers with() and open() build each screen with the community ID
 * in a "bundle_obj" bundle. join() and the other HttpService calls change server state directly,
 * so the screens load it afterwards. home() must run for a community before sharing from it,
 * because it waits until that community's share data is saved in SharedPrefsUtil. Sharing is
 * checked through the clipboard text read by shareByWechat().
 */
package com.alrivex.app.activity.cooperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.activity.LoginActivity;
import com.alrivex.app.activity.MainActivity;
import com.alrivex.app.activity.MyCreditsActivity;
import com.alrivex.app.activity.QWebPageActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.RewardActivity;
import com.alrivex.app.activity.frag.FragChildRecommend;
import com.alrivex.app.activity.frag.FragFound;
import com.alrivex.app.activity.frag.FragMyCommunity;
import com.alrivex.app.adapter.MyCooperateListAdapter;
import com.alrivex.app.entity.javabean.CommunityBean;
import com.alrivex.app.entity.javabean.FeedBean;
import com.alrivex.app.entity.javabean.RewardBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class CommunityTest extends AppTestCase {

    /**
     * The JSON body used to add a family member, sent as-is to the add-family endpoint.
     */
    private static final String SON = "{\"relation\":\"SON\",\"realName\":\"张小明\",\"idCard\":\"310104201006017896\"}";

    /**
     * The screens read the community ID from a Bundle stored under "bundle_obj", so the ID is
     * wrapped the same way here.
     */
    private static Intent with(Class<?> target, String cid) {
        Bundle bundle = new Bundle();
        bundle.putString("cooperate_id", cid);
        return new Intent(context(), target).putExtra("bundle_obj", bundle);
    }

    private static <T extends Activity> T open(Class<T> target, Intent intent) {
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    private static void join(String cid) {
        // The join request carries an empty JSON array. The reply must contain communityId,
        // otherwise the assertion fails.
        assertTrue(HttpService.executeNewApi(Urls.postAddCooperateUrl(cid), "[]").contains("communityId"));
    }

    private static void waitForText(final View root, final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                // The match is exact: some string in the view tree must equal the wanted text.
                return texts(root).contains(text);
            }
        });
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static CooperateCommunityActivity home(Intent intent, final String cid) throws Exception {
        final CooperateCommunityActivity home = open(CooperateCommunityActivity.class, intent);
        waitFor("home " + cid, new Callable<Boolean>() {
            public Boolean call() {
                // The member total must have left "0", and the share data for this community must
                // be saved under "cooperate_sharebean" plus its ID. Later shares read that saved
                // data.
                return !"0".equals(texts(home.findViewById(R.id.tv_cooperate_sum)).get(0))
                        && SharedPrefsUtil.getString(context(), "cooperate_sharebean" + cid) != null;
            }
        });
        return home;
    }

    /** Shares through the latest popup (the stand-in copies the text) and returns what was copied. */
    private static String shareByWechat() {
        // The share popup is the application's latest popup window. Tapping its first option puts
        // the share text on the clipboard.
        shadowOf((Application) context()).getLatestPopupWindow().getContentView().findViewById(R.id.dlg_share_wechat).performClick();
        // Only the first item of the primary clip is read. A missing clip would throw here.
        return ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void myCommunitiesOpenTheCommunityHome() throws Exception {
        signIn("13800000011");
        join("2");
        // is_first_guide is stored as 0 before the main screen starts, as in the other tests that
        // open the community tab.
        SharedPrefsUtil.putInt(context(), "is_first_guide", 0);
        MainActivity main = open(MainActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("index", 0));
        // With index 0, the first fragment is the user's own community list.
        FragMyCommunity mine = (FragMyCommunity) main.getSupportFragmentManager().getFragments().get(0);
        final ListView list = (ListView) mine.getView().findViewById(R.id.xlistveiw);
        waitFor("my communities", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 2;
            }
        });
        // The first row after the header views is the joined community, showing its name, member
        // status and weekly feed text.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(Arrays.asList("意外互助社区", "等待期会员", "本周新增157人"), texts(row));
        row.performClick();

        CooperateCommunityActivity home = home(waitForStarted(main, CooperateCommunityActivity.class), "2");
        assertEquals("意外互助社区", home.getTitleBarText());
        List<String> shown = texts(root(home));
        // The home screen shows the community's figures, including its waiting period and amounts.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("157", "13241", "还需30天成为正式会员", "5起", "420,000元")));
        home.findViewById(R.id.tv_formula).performClick();
        assertTrue(waitForStarted(home, QWebPageActivity.class).getBundleExtra("bundle_obj").getString("url")
                .endsWith("/qmbb/page/community-2-calculation.html"));

        // 九宫格：亲情账户、邀请好友、社区任务、互助券各进各的页面
        GridView cells = (GridView) home.findViewById(R.id.gridview);
        // The six grid cells map to these screens in order. Cells 3 and 4 start nothing.
        Class<?>[] targets = {BindingAffectionAccountActivity.class, InviteFriendActivity.class,
                CommunityTaskActivity.class, null, null, CooperateTicketActivity.class};
        for (int i = 0; i < targets.length; i++) {
            cells.getAdapter().getView(i, null, cells).performClick();
            // getNextStartedActivity removes the intent it returns, so each cell is checked only
            // against its own start.
            Intent next = shadowOf(home).getNextStartedActivity();
            if (targets[i] == null) {
                assertNull(next);
            } else {
                assertEquals(targets[i].getName(), next.getComponent().getClassName());
                // Every cell that starts a screen passes the community ID on in the same bundle.
                assertEquals("2", next.getBundleExtra("bundle_obj").getString("cooperate_id"));
            }
        }
    }

    @Test
    public void rewardAfterJoiningOpensTheRedPackets() throws Exception {
        signIn("13800000012");
        join("2");
        Intent intent = with(CooperateCommunityActivity.class, "2");
        Bundle extras = intent.getBundleExtra("bundle_obj");
        RewardBean reward = new RewardBean();
        reward.setName("新人红包");
        // An amount of 100 is shown as 1.0元 (100 / 100).
        reward.setAmount(100);
        extras.putSerializable("cooperate_rewardinfos", new ArrayList<RewardBean>(Arrays.asList(reward)));
        // Together with the reward list, the "yes" flag makes the home screen start
        // RewardActivity.
        extras.putString("cooperate_ishaverewardinfos", "yes");
        intent.putExtra("bundle_obj", extras);
        CooperateCommunityActivity home = home(intent, "2");

        RewardActivity packets = open(RewardActivity.class, waitForStarted(home, RewardActivity.class));
        assertTrue(texts(root(packets)).contains("恭喜您获得1个红包"));
        packets.findViewById(R.id.btn_open).performClick();
        assertTrue(texts(root(packets)).containsAll(Arrays.asList("1.0元互助金已放入红包", "新人红包", "1.0")));
        packets.findViewById(R.id.btn_share).performClick();
        assertTrue(shareByWechat().startsWith("意外互助社区\n每次分摊不超过1元"));
        packets.findViewById(R.id.btn_seecooperate).performClick();
        // Going to see the aid money opens the credits screen and closes the red-packet screen.
        waitForStarted(packets, MyCreditsActivity.class);
        assertTrue(packets.isFinishing());

        // With the flag still "yes" but an empty reward list, the home screen shows the
        // missed-packet message in a dialog instead.
        extras.putSerializable("cooperate_rewardinfos", new ArrayList<RewardBean>());
        open(CooperateCommunityActivity.class, intent.putExtra("bundle_obj", extras));
        assertTrue(texts(dialog(R.id.dlg_message).findViewById(R.id.dlg_message)).contains("真可惜!红包与您擦肩而过。"));
    }

    @Test
    public void moreSharesThisCommunityClaimsAndLeaves() throws Exception {
        signIn("13800000013");
        join("2");
        join("3");
        CooperateCommunityActivity home = home(with(CooperateCommunityActivity.class, "2"), "2");
        // Community 3's home is opened last, so its share data is the latest one saved.
        home(with(CooperateCommunityActivity.class, "3"), "3");
        home.findViewById(R.id.ibtn_right_menu).performClick();
        final CooperateMoreActivity more = open(CooperateMoreActivity.class, waitForStarted(home, CooperateMoreActivity.class));

        // 分享的是本社区（2），不是最后打开的社区（3）
        more.findViewById(R.id.rl_recommendfriend).performClick();
        // The share link names community 2, whose more menu was used.
        assertTrue(shareByWechat().contains("/qmbb/page/share-community-2.html"));

        // idle() completes the work left by the share tap before the apply dialog is opened.
        idle();
        more.findViewById(R.id.rl_applycooperate).performClick();
        Dialog apply = dialog(R.id.dlg_message);
        assertTrue(texts(apply.findViewById(R.id.dlg_message)).get(0).startsWith("等待期满后因意外身故或伤残"));
        apply.findViewById(R.id.dlg_positive).performClick();
        waitForToast("申请成功");
        more.findViewById(R.id.rl_applycooperate).performClick();
        dialog(R.id.dlg_message).findViewById(R.id.dlg_positive).performClick();
        // A second application while the first is under review is refused by the server.
        waitForToast("您已有一笔互助申请正在审核中");

        more.findViewById(R.id.btn_exit).performClick();
        dialog(R.id.dlg_message).findViewById(R.id.dlg_positive).performClick();
        waitFor("leave", new Callable<Boolean>() {
            public Boolean call() {
                return more.isFinishing();
            }
        });
        // Leaving finishes the more screen with result code 101.
        assertEquals(101, shadowOf(more).getResultCode());
        // Delivering result 101 to the home screen makes it finish as well.
        shadowOf(home).receiveResult(new Intent(home, CooperateMoreActivity.class), 101, null);
        assertTrue(home.isFinishing());
        String mine = HttpService.executeNewApi(Urls.MYCOOPERATE_URL);
        assertFalse(mine, mine.contains("意外互助社区"));
    }

    @Test
    public void bindAndRemoveFamilyMembers() throws Exception {
        signIn("13800000014");
        HttpService.executeNewApi(Urls.ADD_FAMILY_URL, SON);
        join("2");
        BindingAffectionAccountActivity binding = open(BindingAffectionAccountActivity.class,
                with(BindingAffectionAccountActivity.class, "2"));
        View unjoined = binding.findViewById(R.id.ll_cooperate_unjoin);
        // The unjoined panel fills asynchronously with the member's name, its first character
        // masked.
        waitForText(unjoined, "*小明");
        assertTrue(texts(unjoined).contains("儿子"));

        binding.findViewById(R.id.button_submit).performClick();
        // Submitting with no member selected only shows a toast.
        waitForToast("请选择需要绑定的亲情账户");
        unjoined.findViewById(R.id.chk_selectone).performClick();
        // check_1 starts checked, so this tap clears it and the next submit asks for the terms.
        binding.findViewById(R.id.check_1).performClick();
        binding.findViewById(R.id.button_submit).performClick();
        waitForToast("请选择条款");
        binding.findViewById(R.id.check_1).performClick();
        binding.findViewById(R.id.button_submit).performClick();
        // The second tap comes before the first reply is shown.
        binding.findViewById(R.id.button_submit).performClick();   // a double tap, before the first reply is shown
        Field sent = BindingAffectionAccountActivity.class.getDeclaredField("joinBeans");
        sent.setAccessible(true);
        // joinBeans holds one entry after both taps, so the second tap added no duplicate member.
        assertEquals(1, ((List<?>) sent.get(binding)).size());
        View joined = binding.findViewById(R.id.ll_cooperate_join);
        waitForText(joined, "还需30天成为正式会员");
        // The server marks the member as joined to community 2.
        assertTrue(HttpService.executeNewApi(Urls.getFamillyAccountUnIncludeUrl("2")).contains("\"hasJoined\":true"));

        joined.findViewById(R.id.tv_exit).performClick();
        waitFor("left", new Callable<Boolean>() {
            public Boolean call() {
                // Leaving is polled on the server until hasJoined turns false.
                return HttpService.executeNewApi(Urls.getFamillyAccountUnIncludeUrl("2")).contains("\"hasJoined\":false");
            }
        });
    }

    @Test
    public void ticketsRedeemACommunityCode() throws Exception {
        signIn("13800000015");
        join("2");
        CooperateTicketActivity tickets = open(CooperateTicketActivity.class, with(CooperateTicketActivity.class, "2"));
        waitForText(root(tickets), "去做社区任务赚互助券");
        tickets.findViewById(R.id.tv_empty_text).performClick();
        // The empty-state link leads to the community tasks screen for the same community.
        assertEquals("2", waitForStarted(tickets, CommunityTaskActivity.class).getBundleExtra("bundle_obj").getString("cooperate_id"));

        tickets = open(CooperateTicketActivity.class, with(CooperateTicketActivity.class, "2"));
        EditText code = (EditText) tickets.findViewById(R.id.et_coupon);
        View redeem = tickets.findViewById(R.id.tv_coupon);
        code.setText("  ");
        redeem.performClick();
        // A code of only spaces counts as empty.
        waitForToast("请输入兑换码");
        code.setText("KA2016A1");
        redeem.performClick();
        waitForToast("兑换码无效");
        code.setText("yw2016c3");
        redeem.performClick();
        // A valid code adds one ticket, shown as "1份" with its name.
        waitForText(root(tickets), "1份");
        assertTrue(texts(root(tickets)).contains("意外互助券"));
        redeem.performClick();
        // A code can be redeemed once; a second use is refused.
        waitForToast("该兑换码已被使用");
    }

    @Test
    public void tasksCountOnlyUnfinishedOnesAndLeadToThem() throws Exception {
        signIn("13800000016");
        // Real name is done on the server first, so that task shows as finished.
        HttpService.executeNewApi(Urls.REALNAME_URL, "{\"realName\":\"王五\",\"idCard\":\"110101198512124562\"}");
        join("2");
        home(with(CooperateCommunityActivity.class, "2"), "2");
        CommunityTaskActivity tasks = open(CommunityTaskActivity.class, with(CommunityTaskActivity.class, "2"));
        // Three tasks are still unfinished.
        waitForText(root(tasks), "您有3个未完成的社区任务");
        ListView list = (ListView) tasks.findViewById(R.id.xlistveiw);
        int first = list.getHeaderViewsCount();
        View realname = list.getAdapter().getView(first, null, list);
        assertTrue(texts(realname).containsAll(Arrays.asList("完成实名认证", "实名认证后可加入更多互助社区", "已完成")));
        // A finished task shows "已完成", and its button is disabled.
        assertFalse(realname.findViewById(R.id.btn_task).isEnabled());

        list.getAdapter().getView(first + 1, null, list).findViewById(R.id.btn_task).performClick();
        // The second task opens family binding for this community.
        assertEquals("2", waitForStarted(tasks, BindingAffectionAccountActivity.class).getBundleExtra("bundle_obj").getString("cooperate_id"));
        list.getAdapter().getView(first + 2, null, list).findViewById(R.id.btn_task).performClick();
        // The third task shares the community, which works because home() saved its share data
        // above.
        assertTrue(shareByWechat().startsWith("意外互助社区"));
    }

    @Test
    public void invitedFriendsAreCountedPerCommunity() throws Exception {
        // The returned session is kept so the inviter can be restored after acting as the friend.
        SystemLoginRespContent me = signIn("13800000017");
        join("2");
        home(with(CooperateCommunityActivity.class, "2"), "2");
        InviteFriendActivity invite = open(InviteFriendActivity.class, with(InviteFriendActivity.class, "2"));
        waitForText(root(invite), "马上去邀请好友吧");
        invite.findViewById(R.id.tv_empty_text).performClick();
        assertTrue(shareByWechat().startsWith("意外互助社区"));

        HttpService.executeNewApi(Urls.getCaptchaSendUrl("reg"), "{\"mobilePhone\":\"13900000003\"}");
        // The friend registers with the SMS code the stub server last sent to that phone, naming
        // the inviter's phone.
        String friend = HttpService.executeNewApi(Urls.REGISTER_URL, "{\"username\":\"13900000003\",\"password\":\"x\",\"captcha\":\""
                + stubserver.StubServer.lastSmsCode("13900000003") + "\",\"inviter\":\"13800000017\"}");
        // The friend's session replaces the inviter's, so the next join is made by the friend.
        SharedPrefsUtil.saveUserInfo(context(), GsonUtils.toObject(friend, SystemLoginRespContent.class), "13900000003", "x");
        join("2");
        // The inviter's session is stored again with the hashed password before the invite screen
        // reloads.
        SharedPrefsUtil.saveUserInfo(context(), me, "13800000017", hash(PASSWORD));
        invite = open(InviteFriendActivity.class, with(InviteFriendActivity.class, "2"));
        // The invited friend appears with the middle digits of the phone masked.
        waitForText(root(invite), "139****0003");
        // The count is per community and includes the friend who joined community 2.
        assertTrue(texts(root(invite)).toString(), texts(invite.findViewById(R.id.tv_invitenum)).get(0).endsWith("已累计邀请1人"));
    }

    @Test
    public void joinOnThePlanPageAfterRealNameInTheDialog() throws Exception {
        ActivityController<MyCooperateDetailActivity> page = Robolectric.buildActivity(MyCooperateDetailActivity.class,
                with(MyCooperateDetailActivity.class, "1")).setup();
        final MyCooperateDetailActivity plan = page.get();
        waitFor("plan", new Callable<Boolean>() {
            public Boolean call() {
                return "抗癌互助社区".equals(plan.getTitleBarText());
            }
        });
        View submit = plan.findViewById(R.id.button_submit);
        submit.performClick();
        // Submitting without a session leads to login.
        waitForStarted(plan, LoginActivity.class);

        signIn("13800000018");
        // pause() and resume() make the plan screen pick up the new session.
        page.pause().resume();
        Thread.sleep(1100);
        // The membership box starts checked, so this tap clears it and the submit asks for the
        // notice to be read.
        plan.findViewById(R.id.membership_chbtn).performClick();
        submit.performClick();
        waitForToast("请阅读会员须知");
        plan.findViewById(R.id.membership_chbtn).performClick();
        Thread.sleep(1100);
        submit.performClick();
        // Joining without a real name opens the ID dialog, whose layout contains a dlg_idcard
        // view.
        Dialog realName = dialog(R.id.dlg_idcard);
        ((EditText) realName.findViewById(R.id.dlg_name)).setText("赵六");
        ((EditText) realName.findViewById(R.id.dlg_idcard)).setText("440305196003153211");
        realName.findViewById(R.id.dlg_positive).performClick();
        waitForToast("实名认证成功");
        // A successful real-name check writes the ID card into the stored session.
        assertEquals("440305196003153211",
                SharedPrefsUtil.getLocalUserInfo(context()).getAccountInfo().getUserInfo().getIdCard());

        Thread.sleep(1100);
        submit.performClick();
        CooperateAddSuccessActivity done = open(CooperateAddSuccessActivity.class,
                waitForStarted(plan, CooperateAddSuccessActivity.class));
        // The success page names the community and shows a 180-day waiting period that starts the
        // next day.
        assertTrue(texts(root(done)).containsAll(Arrays.asList("抗癌互助社区\n加入成功", "次日开始计算等待期  180天", "首次加入成功")));
        done.findViewById(R.id.button_next).performClick();
        // The next button opens community 1's home with its ID.
        assertEquals("1", waitForStarted(done, CooperateCommunityActivity.class).getBundleExtra("bundle_obj").getString("cooperate_id"));
    }

    @Test
    public void noCommunityYetLeadsToTheFoundTab() throws Exception {
        signIn("13800000019");
        // Both static image lists start with an entry so that clearing can be checked after the
        // activity is destroyed.
        FragMyCommunity.indexDisplayedImages.add("a.png");
        MyCooperateListActivity.indexDisplayedImages.add("b.png");
        SharedPrefsUtil.putInt(context(), "is_first_guide", 0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("index", 0)).setup();
        View mine = main.get().getSupportFragmentManager().getFragments().get(0).getView();
        // A user with no community sees the empty state instead of rows.
        waitForText(mine, "去加入互助社区吧");
        assertTrue(texts(mine).contains("您还没有加入互助社区"));
        mine.findViewById(R.id.tv_empty_text).performClick();
        idle();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            // The empty-state link shows the FragFound tab, and any FragFound present must be
            // shown.
            if (f instanceof FragFound) assertFalse(f.isHidden());
        }

        main.pause().stop().destroy();
        // Destroying the main screen clears FragMyCommunity's static list but leaves
        // MyCooperateListActivity's list as it was.
        assertTrue(FragMyCommunity.indexDisplayedImages.isEmpty());
        assertEquals(Arrays.asList("b.png"), MyCooperateListActivity.indexDisplayedImages);
        // The static list outlives the test, so it is emptied here.
        MyCooperateListActivity.indexDisplayedImages.clear();
    }

    @Test
    public void aCommunityWhoseTextHoldsTheWordErrorIsStillListed() throws Exception {
        List<JsonObject> communities = serverData("communities");
        // The word "error" is placed in the second community's subtitle, which is part of the text
        // the list responses carry.
        communities.get(1).addProperty("subtitle", "意外身故伤残互助, zero error");
        signIn("13800000011");
        join("2");
        SharedPrefsUtil.putInt(context(), "is_first_guide", 0);
        MainActivity main = open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        final List<ListView> lists = new ArrayList<ListView>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The own-community and recommended lists come from the main screen's fragments, and
            // the list page adds a third.
            if (f instanceof FragMyCommunity) lists.add((ListView) f.getView().findViewById(R.id.xlistveiw));
            if (f instanceof FragChildRecommend) lists.add((ListView) f.getView().findViewById(R.id.listview));
        }
        lists.add((ListView) open(MyCooperateListActivity.class, new Intent()).findViewById(R.id.xlistveiw));
        waitFor("my communities, the recommended ones and the list page", new Callable<Boolean>() {
            public Boolean call() {
                for (ListView list : lists) {
                    // Each list needs more positions than its headers and footers, which means at
                    // least one community row.
                    if (list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()) return false;
                }
                // Requiring three lists ensures that neither fragment was missing from the main
                // screen.
                return lists.size() == 3;
            }
        });
    }

    /** A recycled row bound to a community with no feed items shows no weekly text. */
    @Test
    public void recycledCommunityRowDropsTheWeeklyText() {
        FeedBean feed = new FeedBean();
        feed.setContent("157人");
        CommunityBean fed = new CommunityBean();
        fed.setName("意外互助社区");
        fed.setMemberStatus("WAITING");
        // This community has a feed item, so its row shows the weekly text.
        fed.setFeedList(Arrays.asList(feed));
        CommunityBean quiet = new CommunityBean();
        quiet.setName("抗癌互助社区");
        quiet.setMemberStatus("APPROVED");
        quiet.setFeedList(new ArrayList<FeedBean>());
        MyCooperateListAdapter adapter = new MyCooperateListAdapter(context(), Arrays.asList(fed, quiet));
        ListView list = new ListView(context());
        // Row 0's view is passed back as convertView for row 1. The recycled row then shows only
        // the second community's name and its APPROVED status as "正式会员".
        assertEquals(Arrays.asList("抗癌互助社区", "正式会员"), texts(adapter.getView(1, adapter.getView(0, null, list), list)));
    }
}
