/*
 * Loads the phone's contacts on a background thread and shows each contact's name in a list under
 * a search box. onCreate runs initView, initData and setListener in that order, because initData
 * needs the list view that initView looked up before it can attach the adapter. GetContactRunnable
 * fetches the contacts off the main thread and keeps them in contactInfo. It then posts back to
 * the UI thread to hand listInfo to the adapter.
 */
package com.ixvotec.carbrother.activity.record;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;

import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.Contact;
import com.ixvotec.carbrother.bean.ResultInfo;
import com.ixvotec.carbrother.utils.CarBrotherUtil;
import com.jk.chexd.R;

import java.util.List;

/**
 * 获取本地联系人列表
 */
public class ContactsActivity extends BaseActivity {
	
	/** 搜索框 */
	private RelativeLayout vSearchLayout;
	/**
	 * The search field and clear button are found inside vSearchLayout, not the whole window, so
	 * both must sit in the search_layout subtree.
	 */
	private EditText vSearchEdit;
	private ImageButton vClean;
	private ListView vList;
	private ContactListAdapter adapter;
	/**
	 * Assigned on the worker thread just before the UI runnable is posted, and read inside that
	 * runnable.
	 */
	private ResultInfo<Contact> contactInfo;
	private List<Contact> listInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
		setSrcRightGone(false);
		setTitles(R.string.record_contact);
		vSearchLayout = (RelativeLayout) findView(R.id.search_layout);
		vSearchEdit = (EditText) vSearchLayout.findViewById(R.id.search_input_ed);
		vClean = (ImageButton) vSearchLayout.findViewById(R.id.search_clear_button);
		vList = (ListView) findView(R.id.search_list);
	}
	
	private void initData(){
		// The adapter starts with a null data list, so the list shows no rows until the background
		// load calls setDataSource.
		adapter = new ContactListAdapter(getApplicationContext(), null);
		vList.setAdapter(adapter);
		new Thread(new GetContactRunnable()).start();
	}
	
	private void setListener(){
		
	}
	
	private class GetContactRunnable implements Runnable{

		@Override
		public void run() {
			contactInfo = CarBrotherUtil.getTelNumListFromPhone(getApplicationContext());
			// The adapter backs a ListView, so the data swap is posted to the UI thread rather
			// than done on this worker thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listInfo = contactInfo.getListInfo();
					adapter.setDataSource(listInfo);
				}
			});
		}
		
	}
	
	/**
	 * 联系人列表的适配器
	 */
	private class ContactListAdapter extends EfficientAdapter<Contact> {
		
		public ContactListAdapter(Context context, List<Contact> dataList) {
			super(context, dataList);
		}
		
		@Override
		protected void initView(View v) {
			// A recycled row already carries its holder, so the view lookups run only the first
			// time a row view is seen.
			if (v.getTag() == null) {
				ViewHolder holder = new ViewHolder();
				holder.vAdd = (Button) v.findViewById(R.id.add);
				holder.vNickname = (TextView) v.findViewById(R.id.name);
				v.setTag(holder);
			}
		}
		
		@Override
		protected void bindView(View v, Contact data, int position) {
			// Reads the holder that initView stored as the tag, so initView must have run on this
			// view first; a null entry leaves the text untouched.
			ViewHolder holder = (ViewHolder) v.getTag();
			if (data != null) {
				String name = data.getName();
				holder.vNickname.setText(name);
			}
		}
		
		@Override
		protected int getItemLayout() {
			return R.layout.item_contact;
		}
		
		private class ViewHolder {
			Button vAdd;
			TextView vNickname;
		}
		
	}
	
}
