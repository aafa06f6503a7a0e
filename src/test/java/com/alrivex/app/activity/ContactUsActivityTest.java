/*
 * Tests the contact screen's four rows: the messaging row copies an account id to the clipboard
 * after a confirm dialog and launches that app, the mail row wraps a SENDTO intent in a chooser,
 * the web row views a page and the phone row places a call. Each row is checked by clicking it and
 * taking the next intent that Robolectric recorded as started. The second test makes starting
 * activities fail, then checks that the messaging row toasts instead and that the call row starts
 * nothing and adds no second toast.
 */
package com.alrivex.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactUsActivityTest extends MeTabTestCase {

    /**
     * Clicks a row and returns the intent the shadow recorded, or null if nothing was started;
     * each call consumes one recorded intent, so the rows must be tapped in the order they are
     * checked.
     */
    private static Intent tap(ContactUsActivity contact, int row) {
        contact.findViewById(row).performClick();
        return shadowOf(contact).getNextStartedActivity();
    }

    /** Taps the WeChat row and confirms its dialog. */
    private static Dialog followOnWeChat(ContactUsActivity contact) {
        contact.findViewById(R.id.rl_weixin).performClick();
        // The confirm dialog is found as the latest dialog shown, so nothing else may open a
        // dialog between the click and this lookup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("已复制公众号，跳转至微信关注我们吧？"));
        dialog.findViewById(R.id.dlg_positive).performClick();
        return dialog;
    }

    @Test
    public void rowsCopyTheWeChatIdAndOpenMailWebAndCall() {
        ContactUsActivity contact = openFromMeTab(CONTACT, ContactUsActivity.class);

        Dialog dialog = followOnWeChat(contact);
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("publicaccount", clipboard.getText().toString());
        Intent weChat = shadowOf(contact).getNextStartedActivity();
        assertEquals("com.tencent.mm/.ui.LauncherUI", weChat.getComponent().flattenToShortString());
        // The flag is checked by bitmask, so the launch intent may carry other flags as well.
        assertTrue((weChat.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent chooser = tap(contact, R.id.rl_contactus);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@support.example", mail.getDataString());
        assertArrayEquals(new String[] {"service@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));

        Intent web = tap(contact, R.id.rl_offical);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.portal.example/", web.getDataString());

        Intent call = tap(contact, R.id.rl_tel);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void withoutWeChatItToastsAndAFailedCallIsSilent() {
        ContactUsActivity contact = openFromMeTab(CONTACT, ContactUsActivity.class);
        shadowOf(contact.getApplication()).checkActivities(true); // no app takes an intent now
        Dialog dialog = followOnWeChat(contact);
        // With no activity able to take the launch intent, the messaging row shows this toast and
        // still dismisses its dialog.
        assertEquals("目前您的微信版本过低或未安装微信，需要安装微信才能使用", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        contact.findViewById(R.id.rl_tel).performClick();
        assertNull(shadowOf(contact).getNextStartedActivity());
        // Only the messaging toast has been shown so far, so the failed call added none.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
