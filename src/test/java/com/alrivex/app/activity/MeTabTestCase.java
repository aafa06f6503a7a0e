package com.alrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.util.SharedPrefsUtil;
import com.dtr.lib.SettingView;

import org.robolectric.Robolectric;

/** Screens reached from the me tab's third group (feedback, about, contact us) as the app starts. */
public abstract class MeTabTestCase extends AppTestCase {

    protected static final int FEEDBACK = 0, ABOUT = 1, CONTACT = 2;

    /** Starts MainActivity (first-run overlay already seen), opens the me tab and taps the row. */
    protected static MainActivity tapMeTabRow(int row) {
        SharedPrefsUtil.putInt(context(), "is_first_guide", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        main.findViewById(R.id.re_me).performClick();
        ((SettingView) main.findViewById(R.id.qq_style_setting_view_03)).getItemView(row).performClick();
        return main;
    }

    protected static <T extends Activity> T openFromMeTab(int row, Class<T> target) {
        return follow(tapMeTabRow(row), target);
    }

    /** Builds the screen the activity just started, which must be the target. */
    protected static <T extends Activity> T follow(Activity from, Class<T> target) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(target, next).setup().get();
    }
}
