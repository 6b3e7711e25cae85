/*
 * Renders `Club` entries as room rows in the shared hot-room layout. Each row shows the welcome
 * text, club name, room picture, padlock and video icon, plus a count line. That line is either
 * the online count or the member count, depending on a flag fixed at construction. Rows are reused
 * through a `ViewHolder` kept in the view tag, and out-of-range lookups give null instead of
 * throwing.
 */
package cn.symetix.aichang.room.farmily;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ImageUtil;

public class FarmilyRoomAdapter extends ArrayListAdapter<Club> {

	DisplayImageOptions options = ImageUtil.getDefaultOption();
	DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();

	private boolean mShowOnline = false;

	int i = 0;

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing past the end; e.g. with 3 clubs, position 3 gives null,
		// and `getView` then leaves the row unbound.
		return mList != null && mList.size() > position ? mList.get(position) : null;
	}

	/**
	 * `showonline` true shows "N人" (online users); false shows "N成员" (member count). The
	 * one-argument constructor uses false.
	 */
	public FarmilyRoomAdapter(Activity c, boolean showonline) {
		super(c);
		mShowOnline = showonline;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		Club club = (Club) getItem(position);
		final FarmilyRoomAdapter.ViewHolder holder;
		if (ret != null && ret.getTag() != null) {
			holder = (FarmilyRoomAdapter.ViewHolder) ret.getTag();
		} else {
			ret = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_farmily_room_hot, null);
			holder = createHolder(ret);
			ret.setTag(holder);
		}
		if (club == null || club.mRoom == null) {
			return ret;
		}

		// This adapter only ever shows `layout1`; `layout2` is hidden, so a recycled row cannot
		// keep the no-club variant visible.
		holder.layout2.setVisibility(View.GONE);
		holder.layout1.setVisibility(View.VISIBLE);
		Room room = club.mRoom;
		holder.mTvRoomNotice.setText(room.welcome);
		holder.mTvClubName.setText(club.mName);
		imgLoader.displayImage(club.mRoom.pic_mid, holder.mImgUserPortrait,
				options);
		holder.mImgUserPortrait.setTag(position);
		if (mShowOnline) {
			holder.mTvRoomUserNum
					.setText(new StringBuilder().append(room.onlineusers)
							.append("人").toString());
		} else {
			holder.mTvRoomUserNum.setText(new StringBuilder().append(club.mCount)
					.append("成员").toString());
		}
		// Both the padlock and the video icon are set in each branch so recycled rows are fully
		// reset. Only an `allowVideo` value of exactly 1 shows the video icon.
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

	public FarmilyRoomAdapter(Activity c) {
		super(c);
		mShowOnline = false;
	}

	private ImageLoader imgLoader = ImageLoader.getInstance();

}
