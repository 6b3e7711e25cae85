/*
 * Binds a list of users to rows that describe each user's room: room name, user name, gender,
 * level badge, avatar, online count, password lock and auth badge. Rows are recycled through a
 * ViewHolder kept in the view's tag. The send-message button in each row holds its row position as
 * a tag, so the adapter's single onClick can find the user and open MessageActivity for that
 * account. Images load through the shared ImageLoader instance.
 */
package cn.symetix.aichang.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.dynamic.MessageActivity;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ImageUtil;

public class FriendsRoomAdapter extends ArrayListAdapter<User> implements View.OnClickListener {

	/**
	 * options draws the oval avatar; levelOptions is used for both the level badge and the auth
	 * badge.
	 */
	DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
	private ImageLoader imgLoader;

	public FriendsRoomAdapter(Activity c) {
		super(c);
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

	int i = 0;
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User user = (User) getItem(position);
		ViewHolder holder;
		// A recycled view that has no tag is inflated again rather than cast, so the holder is
		// never null below.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_room_friend, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		Room room = user.mRoom;
		// Only users who have a room get their fields bound.
		if(user.mRoom != null) {
			holder.mTvRoomName.setText(room.name);
			holder.mTvUserName.setText(user.getFullName());
			// A gender of 1 shows the boy icon; any other value, including 0, shows the girl icon.
			if (user.mGender == 1) {
				holder.mImgGender.setImageResource(R.drawable.zone_image_boy);
			} else {
				holder.mImgGender.setImageResource(R.drawable.zone_image_girl);
			}
			imgLoader.displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, user.mLevel), holder.mImgGrade, levelOptions);
			imgLoader.displayImage(user.mFace, holder.mImgUserPortrait,
					options);
			holder.mImgUserPortrait.setTag(Integer.valueOf(position));
			// Appending "" makes the count a String; setText(int) would read the number as a
			// resource id.
			holder.mTvRoomUserNum.setText(room.onlineusers + "");
			if (room.needpwd) {
				holder.mRoomIsNeedPassword
				.setImageResource(R.drawable.icon_livehall_needpwd);
			} else {
				// Clears the lock icon so a recycled row does not keep one from a room that needed
				// a password.
				holder.mRoomIsNeedPassword.setImageDrawable(null);
			}
			// The badge is shown when auth_info is non-empty, but its image is taken from
			// authIcon.
			if(!TextUtils.isEmpty(user.auth_info)){
				ImageLoaderUtil.displayImageBg(holder.authIcon, user.authIcon, levelOptions);
				holder.authIcon.setVisibility(View.VISIBLE);
			}else{
				holder.authIcon.setVisibility(View.GONE);
			}
			// The row position stored here is read back in onClick to find the user.
			holder.mSendMessage.setTag(Integer.valueOf(position));
			holder.mSendMessage.setOnClickListener(this);
		}
		return convertView;
	}

	/**
	 * Looks up every child view once per inflated row, so getView can skip findViewById for
	 * recycled rows.
	 */
	private ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.mImgUserPortrait = (ImageView) convertView
				.findViewById(R.id.room_img_usericon);
		holder.mRoomIsNeedPassword = (ImageView) convertView
				.findViewById(R.id.room_is_need_password);
		holder.mImgGender = (ImageView) convertView
				.findViewById(R.id.room_img_gender);
		holder.mTvRoomName = (TextView) convertView
				.findViewById(R.id.room_tv_room_name);
		holder.mTvUserName = (TextView) convertView
				.findViewById(R.id.room_user_name);
		holder.mImgGrade = (ImageView) convertView
				.findViewById(R.id.room_img_grade);
		holder.mTvRoomUserNum = (TextView) convertView
				.findViewById(R.id.room_tv_user_num);
		holder.authIcon = (ImageView) convertView.findViewById(R.id.room_img_auth);
		holder.mSendMessage = convertView.findViewById(R.id.room_tv_send_message);
		return holder;
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.room_img_usericon){
			((Integer)v.getTag()).intValue();
		} else if(id == R.id.room_tv_send_message){
			// The position is checked against the current list because the list may have changed
			// since the row was bound. For example, a tag of 5 after the list shrinks to three
			// users is ignored.
			int pos = ((Integer)v.getTag()).intValue();
			if(pos<mList.size() && pos>-1){
				User user = mList.get(pos);
				MessageActivity.launch(mContext, user.getAccount());
			}	
		}
	}

	private static class ViewHolder {
		public ImageView mImgUserPortrait;
		public ImageView mRoomIsNeedPassword;
		public ImageView authIcon;
		public ImageView mImgGender;
		public TextView mTvRoomName;
		public TextView mTvUserName;
		public ImageView mImgGrade;
		public TextView mTvRoomUserNum;
		public View mSendMessage;
	}
}
