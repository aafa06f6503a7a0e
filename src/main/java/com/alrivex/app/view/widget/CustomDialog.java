/*
 * Builder collects a title, a message and up to two buttons. Four create variants all call build,
 * which differs only in message gravity, touch-outside handling and whether the identity inputs
 * are shown. build reads the builder's fields at call time, so one builder can produce several
 * dialogs. Views for a null title, message or button are hidden. The identity form writes its
 * trimmed inputs into the static name and identity fields, which are shared by every dialog.
 */
package com.alrivex.app.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrivex.app.R;

/**
 * 自定义提示框：标题、内容、确定/取消两个按钮
 */
public class CustomDialog extends Dialog {

    /** 实名认证框（createIdentity）里填写的姓名和身份证号 */
    public static String name;
    /**
     * Both fields are cleared whenever an identity form is built and filled only on a positive
     * click, so null means the current form has not been confirmed.
     */
    public static String identity;

    /**
     * Private, so dialogs come only from Builder.
     */
    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // The resource id is resolved to text right away, using the builder's context.
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** 普通提示框：确定后回调并关闭 */
        public CustomDialog create() {
            return build(Gravity.CENTER, false);
        }

        /** 互助申请/退出：内容较长，左对齐可滚动 */
        public CustomDialog createCooperate() {
            // Same as create except that the message is aligned left.
            return build(Gravity.LEFT, false);
        }

        /** 加入奖励结果：通常只有一个按钮，不能点外部关闭 */
        public CustomDialog createReward() {
            CustomDialog dialog = build(Gravity.CENTER, false);
            // Outside taps no longer close it, but the back key still does, because cancelable is
            // left unchanged.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /** 实名认证：输入姓名和身份证号；确定时先存入 name/identity 再回调，是否关闭由回调决定 */
        public CustomDialog createIdentity() {
            return build(Gravity.CENTER, true);
        }

        private CustomDialog build(int messageGravity, final boolean identityForm) {
            final CustomDialog dialog = new CustomDialog(context, R.style.dlg_Dialog);
            dialog.setContentView(R.layout.dialog_custom);
            TextView titleTv = (TextView) dialog.findViewById(R.id.dlg_title);
            TextView messageTv = (TextView) dialog.findViewById(R.id.dlg_message);
            titleTv.setText(title);
            // Only null hides the title; an empty string leaves an empty visible view.
            titleTv.setVisibility(title == null ? View.GONE : View.VISIBLE);
            messageTv.setText(message);
            messageTv.setGravity(messageGravity);
            messageTv.setVisibility(message == null ? View.GONE : View.VISIBLE);

            // Looked up for every variant so the click listener can capture them, but read only
            // for the identity form.
            final EditText nameEt = (EditText) dialog.findViewById(R.id.dlg_name);
            final EditText idEt = (EditText) dialog.findViewById(R.id.dlg_idcard);
            if (identityForm) {
                // Other variants keep whatever visibility the layout gives this section.
                dialog.findViewById(R.id.dlg_identity).setVisibility(View.VISIBLE);
                name = null;
                identity = null;
            }

            Button positive = (Button) dialog.findViewById(R.id.dlg_positive);
            Button negative = (Button) dialog.findViewById(R.id.dlg_negative);
            if (positiveText == null) {
                positive.setVisibility(View.GONE);
            } else {
                positive.setText(positiveText);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (identityForm) {
                            // Stored before the callback so the listener can read
                            // CustomDialog.name and identity.
                            name = nameEt.getText().toString().trim();
                            identity = idEt.getText().toString().trim();
                        }
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        // A non-identity dialog always closes. An identity dialog closes here only
                        // when it has no listener; otherwise it stays open until the listener
                        // dismisses it.
                        if (!identityForm || positiveListener == null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
            if (negativeText == null) {
                negative.setVisibility(View.GONE);
            } else {
                negative.setText(negativeText);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        // The negative button always closes the dialog, after its callback.
                        dialog.dismiss();
                    }
                });
            }
            // The divider is shown only when both buttons are present.
            if (positiveText == null || negativeText == null) {
                dialog.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
            }
            return dialog;
        }
    }
}
