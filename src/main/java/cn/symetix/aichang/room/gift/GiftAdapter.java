/*
 * Grid adapter with one cell per Gift: the icon loaded through ImageLoader and the count with a 件
 * suffix, while the value text is hidden. Cells are reused through a ViewHolder kept in the view
 * tag.
 */
package cn.symetix.aichang.room.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.utils.ImageUtil;

public class GiftAdapter extends ArrayListAdapter<Gift> {

	private static class ViewHolder {
		public ImageView mGiftIcon;
		public TextView mGiftValue;
		public TextView mGiftName;
	}

	private ImageLoader imgLoader;
	DisplayImageOptions options = ImageUtil.getDefaultOptionForGift();

	public GiftAdapter(Activity context) {
		super(context);
		imgLoader = ImageLoader.getInstance();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view without a holder tag is inflated anew.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_gift_v3, null);
			viewHolder = createHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Gift gift = (Gift) getItem(position);
		// E.g. giftcount 3 gives "3件".
		viewHolder.mGiftName.setText(new StringBuilder().append(gift.giftcount).append("件").toString());
		// Hidden in every cell, new or recycled, so no value ever shows.
		viewHolder.mGiftValue.setVisibility(View.GONE);
		imgLoader.displayImage(gift.icon, viewHolder.mGiftIcon, options);
		return convertView;
	}

	private ViewHolder createHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.mGiftIcon = (ImageView) convertView
				.findViewById(R.id.gift_item_image);
		viewHolder.mGiftName = (TextView) convertView
				.findViewById(R.id.gift_item_name);
		viewHolder.mGiftValue = (TextView) convertView
				.findViewById(R.id.gift_item_value);
		return viewHolder;
	}

}
