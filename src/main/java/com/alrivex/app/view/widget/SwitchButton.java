/*
 * Draws a slide switch from three bitmaps (a background plus an "on" and an "off" knob) and lets
 * the user drag the knob to change its state. setImageResource has to run before the view is
 * measured or drawn, because onMeasure and onDraw read the bitmaps and rectangles it creates. The
 * view is its own touch listener. A press inside the background starts sliding, each move stores
 * the finger's x for onDraw, and the release sets the state from the half of the background the
 * finger lifted in. OnSwitchListener is called only when that state actually changed.
 */
package com.alrivex.app.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

public class SwitchButton extends View implements OnTouchListener {
    /**按钮图片*/
    private Bitmap switch_bg,switch_on_Btn,switch_off_Btn;

    /**
     * Registering a listener also turns on the flag that onTouch checks before calling it, so
     * callbacks start only after this call.
     */
    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
        isSwitchListenerOn= true;
    }

    private OnSwitchListener onSwitchListener;
    /**
     * 滑动还是停止
     */
    private boolean isSlipping = false;

    /**
     * Switch按钮是否打开
     */
    private boolean isSwitchOn = false;
    /**
    *设定开关按钮的监听是否启用
    * */
    private boolean isSwitchListenerOn = false;
    /**
     * 按钮是否打开，与关闭的矩形
     */
    private Rect on_Rect, off_Rect;

    /**
     * touch按下前，后x的位置
     */
    private float previousX, currentX;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /* 初始化 */
    private void init() {
        // Every touch on this view goes to onTouch below.
        setOnTouchListener(this);
    }

    /* 设定含开关合背景的图片资源 */
    public void setImageResource(int on_btn,int off_btn,int background) {
        switch_on_Btn = BitmapFactory.decodeResource(getResources(),
                on_btn);
        switch_off_Btn = BitmapFactory.decodeResource(getResources(),
                off_btn);
        switch_bg = BitmapFactory.decodeResource(getResources(),
                background);
        // The on position sits flush with the background's right edge, e.g. background 100 wide
        // and knob 40 wide gives left 60; the off position starts at 0.
        on_Rect = new Rect(switch_bg.getWidth() - switch_on_Btn.getWidth(),0, switch_bg.getWidth(), switch_on_Btn.getHeight());
        off_Rect = new Rect(0, 0, switch_off_Btn.getWidth(),switch_off_Btn.getHeight());
    }

    /* 设定含开关状态 */
    public void setSwitchState(boolean checked) {
        // Neither redraws nor calls the listener, so the change shows at the next redraw;
        // updateSwitchState below also invalidates.
        isSwitchOn = checked;
    }

        /* 获取开关状态 */
    public boolean getSwitchState(){
        return isSwitchOn;
    }

    /* 设定含开关状态并刷新*/
    public void updateSwitchState(boolean checked) {
        isSwitchOn = checked;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float left_SlipBtn;
         /* 画开关背景 */
        canvas.drawBitmap(switch_bg, matrix, paint);
        /* 计算滑块左边的位置 */
        if (isSlipping) {// 是否在滑动
            // While sliding, the knob is centred on the finger, e.g. currentX 50 with a 40-wide
            // knob gives left 30; past the right edge it is pinned to the on position.
            if (currentX > switch_bg.getWidth()) // 是否划出右边界
                left_SlipBtn = switch_bg.getWidth()- switch_on_Btn.getWidth();
            else
                left_SlipBtn = currentX - switch_on_Btn.getWidth() / 2;
        } else {
            // At rest the knob sits at the stored position for the current state.
            if (isSwitchOn)
                left_SlipBtn = on_Rect.left;
            else
                left_SlipBtn = off_Rect.left;
        }
        // Clamp to the range 0 to (background width minus knob width), e.g. currentX 10 with a
        // 40-wide knob gives -10, which becomes 0.
        if (left_SlipBtn < 0)
            left_SlipBtn = 0;
        else if (left_SlipBtn > switch_bg.getWidth() - switch_on_Btn.getWidth())
            left_SlipBtn = switch_bg.getWidth() - switch_on_Btn.getWidth();
        /* 画开关按钮 */
        if(left_SlipBtn == 0){
            // The off image is used only when the knob sits exactly at 0; any other position,
            // including mid-slide, draws the on image.
            canvas.drawBitmap(switch_off_Btn, left_SlipBtn, 0, paint);
        }else{
            canvas.drawBitmap(switch_on_Btn, left_SlipBtn, 0, paint);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size always equals the background bitmap and ignores the parent's measure specs.
        setMeasuredDimension(switch_bg.getWidth(), switch_bg.getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE://滑动
                currentX =  event.getX();
                break;
            case MotionEvent.ACTION_DOWN://按下
                // A press right of or below the background is not consumed, so this view does not
                // take that gesture.
                if (event.getX() > switch_bg.getWidth() || event.getY() >switch_bg.getHeight())
                    return false;
                isSlipping = true;
                // Both x values start at the press point, so the first redraw centres the knob
                // under the finger.
                previousX =  event.getX();
                currentX = previousX;
                break;
            case MotionEvent.ACTION_UP://抬起
                isSlipping = false;
                boolean tempState = isSwitchOn;
                // Only the lift-off point counts, e.g. with a 100-wide background any x of 50 or
                // more turns it on.
                if (event.getX() >= (switch_bg.getWidth() / 2))
                    isSwitchOn = true;
                else
                    isSwitchOn = false;
                // Fires only with a listener set and a real change of state, so a tap that leaves
                // the state as it was stays silent.
                if (isSwitchListenerOn&&tempState != isSwitchOn) {
                    onSwitchListener.onSwitched(this,isSwitchOn);//事件回调
                }
                break;
            default:
                break;
        }
        // Redraws after every event and consumes it by returning true.
        invalidate();
        return true;
    }

    /**
     * Receives the switch that changed and its new state.
     */
    public interface OnSwitchListener{
        void onSwitched(SwitchButton switchButton,boolean checked);
    }
}
