/*
 * The constructor inflates the delete layout and wires its button. On click, a host context that
 * implements the interface gets deleteOnclick, and the dialog then closes.
 */
package com.alrivex.app.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alrivex.app.R;

/**
 * 列表长按弹出的删除框；点删除时回调宿主 Activity 的 deleteOnclick
 */
public class MyListviewDeleteDialog extends Dialog {

    private final Context context;

    public MyListviewDeleteDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.dialog_delete);
        findViewById(R.id.dlg_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A context that does not implement the interface gets no callback, but the dialog
                // still closes. The callback carries no item, so the host must remember which row
                // was pressed.
                if (MyListviewDeleteDialog.this.context instanceof IDialogOnclickInterface) {
                    ((IDialogOnclickInterface) MyListviewDeleteDialog.this.context).deleteOnclick();
                }
                dismiss();
            }
        });
    }

    public interface IDialogOnclickInterface {
        void deleteOnclick();
    }
}
