/*
 * Exercises MainActivity under Robolectric: the first-run guide overlay, switching among four
 * bottom tabs, the login gate on the community tab, push badges and how opening a tab clears them,
 * and the double-back exit. The tab and shownTab helpers map a tab index to its fragment through
 * FRAGS and check that exactly one fragment is visible and that its icon alone is selected. Most
 * tests store is_first_guide as 0 first so the guide is skipped. Badges go through the QDataModule
 * singleton, which must reach only the live activity.
 */
package com.alrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.activity.frag.FragFound;
import com.alrivex.app.activity.frag.FragMyCenter;
import com.alrivex.app.activity.frag.FragMyCommunity;
import com.alrivex.app.activity.frag.FragNotification;
import com.alrivex.app.entity.javabean.PushObject;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class MainActivityTest extends AppTestCase {

    /**
     * Array order fixes the tab indices 0 to 3 used everywhere below; the icons array in shownTab
     * must list ids in the same order.
     */
    private static final Class<?>[] FRAGS = {FragMyCommunity.class, FragFound.class, FragNotification.class, FragMyCenter.class};

    private static Fragment tab(MainActivity main, int index) {
        // Scans every fragment attached to the support manager and returns the first one of the
        // indexed class, so each tab class must appear once; an unattached tab fails the test with
        // its index.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (FRAGS[index].isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + index);
    }

    /** The tab whose fragment is shown and whose icon is selected (fails when they disagree). */
    private static int shownTab(MainActivity main) {
        idle();
        int shown = -1;
        int[] icons = {R.id.iv_community, R.id.iv_found, R.id.iv_notification, R.id.iv_me};
        // For each tab the fragment's visibility must equal its icon's selected state. The result
        // is -1 if no tab is visible.
        for (int i = 0; i < 4; i++) {
            boolean visible = !tab(main, i).isHidden();
            assertEquals("tab " + i, visible, main.findViewById(icons[i]).isSelected());
            if (visible) {
                // Asserting shown is still -1 before taking a second visible tab proves at most
                // one is shown.
                assertEquals("two tabs shown", -1, shown);
                shown = i;
            }
        }
        return shown;
    }

    /**
     * A displayable badge: type VALUE carries a count in value, while DOT takes a null value and
     * only lights a dot.
     */
    private static PushObject push(String type, String value) {
        PushObject p = new PushObject();
        p.setDisplay(true);
        p.setType(type);
        p.setValue(value);
        return p;
    }

    @Test
    public void firstRunShowsTheGuideOverlayUntilTappedAway() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // With the flag unset, launching MainActivity starts GuideIndexActivity, and that intent
        // is built into the overlay.
        Intent guide = waitForStarted(main, GuideIndexActivity.class);
        GuideIndexActivity overlay = Robolectric.buildActivity(GuideIndexActivity.class, guide).setup().get();
        // back does not dismiss it
        back(overlay);
        assertFalse(overlay.isFinishing());
        overlay.findViewById(R.id.main).performClick();
        assertTrue(overlay.isFinishing());
        // Tapping away stores 0 under the same key the other tests preset, so the second launch
        // below starts no overlay.
        assertEquals(0, SharedPrefsUtil.getInt(overlay, "is_first_guide"));

        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void tabsSwitchCommunityNeedsLoginAndOpeningClearsBadges() throws Exception {
        // Skipping the guide leaves no started intent queued, so the found tab (index 1) is the
        // initial one.
        SharedPrefsUtil.putInt(context(), "is_first_guide", 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        final MainActivity main = controller.get();
        assertEquals(1, shownTab(main));
        // the found tab loads the recommended communities from the server
        waitFor("recommended list", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) main.findViewById(R.id.listview);
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });

        // Signed out, the community tab only starts LoginActivity and the found tab stays shown.
        main.findViewById(R.id.re_community).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, shownTab(main));

        HashMap<String, PushObject> badges = new HashMap<String, PushObject>();
        // "message" with VALUE 3 puts the count on the notification tab; "profile" with DOT shows
        // the me dot.
        badges.put("message", push("VALUE", "3"));
        badges.put("profile", push("DOT", null));
        QDataModule.getInstance().notifyPushRemindNotificationListener(badges);
        assertTrue(texts(main.findViewById(R.id.re_notification)).contains("3"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_new_dot_me).getVisibility());

        // Opening notifications clears only its own badge; the me dot stays until the me tab is
        // opened.
        main.findViewById(R.id.re_notification).performClick();
        assertEquals(2, shownTab(main));
        assertEquals(View.GONE, main.findViewById(R.id.tv_new_notification).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_new_dot_me).getVisibility());
        assertTrue(texts(tab(main, 2).getView()).contains("暂无消息"));

        main.findViewById(R.id.re_me).performClick();
        assertEquals(3, shownTab(main));
        assertEquals(View.GONE, main.findViewById(R.id.tv_new_dot_me).getVisibility());
        assertTrue(texts(tab(main, 3).getView()).contains("登陆/注册"));

        // logged in (back from LoginActivity), the community tab opens and loads my communities
        signIn("13800000001");
        // Pausing and resuming stands for returning from LoginActivity, after which the same tap
        // switches tabs instead of starting a screen.
        controller.pause().resume();
        main.findViewById(R.id.re_community).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, shownTab(main));
        waitFor("my communities", new Callable<Boolean>() {
            public Boolean call() {
                return texts(tab(main, 0).getView()).contains("您还没有加入互助社区");
            }
        });
    }

    @Test
    public void badgesReachOnlyTheLiveMainScreen() throws Exception {
        SharedPrefsUtil.putInt(context(), "is_first_guide", 0);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity old = first.get();
        // The first instance is fully destroyed before the second is built, so the broadcast below
        // must update only the new one and leave the old badge GONE.
        first.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        HashMap<String, PushObject> badges = new HashMap<String, PushObject>();
        badges.put("message", push("VALUE", "2"));
        QDataModule.getInstance().notifyPushRemindNotificationListener(badges);
        assertTrue(texts(main.findViewById(R.id.re_notification)).contains("2"));
        assertEquals(View.GONE, old.findViewById(R.id.tv_new_notification).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsIsNeededToLeave() throws Exception {
        SharedPrefsUtil.putInt(context(), "is_first_guide", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The first press shows the warning toast and keeps the activity.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // A second press within 2 s runs System.exit(0), which would end the test JVM; a press
        // after the window only warns again.
        Thread.sleep(2100);
        back(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
    }

    private static void back(Activity screen) {
        // Both down and up are sent, as a real key press produces.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
