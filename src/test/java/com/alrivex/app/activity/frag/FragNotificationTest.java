/*
 * Robolectric tests of the notification tab and its local message store. Pushes are fed as JSON
 * through PushStandIn.deliver and followed by idle(). The tests then check the tab badge, the list
 * rows, the badges on the me tab and their stored flags, and that deletes and pages persist in
 * NotificationInfoTask across activity restarts. The list adds a header at position 0 and a footer
 * at the last position, so the helpers read rows 1 to count - 2. store() writes to
 * NotificationInfoTask directly, with no activity involved.
 */
package com.alrivex.app.activity.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.PushStandIn;
import com.alrivex.app.activity.MainActivity;
import com.alrivex.app.activity.NotificationDetailActivity;
import com.alrivex.app.activity.QWebPageActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.entity.table.NotificationInfo;
import com.alrivex.app.task.NotificationInfoTask;
import com.alrivex.app.util.SharedPrefsUtil;
import com.dtr.lib.SettingView;
import com.dtr.lib.item.ImageItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragNotificationTest extends AppTestCase {

    /**
     * Sent in a push's url field, and expected back unchanged in the started page's bundle.
     */
    private static final String LINK = "http://127.0.0.1/qmbb/page/index.html";

    // ------------------------------------------------------------ jobs

    @Test
    public void pushShowsTheTabBadgeAndTheMessageInTheList() throws Exception {
        MainActivity main = start().get();
        // remindData.message of type VALUE with value "1" sets the badge text to "1". The message
        // block supplies the row's title, time and content.
        push("{\"message\":{\"title\":\"理赔公示\",\"content\":\"本周互助结果已公示\",\"createAt\":\"2024-05-01 10:00\"},"
                + "\"remindData\":{\"message\":{\"type\":\"VALUE\",\"value\":\"1\",\"display\":true}}}");
        TextView badge = (TextView) main.findViewById(R.id.tv_new_notification);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        main.findViewById(R.id.re_notification).performClick();
        idle();
        // Opening the tab hides the badge. Row 1 is the newest message, and its first three texts
        // are its title, time and content.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(Arrays.asList("理赔公示", "2024-05-01 10:00", "本周互助结果已公示"), rowTexts(main, 1).subList(0, 3));
    }

    @Test
    public void noNotificationsShowTheEmptyView() {
        MainActivity main = start().get();
        main.findViewById(R.id.re_notification).performClick();
        idle();
        assertEquals(2, list(main).getAdapter().getCount());   // header and footer only
        // With no messages, the progress area shows the empty text.
        assertTrue(texts(tab(main).findViewById(R.id.id_progressbar)).contains("暂无消息"));
    }

    @Test
    public void remindMapBadgesTheMeTabAndTheRowItNames() throws Exception {
        ActivityController<MainActivity> first = start();
        MainActivity main = first.get();
        // Both keys are DOT entries: "profile" badges the me tab, and the longer key badges the
        // policy row.
        push("{\"remindData\":{\"profile\":{\"type\":\"DOT\",\"display\":true},"
                + "\"profile-insurance-policy-own\":{\"type\":\"DOT\",\"display\":true}}}");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_new_dot_me).getVisibility());
        main.findViewById(R.id.re_me).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.tv_new_dot_me).getVisibility());
        assertEquals(Arrays.asList(false, false, true, false), badges(main));   // the policy row
        // The policy flag is stored in preferences, while the treasury flag stays false.
        assertTrue(SharedPrefsUtil.getBoolean(context(), "tips_my_policy"));
        assertFalse(SharedPrefsUtil.getBoolean(context(), "tips_my_tressury"));

        // After a restart the flag keeps the badge, and the next map reaches only the live screen.
        first.pause().stop().destroy();
        MainActivity again = start().get();
        push("{\"remindData\":{\"insurance\":{\"type\":\"DOT\",\"display\":true}}}");
        // The "insurance" key adds the fourth row's badge. The policy badge comes back from its
        // stored flag.
        assertEquals(Arrays.asList(false, false, true, true), badges(again));
        assertTrue(SharedPrefsUtil.getBoolean(context(), "tips_my_tressury"));
    }

    @Test
    public void tappingAMessageOpensItsLinkOrItsDetail() throws Exception {
        MainActivity main = start().get();
        push("{\"message\":{\"title\":\"有链接\",\"content\":\"点开看看\",\"url\":\"" + LINK + "\"}}");
        // Because the list is newest first, row 1 is the message without a link and row 2 is the
        // one with the link.
        push("{\"message\":{\"title\":\"无链接\",\"content\":\"只是文字\"}}");
        main.findViewById(R.id.re_notification).performClick();
        idle();
        ListView list = list(main);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class,
                waitForStarted(main, NotificationDetailActivity.class)).setup().get();
        // The detail screen shows the title twice, followed by the content.
        assertEquals(Arrays.asList("无链接", "无链接", "只是文字"), texts(detail.getWindow().getDecorView()));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        Intent page = waitForStarted(main, QWebPageActivity.class);
        assertEquals(LINK, page.getBundleExtra("bundle_obj").getString("url"));
    }

    @Test
    public void longPressDeletesOnlyThatMessageAndItStaysGoneAfterARestart() throws Exception {
        ActivityController<MainActivity> first = start();
        push("{\"message\":{\"title\":\"第一条\",\"content\":\"a\"}}");
        push("{\"message\":{\"title\":\"第二条\",\"content\":\"b\"}}");
        push("{\"message\":{\"title\":\"第三条\",\"content\":\"c\"}}");
        MainActivity main = first.get();
        main.findViewById(R.id.re_notification).performClick();
        idle();
        assertEquals(Arrays.asList("第三条", "第二条", "第一条"), titles(main));   // newest first

        ListView list = list(main);
        // Position 2 is the middle message, "第二条". Its long press opens a dialog whose delete
        // button removes only that row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(2, null, list), 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_delete).performClick();
        idle();
        assertEquals(Arrays.asList("第三条", "第一条"), titles(main));

        first.pause().stop().destroy();
        MainActivity again = start().get();
        again.findViewById(R.id.re_notification).performClick();
        idle();
        // The deleted message is still absent after a restart, and a new push lands at the top of
        // the live list.
        assertEquals(Arrays.asList("第三条", "第一条"), titles(again));
        push("{\"message\":{\"title\":\"第四条\",\"content\":\"d\"}}");
        assertEquals(Arrays.asList("第四条", "第三条", "第一条"), titles(again));
    }

    /** The local store deletes one message by login name and id. */
    @Test
    public void localStoreDeletesAMessageByLoginNameAndId() {
        // Stores N1 and N2 for one user. Deleting N1 makes the lookup by id return null and leaves
        // one message.
        store(2);
        NotificationInfoTask.delete(context(), "13800000001", "N1");
        assertNull(NotificationInfoTask.findNotificationInfoByNotificationId(context(), "N1", "13800000001"));
        assertEquals(1, NotificationInfoTask.findNotificationInfosByLoginName(context(), "13800000001").size());
    }

    /** The local store's pages hold 20 messages each, newest first, with no repeats. */
    @Test
    public void localStorePagesDoNotOverlap() {
        // With 25 messages, page 0 holds N25 down to N6 (20 rows) and page 1 holds the remaining
        // 25 - 20 = 5, starting at N5.
        store(25);
        List<NotificationInfo> first = NotificationInfoTask.findNotificationInfosByLoginName(context(), "13800000001", 0);
        List<NotificationInfo> second = NotificationInfoTask.findNotificationInfosByLoginName(context(), "13800000001", 1);
        assertEquals(Arrays.asList(20, "N25", 5, "N5"), Arrays.asList(first.size(), first.get(0).getNotificationId(),
                second.size(), second.get(0).getNotificationId()));
    }

    // ------------------------------------------------------------ helpers

    /** Messages N1..Nn of one user in the local store. */
    private static void store(int n) {
        // Each message gets the same login name and an id N1 to Nn in save order. No other fields
        // are set.
        for (int i = 1; i <= n; i++) {
            NotificationInfo info = new NotificationInfo();
            info.setLoginName("13800000001");
            info.setNotificationId("N" + i);
            NotificationInfoTask.save(context(), info);
        }
    }

    private static void push(String json) {
        PushStandIn.deliver(context(), json);
        // Idles so that whatever the delivery posted has run before the test asserts.
        idle();
    }

    /**
     * Returns the controller rather than the activity, so tests can destroy it and start again.
     */
    private static ActivityController<MainActivity> start() {
        SharedPrefsUtil.putInt(context(), "is_first_guide", 0);   // no first-run overlay
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static View tab(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragNotification).findFirst().get().getView();
    }

    private static ListView list(MainActivity main) {
        return (ListView) tab(main).findViewById(R.id.listview);
    }

    private static List<String> rowTexts(MainActivity main, int position) {
        ListView list = list(main);
        return texts(list.getAdapter().getView(position, null, list));
    }

    private static List<String> titles(MainActivity main) {
        List<String> out = new ArrayList<String>();
        // Skips the header and the footer, so a list with only those two yields an empty result.
        for (int i = 1; i < list(main).getAdapter().getCount() - 1; i++) {
            out.add(rowTexts(main, i).get(0));
        }
        return out;
    }

    /** Whether the me tab's wallet, mall, policy and treasury rows show their badge image. */
    private static List<Boolean> badges(MainActivity main) {
        List<Boolean> out = new ArrayList<Boolean>();
        // Two setting groups with two rows each give four booleans in order. A row that is not an
        // ImageItemView counts as false.
        for (int id : new int[] {R.id.qq_style_setting_view_01, R.id.qq_style_setting_view_02}) {
            SettingView group = (SettingView) main.findViewById(id);
            for (int i = 0; i < 2; i++) {
                View row = group.getItemView(i);
                out.add(row instanceof ImageItemView && ((ImageItemView) row).getmImage().getVisibility() == View.VISIBLE);
            }
        }
        return out;
    }
}
