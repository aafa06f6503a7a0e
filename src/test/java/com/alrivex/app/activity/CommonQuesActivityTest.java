/*
 * Tests the frequently-asked-questions screen reached through the About screen: its question
 * groups come from the server's faq data, and typing in the search box narrows the groups shown.
 * The questions helper reads the first text of each group view through the list's adapter, so the
 * assertions compare visible question titles rather than data objects. The second test edits the
 * server's faq data before the screen opens, so the changed answer is in place when the screen
 * loads it.
 */
package com.alrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CommonQuesActivityTest extends MeTabTestCase {

    /**
     * Returns an empty list while the adapter is still null, so callers can poll it before loading
     * ends; each group view is built fresh, with no convertView and no parent.
     */
    private static List<String> questions(CommonQuesActivity faq) {
        ExpandableListAdapter adapter = ((ExpandableListView) faq.findViewById(R.id.listview)).getExpandableListAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            out.add(texts(adapter.getGroupView(i, false, null, null)).get(0));
        }
        return out;
    }

    @Test
    public void faqComesFromTheServerAndTheSearchBoxFiltersIt() throws Exception {
        AboutActivity about = openFromMeTab(ABOUT, AboutActivity.class);
        about.findViewById(R.id.rl_commonproblem).performClick();
        final CommonQuesActivity faq = follow(about, CommonQuesActivity.class);
        final ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.listview);
        waitFor("faq", new Callable<Boolean>() {
            public Boolean call() {
                return texts(list).contains("什么是互助社区？");
            }
        });
        // Six groups are expected from the server's faq data; group 2 is expanded next so that its
        // answer child becomes a visible text.
        assertEquals(6, questions(faq).size());
        list.expandGroup(2);
        idle();
        assertTrue(texts(list).toString(), texts(list).contains(
                "等待期是从加入社区次日起计算的一段时间，等待期内发生的事件不能申请互助。等待期满后自动成为正式会员。"));

        EditText search = (EditText) faq.findViewById(R.id.serach_et);
        search.setText("互助金");
        // search_tv stays hidden while the box holds text and is shown again once the box is
        // emptied, as the last assertion checks.
        assertEquals(View.INVISIBLE, faq.findViewById(R.id.search_tv).getVisibility());
        assertEquals("[什么是互助社区？, 加入互助社区需要缴费吗？, 为什么需要实名认证？, 互助金可以做什么？]",
                questions(faq).toString());
        // only the answers are searched: these words are in questions only
        search.setText("有什么用");
        assertEquals(0, questions(faq).size());
        search.setText("");
        assertEquals(6, questions(faq).size());
        assertEquals(View.VISIBLE, faq.findViewById(R.id.search_tv).getVisibility());
    }

    @Test
    public void anAnswerHoldingTheWordErrorIsShownNotTakenForAFailure() throws Exception {
        List<JsonObject> answers = serverData("faq");
        // The first answer is rewritten to contain the word error before the screen opens; the
        // wait below passes only if all six groups still appear, so such text must not be read as
        // a failed reply.
        answers.get(0).addProperty("answer", "页面提示 network error 时，请检查网络后重试。");
        AboutActivity about = openFromMeTab(ABOUT, AboutActivity.class);
        about.findViewById(R.id.rl_commonproblem).performClick();
        final CommonQuesActivity faq = follow(about, CommonQuesActivity.class);
        waitFor("faq", new Callable<Boolean>() {
            public Boolean call() {
                return questions(faq).size() == 6;
            }
        });
    }
}
