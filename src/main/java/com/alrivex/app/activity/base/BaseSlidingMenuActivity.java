/*
 * Sets up a title-less screen with a right-side sliding menu and three menu-reveal effects stored
 * in transformerHashMap under keys 0, 1 and 2. onCreate must fill that map through initAnimation
 * before the menu is configured, because the first random pick reads from it. Each later opening
 * replaces the effect. A static reference published in onCreate and cleared in onDestroy lets
 * other code reach the current instance through getInstance. What the back key does depends on the
 * public bundle field.
 */
package com.alrivex.app.activity.base;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.animation.Interpolator;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 侧滑菜单基类，菜单区域为menu_frame，每次打开随机使用一种菜单动画
 */

public abstract class BaseSlidingMenuActivity extends SlidingFragmentActivity {

	BaseSlidingMenuActivity baseAct;
	/**
	 * Holds the most recently created instance for getInstance; it is cleared when that activity
	 * is destroyed.
	 */
	private static BaseSlidingMenuActivity baseSlidingMenuActivity;
	private static final long serialVersionUID = 9000000;

	/**
	 * Cubic ease-out: with t shifted by -1 the result is t³+1, so 0 maps to 0, 0.5 to 0.875 and 1
	 * to 1, moving fast at first and slowing near the end.
	 */
	private static Interpolator interp = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};

	private int mTitleRes;
	private SlidingMenu.CanvasTransformer mTransformer;
	/**
	 * The keys match Random.nextInt(3), which yields 0, 1 or 2, so every pick finds a transformer
	 * once initAnimation has run.
	 */
	Map<Integer, SlidingMenu.CanvasTransformer> transformerHashMap = new HashMap<Integer, SlidingMenu.CanvasTransformer>();
	public Bundle bundle;

	/**
	 * The title resource is only stored here and is applied later in onCreate through setTitle.
	 */
	public BaseSlidingMenuActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	public static BaseSlidingMenuActivity getInstance() {
		return baseSlidingMenuActivity;
	}

	public Handler handler = new Handler();
	private static final long EXIT_INTERVAL_TIME = 2000;
	private long touchTime = 0; // 两秒内点击两次退出程序

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ViewUtils.hideTitle(this);
		super.onCreate(savedInstanceState);
		baseAct = this;
		baseSlidingMenuActivity = this;
		setTitle(mTitleRes);
		setBehindContentView(R.layout.menu_frame);
		initAnimation();

		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null) {
			FragmentTransaction ft = fm.beginTransaction();

			ft.commit();
		}
		// sliding menu
		final SlidingMenu sm = getSlidingMenu();
		// The menu slides in from the right, with shadow, offset and fade taken from resources; a
		// behind scroll scale of 0.0 keeps the menu from scrolling along with the content.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow_right);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBehindScrollScale(0.0f);
		sm.setBehindCanvasTransformer(transformerHashMap.get(new Random()
				.nextInt(3)));
		// A fresh pick on each open means the next opening may use a different effect, though it
		// can also repeat the current one.
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				sm.setBehindCanvasTransformer(transformerHashMap.get(new Random()
						.nextInt(3)));
			}

		});
	}

	private void initAnimation() {
		// 动画效果--由里往外拉伸
		mTransformer = new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Stretches the menu horizontally from its left edge: at percentOpen 0.5 it is
				// drawn at half width.
				canvas.scale(percentOpen, 1, 0, 0);
			}
		};
		transformerHashMap.put(1, mTransformer);

		// 动画效果--放大
		mTransformer = new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Zooms around the centre from 0.75 to 1: percentOpen 0.5 gives 0.5*0.25+0.75 =
				// 0.875.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}
		};
		transformerHashMap.put(2, mTransformer);
		// 动画效果--由下往上滑入
		mTransformer = new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Shifts the menu down by the share of height not yet revealed. For a 1000 px
				// canvas at percentOpen 0.5, the interpolator gives 0.875, so the offset is 125
				// px, and it reaches 0 when the menu is fully open.
				canvas.translate(0,
						canvas.getHeight() * (1 - interp.getInterpolation(percentOpen)));

			}
		};
		transformerHashMap.put(0, mTransformer);
	}

	private void toastMsg(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 返回键：bundle中"i"不为0时直接关闭页面，否则两次按返回键退出程序
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Bundle.getInt returns 0 for a missing "i" key, so a bundle without that key also
			// gets the double-press exit.
			if (bundle == null||bundle.getInt("i") == 0) {
				long currentTime = System.currentTimeMillis(); // 获取当前时间
				if ((currentTime - touchTime) >= EXIT_INTERVAL_TIME) {// 距上次按键已超过间隔时间
					toastMsg("再按一次退出程序");
					touchTime = currentTime;// 然后重置时间
				} else {
					// A second press within 2000 ms finishes the screen, then System.exit(0) ends
					// the whole process, not just this screen.
					this.finish();
					System.exit(0);

				}

				return false;
			} else
				this.finish();
		} else {
			return super.onKeyUp(keyCode, event);
		}
		// Reached after the direct finish; the back key returns false on both paths, so
		// super.onKeyUp never sees it.
		return false;

	}

	@Override
	protected void onDestroy() {
		// The static reference is cleared only if it still points here, so destroying an older
		// instance leaves a newer one reachable.
		if (baseSlidingMenuActivity == this) {
			baseSlidingMenuActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
