/*
 * Loads the FAQ list from the server and lets the user filter it by typing in a search box. Each
 * onResume starts CommenQuesAsyncTask, which fetches the response off the main thread, parses it
 * into Recorder items and hands them to refreshListView(List), which builds a new
 * CommonQuesAdapter. tempRecoderList keeps the full loaded list, while recoderList holds what is
 * currently shown. The TextWatcher calls refreshListView(String) on every keystroke; that method
 * either restores the full list or narrows it by answer text, then notifies the existing adapter.
 * Filtering before a load finishes finds an empty tempRecoderList and changes nothing.
 */
package com.alrivex.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.adapter.CommonQuesAdapter;
import com.alrivex.app.entity.javabean.Recorder;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.xexpandablelistview.XExpandableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonQuesActivity extends TitleBarBaseActivity implements View.OnClickListener {

    private CommonQuesActivity mActivity;
    private EditText searchContent;

    private TextView search_tv;
    private XExpandableListView listview;

    private String searchText;

    /**
     * recoderList is the list on screen; tempRecoderList is the full result of the last load, the
     * source for every filter and the list restored when the search box is emptied.
     */
    private List<Recorder> recoderList = new ArrayList<Recorder>();
    private List<Recorder> tempRecoderList = new ArrayList<Recorder>();

    private CommonQuesAdapter commonQuesAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        setTitlebarText("常见问题");
        searchContent = (EditText) findViewById(R.id.serach_et);
        searchContent.addTextChangedListener(searchWatcher);

        search_tv = (TextView) findViewById(R.id.search_tv);
        listview = (XExpandableListView) findViewById(R.id.listview);
        // The indicator is removed and pull-to-refresh and load-more are off, since the whole list
        // comes from a single request.
        listview.setGroupIndicator(null);
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        progressbar = findViewById(R.id.id_progressbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new fetch runs on every resume, so returning to this screen reloads the list and
        // replaces the adapter.
        new CommenQuesAsyncTask().execute();
        SiteMapTask.onPageStart(this, "profile-aboutus-faq");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "profile-aboutus-faq");
    }

    private class CommenQuesAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This loading dialog is dismissed at the start of onPostExecute, before the result is
            // checked.
            showLoadingProgressDialog(mActivity, "加载中...", R.style.LoadingDialog);
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpService.executeNewApi(Urls.FAQ_URL);
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (StringUtils.isNotEmpty(result)) {
                // Any response holding an "error" field is passed to HttpService.showError
                // instead of being parsed.
                if (result.trim().indexOf("\"error\"") != -1) {
                    HttpService.showError(result, mActivity);
                } else {
                    try {
                        // An anonymous TypeToken subclass keeps the generic List<Recorder> type,
                        // so Gson can build Recorder elements.
                        Type listType = new TypeToken<List<Recorder>>() {
                        }.getType();
                        recoderList = GsonUtils.toListByObject(result, listType);
                    } catch (Exception e) {
                        // If parsing throws, recoderList keeps its previous value: on a first load
                        // the empty view appears, and on a later load the old list is shown again.
                        e.printStackTrace();
                        DialogUI.showToastShort(mActivity, "json解析异常");
                    }
                    if (recoderList != null && recoderList.size() > 0) {
                        // Both fields now refer to the same list object; a later filter assigns a
                        // new list to recoderList and leaves tempRecoderList as the full set.
                        tempRecoderList = recoderList;
                        refreshListView(recoderList);
                        // A query still in the search box filters the reloaded list again.
                        if (StringUtils.isNotEmpty(searchText)) {
                            refreshListView(searchText);
                        }
                    } else {
                        showEmptyView();
                    }
                }
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * The parameter shadows the field, so the null fallback only affects this call; a fresh
     * adapter is built and attached every time.
     */
    public void refreshListView(List<Recorder> recoderList) {
        try {
            if (recoderList == null) {
                recoderList = new ArrayList<Recorder>();
            }
            commonQuesAdapter = new CommonQuesAdapter(this.mActivity, recoderList);
            listview.setAdapter(commonQuesAdapter);
            commonQuesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshListView(String s) {
        // An empty query restores the full list through the adapter's static recoderList field and
        // reuses the existing adapter instead of building a new one.
        if (s.equals("") || s == null) {
            recoderList = tempRecoderList;
            if (tempRecoderList.size() > 0) {
                CommonQuesAdapter.recoderList = tempRecoderList;
                commonQuesAdapter.notifyDataSetChanged();
            }
        } else if (tempRecoderList != null && tempRecoderList.size() > 0) {
            List<Recorder> filterList = new ArrayList<Recorder>();
            //创建 Pattern 对象，按字面文本匹配
            Pattern p = Pattern.compile(Pattern.quote(s.toString()));
            for (int i = 0; i < tempRecoderList.size(); i++) {
                Recorder recorder = tempRecoderList.get(i);
                // Only the answer text is searched; a null or empty answer becomes "" and never
                // matches a non-empty query.
                String answer = StringUtils.isNotEmpty(recorder.getAnswer()) ? recorder.getAnswer() : "";
                //匹配 Pattern
                Matcher matcher = p.matcher(answer);
                //结果
                boolean result = matcher.find();
                if (result) {//匹配成功
                    filterList.add(recorder);
                }
            }
            // When nothing matches, filterList is empty and the adapter is notified with an empty
            // list.
            recoderList = filterList;
            CommonQuesAdapter.recoderList = recoderList;
            commonQuesAdapter.notifyDataSetChanged();
        }
    }


    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The search_tv hint is visible only while the box is empty.
            if (s.length() == 0) {
                search_tv.setVisibility(View.VISIBLE);
            } else {
                search_tv.setVisibility(View.INVISIBLE);
            }
            // The text is stored and used at once to refilter, so every keystroke, deletions
            // included, reruns the search over the full list.
            searchText = s.toString();

            /**搜索*/
            refreshListView(searchText);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left_menu:
                searchContent.setFocusable(false);
                ViewUtils.closeKeyBoard(mActivity);
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commonques;
    }

}
