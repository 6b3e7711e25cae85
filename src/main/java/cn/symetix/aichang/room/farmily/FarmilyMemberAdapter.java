/*
 * Renders User rows for a family screen in one of two layouts, chosen by the list type. The member
 * list shows a role and presence icon, and the apply list shows an agree button or a result label.
 * getView recycles rows through ViewHolder tags and tags each clickable child with its position,
 * so onClick can look the User up in mList and forward it to the UserItemClick callback. The room
 * passed in supplies the admin's online icon, and the showPos constructor keeps the member-list
 * type while numbering the names.
 */
package cn.symetix.aichang.room.farmily;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;

public class FarmilyMemberAdapter extends ArrayListAdapter<User> implements View.OnClickListener {

	/**
	 * Oval style for portraits; levelOptions is used for both the level image and the auth badge.
	 */
	DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();

	private static class ViewHolder {
		public ImageView mImgGender; // 性别图标
		public TextView mTvNickname; // 用户昵称  
		public TextView mUserStatus; // 状态
		public ImageView mUserStatusImage; // 状态
		/**
		 * Shown only for users with auth_info.
		 */
		public ImageView authIcon; 
		public ImageView mImgLevel; //等级图标
		public ImageView mImgUserPortrait;
		/**
		 * Row root; clicks on it are reported through onItemClick.
		 */
		public View itemView;
	}


	private Room mRoom;
	private boolean showPos = false;
	private boolean hasAdmin = false;
	/**
	 * Defaults to the member list, which is the type the showPos constructor keeps.
	 */
	private FarmilyMemberListFragment.UserListType type = FarmilyMemberListFragment.UserListType.Farmily_Member_list;

	int i = 0;

	/**
	 * Optional; clicks are ignored while it is null.
	 */
	private UserItemClick mUserItemClick = null;
	
	private ImageLoader imgLoader = ImageLoader.getInstance();

	public FarmilyMemberAdapter(Activity c, Room mRoom, FarmilyMemberListFragment.UserListType type) {
		super(c);
		this.mRoom = mRoom;
		this.type = type;
	}

	public FarmilyMemberAdapter(Activity c, boolean showPos, Room mRoom) {
		super(c);
		this.showPos = showPos;
		this.mRoom = mRoom;
	}

