/*
 * Builds a bottom sheet of text items with a cancel button through chained calls. builder() must
 * be called first, because it creates the dialog and the item container that every other method
 * uses; before it, they throw NullPointerException. Items appear in the order they are added. Each
 * item reports its 1-based position to its listener, then closes the sheet.
 */
package com.alrivex.app.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivex.app.R;

/**
 * 底部弹出的选项菜单（仿 iOS ActionSheet）
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates a fresh layout and replaces dialog and itemsLayout, so items added
     * earlier are lost.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        itemsLayout = (LinearLayout) view.findViewById(R.id.dlg_sheet_items);
        dialog = new Dialog(context, R.style.dlg_Dialog);
        dialog.setContentView(view);
        view.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is read at click time, which is the dialog built in this same
                // call unless builder() runs again.
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        // Pinned to the bottom of the screen at full width, with height following the items.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** 添加一项；点击时回调的 which 从 1 开始 */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Derived from the current child count: the first item gets 1 and the third gets 3. This
        // relies on itemsLayout holding only sheet items.
        final int which = itemsLayout.getChildCount() + 1;
        // Inflating with the parent but without attaching gives the item the parent's layout
        // params; the root view of the item layout must be a TextView.
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.popup_item, itemsLayout, false);
        item.setText(text);
        // A null color throws NullPointerException here.
        item.setTextColor(Color.parseColor(color.value));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The callback runs before the sheet closes.
                    listener.onClick(which);
                }
                dialog.dismiss();
            }
        });
        itemsLayout.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public enum SheetItemColor {
        /**
         * Hex text that Color.parseColor reads when an item is added.
         */
        Black("#333333");

        private final String value;

        SheetItemColor(String value) {
            this.value = value;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
