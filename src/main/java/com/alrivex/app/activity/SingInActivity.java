/*
 * Shows the current month as a grid, highlights the days already signed in, and offers a sign-in
 * button. onCreate sets monthStart to day 1 of this month and, when a token is stored, starts a
 * list load; the button either posts a sign-in or opens the login page. A successful sign-in
 * starts a fresh list load. initData turns the records into day numbers in checkedDays, which both
 * the count label and CalendarAdapter read.
 */
package com.alrivex.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.javabean.CalendarBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.widget.MyGridView;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 每日签到：签到并查看本月签到记录
 */
public class SingInActivity extends TitleBarBaseActivity {

    /**
     * Option codes for SignInAsyncTask; they pick the request in doInBackground and the messages
     * in onPostExecute.
     */
    private static final int LIST_ACTION = 1;
    private static final int CHECKIN_ACTION = 2;
    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Kept so the inner task, adapter and listeners can use the activity as a Context.
     */
    private SingInActivity mActivity;
    private TextView countTv;
    private CalendarAdapter adapter;
    // 本月第一天
    private Calendar monthStart;
    // 已签到的日期（几号）
    private Set<Integer> checkedDays = new HashSet<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setTitlebarText("每日签到");
        monthStart = Calendar.getInstance();
        // Only the day field changes; the time of day stays as now, and the month is fixed for the
        // life of the activity.
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        ((TextView) findViewById(R.id.tv_month)).setText(DateUtils.format(monthStart.getTime(), "yyyy年M月"));
        countTv = (TextView) findViewById(R.id.tv_signin_count);
        adapter = new CalendarAdapter();
        ((MyGridView) findViewById(R.id.gv_calendar)).setAdapter(adapter);
        findViewById(R.id.button_signin).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (isLogin()) {
                    new SignInAsyncTask(CHECKIN_ACTION).execute();
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
        // Shows 0 days before any data arrives; when not logged in, no list is fetched and the
        // count stays at 0.
        showCount();
        if (isLogin()) {
            new SignInAsyncTask(LIST_ACTION).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SiteMapTask.onPageStart(this, "sign-in");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "sign-in");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left_menu:
                onBackPressed();
                break;
        }
    }

    /**
     * Login is judged only by a non-empty stored tokenKey value; the token itself is not checked.
     */
    private boolean isLogin() {
        return StringUtils.isNotEmpty(SharedPrefsUtil.getString(this, "tokenKey"));
    }

    private void showCount() {
        countTv.setText("本月已签到" + checkedDays.size() + "天");
    }

    private void initData(String result) {
        Type listType = new TypeToken<List<CalendarBean>>() {}.getType();
        List<CalendarBean> list = GsonUtils.toListByObject(result, listType);
        String month = DateUtils.format(monthStart.getTime(), "yyyy-MM");
        // Cleared first so a reload replaces the earlier days instead of adding to them.
        checkedDays.clear();
        // A null parse result leaves the set empty, which shows a count of 0 and no highlighted
        // cells.
        if (list != null) {
            for (CalendarBean bean : list) {
                // Records from other months are skipped; a record on the 5th of the shown month
                // adds 5, because the pattern d gives the day with no leading zero.
                if (month.equals(DateUtils.format(bean.getCheckInAt(), "yyyy-MM"))) {
                    checkedDays.add(Integer.valueOf(DateUtils.format(bean.getCheckInAt(), "d")));
                }
            }
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private class SignInAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Fixed at construction; a chained reload creates a new task instead of reusing this one.
         */
        private int option;

        private SignInAsyncTask(int option) {
            this.option = option;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SVProgressHUD.showWithStatus(mActivity, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            if (option == CHECKIN_ACTION) {
                // A sign-in returns at once; only the list branch below needs the date range.
                return HttpService.executeNewApi(Urls.SINGNIN_URL, null);
            }
            // 本月第一天到最后一天
            Calendar end = (Calendar) monthStart.clone();
            // getActualMaximum gives the real length of the month, so for a 30-day month the range
            // ends on the 30th.
            end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
            return HttpService.executeNewApi(Urls.getSignInListUrl(
                    DateUtils.formatDate(monthStart.getTime()), DateUtils.formatDate(end.getTime())));
        }

        @Override
        protected void onPostExecute(String result) {
            SVProgressHUD.dismiss(mActivity);
            // A null or empty response is treated as failure, with a message that depends on the
            // option.
            if (StringUtils.isEmpty(result)) {
                DialogUI.showToastShort(mActivity, option == CHECKIN_ACTION ? "签到失败" : "加载失败");
            } else if (result.trim().indexOf("\"error\"") != -1) {
                HttpService.showError(result, mActivity);
            } else if (option == CHECKIN_ACTION) {
                DialogUI.showToastShort(mActivity, "签到成功");
                // Reloads the month so the new day is highlighted and counted.
                new SignInAsyncTask(LIST_ACTION).execute();
            } else {
                try {
                    initData(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUI.showToastShort(mActivity, "json解析异常");
                }
            }
        }
    }

    /**
     * 月历：首行星期，之后按星期对齐的日期
     */
    private class CalendarAdapter extends BaseAdapter {

        // 1号前的空格数
        private int offset() {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, in the same order as WEEKS; a
            // month that starts on a Wednesday (4) gets 3 blank cells.
            return monthStart.get(Calendar.DAY_OF_WEEK) - 1;
        }

        @Override
        public int getCount() {
            // Seven header cells, then the blanks, then one cell per day; a 31-day month that
            // starts on a Wednesday gives 7 + 3 + 31 = 41 cells.
            return WEEKS.length + offset() + monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(mActivity);
                tv.setGravity(Gravity.CENTER);
                // The fixed 40 dp height is converted to pixels for this screen.
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(mActivity, 40)));
            }
            // With offset 3, position 10 gives 10 - 7 - 3 + 1 = 1. Header and blank cells get zero
            // or less, which checkedDays never holds, so they are never highlighted.
            int day = position - WEEKS.length - offset() + 1;
            boolean checked = checkedDays.contains(day);
            if (position < WEEKS.length) {
                tv.setText(WEEKS[position]);
            } else {
                // Blank cells before day 1 get empty text.
                tv.setText(day > 0 ? String.valueOf(day) : "");
            }
            // Colors are set on every call because a recycled TextView still carries the colors of
            // the cell it last showed.
            tv.setBackgroundColor(getResources().getColor(checked ? R.color.title_blue_text : R.color.white));
            tv.setTextColor(getResources().getColor(checked ? R.color.white
                    : (position < WEEKS.length ? R.color.gray_text_color : R.color.n_text_gray_6)));
            return tv;
        }
    }
}
