/*
 * Drop-down menu shown under an anchor view. Actions are collected with addAction, and each show
 * rebuilds one text row per action inside the LinearLayout content view. A tap on a row closes the
 * menu and then reports the action and its index to the listener.
 */
package com.alrivex.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.view.popupwindow.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右上角的下拉菜单
 */
public class TitlePopup extends PopupWindow {

    private final Context context;
    /**
     * Kept across shows; rows are rebuilt from this list every time show runs, so actions added
     * later appear on the next show.
     */
    private final List<ActionItem> actions = new ArrayList<ActionItem>();
    private OnItemOnClickListener itemOnClickListener;

    public TitlePopup(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_title, null), width, height, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void addAction(ActionItem action) {
        if (action != null) {
            actions.add(action);
        }
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.itemOnClickListener = listener;
    }

    /** 在 anchor 下方显示 */
    public void show(View anchor) {
        LinearLayout items = (LinearLayout) getContentView();
        // Clears the rows of the previous show; otherwise each call would append a duplicate set.
        items.removeAllViews();
        for (int i = 0; i < actions.size(); i++) {
            // Copied into a final local so each row's listener keeps its own index.
            final int position = i;
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.popup_item, items, false);
            tv.setText(actions.get(i).getTitle());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (itemOnClickListener != null) {
                        itemOnClickListener.onItemClick(actions.get(position), position);
                    }
                }
            });
            items.addView(tv);
        }
        showAsDropDown(anchor);
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
