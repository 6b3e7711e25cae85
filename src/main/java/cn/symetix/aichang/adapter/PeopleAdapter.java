/*
 * Lists Account users as rows. Each row shows a portrait, a gender icon, the name (with a 1-based
 * rank prefix when showPos is set), listen and like counts, an optional signature, location
 * details and a songs count. Rows are recycled through a ViewHolder kept in the row's tag. Two
 * paths open ZoneActivity for an account: a tap on the portrait, handled by onClick using the
 * position stored in the image's tag, and a tap on the row, handled by onItemClick, which
 * subtracts one from the position.
 */
package cn.symetix.aichang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ULog;

public class PeopleAdapter extends ArrayListAdapter<Account> implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "PeopleAdapter";

	DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	/**
	 * When true, names are prefixed with their 1-based rank, so position 2 shows "3. " before the
	 * full name.
	 */
	private boolean showPos = false;

	int i = 0;
	private ImageLoader imgLoader;

	private static class ViewHolder {
		public ImageView mImgUserPortrait;
		public ImageView mImgGender;
		public TextView mTvNickname;
		public TextView mTvListenerCount;
		public TextView mTvLikeCount;
		public TextView mTvSignature;
		
		
		public View mLbsLayout;
		public View mLeftView;
		
		public TextView mTvUserAddress;
		public TextView mTvUserDistance;
		
		public TextView mTvSongsCount;

	}

	public PeopleAdapter(Activity c) {
		super(c);

		imgLoader = ImageLoader.getInstance();

	}
	
	public PeopleAdapter(Activity c, boolean showPos) {
		super(c);

		imgLoader = ImageLoader.getInstance();

		this.showPos = showPos;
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

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		Account account = (Account) getItem(position);

		ViewHolder viewHolder = null;
		// A recycled view without a tag is inflated again rather than cast, so the cast in the
		// else branch always finds a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_user_v3, null);
			viewHolder = createHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		/*
		 * 初始化convertView的数据。
		 */
		String nickname = showPos ? new StringBuilder().append(position + 1).append(". ").append(account.getFullName())
				.toString() : account.getFullName();
		// With showPos off, the plain full name is shown.
		viewHolder.mTvNickname.setText(nickname);
		// The left view is hidden on every bind, so a recycled row never keeps it visible.
		viewHolder.mLeftView.setVisibility(View.GONE);
		
		
		
		
		// Only gender 1 gets the boy icon. Every other value gets the girl icon.
		if (account.gender == 1) {
			viewHolder.mImgGender.setImageResource(R.drawable.zone_image_boy);
		} else {
			viewHolder.mImgGender.setImageResource(R.drawable.zone_image_girl);
		}
		viewHolder.mTvListenerCount.setText(account.listend_count);
		viewHolder.mTvLikeCount.setText(account.liked_count);

		// TextUtils.isEmpty treats null and "" alike, so either hides the signature line instead
		// of showing a blank one.
		if (TextUtils.isEmpty(account.signature)) {
			viewHolder.mTvSignature.setVisibility(View.GONE);
		} else {
			viewHolder.mTvSignature.setVisibility(View.VISIBLE);
			viewHolder.mTvSignature.setText(account.signature);
		}

		imgLoader.displayImage(account.face, viewHolder.mImgUserPortrait, options);
		// The row position is stored on the portrait and refreshed on every bind, because recycled
		// holders move between positions. The adapter itself is the listener and reads this tag in
		// onClick.
		viewHolder.mImgUserPortrait.setTag(position);
		viewHolder.mImgUserPortrait.setOnClickListener(this);

		showLBS(viewHolder, account);
		
		
		// The songs count is hidden when null or empty, the same way as the signature.
		if (TextUtils.isEmpty(account.songs_count)) {
			viewHolder.mTvSongsCount.setVisibility(View.GONE);
		} else {
			viewHolder.mTvSongsCount.setVisibility(View.VISIBLE);
			viewHolder.mTvSongsCount.setText(account.songs_count);
		}

		return convertView;
	}
	
	private void showLBS(ViewHolder holder, Account account) {
		// Becomes true if either the distance or the address has text. Each field is shown or
		// hidden on its own.
		boolean showLbs = false;
		if (TextUtils.isEmpty(account.distance)) {
			holder.mTvUserDistance.setVisibility(View.GONE);
		} else {
			showLbs = true;
			holder.mTvUserDistance.setVisibility(View.VISIBLE);
			holder.mTvUserDistance.setText(account.distance);
		}
		if (TextUtils.isEmpty(account.address)) {
			holder.mTvUserAddress.setVisibility(View.GONE);
		} else {
			showLbs = true;
			holder.mTvUserAddress.setVisibility(View.VISIBLE);
			holder.mTvUserAddress.setText(account.address);
		}
		
		if (showLbs) {
			holder.mLbsLayout.setVisibility(View.VISIBLE);
		} else {
			holder.mLbsLayout.setVisibility(View.GONE);
		}
		
		// the layout is always shown, overriding the check above
		holder.mLbsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up every child view once when the row is inflated, so later binds reuse the stored
	 * references instead of calling findViewById again.
	 */
	private ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.mLeftView = convertView.findViewById(R.id.item_left_back);
		holder.mImgUserPortrait = (ImageView) convertView.findViewById(R.id.useritem_img_usericon);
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
		holder.mLbsLayout = convertView.findViewById(R.id.useritem_tv_lbs);
		holder.mTvUserDistance = (TextView) convertView.findViewById(R.id.useritem_tv_user_distance);
		holder.mTvUserAddress = (TextView) convertView.findViewById(R.id.useritem_tv_user_address);
		
		holder.mTvSongsCount = (TextView) convertView.findViewById(R.id.useritem_tv_songscount);

		return holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ULog.d(TAG,"POSITION:" + position + ",id:" + id);
		// Row positions are treated as one ahead of list indices: position 0 is ignored, and
		// position 3 opens mList.get(2).
		if (position < 1) return;
		Account account = mList.get(position - 1);
		
		ZoneActivity.launch(mContext, account);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only taps on the portrait are handled. The pos < mList.size() check skips a stored
		// position that no longer fits the list, for example after items were removed.
		if (viewId == R.id.useritem_img_usericon) {
			int pos = (Integer) v.getTag();
			if (pos < mList.size()) {
				Account account = mList.get(pos);
				ZoneActivity.launch(mContext, account);
			}
		}
	}
}
