/*
 * Binds a list of Room objects to rows of the item_search_room layout, reusing rows through a
 * ViewHolder stored in each row's tag. Each row shows the room name, the owner's name after a
 * fixed label, the room id and a portrait loaded by Universal Image Loader. It also shows a
 * password icon and a video icon controlled by allowVideo. The portrait view carries its row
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

public class SearchRoomAdapter extends ArrayListAdapter<Room> implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "PeopleAdapter";
	/**
	 * One set of display options is built per adapter and shared by every portrait load.
	 */
	DisplayImageOptions options = ImageUtil.getDefaultOption();
	int i = 0;

	private ImageLoader imgLoader = ImageLoader.getInstance();

	public SearchRoomAdapter(Activity context) {
		super(context);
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
		// tag; otherwise the cached holder is reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_search_room, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTvRoomName.setText(room.name);

		// With no owner, the creator text is cleared so a recycled view does not keep its last
		// value.
		if (room.owner != null) {
			holder.mTvRoomCreator.setText("管理员：" + room.owner.getFullName());
		} else {
			holder.mTvRoomCreator.setText("");
		}

		imgLoader.displayImage(room.pic_mid, holder.mImgUserPortrait, options);
		// The position is stored on every bind because a recycled portrait view may now belong to
		// a different row.
		holder.mImgUserPortrait.setTag(position);
		holder.mImgUserPortrait.setOnClickListener(this);
		// A room whose rid is 1024 shows "ID: 1024".
		holder.mTvRoomId.setText("ID: " + room.rid);

		// The icon is cleared when no password is needed, so a recycled row does not keep an
		// earlier room's icon.
		if (room.needpwd) {
			holder.mRoomIsNeedPassword
					.setImageResource(R.drawable.icon_livehall_needpwd);
		} else {
			holder.mRoomIsNeedPassword.setImageDrawable(null);
		}
		// Only allowVideo equal to 1 shows the icon. Any other value uses GONE, so the icon takes
		// no space in the row.
		if (room.allowVideo == 1) {
			holder.videoIcon.setVisibility(View.VISIBLE);
		} else {
			holder.videoIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView mTvRoomName, mTvRoomId, mTvRoomCreator;
		public ImageView mImgUserPortrait;
		public ImageView mRoomIsNeedPassword;
		public ImageView videoIcon;
	}

	/**
	 * The room name is bound to room_user_name and the owner label to room_user_sysadmin. The
	 * casts assume these ids name the matching widget types in item_search_room.
	 */
	private ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.mImgUserPortrait = (ImageView) view
				.findViewById(R.id.room_img_usericon);
		holder.mRoomIsNeedPassword = (ImageView) view
				.findViewById(R.id.room_is_need_password);
		holder.mTvRoomName = (TextView) view.findViewById(R.id.room_user_name);
		holder.mTvRoomId = (TextView) view.findViewById(R.id.room_tv_id);
		holder.mTvRoomCreator = (TextView) view
				.findViewById(R.id.room_user_sysadmin);
		holder.videoIcon = (ImageView) view.findViewById(R.id.icon_video);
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
