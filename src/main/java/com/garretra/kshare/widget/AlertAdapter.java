package com.garretra.kshare.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.symetix.aichang.R;

/**
 * Rows of a menu shown by MMAlert.showMenuItemListView: the title, and on the right a count
 * when num is above 0 or a "new" mark when num is negative.
 */
public class AlertAdapter extends BaseAdapter {

	public static class MenuItem {
		final String title;
		public final int itemType;
		final int num;

		public MenuItem(String title, int itemType, int num) {
			this.title = title;
			this.itemType = itemType;
			this.num = num;
		}
	}

	private final Context mContext;
	private final List<MenuItem> mItems;

	public AlertAdapter(Context context, List<MenuItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
			row = new LinearLayout(mContext);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			TextView title = new TextView(mContext);
			title.setId(R.id.title);
			row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			TextView count = new TextView(mContext);
			count.setId(R.id.menu_item_notify_count);
			row.addView(count);
		}
		MenuItem item = mItems.get(position);
		((TextView) row.findViewById(R.id.title)).setText(item.title);
		TextView count = (TextView) row.findViewById(R.id.menu_item_notify_count);
		if (item.num == 0) {
			count.setVisibility(View.GONE);
		} else {
			count.setVisibility(View.VISIBLE);
			count.setText(item.num > 0 ? String.valueOf(item.num) : "new");
		}
		return row;
	}
}
