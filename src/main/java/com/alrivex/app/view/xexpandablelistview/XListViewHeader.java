/*
 * Pull-to-refresh header. It wraps an inflated container whose height starts at 0, and the caller
 * grows that height with setVisiableHeight as the list is pulled. Bottom gravity keeps the content
 * against the lower edge, so the header is revealed from below. setState moves between normal,
 * ready and refreshing. It swaps the arrow for a loading icon with its own animation, rotates the
 * arrow up on entering ready and back down on returning from ready to normal, and rewrites the
 * hint and time texts. mState keeps the previous state so transitions can be compared.
 */
package com.alrivex.app.view.xexpandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivex.app.activity.R;
import com.alrivex.app.util.DateUtils;

import java.util.Date;

public class XListViewHeader extends LinearLayout {
  /**
   * The three values setState accepts; any other value leaves the texts unchanged but is still
   * stored.
   */
  public final static int STATE_NORMAL = 0;
  public final static int STATE_READY = 1;
  public final static int STATE_REFRESHING = 2;
  
  private LinearLayout mContainer;
  private ImageView mArrowImageView;//箭头图标
  private TextView mHintTextView;//下拉刷新
  private TextView mTimeTextView;//更新时间
  private int mState = STATE_NORMAL;
  private Animation mRotateUpAnim;
  private Animation mRotateDownAnim;
  private Animation mPBAnimation;
  /**
   * Duration in milliseconds of both arrow rotations.
   */
  private final int ROTATE_ANIM_DURATION = 180;
  
  public XListViewHeader(Context context) {
	super(context);
	initView(context);
	}
  
  /**
   * 加载头部布局
   *
   * @param context
   */
  public XListViewHeader(Context context, AttributeSet attrs) {
	super(context, attrs);
	initView(context);
	}
  
  private void initView(Context context) {
	//设置上下下拉，使滚动轴的容器相对于父容器底部对齐
	LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);//初始高度为0
	//获取滚动轴容器布局结构
	mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xexpandlistview_header, null);
	// A layout height of 0 keeps the header hidden until setVisiableHeight is called.
	addView(mContainer, lp);//添加子布局
	setGravity(Gravity.BOTTOM);
	
	// These lookups find children of the inflated container, so they must come after addView.
	mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
	mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
	mTimeTextView = (TextView) findViewById(R.id.xlistview_header_time);
	
	//加载动画
	mPBAnimation = AnimationUtils.loadAnimation(context, R.anim.loadmore);
	LinearInterpolator lin = new LinearInterpolator();//匀速插值
	// A linear interpolator keeps the loading animation at a constant speed.
	mPBAnimation.setInterpolator(lin);
	
	//旋转
	mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
		Animation.RELATIVE_TO_SELF, 0.5f,
		Animation.RELATIVE_TO_SELF, 0.5f);
	// Outside the layout editor's edit mode only, the up rotation gets its duration and fill, and
	// the down rotation is created.
	if (!isInEditMode()) {
	  mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);//动画持续时间
	  // Fill-after keeps the arrow in its rotated pose once the animation ends.
	  mRotateUpAnim.setFillAfter(true);
	  mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
		  Animation.RELATIVE_TO_SELF, 0.5f,
		  Animation.RELATIVE_TO_SELF, 0.5f);
	  mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);//动画持续时间
	  mRotateDownAnim.setFillAfter(true);
	}
  }
  
  /**
   * Repeating the current state returns early, so repeats neither restart animations nor refresh
   * the time text.
   */
  public void setState(int state) {
	//状态设置一致不修改
	if (state == mState) return;
	//清除滚动轴的动画
	mArrowImageView.clearAnimation();
	//加载中图标
	if (state == STATE_REFRESHING) {//显示进度
	  //加载中图标
	  mArrowImageView.setImageResource(R.drawable.ic_loading_selected);
	  //加载中动画
	  mArrowImageView.startAnimation(mPBAnimation);
	} else {//显示箭头图片
	  // Normal and ready both show the arrow image; only refreshing shows the loading icon.
	  mArrowImageView.setImageResource(R.drawable.xlistview_arrow);
	}
	//设置各个状态更新状态与时间
	switch (state) {
	  // Leaving ready rotates the arrow back down, while leaving refreshing just clears the
	  // loading animation.
	  case STATE_NORMAL: {
		//动画状态
		if (mState == STATE_READY) {
		  //旋转动画
		  mArrowImageView.startAnimation(mRotateDownAnim);
		}
		//动画已完成，清除
		if (mState == STATE_REFRESHING) {
		  mArrowImageView.clearAnimation();
		}
		//显示普通状态提示
		mHintTextView.setText(R.string.xlistview_header_hint_normal);
		//显示当前时间
		mTimeTextView.setText(DateUtils.formatDateTimesecond(new Date()));
	  }
		break;
	  case STATE_READY: {
		if (mState != STATE_READY) {
		  //开始旋转动画
		  mArrowImageView.clearAnimation();
		  // Turns the arrow up, and fill-after holds it there while the ready state lasts.
		  mArrowImageView.startAnimation(mRotateUpAnim);
		  //显示松开刷新
		  mHintTextView.setText(R.string.xlistview_header_hint_ready);
		  //显示当前时间
		  mTimeTextView.setText(DateUtils.formatDateTimesecond(new Date()));
		}
	  }
		break;
	  case STATE_REFRESHING: {
		//显示加载中
		mHintTextView.setText(R.string.xlistview_header_hint_loading);
		//显示当前时间
		mTimeTextView.setText(DateUtils.formatDateTimesecond(new Date()));
	  }
		break;
	  default:
	}
	
	// Stored last so the cases above can compare against the previous state.
	mState = state;
  }
  
  //设置当前滚动轴当前高度
  public void setVisiableHeight(int height) {
	// Negative heights from the caller are clamped, e.g. -15 becomes 0.
	if (height < 0) height = 0;
	
	LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
	//设置刷新时间的滚动轴高度
	lp.height = height;
	//重新设置滚动轴的布局机构
	mContainer.setLayoutParams(lp);
	}
  
  //获取当前滚动轴高度
  public int getVisiableHeight() {
	// Reads the laid-out height, which can lag a newly set layout height until the next layout
	// pass.
	return mContainer.getHeight();
	}
  
  }
