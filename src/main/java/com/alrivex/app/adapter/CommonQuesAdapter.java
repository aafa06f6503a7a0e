/*
 * Expandable list in which each group is the question of a Recorder and its single child is that
 * record's answer. The list lives in a static field that each constructor overwrites, so every
 * instance reads the list set last; replacing the field and calling notifyDataSetChanged refreshes
 * what is shown.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alrivex.app.activity.R;
import com.alrivex.app.entity.javabean.Recorder;

import java.util.List;

/**
 * 常见问题：每组显示问题，展开后显示答案
 */
public class CommonQuesAdapter extends BaseExpandableListAdapter {

    // CommonQuesActivity 搜索过滤时直接替换这个列表再通知刷新
    public static List<Recorder> recoderList;

    private LayoutInflater mInflater;

    public CommonQuesAdapter(Context context, List<Recorder> list) {
        this.mInflater = LayoutInflater.from(context);
        recoderList = list;
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups.
        return recoderList == null ? 0 : recoderList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, its answer.
        return 1;
    }

    @Override
    public Recorder getGroup(int groupPosition) {
        return recoderList.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return recoderList.get(groupPosition).getAnswer();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change when the list is replaced; they are therefore not
        // reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the layout parameters from the XML
            // apply.
            convertView = mInflater.inflate(R.layout.item_faq_group, parent, false);
        }
        String question = getGroup(groupPosition).getQuestion();
        ((TextView) convertView.findViewById(R.id.tv_question)).setText(question == null ? "" : question);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_faq_child, parent, false);
        }
        String answer = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_answer)).setText(answer == null ? "" : answer);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers cannot be selected, so taps on them do nothing.
        return false;
    }
}
