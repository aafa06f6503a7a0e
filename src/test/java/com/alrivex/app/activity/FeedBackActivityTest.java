/*
 * Tests the feedback screen. For a signed-in user, the phone is prefilled and the feedback is
 * stored with a user id. A logged-out user reaches the screen through About instead, must enter
 * content, and may leave the phone blank but may not enter an invalid one. The kept helper reads
 * what the server stored, so each check looks at the saved record and not only at the toast.
 */
package com.alrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;

import java.util.List;
import java.util.Map;


public class FeedBackActivityTest extends MeTabTestCase {

    /** The feedback the replacement server has kept. */
    private static List<?> kept() throws Exception {
        return serverData("feedback");
    }

    /**
     * Fills both fields and submits; either field may be empty, so the checks can be tested.
     */
    private static void submit(FeedBackActivity screen, String content, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.e_value)).setText(content);
        ((EditText) screen.findViewById(R.id.number_value)).setText(phone);
        screen.findViewById(R.id.button_submit).performClick();
    }

    @Test
    public void feedbackIsSentWithTheUsersPhone() throws Exception {
        signIn("13800000001");
        FeedBackActivity screen = openFromMeTab(FEEDBACK, FeedBackActivity.class);
        assertEquals("13800000001", ((EditText) screen.findViewById(R.id.number_value)).getText().toString());
        ((EditText) screen.findViewById(R.id.e_value)).setText("希望增加更多社区");
        screen.findViewById(R.id.button_submit).performClick();
        waitForToast("提交成功");
        assertTrue(screen.isFinishing());
        // The first stored record is this submission, with its content, mobilePhone and userId
        // fields.
        Map<?, ?> saved = (Map<?, ?>) kept().get(0);
        assertEquals("希望增加更多社区", saved.get("content"));
        assertEquals("13800000001", saved.get("mobilePhone"));
        assertTrue(saved.get("userId") != null);
    }

    @Test
    public void contentIsRequiredAndAPhoneMustBeValid() throws Exception {
        // logged out, the me tab asks to log in; About still opens feedback
        MainActivity main = tapMeTabRow(FEEDBACK);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AboutActivity about = openFromMeTab(ABOUT, AboutActivity.class);
        about.findViewById(R.id.rl_feedback).performClick();
        FeedBackActivity screen = follow(about, FeedBackActivity.class);

        submit(screen, "", "");
        waitForToast("反馈信息为空，请您重新输入");
        // More than a second separates repeated submits on the same screen.
        Thread.sleep(1100);
        submit(screen, "好用", "12345");
        waitForToast("请输入正确的手机号");
        assertFalse(screen.isFinishing());
        // Neither rejected submit reached the server.
        assertEquals(0, kept().size());

        Thread.sleep(1100);
        submit(screen, "好用", "");
        waitForToast("提交成功");
        Map<?, ?> saved = (Map<?, ?>) kept().get(0);
        assertEquals("好用", saved.get("content"));
        // Without a signed-in user no userId is stored, and a blank phone is accepted.
        assertNull(saved.get("userId"));
    }
}
