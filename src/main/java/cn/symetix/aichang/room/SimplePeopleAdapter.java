/*
 * Renders Account entries as rows showing a nickname, a portrait and a gender icon, reusing row
 * views through a tag-stored ViewHolder. A busy flag makes newly bound rows show a fixed
 * placeholder portrait instead of starting an image load through the shared ImageLoader. Portraits
 * are fetched with the default display options from ImageUtil.
 */
package cn.symetix.aichang.room;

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
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.ImageUtil;

public class SimplePeopleAdapter extends ArrayListAdapter<Account> {

	DisplayImageOptions options = ImageUtil.getDefaultOption();
	/**
	 * getColor cycles through these five entries by position, so position 7 gives index 7 % 5 = 2.
	 */
	int[] colorvalues = { -96875, -536462, -7413303, -4986540, -1728029 };
	private boolean mBusy = false;
	int i = 0;
	private ImageLoader imgLoader;

	public SimplePeopleAdapter(Activity c) {
		super(c);
		imgLoader = ImageLoader.getInstance();
	}

	private int getColor(int position) {
		int v = position % colorvalues.length;
		return colorvalues[v];
	}

	/**
	 * Affects only rows bound after this call; rows already on screen keep their current portraits
	 * until they are bound again.
	 */
	public void showProcess(boolean busy) {
		mBusy = busy;
	}

	public void loadImageView(ImageView imageView, String url) {
		imgLoader.displayImage(url, imageView, options);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		Account user = (Account) getItem(position);

		View v = convertView;
		ViewHolder hold = null;
		// A recycled view without a holder tag is treated like no view at all and inflated fresh,
		// so the cast in the else branch only ever sees a tagged view.
		if (v == null || v.getTag() == null) {
			v = mInflater.inflate(R.layout.item_simple_user_v3, null);
			hold = createHolder(v);
			v.setTag(hold);
		} else {
			hold = (ViewHolder) v.getTag();
		}

		hold.mTvNickname.setText(user.getFullName());
		// The busy state and URL are copied onto the holder so each row records how it was last
		// bound.
		hold.mBusy = mBusy;
		hold.mImageUrl = user.face;
		// While busy, no network load starts; the default drawable replaces whatever image the
		// recycled row held before.
		if (hold.mBusy) {
			hold.mImgUserPortrait.setImageResource(R.drawable.default_my);
		} else {
			imgLoader.displayImage(user.face, hold.mImgUserPortrait, options);
		}

		// Only gender 1 gets the boy icon; every other value, including 0 or an unset field, gets
		// the girl icon.
		if (user.gender == 1) {
			hold.mImgGender.setImageResource(R.drawable.zone_image_boy);
		} else {
			hold.mImgGender.setImageResource(R.drawable.zone_image_girl);
		}

		showLBS(hold, user);
		return v;
	}

	private void showLBS(ViewHolder hold, Account user) {
	}

	private ViewHolder createHolder(View v) {
		ViewHolder hold = new ViewHolder();
		hold.mImgUserPortrait = (ImageView) v.findViewById(R.id.useritem_img_usericon);
		hold.mTvNickname = (TextView) v.findViewById(R.id.useritem_tv_username);
		hold.mImgGender = (ImageView) v.findViewById(R.id.useritem_img_gender);
		return hold;
	}

	public static class ViewHolder {
		public ImageView mImgUserPortrait;
		public TextView mTvNickname;
		public ImageView mImgGender;
		public String mImageUrl;
		public boolean mBusy;
	}

}
