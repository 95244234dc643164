/*
 * A list adapter over SortModel rows, which must already be sorted so that rows with the same sort
 * letter sit next to each other. Each row shows its name, and the first row of each letter group
 * also shows the letter as a header. A section is the character code of a row's first sort letter,
 * so an index strip can find a group's first row through getPositionForSection.
 */
package com.ixvotec.carbrother.listcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jk.chexd.R;

import java.util.List;

/**
 * 按拼音首字母分组的列表：每组第一行显示字母标题。
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Replaces the list reference, not its contents, then redraws.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			// Recycled views are reused. The header's visibility is set on every call, so a
			// recycled row never keeps a stale header.
			view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
		}
		TextView tvLetter = (TextView) view.findViewById(R.id.catalog);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		SortModel model = list.get(position);
		// A row shows a header only if it is the first row with its letter. For rows B, B, C,
		// position 1 maps to section 'B' (66), whose first row is 0, so that row gets no header.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(model.getSortLetters());
		} else {
			tvLetter.setVisibility(View.GONE);
		}
		tvTitle.setText(model.getName());
		return view;
	}

	/** The first character of the row's sort letter. */
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		// Returns the char as an int, so 'A' gives 65. Null or empty letters give -1.
		return letters == null || letters.length() == 0 ? -1 : letters.charAt(0);
	}

	/** The first row filed under the letter, or -1 when there is none. */
	public int getPositionForSection(int section) {
		// A linear scan on every call, and getView calls it for each row it draws.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
