/*
 * Base for list adapters over a replaceable List<T> that may be null. Subclasses give the row
 * layout, look up child views in initView and fill them in bindView. getView reuses the recycled
 * row when the list passes one and inflates a new one otherwise.
 */
package cn.valsalor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter that inflates getItemLayout() once per row view (initView) and binds each item to
 * it (bindView). A null data list is an empty list.
 */
public abstract class EfficientAdapter<T> extends BaseAdapter {

	protected final Context mContext;
	private List<T> dataList;

	public EfficientAdapter(Context context, List<T> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	protected abstract int getItemLayout();

	protected abstract void initView(View v);

	protected abstract void bindView(View v, T data, int position);

	/** Replaces the data and redraws the list. */
	public void setDataSource(List<T> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are never asked for a position.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		// A position outside the list throws, as List.get does; the result is null only when there
		// is no list.
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
		}
		// initView runs on every call, recycled rows included, so it must cope with running again
		// on a row it has already set up.
		initView(v);
		bindView(v, getItem(position), position);
		return v;
	}
}
