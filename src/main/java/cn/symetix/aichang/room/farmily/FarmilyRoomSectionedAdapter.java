/*
 * Feeds a pinned-header list with two sections. Section 0 always has one row, the user's own club
 * held in `mClub`; section 1 lists recommended clubs from `mList`. `addItem(Club)` replaces
 * `mClub` and appends its recommended clubs, while the other mutators edit only `mList`. Both
 * section headers and the section-0 row read `mClub`, falling back to string resources or the
 * layout's default text when its fields are empty.
 */
package cn.symetix.aichang.room.farmily;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.pinnedheaderlistview.SectionedBaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class FarmilyRoomSectionedAdapter extends SectionedBaseAdapter {

	DisplayImageOptions options = ImageUtil.getDefaultOption();
	DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();

	private List<Club> mList = new ArrayList<>();
	/**
	 * Starts as an empty `Club`, so section 0 and both headers have an object to read before the
	 * first `addItem`.
	 */
	private Club mClub = new Club();
	
	int i = 0;

	/**
	 * The `Activity` argument is not stored; layouts are inflated from each parent's context.
	 */
	public FarmilyRoomSectionedAdapter(Activity c) {
	}

	/**
	 * Only the recommended list is cleared, and no change notification is sent here; `mClub` is
	 * kept.
	 */
	public void clearItem() {
		mList.clear();
	}

	/**
	 * Appends rather than replaces, so calling this twice without `clearItem` repeats the
	 * recommended clubs.
	 */
	public void addItem(Club club) {
		mClub = club;
		if (mClub.mTuijianClubs != null && mClub.mTuijianClubs.mClubs.size() > 0) {
			mList.addAll(mClub.mTuijianClubs.mClubs);
		}
		notifyDataSetChanged();
	}

	/**
	 * `index` must lie within 0..size, or `List.addAll` throws `IndexOutOfBoundsException`. A null
	 * list returns without notifying; an empty list still notifies.
	 */
	public void addItem(int index, List<Club> list) {
		if (list == null)
			return;
		if (list.size() > 0) {
			mList.addAll(index, list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the whole recommended list; a null list is ignored and leaves the current rows.
	 */
	public void refreshUI(List<Club> list) {
		if (list == null)
			return;
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		View ret = convertView;
		Club club = (Club) getItem(section, position);
		final FarmilyRoomSectionedAdapter.ViewHolder holder;
		if (ret != null && ret.getTag() != null) {
			holder = (FarmilyRoomSectionedAdapter.ViewHolder) ret.getTag();
		} else {
			ret = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_farmily_room_hot, null);
			holder = createHolder(ret);
			ret.setTag(holder);
		}
		// A club with a room gets the full room row. A section-0 club without a club of its own
		// gets the `layout2` prompt. Any other item is returned without rebinding.
		if (club != null && club.mRoom != null) {
			holder.layout2.setVisibility(View.GONE);
			holder.layout1.setVisibility(View.VISIBLE);
			Room room = club.mRoom;
			holder.mTvRoomNotice.setText(room.welcome);
			holder.mTvClubName.setText(club.mName);
			imgLoader.displayImage(club.mRoom.pic_mid, holder.mImgUserPortrait,
					options);
			holder.mImgUserPortrait.setTag(position);
			// Unlike `FarmilyRoomAdapter`, this adapter always shows the online count, never the
			// member count.
			holder.mTvRoomUserNum.setText(new StringBuilder()
					.append(room.onlineusers).append("人").toString());
			if (room.needpwd) {
				holder.mRoomIsNeedPassword
						.setImageResource(R.drawable.icon_livehall_needpwd);
			} else {
				holder.mRoomIsNeedPassword.setImageDrawable(null);
			}
			if (room.allowVideo == 1) {
				holder.videoIcon.setVisibility(View.VISIBLE);
			}else{
				holder.videoIcon.setVisibility(View.GONE);
			}
		}else if( section==0 && !club.hasClub()){
			holder.layout1.setVisibility(View.GONE);
			holder.layout2.setVisibility(View.VISIBLE);
			// When `mMsg` is empty, the prompt keeps whatever text the layout or an earlier bind
			// left.
			if(!TextUtils.isEmpty(club.mMsg)){
				((TextView)(holder.layout2.findViewById(R.id.farmily_creat_text))).setText(club.mMsg);
			}
		}

		return ret;
	}

	private ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();

		holder.mImgUserPortrait = (ImageView) convertView
				.findViewById(R.id.room_img_usericon);
		holder.mRoomIsNeedPassword = (ImageView) convertView
				.findViewById(R.id.room_is_need_password);
		holder.mTvRoomNotice = (TextView) convertView
				.findViewById(R.id.room_tv_user_notice);
		holder.mTvClubName = (TextView) convertView
				.findViewById(R.id.room_user_name);
		holder.mTvRoomUserNum = (TextView) convertView
				.findViewById(R.id.room_tv_user_num);
		holder.videoIcon = (ImageView) convertView
				.findViewById(R.id.icon_video);
		holder.layout1 = convertView.findViewById(R.id.item_layout1);
		holder.layout2 = convertView.findViewById(R.id.item_layout2);
		return holder;
	}

	private static class ViewHolder {
		public ImageView mImgUserPortrait;
		public ImageView mRoomIsNeedPassword;
		public TextView mTvRoomNotice;
		public TextView mTvClubName;
		public TextView mTvRoomUserNum;
		public ImageView videoIcon;
		/**
		 * layout1:有歌房的item,layout2:没有歌房的item
		 * */
		public View layout1;
		public View layout2;
	}

	private ImageLoader imgLoader = ImageLoader.getInstance();

	@Override
	public Object getItem(int section, int position) {
		// Negative positions give null. Section 0 returns `mClub` for any other position; section
		// 1 is bounds-checked; other sections give null.
		if( position < 0 ) return null;
		switch (section) {
		case 0:
			return mClub;
		case 1:
			return mList != null && mList.size() > position ? mList.get(position) : null;
		default:
			break;
		}
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return 2;
	}

	@Override
	public int getCountForSection(int section) {
		// Item rows total 1 + `mList.size()`; e.g. 4 recommended clubs make 5 item rows.
		int ret = 0;
		switch (section) {
		case 0:
			ret = 1;
			break;
		case 1:
			ret = mList.size();
			break;
		default:
			break;

		}
		return ret;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		// A reused header view is assumed to be the `LinearLayout` inflated here.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.farmily_head_item_v4, null);
		} else {
			layout = (LinearLayout) convertView;
		}

		// The section 1 header uses the recommended list's title, falling back to `title2`; the
		// section 0 header uses `mClub`'s own title, falling back to `title1`.
		if (section > 0) {
			if (mClub.mTuijianClubs != null
					&& !TextUtils.isEmpty(mClub.mTuijianClubs.mTitle)) {
				((TextView) layout.findViewById(R.id.head_item_title))
						.setText(mClub.mTuijianClubs.mTitle);
			} else {
				((TextView) layout.findViewById(R.id.head_item_title))
						.setText(R.string.farmily_head_item_title2);
			}
		} else {
			if (!TextUtils.isEmpty(mClub.mTitle)) {
				((TextView) layout.findViewById(R.id.head_item_title))
						.setText(mClub.mTitle);
			} else {
				((TextView) layout.findViewById(R.id.head_item_title))
						.setText(R.string.farmily_head_item_title1);
			}
		}
		return layout;
	}

}
