/*
 * Binds a list of Room objects to rows of the item_room_friend layout for an AdapterView. getView
 * reuses rows through a ViewHolder kept in each row's tag, so child views are looked up only once
 * per inflated row. Each row shows the room name and a left strip coloured by position from a
 * fixed palette. It also shows the owner's gender icon and name, a portrait loaded by Universal
 * Image Loader, the online user count and a password icon. The portrait view carries its row
 * position as a tag and this adapter as its click listener.
 */
package cn.symetix.aichang.room.livehall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ULog;

public class ListeningLiveAdapter extends ArrayListAdapter<Room> implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "PeopleAdapter";
	/**
	 * One set of display options is built per adapter and shared by every portrait load.
	 */
	DisplayImageOptions options = ImageUtil.getDefaultOption();
	/**
	 * getColor picks from these five entries by position, so changing the count changes which rows
	 * share a colour.
	 */
	int[] colorvalues = new int[] { -96875, -536462, -7413303,
			-4986540, -1728029 };
	int i = 0;

	private ImageLoader imgLoader = ImageLoader.getInstance();

	public ListeningLiveAdapter(Activity context) {
		super(context);
	}

	/**
	 * Maps a row position onto the palette by remainder: with five entries, position 7 gives 7 % 5
	 * = 2, the third entry. Positions start at 0, so the index stays within the array.
	 */
	private int getColor(int p) {
		int item = p % colorvalues.length;
		return colorvalues[item];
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
		// The id is just the position, so it does not follow a room if the list is reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Room room = (Room) getItem(position);

		// A fresh row is inflated when nothing can be recycled or the recycled view has no holder
		// tag. Otherwise the cached holder is reused and findViewById is skipped.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_room_friend, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTvRoomName.setText(room.name);

		ULog.d(TAG, "color: " + getColor(position));
		// The colour depends only on position, so a row keeps the same strip colour however often
		// it is rebound.
		holder.mLeftView.setBackgroundColor(getColor(position));

		// With no owner, the gender icon and creator text are cleared, so a recycled view does not
		// keep what it last showed.
		if (room.owner != null) {
			// Only mGender equal to 1 gets the boy icon; every other value falls through to the
			// girl icon.
			if (room.owner.mGender == 1) {
				holder.mImgGender.setImageResource(R.drawable.zone_image_boy);
			} else {
				holder.mImgGender.setImageResource(R.drawable.zone_image_girl);
			}
			holder.mTvRoomCreator.setText(room.owner.getFullName());
		} else {
			holder.mImgGender.setImageDrawable(null);
			holder.mTvRoomCreator.setText("");
		}

		// The portrait is loaded asynchronously into the holder's view with the shared options.
		imgLoader.displayImage(room.pic_mid, holder.mImgUserPortrait, options);
		// The position is stored on every bind because a recycled portrait view may now belong to
		// a different row; onClick reads it back.
		holder.mImgUserPortrait.setTag(position);
		holder.mImgUserPortrait.setOnClickListener(this);
		// Concatenating with an empty string turns the count into text before it reaches setText.
		holder.mTvRoomUserNum.setText(new StringBuilder(room.onlineusers + ""));

		// The icon is cleared when no password is needed, so a recycled row does not keep a lock
		// icon from an earlier room.
		if (room.needpwd) {
			holder.mRoomIsNeedPassword
					.setImageResource(R.drawable.icon_livehall_needpwd);
		} else {
			holder.mRoomIsNeedPassword.setImageDrawable(null);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views, found once when the row is inflated.
	 */
	private static class ViewHolder {
		public TextView mTvRoomName, mTvRoomCreator, mTvRoomUserNum;
		public ImageView mImgGender;
		public ImageView mImgUserPortrait;
		public ImageView mRoomIsNeedPassword;
		public View mLeftView;
	}

	/**
	 * The casts assume these ids name ImageView and TextView widgets in item_room_friend; a
	 * mismatch fails with ClassCastException on first inflation.
	 */
	private ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.mLeftView = view.findViewById(R.id.item_left_back);
		holder.mImgUserPortrait = (ImageView) view
				.findViewById(R.id.room_img_usericon);
		holder.mRoomIsNeedPassword = (ImageView) view
				.findViewById(R.id.room_is_need_password);
		holder.mImgGender = (ImageView) view.findViewById(R.id.room_img_gender);
		holder.mTvRoomName = (TextView) view.findViewById(R.id.room_tv_room_name);
		holder.mTvRoomCreator = (TextView) view.findViewById(R.id.room_user_name);
		holder.mTvRoomUserNum = (TextView) view.findViewById(R.id.room_tv_user_num);
		return holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ULog.d(TAG, "POSITION:" + position + ",id:" + id);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.room_img_usericon) {
			// Reads back the row position that getView stored on the portrait.
			int position = (Integer) v.getTag();
			if (mList.size() > position) {
			}

		}

	}

}
