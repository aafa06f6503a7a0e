/*
 * Shows a grid of four share targets in a popup. Tapping any cell first copies the ShareBean text
 * through SelectBottomPopupWindow.copyShare, then forwards the click and its position to the
 * caller's listener. The grid's labels and its highlighted cell come from the nested ShareAdapter,
 * which is a public field so callers can set the selection.
 */
package com.alrivex.app.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.entity.javabean.ShareBean;

/**
 * 九宫格分享弹窗；点一项先复制分享内容，再交给调用方的监听
 */
public class SharePopupWindow extends PopupWindow {

    public ShareAdapter adapter;

    public SharePopupWindow(final Activity activity, final AdapterView.OnItemClickListener listener,
                            final ShareBean shareBean) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        GridView grid = (GridView) view.findViewById(R.id.dlg_grid);
        adapter = new ShareAdapter(activity);
        grid.setAdapter(adapter);
        // A grid tap does not dismiss the popup; only the cancel button does, so closing after a
        // choice is up to the listener.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SelectBottomPopupWindow.copyShare(activity, shareBean);
                if (listener != null) {
                    listener.onItemClick(parent, v, position, id);
                }
            }
        });
        view.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static class ShareAdapter extends BaseAdapter {
        /**
         * Fixed order: position 0 is weibo through 3 for moments, so positions passed to the
         * listener follow this array.
         */
        private static final int[] NAMES = {R.string.dlg_share_weibo, R.string.dlg_share_qzone,
                R.string.dlg_share_wechat, R.string.dlg_share_moments};
        private final Context context;
        /**
         * -1 matches no position, so no cell is highlighted until setSelectedIndex is called.
         */
        private int selectedIndex = -1;

        ShareAdapter(Context context) {
            this.context = context;
        }

        /**
         * Only stores the index; the new highlight shows when the grid next calls getView for the
         * affected cells.
         */
        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
        }

        @Override
        public int getCount() {
            return NAMES.length;
        }

        @Override
        public Object getItem(int position) {
            return context.getString(NAMES[position]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are, so the root of popup_item must be a TextView
            // for this cast.
            TextView tv = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.popup_item, parent, false));
            tv.setText(NAMES[position]);
            tv.setBackgroundColor(position == selectedIndex
                    ? context.getResources().getColor(R.color.dlg_selected) : Color.TRANSPARENT);
            return tv;
        }
    }
}
