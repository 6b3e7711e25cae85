/*
 * Binds a list of room users to rows of the item_mic_user_v3 layout, filling in nickname, gender,
 * level badge, auth badge, a second line, a video icon and an admin or vice title. Constructor
 * flags decide the row style: mShowBanzou shows the user's song and animates the first row, while
 * showPos numbers the rows and labels them live or queued. getView reuses rows through a
 * ViewHolder kept in the view's tag. The portrait, the whole row and the send-message view store
 * their position as a tag, so onClick can hand the matching user to the UserItemClick listener set
 * through setUserItemClick.
 */
package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.garretra.kshare.utils.ULog;

public class PeopleAdapter extends ArrayListAdapter<User> implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "PeopleAdapter";
	/**
	 * options is used for the oval portrait; levelOptions is used for both the level image and the
	 * auth icon.
	 */
	DisplayImageOptions options, levelOptions;
	/**
	 * When true, the second line may show the user's song and position 0 gets the live animation;
	 * when false, the admin or vice title is shown instead.
	 */
	private boolean mShowBanzou = true;
	private boolean isSimple = false;
	/**
	 * When true, rows after the first are prefixed with their index, and the second line reads
	 * live for row 0 and queued for the others.
	 */
	private boolean showPos = false;
	private boolean hasAdmin = false;

	int i = 0;

	/**
	 * Null by default; onClick checks for null, so taps do nothing until a listener is set.
	 */
	private UserItemClick mUserItemClick = null;
	private ImageLoader imgLoader = ImageLoader.getInstance();
	/**
	 * Caches each row's child views so that findViewById runs once per inflated row, not on every
	 * bind.
	 */
	private static class ViewHolder {
		public View mLeftView;
		public ImageView mImgUserPortrait;
		public ImageView mImgGender;
		public TextView mTvNickname;
		public TextView mTvSignature;
		public ImageView mUserTitle;
		public ImageView mUserStatus;
		public ImageView mImgLevel;
		public ImageView mImgVideoIcon;
		public ImageView authIcon;
		public View itemView;
		
		public View mSendMessage;
	}

	/**
	 * @param context
	 * @param showbanzou
	 *            是否显示用户正在唱的班组
	 */
	public PeopleAdapter(Activity context, boolean showbanzou) {
		// This constructor leaves showPos false and mRoom null, so an admin row always gets the
		// offline manager drawable.
		super(context);
		options = ImageUtil.getOvalDefaultOption();
		levelOptions = ImageUtil.getDefaultLevelOption();
		this.mShowBanzou = showbanzou;
	}

	/**
	 * @param context
	 * @param showPos
	 * @param mroom
	 * @param showbanzou
	 */
	public PeopleAdapter(Activity context, boolean showPos, Room mroom,
			boolean showbanzou) {
		super(context);

		this.showPos = showPos;
		this.mRoom = mroom;
		options = ImageUtil.getOvalDefaultOption();
		levelOptions = ImageUtil.getDefaultLevelOption();
		this.mShowBanzou = showbanzou;
	}

	/**
	 * Only isonline is read from the room, to pick the admin title drawable; a null room counts as
	 * offline.
	 */
	private Room mRoom;

	/**
	 * @param context
	 * @param showPos
	 * @param mroom
	 * @param isSimple
	 * @param showbanzou
	 */
	public PeopleAdapter(Activity context, boolean showPos, Room mroom,
			boolean isSimple, boolean showbanzou) {
		super(context);
		this.showPos = showPos;
		this.mRoom = mroom;
		this.setSimple(isSimple);
		options = ImageUtil.getOvalDefaultOption();
		levelOptions = ImageUtil.getDefaultLevelOption();
		this.mShowBanzou = showbanzou;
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
		// The id is just the position, so it refers to a different user after the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User mUser = (User) getItem(position);
		// A new row is inflated when there is no recycled view or it has no tag; a recycled view
		// with a non-ViewHolder tag is returned unbound.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_mic_user_v3, null);
			ViewHolder holder = createHolder(convertView);
			convertView.setTag(holder);

		} else if (!(convertView.getTag() instanceof ViewHolder)) {
			return convertView;
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		String mYourName = "";
		// Example with showPos: row 0 shows "Name" and row 3 shows "3. Name", so numbering begins
		// at 1 for the first queued user.
		if (showPos) {
			if (position == 0) {
				mYourName = mUser.getFullName();
			} else {
				mYourName = position + ". " + mUser.getFullName();
			}
		} else {
			mYourName = mUser.getFullName();
		}
		// Title and status are reset to GONE on every bind because recycled rows keep whatever
		// state the previous user left.
		holder.mUserTitle.setVisibility(View.GONE);
		holder.mTvNickname.setText(mYourName);
		holder.mUserStatus.setVisibility(View.GONE);

		// Only mGender 1 gets the boy icon; every other value, including 0, gets the girl icon.
		if (mUser.mGender == 1) {
			holder.mImgGender.setImageResource(R.drawable.zone_image_boy);
		} else {
			holder.mImgGender.setImageResource(R.drawable.zone_image_girl);
		}
		if (mUser.mLevel > 0) {
			holder.mImgLevel.setVisibility(View.VISIBLE);
			String mLevel = mUser.mLevelImage;
			imgLoader.displayImage(mLevel, holder.mImgLevel, levelOptions);
		}else {
			holder.mImgLevel.setVisibility(View.GONE);
		}

		// With an auth badge the nickname may take 11/30 of the screen width, otherwise 1/3; on a
		// 1080 px screen that is 396 px versus 360 px.
		if (!TextUtils.isEmpty(mUser.auth_info)) {
			ImageLoaderUtil.displayImageBg(holder.authIcon, mUser.authIcon, levelOptions);
			holder.authIcon.setVisibility(View.VISIBLE);
			holder.mTvNickname.setMaxWidth((UIUtil.getInstance().getmScreenWidth()* 11) / 30);
		}else {
			holder.authIcon.setVisibility(View.GONE);
			holder.mTvNickname.setMaxWidth((UIUtil.getInstance().getmScreenWidth()) / 3);
		}
		
		// The second line is chosen in order: song (when present and enabled), then live/queued
		// status under showPos, else it is hidden and the nickname gets the grey style.
		if (mUser.mBanzou != null && mShowBanzou) {
			holder.mTvSignature.setVisibility(View.VISIBLE);
			holder.mTvSignature.setText(mUser.mBanzou.name + "-"
					+ mUser.mBanzou.singer);
		} else if (showPos) {
			holder.mTvSignature.setVisibility(View.VISIBLE);
			if (position == 0) {
				holder.mTvSignature.setText("直播中");
				holder.mUserStatus.setVisibility(View.VISIBLE);
				// Loading the animation resource into the ImageView gives a drawable that the next
				// line casts to AnimationDrawable and starts.
				holder.mUserStatus.setImageResource(R.anim.room_online);
				((AnimationDrawable) holder.mUserStatus.getDrawable()).start();
				holder.mLeftView.setVisibility(View.VISIBLE);
			} else {
				holder.mTvSignature.setText("排麦中");
			}
		} else {
			holder.mTvSignature.setVisibility(View.GONE);
			holder.mTvNickname.setTextAppearance(mContext,
					R.style.text_grey_20dip);
		}
		ULog.d("mMedia", "mMedia =" + mUser.mMedia);
		// The media type matches case-insensitively on either "video" or "V".
		if (mUser.mMedia.equalsIgnoreCase("video")
				|| mUser.mMedia.equalsIgnoreCase("V")) {
			holder.mImgVideoIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mImgVideoIcon.setVisibility(View.GONE);
		}

		// With banzou shown, position 0 also gets the live animation. Every other row, except the
		// live row marked above with showPos, hides the left marker with INVISIBLE, which keeps its
		// space in the layout.
		if (mShowBanzou && position == 0) {
			holder.mUserStatus.setVisibility(View.VISIBLE);
			holder.mUserStatus.setImageResource(R.anim.room_online);
			((AnimationDrawable) holder.mUserStatus.getDrawable()).start();
			holder.mLeftView.setVisibility(View.VISIBLE);
		} else if (!(showPos && position == 0)) {
			holder.mLeftView.setVisibility(View.INVISIBLE);
		}

		// Titles appear only when banzou is hidden. Admin takes precedence over vice; the admin
		// icon follows the room's online state, while the vice icon follows the user's own onLine
		// flag.
		if (!mShowBanzou) {
			holder.mUserTitle.setVisibility(View.VISIBLE);
			if (mUser.isAdmin) {
				holder.mUserTitle
						.setImageResource((mRoom != null && mRoom.isonline) ? R.drawable.room_manager_online
								: R.drawable.room_manager_no_online);
			} else if (mUser.isVice) {
				holder.mUserTitle
						.setImageResource(mUser.onLine ? R.drawable.room_vice_online
								: R.drawable.room_vice_offline);
			} else {
				holder.mUserTitle.setVisibility(View.GONE);
			}
		}
		String facestr = mUser.mFace;
		imgLoader.displayImage(facestr, holder.mImgUserPortrait, options);
		// Position tags let onClick find the tapped user without keeping a reference to it.
		holder.mImgUserPortrait.setTag(position);
		holder.mImgUserPortrait.setOnClickListener(this);

		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(this);

		holder.mSendMessage.setTag(position);
		holder.mSendMessage.setOnClickListener(this);
		return convertView;
	}

	private ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.mLeftView = convertView.findViewById(R.id.item_left_back);
		holder.mImgUserPortrait = (ImageView) convertView
				.findViewById(R.id.useritem_img_usericon);
		holder.mImgGender = (ImageView) convertView
				.findViewById(R.id.useritem_img_gender);
		holder.mTvNickname = (TextView) convertView
				.findViewById(R.id.useritem_tv_username);
		holder.mTvSignature = (TextView) convertView
				.findViewById(R.id.useritem_tv_signature);
		holder.itemView = convertView.findViewById(R.id.item_layout);
		holder.mUserTitle = (ImageView) convertView
				.findViewById(R.id.useritem_img_title);
		holder.mUserStatus = (ImageView) convertView
				.findViewById(R.id.mic_process_btn);
		holder.mImgLevel = (ImageView) convertView
				.findViewById(R.id.useritem_img_level);
		holder.authIcon = (ImageView) convertView
				.findViewById(R.id.useritem_img_auth);
		holder.mImgVideoIcon = (ImageView) convertView
				.findViewById(R.id.icon_video);
		holder.mSendMessage = convertView.findViewById(R.id.room_tv_send_message);
		return holder;
	}

	/**
	 * Only logs the tap; user actions go through onClick instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ULog.d(TAG, "POSITION:" + position + ",id:" + id);
	}

	/**
	 * Each callback receives the user and its index in the adapter's list.
	 */
	interface UserItemClick {
		public void onUserIconClick(User user, int postion);

		public void onSendMessageClick(User user, int postion);

		public void onUserProcessClick(User user, int postion);
	}

	/**
	 * Dispatches on the view's id. The tag < size check drops taps whose stored position is past
	 * the end of the current list, for example after the list has shrunk.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.useritem_img_usericon) {// 点击头像
			int tag = (Integer) v.getTag();
			
			if (tag < mList.size() && mUserItemClick != null) {
				mUserItemClick.onUserIconClick(mList.get(tag), tag);
			}
		} else if (id == R.id.item_layout) {// 点击申请麦
			int tag = (Integer) v.getTag();
			
			if (tag < mList.size() && mUserItemClick != null) {
				mUserItemClick.onUserProcessClick(mList.get(tag), tag);
			}
		} else if (id == R.id.room_tv_send_message) {//点击了发送消息
			int tag = (Integer) v.getTag();
			
			if (tag < mList.size() && mUserItemClick != null) {
				mUserItemClick.onSendMessageClick(mList.get(tag), tag);
			}
		}
	}
	
	public UserItemClick getUserItemClick() {
		return mUserItemClick;
	}

	public void setUserItemClick(UserItemClick listener) {
		this.mUserItemClick = listener;
	}

	/**
	 * 获取hasAdmin
	 * 
	 * @return hasAdmin
	 */
	public boolean isHasAdmin() {
		return hasAdmin;
	}

	/**
	 * 设置hasAdmin
	 * 
	 * @param hasAdmin
	 *            hasAdmin
	 */
	public void setHasAdmin(boolean hasAdmin) {
		this.hasAdmin = hasAdmin;
	}

	/**
	 * 获取isSimple
	 * 
	 * @return isSimple
	 */
	public boolean isSimple() {
		return isSimple;
	}

	/**
	 * 设置isSimple
	 * 
	 * @param isSimple
	 *            isSimple
	 */
	public void setSimple(boolean isSimple) {
		this.isSimple = isSimple;
	}
}
