/*
 * Tests the family-account flow: the list screen reached from the profile, adding a member through
 * a relation dialog and a form, viewing a member with masked name and ID number, removing it, and
 * how each relation code is labelled. Members can also be created directly through the app's HTTP
 * client with addMember, so a test can start from a list that already holds one. Screens are built
 * with Robolectric from the intent the previous screen started, and lists are read through their
 * adapters once the server reply has arrived. The last test checks at the storage layer that a
 * customer sync which fails mid-insert leaves the earlier stored list in place.
 */
package com.alrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.R;
import com.alrivex.app.entity.javabean.UserInfoBean;
import com.alrivex.app.entity.table.Customer;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.sqlite.dao.LocalDao;
import com.alrivex.app.task.CustomerTask;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.util.GsonUtils;
import com.dtr.lib.SettingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

public class FamilyTest extends AppTestCase {

    /**
     * An 18-digit ID number reused by several tests; in a row it shows only its first six and last
     * four digits, with eight stars between them.
     */
    static final String ID_DAUGHTER = "110105201003152346";

    /** Me tab → profile → family row (row 3), as the user gets there. */
    private static ActivityController<FamilyListActivity> openFamilyList() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((SettingView) profile.findViewById(R.id.qq_style_setting_view_01)).getItemView(3).performClick();
        // The family list is built from the very intent the profile started, so its extras match a
        // real launch.
        Intent next = waitForStarted(profile, FamilyListActivity.class);
        return Robolectric.buildActivity(FamilyListActivity.class, next).setup();
    }

    /** Rows the list shows once the server has answered. */
    private static List<String> rows(final FamilyListActivity list, final int count) throws Exception {
        final ListView lv = (ListView) list.findViewById(R.id.listview);
        // For a count of 0, the adapter alone cannot tell a loaded empty list from one not yet
        // loaded, so the wait also requires the empty view to be visible; for any count above 0,
        // the row count suffices.
        waitFor(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return adapter(lv).getCount() == count
                        && (count > 0 || list.findViewById(R.id.id_progressbar).getVisibility() == View.VISIBLE);
            }
        });
        List<String> out = new java.util.ArrayList<String>();
        // Rows are built anew without convertView, so each row's texts come only from its own
        // member's binding.
        for (int i = 0; i < count; i++) {
            out.addAll(texts(adapter(lv).getView(i, null, lv)));
        }
        return out;
    }

    /**
     * A list with header or footer views wraps its adapter in HeaderViewListAdapter; unwrapping
     * makes getCount and the positions refer to members only.
     */
    static ListAdapter adapter(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Adds a member through the app's HTTP client; returns its id. */
    static String addMember(String relation, String name, String idCard) {
        UserInfoBean bean = new UserInfoBean();
        bean.setRelation(relation);
        bean.setRealName(name);
        bean.setIdCard(idCard);
        // The request body is the bean serialized to JSON, sent to the same URL constant the app
        // uses.
        String reply = HttpService.executeNewApi(Urls.ADD_FAMILY_URL, GsonUtils.toJson(bean));
        // A reply that contains error anywhere fails the test, with the reply as the failure
        // message.
        assertTrue(reply, reply.indexOf("error") == -1);
        return GsonUtils.toObject(reply, UserInfoBean.class).getId();
    }

    @Test
    public void emptyListShowsTipAndHelpLink() throws Exception {
        signIn("13800000001");
        FamilyListActivity list = openFamilyList().get();
        rows(list, 0);
        // The empty tip and the help link are checked as texts inside the id_progressbar view,
        // which acts as the empty-state view of this screen.
        List<String> shown = texts(list.findViewById(R.id.id_progressbar));
        assertTrue(shown.toString(), shown.contains("您还没有添加亲情账户") && shown.contains("什么是亲情账户？"));

        list.findViewById(R.id.tv_empty_text).performClick();
        Intent web = waitForStarted(list, QWebPageActivity.class);
        // The help page URL travels in a Bundle extra named bundle_obj, under the key url.
        assertEquals(Urls.APP_FAMILY_URL, web.getBundleExtra("bundle_obj").getString("url"));
    }

    @Test
    public void addMemberWithRelationNameAndIdCard() throws Exception {
        signIn("13800000001");
        ActivityController<FamilyListActivity> screen = openFamilyList();
        FamilyListActivity list = screen.get();
        rows(list, 0);
        list.findViewById(R.id.ibtn_right_menu).performClick();
        FamilyAddActivity add = Robolectric.buildActivity(FamilyAddActivity.class,
                waitForStarted(list, FamilyAddActivity.class)).setup().get();

        // Submitting with nothing filled in stops at the first missing field, the relation.
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("请选择关系");

        add.findViewById(R.id.ll_relation).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) chooser.findViewById(R.id.dlg_list);
        // Position 1 of the choices is the daughter entry; it only takes effect once the dialog's
        // positive button is clicked.
        choices.performItemClick(null, 1, 1);
        chooser.findViewById(R.id.dlg_positive).performClick();
        assertEquals("女儿", ((TextView) add.findViewById(R.id.tv_relation_value)).getText().toString());

        // More than a second separates this submit from the last one; the same spacing precedes
        // every repeated click on one screen in these tests.
        Thread.sleep(1100);
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("请输入姓名");

        ((EditText) add.findViewById(R.id.fullname_value)).setText("李小红");
        ((EditText) add.findViewById(R.id.idcard_value)).setText(ID_DAUGHTER);
        Thread.sleep(1100);
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("提交成功");
        assertTrue(add.isFinishing());
        // The add screen finishes with result code 101.
        assertEquals(101, shadowOf(add).getResultCode());

        // Back on the list, it reloads on resume and shows the new member masked.
        screen.pause().resume();
        // The row shows the relation label, four spaces and the name with all but its last
        // character masked, then 110105201003152346 with its middle eight digits starred: 110105,
        // eight stars, 2346.
        assertEquals("[女儿    **红, 110105********2346]", rows(list, 1).toString());
    }

    @Test
    public void viewMemberMaskedThenRemoveIt() throws Exception {
        signIn("13800000001");
        addMember("FATHER", "王建国", "110105195506073457");
        ActivityController<FamilyListActivity> screen = openFamilyList();
        FamilyListActivity list = screen.get();
        rows(list, 1);
        ListView lv = (ListView) list.findViewById(R.id.listview);
        // Clicking the row view itself starts the detail screen.
        adapter(lv).getView(0, null, lv).performClick();
        FamilyDetailActivity detail = Robolectric.buildActivity(FamilyDetailActivity.class,
                waitForStarted(list, FamilyDetailActivity.class)).setup().get();
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("父亲", "**国", "110105********3457")));

        detail.findViewById(R.id.btn_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定解除该亲情账户吗？"));
        // Removal is sent only after the confirm dialog's positive button is clicked.
        confirm.findViewById(R.id.dlg_positive).performClick();
        waitForToast("解除成功");
        assertTrue(detail.isFinishing());

        screen.pause().resume();
        // After the resume reload, the list must be empty again, with the empty view visible.
        rows(list, 0);
    }

    /** The list row and the detail screen name each relation the add screen sends. */
    @Test
    public void relationCodesMapToTheSameLabelsInListAndDetail() throws Exception {
        // The codes follow the order of R.array.relation_texts, so index i pairs each code with
        // its label.
        String[] codes = {"SON", "DAUGHTER", "LOVER", "FATHER", "MOTHER"};
        String[] labels = context().getResources().getStringArray(R.array.relation_texts);
        ListView parent = new ListView(context());
        for (int i = 0; i < codes.length; i++) {
            UserInfoBean bean = new UserInfoBean();
            bean.setRelation(codes[i]);
            bean.setRealName("张三");
            bean.setIdCard(ID_DAUGHTER);
            // Each adapter holds a single member, and its row is built with no convertView.
            View row = new com.alrivex.app.adapter.FamilyListAdapter(context(),
                    java.util.Collections.singletonList(bean)).getView(0, null, parent);
            // Four spaces separate the label from the masked name; the two-character name keeps
            // only its last character.
            assertEquals(labels[i] + "    **三", ((TextView) row.findViewById(R.id.tv_relation)).getText().toString());
            FamilyDetailActivity detail = Robolectric.buildActivity(FamilyDetailActivity.class,
                    new Intent(context(), FamilyDetailActivity.class).putExtra("obj_customer", bean)).setup().get();
            assertEquals(labels[i], ((TextView) detail.findViewById(R.id.tv_relation_value)).getText().toString());
        }
    }

    /** A sync of the user's customer list whose insert fails (here a full disk, as a trigger) keeps the stored list. */
    @Test
    public void failedCustomerSyncKeepsTheStoredList() throws Exception {
        // The first sync stores one customer under the phone-number flag.
        CustomerTask.syncCustomer(context(), "13800000001", java.util.Arrays.asList(customer("张三")));
        // An SQLite trigger aborts the insert of the second new customer with a disk-full error,
        // so the second sync fails after its first customer has been inserted.
        LocalDao.getDao(context(), Customer.class).executeRaw("create trigger full before insert on customer"
                + " when new.customerName = '李四' begin select raise(abort, 'database or disk is full'); end");
        CustomerTask.syncCustomer(context(), "13800000001", java.util.Arrays.asList(customer("王芳"), customer("李四")));
        StringBuilder kept = new StringBuilder();
        for (Customer c : CustomerTask.findCustomersByFlag(context(), "13800000001")) {
            kept.append(c.getCustomerName()).append(';');
        }
        // Neither new customer is kept, not even the one inserted before the failing insert, and
        // the earlier customer survives.
        assertEquals("张三;", kept.toString());
    }

    private static Customer customer(String name) {
        Customer c = new Customer();
        c.setCustomerName(name);
        return c;
    }
}
