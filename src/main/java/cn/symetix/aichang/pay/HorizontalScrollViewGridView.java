package cn.symetix.aichang.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import java.util.List;

/**
 * The emoji picker: a grid of the given drawables, three rows high, that scrolls sideways. The
 * grid adapter's items are the drawable ids themselves.
 */
public class HorizontalScrollViewGridView extends HorizontalScrollView {

	/**
	 * Private file that keeps the recently used emoji ids.
	 */
	public static final String emojiRecentlyFileName = "emoji_recently";
	private static final int ROWS = 3;
	private final List<Integer> mItems;

	public HorizontalScrollViewGridView(Context context, List<Integer> items) {
		super(context);
		mItems = items;
	}

	public View show(AdapterView.OnItemClickListener listener) {
		final int cell = (int) (40 * getResources().getDisplayMetrics().density);
		int columns = (mItems.size() + ROWS - 1) / ROWS;
		GridView grid = new GridView(getContext());
		grid.setNumColumns(columns);
		grid.setColumnWidth(cell);
		grid.setStretchMode(GridView.NO_STRETCH);
		grid.setAdapter(new BaseAdapter() {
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
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(parent.getContext());
					image.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
					image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
				image.setImageResource(mItems.get(position));
				return image;
			}
		});
		grid.setOnItemClickListener(listener);
		removeAllViews();
		addView(grid, new HorizontalScrollView.LayoutParams(columns * cell, ROWS * cell));
		return this;
	}
}
