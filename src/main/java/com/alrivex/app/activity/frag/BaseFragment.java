/*
 * Fragment base class that drives one view, progressbar, as both the loading indicator and the
 * empty-state panel, and implements AsyncActivity with it. setProgressbar must be called first,
 * since every other method dereferences that field. showProgressDialog shows the logo and starts
 * the spinning pb image. The showEmptyView variants stop and hide pb, and each variant switches a
 * different mix of the logo, icon, tip and text children. dismissProgressDialog hides the whole
 * panel.
 */
package com.alrivex.app.activity.frag;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivex.app.activity.R;
import com.alrivex.app.activity.base.AsyncActivity;

public class BaseFragment extends Fragment implements AsyncActivity {
	/**
	 * Expected to contain the children iv_logo, iv_icon, pb, tv_empty_tip and tv_empty_text. It
	 * stays null until setProgressbar is called.
	 */
	public View progressbar;

	public void setProgressbar(View progressbar) {
		this.progressbar = progressbar;
	}

	/**
	 * 显示空提示
	 */
	public void showEmptyView() {
		// 空view
		((ImageView) progressbar.findViewById(R.id.iv_logo))
				.setImageResource(R.drawable.ic_text_empty);

		// The loading animation has to be cleared before pb is hidden. Unlike the icon variant,
		// this method does not make the panel itself visible.
		ImageView ivPb = (ImageView) progressbar.findViewById(R.id.pb);
		ivPb.clearAnimation();
		ivPb.setVisibility(View.GONE);

		// Tip only: the tip is shown and the secondary text is hidden.
		progressbar.findViewById(R.id.tv_empty_tip).setVisibility(View.VISIBLE);
		progressbar.findViewById(R.id.tv_empty_text).setVisibility(View.GONE);
	}

	/**
	 * 显示第三个logo：icon+文字
	 * 
	 * @param tipstr
	 *            文字内容
	 * @param emptyResId
	 *            图标
	 */
	public void showEmptyView(String tipstr, int emptyResId) {
		// This variant makes the panel visible itself, so it works even after
		// dismissProgressDialog has hidden it.
		progressbar.setVisibility(View.VISIBLE);
		ImageView ivEmpty = (ImageView) progressbar.findViewById(R.id.iv_logo);

		// The logo is hidden and iv_icon carries emptyResId instead; showProgressDialog undoes
		// this swap.
		ivEmpty.setVisibility(View.GONE);

		ImageView ivEmptyIcon = (ImageView) progressbar.findViewById(R.id.iv_icon);
		ivEmptyIcon.setImageResource(emptyResId);
		ivEmptyIcon.setVisibility(View.VISIBLE);

		ImageView ivPb = (ImageView) progressbar.findViewById(R.id.pb);
		ivPb.clearAnimation();
		ivPb.setVisibility(View.GONE);

		TextView tipsTxt = (TextView) progressbar.findViewById(R.id.tv_empty_tip);
		tipsTxt.setVisibility(View.VISIBLE);
		tipsTxt.setText(tipstr);
		tipsTxt.setTextSize(15);
	}

	/**
	 * 显示第二个logo：提示文字和文字
	 * 
	 * @param tipstr
	 *            提示文字
	 * @param str
	 *            文字内容
	 */
	public void showEmptyView(String tipstr, String str) {
		((ImageView) progressbar.findViewById(R.id.iv_logo))
				.setImageResource(R.drawable.ic_text_empty);

		// Same stop-and-hide step as in the other empty variants, so no spinner is left running
		// under the message.
		ImageView ivPb = (ImageView) progressbar.findViewById(R.id.pb);
		ivPb.clearAnimation();
		ivPb.setVisibility(View.GONE);

		TextView tipsTxt = (TextView) progressbar.findViewById(R.id.tv_empty_tip);
		tipsTxt.setVisibility(View.VISIBLE);
		tipsTxt.setText(tipstr);
		tipsTxt.setTextSize(15);

		// Unlike the no-argument variant, both the tip and the secondary text are shown here.
		TextView textView = (TextView) progressbar.findViewById(R.id.tv_empty_text);
		textView.setVisibility(View.VISIBLE);
		textView.setText(str);
		textView.setTextSize(15);
	}

	/**
	 * 设置图标logo
	 * 
	 * @param emptyResId
	 *            图标
	 */
	public void setEmptyLogo(int emptyResId) {
		// Only the image is changed; the logo's visibility and the other children are left as they
		// are.
		ImageView ivEmpty = (ImageView) progressbar.findViewById(R.id.iv_logo);
		ivEmpty.setImageResource(emptyResId);
	}

	/**
	 * 加载动画
	 */
	@Override
	public void showLoadingProgressDialog(Context context, String dialogText, int theme) {
		// Delegates directly, with dialogText passed as the message. The message itself is never
		// placed on a view.
		showProgressDialog(context, dialogText, theme);
	}

	@Override
	public void showProgressDialog(Context context, CharSequence message, int theme) {
		// The panel is shown first, because dismissProgressDialog may have hidden it.
		progressbar.setVisibility(View.VISIBLE);
		// The logo is switched back to ic_logo_qm and shown, and the icon of the icon-plus-text form
		// hidden, so an earlier empty-state image does not stay on screen during loading.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading);
		((ImageView) progressbar.findViewById(R.id.iv_logo))
				.setImageResource(R.drawable.ic_logo_qm);
		progressbar.findViewById(R.id.iv_logo).setVisibility(View.VISIBLE);
		progressbar.findViewById(R.id.iv_icon).setVisibility(View.GONE);

		ImageView iv_pb = (ImageView) progressbar.findViewById(R.id.pb);
		// pb keeps spinning until a showEmptyView variant clears it or dismissProgressDialog hides
		// the panel.
		iv_pb.setVisibility(View.VISIBLE);
		iv_pb.startAnimation(animation);
	}

	@Override
	public void dismissProgressDialog() {
		// Only the outer panel is hidden. Child visibilities stay as they were until the next show
		// call sets them.
		progressbar.setVisibility(View.GONE);
	}

}
