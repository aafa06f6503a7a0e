/*
 * Builds a list dialog in single- or multi-choice mode from a fixed layout. The Builder stores
 * titles, items, initial checks, button texts and listeners; create() inflates the layout, fills
 * the list and routes each click to those listeners. The selection lives in the Builder: item
 * clicks update checkedItem or checkedItems, the positive button reads them, and getCheckedItems
 * exposes the multi-choice state, so the Builder must be kept while the dialog is open. Whichever
 * set*ChoiceItems call came last decides the mode.
 */
package com.alrivex.app.view.multichoiceview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.task.QDataModule;

/**
 * 单选/多选列表对话框。
 * 单选时确定按钮把选中的下标作为 which 回调（未选时为 BUTTON_POSITIVE）；多选时在回调里读 getCheckedItems()。
 */
public class CustomChoiceDialog extends Dialog {

    /**
     * Filled in by Builder.create(), the only place a dialog is made, so its text can be updated
     * after the dialog is shown.
     */
    private TextView multiOthersTitle;

    private CustomChoiceDialog(Context context) {
        super(context, R.style.dlg_Dialog);
    }

    /** 标题右侧的文字（如“剩余N份”） */
    public TextView getMultiOthersTitle() {
        return multiOthersTitle;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String titleRight;
        private Object[] items;
        private boolean[] checkedItems;
        private DialogInterface.OnMultiChoiceClickListener multiListener;
        /**
         * Defaults to true and is read only in multi-choice mode; single choice always closes on
         * confirm.
         */
        private boolean dismissOnPositive = true;
        private boolean notifyRemaining;
        /**
         * -1 means no row is selected.
         */
        private int checkedItem = -1;
        private DialogInterface.OnClickListener singleListener;
        private boolean multi;
        private String positiveText;
        private String negativeText;
        private String addText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener addListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleRight(String titleRight) {
            this.titleRight = titleRight;
            return this;
        }

        /**
         * 多选列表（显示 toString()）。dismissOnPositive：确定后关闭对话框；
         * notifyRemaining：勾选变化时通知 QDataModule 的剩余份数监听。
         */
        public Builder setMultiChoiceItems(Object[] items, boolean[] checked,
                                           DialogInterface.OnMultiChoiceClickListener listener,
                                           boolean dismissOnPositive, boolean notifyRemaining) {
            this.multi = true;
            this.items = items;
            // The copy is sized to items: a shorter checked array leaves the rest unchecked and
            // extra entries are dropped, e.g. 3 items with {true} give {true, false, false}; the
            // caller's array stays as it was.
            this.checkedItems = new boolean[items.length];
            if (checked != null) {
                System.arraycopy(checked, 0, checkedItems, 0, Math.min(checked.length, items.length));
            }
            this.multiListener = listener;
            this.dismissOnPositive = dismissOnPositive;
            this.notifyRemaining = notifyRemaining;
            return this;
        }

        public Builder setSingleChoiceItems(String[] items, int checked, DialogInterface.OnClickListener listener) {
            this.multi = false;
            this.items = items;
            // An out-of-range value is ignored when the list is built.
            this.checkedItem = checked;
            this.singleListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** 列表下方的“添加亲情账号”入口 */
        public Builder setAddfamilyText(String text, DialogInterface.OnClickListener listener) {
            this.addText = text;
            this.addListener = listener;
            return this;
        }

        /** 多选时当前的勾选状态（与 items 同下标） */
        public boolean[] getCheckedItems() {
            return checkedItems;
        }

        public CustomChoiceDialog create() {
            // Each call builds a new dialog from the Builder's current fields, including a
            // selection made in an earlier dialog.
            final CustomChoiceDialog dialog = new CustomChoiceDialog(context);
            dialog.setContentView(R.layout.dialog_choice);
            ((TextView) dialog.findViewById(R.id.dlg_title)).setText(title);
            dialog.multiOthersTitle = (TextView) dialog.findViewById(R.id.dlg_title_right);
            dialog.multiOthersTitle.setText(titleRight);

            final ListView list = (ListView) dialog.findViewById(R.id.dlg_list);
            // Without items the list is empty rather than failing.
            Object[] shown = items == null ? new Object[0] : items;
            list.setAdapter(new ArrayAdapter<Object>(context, multi ? android.R.layout.simple_list_item_multiple_choice
                    : android.R.layout.simple_list_item_single_choice, shown));
            list.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
            if (multi) {
                // Rows are checked from checkedItems by index; when this branch runs, checkedItems
                // has the same length as items.
                for (int i = 0; i < checkedItems.length; i++) {
                    list.setItemChecked(i, checkedItems[i]);
                }
            } else if (checkedItem >= 0 && checkedItem < shown.length) {
                list.setItemChecked(checkedItem, true);
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (multi) {
                        // Reads the state the ListView just toggled, keeping checkedItems in step
                        // with what is shown.
                        checkedItems[position] = list.isItemChecked(position);
                        if (multiListener != null) {
                            multiListener.onClick(dialog, position, checkedItems[position]);
                        }
                        if (notifyRemaining) {
                            // Runs after checkedItems is updated, so a listener that reads
                            // getCheckedItems sees the new state.
                            QDataModule.getInstance().notifyRemainingNumberChangeListener();
                        }
                    } else {
                        // The clicked row becomes the selection; the dialog stays open until a
                        // button is pressed.
                        checkedItem = position;
                        if (singleListener != null) {
                            singleListener.onClick(dialog, position);
                        }
                    }
                }
            });

            TextView add = (TextView) dialog.findViewById(R.id.dlg_add);
            // The entry is made visible only when text was set, otherwise the layout's own
            // visibility stays; clicking it does not close the dialog.
            if (addText != null) {
                add.setText(addText);
                add.setVisibility(View.VISIBLE);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addListener != null) {
                            addListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }
                });
            }

            Button positive = (Button) dialog.findViewById(R.id.dlg_positive);
            positive.setText(positiveText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        // Single choice passes the selected index, e.g. 2 when the third row is
                        // chosen; multi choice, or single choice with nothing selected, passes
                        // BUTTON_POSITIVE.
                        int which = !multi && checkedItem >= 0 ? checkedItem : DialogInterface.BUTTON_POSITIVE;
                        positiveListener.onClick(dialog, which);
                    }
                    // Single choice always closes; multi choice closes only when dismissOnPositive
                    // is true, otherwise the dialog stays open after the listener runs.
                    if (!multi || dismissOnPositive) {
                        dialog.dismiss();
                    }
                }
            });
            Button negative = (Button) dialog.findViewById(R.id.dlg_negative);
            negative.setText(negativeText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative button always closes the dialog, after its listener if one was
                    // given.
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
