/*
 * Shows the locally stored notifications in a list and reloads them from NotificationInfoTask on
 * every resume, after each delete and after each push message. The view is inflated once and
 * cached; on that first inflate the fragment registers with the QDataModule singleton as
 * push-message and delete listener, and onDestroy unregisters it. A long press records the pressed
 * row and shows a delete dialog near it, and onChanged later deletes the entry at that recorded
 * row. A tap opens the entry's URL in a web page when it has one, and otherwise opens a detail
 * screen.
 */
package com.alrivex.app.activity.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrivex.app.activity.NotificationDetailActivity;
import com.alrivex.app.activity.QWebPageActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.NotificationInfoListAdapter;
import com.alrivex.app.entity.javabean.PushMessageObject;
import com.alrivex.app.entity.table.NotificationInfo;
import com.alrivex.app.task.NotificationInfoTask;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.widget.MyListviewDeleteDialog;
import com.alrivex.app.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FragNotification extends BaseFragment implements QDataModule.OnPushMessageListener, QDataModule.OnFragNotificationDeleteChangedListener {

	private View view;
	private Activity mActivity;
	
	private XListView listView;
	private NotificationInfoListAdapter notificationInfoListAdapter;
	private List<NotificationInfo> infoList = new ArrayList<NotificationInfo>();
	
	/**
	 * Static, so all instances share it; onDestroy empties it.
	 */
	public static List<String> indexDisplayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Returning the cached view keeps listener registration below to a single time, because it
		// only runs on the first inflate.
		if (view != null) {
			return view;
		}
		
		view = inflater.inflate(R.layout.notification, container, false);
		initView();
		QDataModule.getInstance().addPushMessageListener(this);
		QDataModule.getInstance().addFragNotificationDeleteChangeListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SiteMapTask.onPageStart(mActivity, "message");
		// Each resume discards the current rows and reloads the whole list from storage, so
		// entries saved elsewhere show up.
		if(infoList==null){
			infoList = new ArrayList<NotificationInfo>();
		}
		if(infoList.size() > 0){
			infoList.clear();
		}
		initDate();
	}

	@Override
	public void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(mActivity, "message");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		indexDisplayedImages.clear();
		QDataModule.getInstance().removePushMessageListener(this);
		QDataModule.getInstance().removeNotificationDeleteChangedListener(this);
	}

	private MyListviewDeleteDialog myDialog;
	
	/**
	 * Must run after view is inflated, since every lookup goes through it; the adapter is bound to
	 * the current infoList here, and refreshListView later hands it each replacement list.
	 */
	private void initView(){
		mActivity = getActivity();
		myDialog = new MyListviewDeleteDialog(getActivity(), R.style.MyDeleteDialogStyle);
		progressbar = view.findViewById(R.id.id_progressbar);
		listView = (XListView)view.findViewById(R.id.listview);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		notificationInfoListAdapter = new NotificationInfoListAdapter(mActivity, infoList);
		listView.setAdapter(notificationInfoListAdapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				System.out.print("longClickPosition======"+position);
				//获取当前item的位置
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				currentItemView = view;
				longClickPosition = position;
				//设置删除对话框位置
				DisplayMetrics dm = new DisplayMetrics();  
		        Display display = getActivity().getWindowManager().getDefaultDisplay();  
		        display.getMetrics(dm);
		        Window window = myDialog.getWindow();
		        WindowManager.LayoutParams wl = window.getAttributes();  
		        wl.gravity = Gravity.BOTTOM;
		        // With BOTTOM gravity, y is measured up from the screen bottom, so the dialog's
		        // bottom edge lands at location[1] plus the 45 dip offset; e.g. height 1920, row
		        // top 600, offset 135 px gives y = 1185, bottom edge at 735.
		        wl.y=display.getHeight()-location[1]-ViewUtils.dip2px(getActivity(), 45);
		        myDialog.getWindow().setAttributes(wl);
		        myDialog.setCanceledOnTouchOutside(true);
				myDialog.show();
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtract one for the same position offset as the long press.
				NotificationInfo bean = infoList.get(position-1);
				// A non-empty URL goes to the web page wrapped in a bundle under "bundle_obj";
				// otherwise the whole entity is passed, which putExtra accepts only for Parcelable
				// or Serializable types.
				if(StringUtils.isNotEmpty(bean.getUrl())){
					Intent intent = new Intent(mActivity, QWebPageActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", bean.getUrl());
					intent.putExtra("bundle_obj", bundle);
					startActivity(intent);
				}else{
					Intent intent = new Intent(mActivity, NotificationDetailActivity.class);
					intent.putExtra("obj_notificationInfo", bean);
					startActivity(intent);
				}
			}
		});
		
		progressbar = view.findViewById(R.id.id_progressbar);
		progressbar.setVisibility(View.GONE);
		
		ImageButton ibtn_left_menu = (ImageButton) view.findViewById(R.id.ibtn_left_menu);
		ibtn_left_menu.setVisibility(View.GONE);
		
		TextView t_top_name = (TextView) view.findViewById(R.id.t_top_name);
		t_top_name.setText("消息");
		
	}
	
	/**
	 * Replaces infoList with a fresh list from storage rather than filling the old one, which is
	 * why refreshListView reassigns the adapter's dataList.
	 */
	private void initDate(){
		infoList.clear();
		infoList = NotificationInfoTask.findNotificationInfoList(getActivity());
		refreshListView();
	}
	
	/**
	 * Both are set by the long-press handler; longClickPosition is the raw, offset list position.
	 */
	private int longClickPosition;
	private View currentItemView;
	/**
	 * 删除选项
	 * */
	@Override
	public void onChanged() {
		myDialog.dismiss();
		NotificationInfo info = infoList.get(longClickPosition-1);
		NotificationInfoTask.delete(getActivity(), info);
		initDate();
	}

	@Override
	public void onPushMessage(PushMessageObject pushMessageObject) {
		if(pushMessageObject != null){
			NotificationInfo info = new NotificationInfo();
			info.setContent(pushMessageObject.getContent());
			info.setCode("123");
			info.setCreateAt(pushMessageObject.getCreateAt());
			info.setThumbnail(pushMessageObject.getThumbnail());
			info.setTitle(pushMessageObject.getTitle());
			info.setUrl(pushMessageObject.getUrl());
			NotificationInfoTask.save(getActivity(), info);
		}
		infoList = NotificationInfoTask.findNotificationInfoList(getActivity());
		refreshListView();
	}
	
	/**
	 * A null list is replaced by an empty one; an empty list shows the empty-state text and image,
	 * otherwise the progress bar is hidden, and either way the adapter gets the current list and
	 * redraws.
	 */
	public void refreshListView() {
		if(infoList == null){
			infoList = new ArrayList<NotificationInfo>();
		}
		if(infoList.size() == 0){
			showEmptyView(getResources().getString(R.string.empty_text2), R.drawable.i_empty_notification);
		}else{
			progressbar.setVisibility(View.GONE);
		}
		notificationInfoListAdapter.dataList = infoList;
		notificationInfoListAdapter.notifyDataSetChanged();
	}
}
