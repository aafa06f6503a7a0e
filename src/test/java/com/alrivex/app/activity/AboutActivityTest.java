/*
 * Drives the about screen under Robolectric. It checks the version labels, the links to terms, FAQ
 * and feedback, and the update row with and without a flagged newer version. It also replays the
 * welcome guide. Started screens are read back from the about activity's shadow in click order.
 * The update flag lives in shared preferences under share_new_version, which the tests set and
 * read directly.
 */
package com.alrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.util.SharedPrefsUtil;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AboutActivityTest extends MeTabTestCase {

    /**
     * Clears the announced latest version after each test, so the next one starts with no update
     * on offer.
     */
    @After
    public void noNewerVersion() {
        UmengUpdateAgent.setLatestVersion(null);
    }

    private static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTermsFaqAndFeedback() {
        AboutActivity about = openFromMeTab(ABOUT, AboutActivity.class);
        // With no flag stored, the row reads as up to date and its arrow is hidden.
        assertEquals("V1.0", text(about, R.id.tv_version));
        assertEquals("已是最新版本", text(about, R.id.tv_upgrade_value));
        assertEquals(View.GONE, about.findViewById(R.id.arrow_right_upgrade).getVisibility());

        about.findViewById(R.id.tv_service_clause).performClick();
        // getNextStartedActivity removes the intent it returns, so each click must be checked
        // before the next one.
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(QWebPageActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(Urls.APP_SERVICE_URL, terms.getBundleExtra("bundle_obj").getString("url"));

        about.findViewById(R.id.rl_commonproblem).performClick();
        assertEquals(CommonQuesActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.rl_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        // no newer version flagged: the update row does nothing
        about.findViewById(R.id.rl_upgrade).performClick();
        idle();
        // Both being null shows the click opened no dialog and raised no toast.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckOffersTheFlaggedVersionAndUpdatingClearsTheFlag() throws Exception {
        // what the start's update check leaves when the update service announces a newer version
        SharedPrefsUtil.putBoolean(context(), "share_new_version", true);
        UmengUpdateAgent.setLatestVersion("2.0");
        // The flag and the announced version are both in place before the screen opens, so it
        // starts with the new-version label and a visible arrow.
        AboutActivity about = openFromMeTab(ABOUT, AboutActivity.class);
        assertEquals("发现新版本", text(about, R.id.tv_upgrade_value));
        assertEquals(View.VISIBLE, about.findViewById(R.id.arrow_right_upgrade).getVisibility());

        about.findViewById(R.id.rl_upgrade).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("最新版本：2.0", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // not now
        idle();
        assertTrue(SharedPrefsUtil.getBoolean(about, "share_new_version"));
        assertEquals("发现新版本", text(about, R.id.tv_upgrade_value));

        Thread.sleep(1100);
        about.findViewById(R.id.rl_upgrade).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // update
        idle();
        // Accepting clears the stored flag, and the screen shows the up-to-date label again at
        // once.
        assertFalse(SharedPrefsUtil.getBoolean(about, "share_new_version"));
        assertEquals("已是最新版本", text(about, R.id.tv_upgrade_value));
        assertEquals(View.GONE, about.findViewById(R.id.arrow_right_upgrade).getVisibility());
    }

    @Test
    public void welcomeGuideGoesHomeOnlyTheFirstTime() throws Exception {
        AboutActivity about = openFromMeTab(ABOUT, AboutActivity.class);
        about.findViewById(R.id.rl_update).performClick();
        WelcomeGuideActivity guide = follow(about, WelcomeGuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_welcomeguide);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // Four pages means indexes 0 to 3, so the setCurrentItem(3) below reaches the last one.
        assertEquals(4, pages.getCount());
        View first = pages.getItem(0).getView();
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_guidepoint).getVisibility());
        // The first page shows the page dots and a skip text with the start button hidden; on the
        // last page the dots are hidden and the start button is used.
        assertEquals(View.GONE, first.findViewById(R.id.btn_guide_ex).getVisibility());
        assertTrue(texts(first).contains("跳过"));

        pager.setCurrentItem(3);
        idle();
        View last = pages.getItem(3).getView();
        assertEquals(View.GONE, last.findViewById(R.id.iv_guidepoint).getVisibility());
        last.findViewById(R.id.btn_guide_ex).performClick();
        // The first run of the guide finishes, starts MainActivity and stores is_first as 0.
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, SharedPrefsUtil.getInt(guide, "is_first"));

        // replayed later, skipping only closes the guide
        Thread.sleep(1100);
        // The guide is replayed from the same about screen, which is still open after the first
        // run.
        about.findViewById(R.id.rl_update).performClick();
        WelcomeGuideActivity again = follow(about, WelcomeGuideActivity.class);
        ((FragmentPagerAdapter) ((ViewPager) again.findViewById(R.id.vp_welcomeguide)).getAdapter())
                .getItem(0).getView().findViewById(R.id.iv_pass).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
