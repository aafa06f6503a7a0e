/*
 * Base for adapters backed by a single List: it keeps the context, an inflater built from it and
 * the list, and answers count, item and id queries, leaving only getView to subclasses.
 */
package com.alrivex.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，数据放在 dataList
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	public List<T> dataList;
	protected Context context;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		// A null list gives zero rows, and getItem returns null for it.
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
