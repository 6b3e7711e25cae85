/*
 * Turns a list of Account objects into user rows and opens that user's zone page when a row is
 * tapped. getView reuses row views through a ViewHolder kept in the view tag, fills the name,
 * gender icon, counts and signature, and hands the portrait to the shared ImageLoader, which loads
 * it in the background. The hosting fragment supplies the Activity both for inflating rows and for
 * launching ZoneActivity.
 */
package com.garretra.kshare.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.utils.ImageViewLoadingListener;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.fragments.DefaultBaseFragment;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ULog;

public class PeopleAdapter extends ArrayListAdapter<Account> implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "PeopleAdapter";

	private DefaultBaseFragment fragment;

	private ImageLoader imgLoader;
	/**
	 * Built once per adapter and reused for every portrait request, so all rows share the same
	 * rounded display settings.
	 */
	DisplayImageOptions options = ImageUtil.getRoundDefaultOption(15);

	public PeopleAdapter(DefaultBaseFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
		imgLoader = ImageLoader.getInstance();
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

	/**
	 * Counts getView calls over the adapter's life and is only written to the log.
	 */
	int i = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ULog.i(TAG, "getView:" + (i++));
		Account account = (Account) getItem(position);

		ViewHolder holder = null;
		// A recycled view without a tag is handled like no view and inflated fresh, so the cast
		// below only ever sees a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			// 自己处理holder
			convertView = mInflater.inflate(R.layout.item_user, null);

			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTvNickname.setText(account.getFullName());
		// Only gender 1 gets the boy icon; 0 or any other value gets the girl icon.
		if (account.gender == 1) {
			holder.mImgGender.setImageResource(R.drawable.zone_image_boy);
		} else {
			holder.mImgGender.setImageResource(R.drawable.zone_image_girl);
		}

		holder.mTvListenerCount.setText(account.listend_count);
		holder.mTvLikeCount.setText(account.liked_count);
		// The signature view is only written when the account has a signature.
		if (account.signature != null) {
			holder.mTvSignature.setText(account.signature);
		}
		// The loader fetches account.face in the background and sets it on this row's portrait
		// view; the listener gets the Activity and that same view.
		imgLoader.displayImage(account.face, holder.mImgUserPortrait, options,
				new ImageViewLoadingListener(fragment.getActivity(),
						holder.mImgUserPortrait));

		return convertView;
	}

	private ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();

		holder.mImgUserPortrait = (ImageView) convertView
				.findViewById(R.id.useritem_img_usericon);

		holder.mImgGender = (ImageView) convertView
				.findViewById(R.id.useritem_img_gender);

		holder.mTvNickname = (TextView) convertView
				.findViewById(R.id.useritem_tv_username);

		holder.mTvListenerCount = (TextView) convertView
				.findViewById(R.id.useritem_tv_listenercount);

		holder.mTvLikeCount = (TextView) convertView
				.findViewById(R.id.useritem_tv_likecount);

		holder.mTvSignature = (TextView) convertView
				.findViewById(R.id.useritem_tv_signature);
		return holder;
	}

	private static class ViewHolder {
		public ImageView mImgUserPortrait;
		public ImageView mImgGender;
		public TextView mTvNickname;
		public TextView mTvListenerCount;
		public TextView mTvLikeCount;
		public TextView mTvSignature;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ULog.d(TAG, "POSITION:" + position + ",id:" + id);
		// The click position is shifted down by one before indexing mList, so position 3 opens the
		// account at index 2.
		Account account = (Account) mList.get(position - 1);
		ZoneActivity.launch(fragment.getActivity(), account);
	}

}
