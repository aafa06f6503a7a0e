/*
 * Plain holder of widget references cached per list row; each adapter fills only the slots it
 * uses, such as text1 to text3, and stores the holder as the row tag.
 */
package com.alrivex.app.adapter.base;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 列表项控件缓存
 */
public class ViewHolder {
	public TextView text1, text2, text3, text4, text5;
	public ImageView iv1, iv2;
	public LinearLayout linear1;
	public RelativeLayout rela1;
	public Button button1;
	public CheckBox checkBox1;
	public View v1, v2;
}
