/*
 * Per-position callbacks for a delete check and a delete action, plus a no-argument return
 * callback.
 */
package com.alrivex.app.view.xlistview.delslide;

public interface OnDeleteListioner {
  //判断是是否可以删除此项
  public boolean isCandelete(int position);
  
  //删除此项
  public void onDelete(int position);
  
  //左滑后滚动到原位置，这个回调用于执行滚动操作
  public void onBack();
}
