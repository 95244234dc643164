/*
 * Keeps a replaceable list and shows each item in the platform's one-line text row, with the text
 * from the subclass's getText.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 每行一段文字的列表；子类决定每项显示的文字。
 */
public abstract class TextListAdapter<T> extends BaseAdapter {

	private List<T> list;
	private Context mContext;

	public TextListAdapter(Context mContext, List<T> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	protected abstract CharSequence getText(T item);

	public int getCount() {
		// A null list counts as empty; getItem and getView index the list directly, so the list
		// view only reaches them for positions below this count.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) view).setText(getText(list.get(position)));
		return view;
	}
}
