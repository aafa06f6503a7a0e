/*
 * Reaches a community's join page the way a user does, by tapping a row of the recommended list in
 * MainActivity, then runs two joins. In the first, a signed-in user joins together with a family
 * member in a community that needs no real name. In the second, a logged-out user is sent to
 * login, then verifies an ID number and joins alone. openFromFoundTab is the shared path; each
 * test then checks the extras handed to CooperateCommunityActivity and what the server reports as
 * joined.
 */
package com.alrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.activity.cooperate.CooperateCommunityActivity;
import com.alrivex.app.activity.frag.FragChildRecommend;
import com.alrivex.app.entity.javabean.RewardBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

public class AddCooperateActivityTest extends AppTestCase {

    /** Found tab → a recommended community's row → its join page (the first commit's path). */
    private AddCooperateActivity openFromFoundTab(int row) throws Exception {
        SharedPrefsUtil.putInt(context(), "is_first_guide", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // If several fragments match, the last one in the list is used; if none does, the next
        // line fails with a null pointer.
        FragChildRecommend recommend = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragChildRecommend) recommend = (FragChildRecommend) f;
        }
        final ListView list = (ListView) recommend.getView().findViewById(R.id.listview);
        waitFor("recommended list", new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the list shows all three recommended communities from the stub, so
                // row indexes 0 and 1 exist.
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        // getView builds the row view, and clicking it fires the row's own listener, which starts
        // the join page.
        list.getAdapter().getView(row, null, list).performClick();
        final AddCooperateActivity page = Robolectric.buildActivity(AddCooperateActivity.class,
                waitForStarted(main, AddCooperateActivity.class)).setup().get();
        // The join page loads its detail after it opens, so the test waits until the text view
        // holds any text.
        waitFor("detail", new Callable<Boolean>() {
            public Boolean call() {
                return !texts(page.findViewById(R.id.tv_onecooperate)).isEmpty();
            }
        });
        return page;
    }

    @Test
    public void joinWithFamilyWhereNoRealNameIsNeeded() throws Exception {
        signIn("13800000001");
        // Adds a family member through the API beforehand, so the member list offers two entries:
        // the user and the son.
        HttpService.executeNewApi(Urls.ADD_FAMILY_URL,
                "{\"relation\":\"SON\",\"realName\":\"张小明\",\"idCard\":\"310104201006017896\"}");
        AddCooperateActivity page = openFromFoundTab(1);
        assertEquals("意外互助社区", page.getTitleBarText());
        assertEquals("不超过1元", texts(page.findViewById(R.id.tv_onecooperate)).get(0));

        page.findViewById(R.id.add_btn).performClick();
        Dialog choose = dialog(R.id.dlg_list);
        ListView members = (ListView) choose.findViewById(R.id.dlg_list);
        assertEquals(2, members.getAdapter().getCount());
        assertEquals("本人", texts(members.getAdapter().getView(0, null, members)).get(0));   // no real name yet
        assertEquals("张小明", texts(members.getAdapter().getView(1, null, members)).get(0));
        // Selecting position 1 picks the family member; the confirmation then starts the community
        // home and finishes the join page.
        members.performItemClick(null, 1, 1);
        choose.findViewById(R.id.dlg_positive).performClick();

        Intent home = waitForStarted(page, CooperateCommunityActivity.class);
        Bundle extras = home.getBundleExtra("bundle_obj");
        assertEquals("2", extras.getString("cooperate_id"));
        assertEquals("yes", extras.getString("cooperate_ishaverewardinfos"));
        // The rewards extra is a serialized list, and the first reward's amount is checked.
        assertEquals(100, ((List<RewardBean>) extras.getSerializable("cooperate_rewardinfos")).get(0).getAmount());
        assertTrue(page.isFinishing());
        String joined = HttpService.executeNewApi(Urls.getFamillyAccountIncludeUrl("2"));
        // Counts the joined entries by splitting: two occurrences of the marker in the middle of
        // the reply give three pieces, so 3 - 1 = 2. This works because split only drops trailing
        // empty pieces, and the JSON does not end with the marker.
        assertEquals(2, joined.split("\"hasJoined\":true").length - 1);
    }

    @Test
    public void realNameCommunityAsksForTheIdCardFirst() throws Exception {
        // Nobody is signed in here, so tapping join sends the user to LoginActivity.
        AddCooperateActivity page = openFromFoundTab(0);
        page.findViewById(R.id.add_btn).performClick();
        waitForStarted(page, LoginActivity.class);

        // Signs in as a second phone, so the account starts without an ID number. Tapping the left
        // title button then brings up the ID-card dialog.
        signIn("13800000002");
        page.findViewById(R.id.iv_left).performClick();
        Dialog dialog = dialog(R.id.dlg_idcard);
        ((EditText) dialog.findViewById(R.id.dlg_name)).setText("李四");
        ((EditText) dialog.findViewById(R.id.dlg_idcard)).setText("110101199001011238");
        dialog.findViewById(R.id.dlg_positive).performClick();
        waitForToast("请输入有效的身份证号");
        ((EditText) dialog.findViewById(R.id.dlg_idcard)).setText("110101199001011237");
        dialog.findViewById(R.id.dlg_positive).performClick();
        waitForToast("认证成功");
        // Verification writes the new ID number into the locally stored user info.
        assertEquals("110101199001011237",
                SharedPrefsUtil.getLocalUserInfo(context()).getAccountInfo().getUserInfo().getIdCard());

        // 实名后只有本人：直接加入
        page.findViewById(R.id.add_btn).performClick();
        Intent home = waitForStarted(page, CooperateCommunityActivity.class);
        // Community 1 is joined directly, without a member dialog, and the server lists it among
        // the user's communities.
        assertEquals("1", home.getBundleExtra("bundle_obj").getString("cooperate_id"));
        assertTrue(HttpService.executeNewApi(Urls.MYCOOPERATE_URL).contains("抗癌互助社区"));
    }
}
