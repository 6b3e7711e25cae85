/*
 * Binds Gift items to list cells built from item_gift_v3 and forwards item clicks to an optional
 * OnGiftItemClick callback. getView reuses a recycled cell when its tag holds a ViewHolder, then
 * sets the name, price label and sound badge. The shared ImageLoader loads the icon using the gift
 * display options.
 */
package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.utils.ImageUtil;

public class GiftAdapter extends ArrayListAdapter<Gift> implements
		AdapterView.OnItemClickListener {
	DisplayImageOptions options = ImageUtil.getDefaultOptionForGift();
	private OnGiftItemClick onGiftItemClick = null;

	private ImageLoader imgLoader;

	/**
	 * Receives the Gift at the clicked position; it is set through setOnGiftItemClick.
	 */
	public interface OnGiftItemClick {
		public void OnGiftClick(Gift gift);
	}

	public void setOnGiftItemClick(OnGiftItemClick pOnGiftItemClick) {
		this.onGiftItemClick = pOnGiftItemClick;
	}

	public GiftAdapter(Activity context) {
		super(context);
		imgLoader = ImageLoader.getInstance();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view with no holder tag is not reused, and a fresh cell is inflated instead.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_gift_v3, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Gift gift = (Gift) getItem(position);
		holder.mGiftName.setText(gift.name);
		// A price equal to "0" shows the free label; any other value is shown followed by the
		// currency unit.
		if ("0".equalsIgnoreCase(gift.price)){
			holder.mGiftValue.setText("免费");
		}else{
			holder.mGiftValue.setText( "" + gift.price + "爱币");
		}
		
		
		// The sound badge is hidden when the gift has no sound path, which also resets recycled
		// cells that showed it.
		if(!TextUtils.isEmpty(gift.mSoundPath)) {
			holder.mGiftSoundIcon.setVisibility(View.VISIBLE);
		}else {
			holder.mGiftSoundIcon.setVisibility(View.GONE);
		}
		
		imgLoader.displayImage(gift.icon, holder.mGiftIcon, options);

		return convertView;
	}

	private ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.mGiftIcon = (ImageView) convertView
				.findViewById(R.id.gift_item_image);
		holder.mGiftName = (TextView) convertView
				.findViewById(R.id.gift_item_name);
		holder.mGiftValue = (TextView) convertView
				.findViewById(R.id.gift_item_value);
		holder.mGiftSoundIcon = (ImageView) convertView.findViewById(R.id.gift_type_icon);
		
		return holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks at positions at or beyond the item count are ignored, as are all clicks when no
		// callback is set.
		if (position < getCount()) {
			if (onGiftItemClick != null) {
				Gift gift = (Gift) getItem(position);
				onGiftItemClick.OnGiftClick(gift);
			}
		}

	}

	/**
	 * Caches the four child views so that recycled cells skip findViewById.
	 */
	private static class ViewHolder {
		public ImageView mGiftIcon;
		public TextView mGiftName, mGiftValue;
		public ImageView mGiftSoundIcon;
	}
}
