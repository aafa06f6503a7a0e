/*
 * Two no-argument callbacks, one for a refresh request and one for a load-more request.
 */
package com.alrivex.app.view.xexpandablelistview;

public interface IXExpandableListViewListener {
  public void onRefresh();
  public void onLoadMore();
}