	@Override
	public int getCount() {
		return this.mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final User user = (User) getItem(position);
		ViewHolder holder;
		// A recycled view is reused only if it carries a tag; a tag of any other type returns the
		// view as it is, without binding this user.
		if (convertView == null || convertView.getTag() == null) {
			convertView = this.mInflater.inflate(R.layout.item_farmily_member_v3, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			if (convertView.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else
				return convertView;
		}

		String nickname = "";
		// With showPos, position 0 shows the bare name and later rows are numbered, e.g. position
		// 3 gives "3. " followed by the full name.
		if (showPos) {
			if (position == 0)
				nickname = user.getFullName();
			else
				nickname = new StringBuilder(String.valueOf(position))
						.append(". ").append(user.getFullName()).toString();
		} else {
			nickname = user.getFullName();
		}
		holder.mTvNickname.setText(nickname);
		// Any gender value other than 1 gets the girl icon.
		if (user.mGender == 1)
			holder.mImgGender.setImageResource(R.drawable.zone_image_boy);
		else
			holder.mImgGender.setImageResource(R.drawable.zone_image_girl);

		if (user.mLevel > 0) {
			holder.mImgLevel.setVisibility(View.VISIBLE);
			imgLoader.displayImage(user.mLevelImage,
					holder.mImgLevel, levelOptions);
		} else
			holder.mImgLevel.setVisibility(View.GONE);
		// Authenticated users get a badge, so the name is capped at 11/30 of the screen width
		// instead of 1/3; on a 1080-pixel-wide screen that is 396 versus 360.
		if(!TextUtils.isEmpty(user.auth_info)){
			ImageLoaderUtil.displayImageBg(holder.authIcon, user.authIcon, levelOptions);
			holder.authIcon.setVisibility(View.VISIBLE);
			holder.mTvNickname.setMaxWidth(UIUtil.getInstance().getmScreenWidth() * 11/30);
		}else{
			holder.authIcon.setVisibility(View.GONE);
			holder.mTvNickname.setMaxWidth(UIUtil.getInstance().getmScreenWidth() / 3);
		}
		holder.mTvNickname.setTextAppearance(mContext, R.style.text_grey_20dip);
		switch (type) {
		case Farmily_Member_list:
			// Admin presence comes from the room's isonline flag, while vice admins and ordinary
			// members use their own mInFamily flag with separate icon sets.
			if (user.isAdmin) {
				holder.mUserStatus.setVisibility(View.GONE);
				holder.mUserStatusImage.setVisibility(View.VISIBLE);
				holder.mUserStatusImage.setImageResource(mRoom.isonline ? R.drawable.farmily_online : R.drawable.farmily_offline);
			} else {
				if (user.isVice) {
					holder.mUserStatus.setVisibility(View.GONE);
					holder.mUserStatusImage.setVisibility(View.VISIBLE);
					holder.mUserStatusImage.setImageResource(user.mInFamily ? R.drawable.room_vice_online : R.drawable.room_vice_offline);
				} else {
					holder.mUserStatus.setVisibility(View.GONE);
					holder.mUserStatusImage.setVisibility(View.VISIBLE);
					holder.mUserStatusImage.setImageResource(user.mInFamily ? R.drawable.room_user_online : R.drawable.room_user_offline);
				}
			}
			break;
		case Farmily_Apply_For_list: {
			holder.mUserStatus.setVisibility(View.VISIBLE);
			holder.mUserStatusImage.setVisibility(View.GONE);
			// Only a pending request (0) is tagged and clickable, so onClick's Integer cast on
			// this button finds a position; 1 and 2 show a label and drop the listener. Other
			// values leave the button as the recycled row had it.
			switch (user.applyStatu) {
			case 0: {
				// 未处理
				holder.mUserStatus.setText(R.string.agree);
				holder.mUserStatus.setBackgroundResource(R.drawable.song_item_btn_v3_normal);
				holder.mUserStatus.setTag(position);
				holder.mUserStatus.setOnClickListener(this);
			}
				break;
			case 1: {
				// 已同意
				holder.mUserStatus.setText(R.string.has_agree);
				holder.mUserStatus.setBackgroundDrawable(null);
				holder.mUserStatus.setOnClickListener(null);
			}
				break;
			case 2: {
				// 拒绝
				holder.mUserStatus.setText(R.string.has_refuse);
				holder.mUserStatus.setBackgroundDrawable(null);
				holder.mUserStatus.setOnClickListener(null);
			}
				break;
			}
		}
			break;
		}

		imgLoader.displayImage(user.mFace, holder.mImgUserPortrait,options);

		// The portrait and the whole row are tagged with the position, which onClick resolves back
		// to the User.
		holder.mImgUserPortrait.setTag(position);
		holder.mImgUserPortrait.setOnClickListener(this);

		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(this);

		return convertView;
	}

	private ViewHolder createHolder(View convertView) {
		ViewHolder holder;
		holder = new ViewHolder();
		holder.mImgUserPortrait = (ImageView) convertView
				.findViewById(R.id.useritem_img_usericon);
		holder.mImgGender = (ImageView) convertView
				.findViewById(R.id.useritem_img_gender);
		holder.mTvNickname = (TextView) convertView
				.findViewById(R.id.useritem_tv_username);
		holder.itemView = convertView.findViewById(R.id.item_layout);

		holder.mUserStatus = (TextView) convertView
				.findViewById(R.id.mic_process_btn);
		holder.mUserStatusImage = (ImageView) convertView
				.findViewById(R.id.mic_process_btn_image);
		
		holder.mImgLevel = (ImageView) convertView
				.findViewById(R.id.useritem_img_level);
		holder.authIcon = (ImageView)convertView.findViewById(R.id.useritem_img_auth);
		return holder;
	}

	@Override
	public void onClick(View v) {
		int pos = 0;
		int id = v.getId();
		if (id == R.id.useritem_img_usericon) {
			pos = (Integer) v.getTag();
			// The bounds check skips clicks whose tagged position is past the end of the current
			// list.
			if (pos < mList.size() && mUserItemClick != null) {
				mUserItemClick.onUserIconClick(mList.get(pos), pos);
			}
		} else if (id == R.id.item_layout) {
			pos = (Integer) v.getTag();
			if (pos < mList.size() && mUserItemClick != null) {
				mUserItemClick.onItemClick(mList.get(pos), pos);
			}
		} else if (id == R.id.mic_process_btn) {
			pos = (Integer) v.getTag();
			if (pos < mList.size() && mUserItemClick != null) {
				mUserItemClick.onUserProcessClick(mList.get(pos), pos);
			}
		}
	}

	public UserItemClick getUserItemClick() {
		return mUserItemClick;
	}

	public void setUserItemClick(UserItemClick mUserItemClick) {
		this.mUserItemClick = mUserItemClick;
	}

	public boolean isHasAdmin() {
		return hasAdmin;
	}

	public void setHasAdmin(boolean hasAdmin) {
		this.hasAdmin = hasAdmin;
	}

	/**
	 * Callbacks for the portrait, the agree button and the row itself, each given the User and its
	 * list position.
	 */
	interface UserItemClick {
		public void onUserIconClick(User mUser, int pos);
		public void onUserProcessClick(User mUser, int pos);
		public void onItemClick(User mUser, int pos);
	}
}
