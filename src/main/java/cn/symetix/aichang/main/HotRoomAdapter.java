/*
 * Adapts a list of Room entries to list rows that each hold two room tiles. The first entry of the
 * backing list is never shown, because getListSize and getRoom shift every index by one. getView
 * inflates or reuses a row and shows the footer only on the last row. It then hands the row to
 * showRooms, which picks the two rooms for that row and fills each tile's image, level, auth
 * badge, title, online count and type icon. Tapping a tile image launches the screen that matches
 * the object stored in its tag.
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
import cn.symetix.aichang.player.PlayerActivity;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.utils.ImageLoaderUtil;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public class HotRoomAdapter extends ArrayListAdapter<Room> implements View.OnClickListener {

	private static final String TAG = HotRoomAdapter.class.getName();
	/**
	 * Number of tile slots per row; showRooms sizes its room array from this value.
	 */
	private static final int ITEMS = 2;

	DisplayImageOptions options = ImageUtil.getDefaultPlayerImageAminOption(1);
	DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();

	private Activity activity;

	private ImageLoader imgLoader;

	/**
	 * When true, slot 0 of row 0 is left blank and every room moves one slot to the right, as seen
	 * in getCount and showRooms.
	 */
	private boolean showback = false;
	/**
	 * Tile area height in pixels, computed by initHolderHeight on first use and reused after that;
	 * -1 means it is not yet computed.
	 */
	private int item_height = -1;

	public HotRoomAdapter(Activity context) {
		super(context);

		this.activity = context;
		imgLoader = ImageLoader.getInstance();
	}

	public HotRoomAdapter(Activity context, boolean showback) {
		super(context);

		this.activity = context;
		imgLoader = ImageLoader.getInstance();

		this.showback = showback;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a ViewHolder tag is inflated again rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_hot_room_v4, null);
			holder = createHolder(convertView, true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset first because rows are recycled; otherwise a footer shown on an earlier last row
		// would stay visible after reuse.
		holder.footer.setVisibility(View.GONE);
		if (position == getCount() - 1) {
			holder.footer.setVisibility(View.VISIBLE);
		}

		ULog.d("test_start", "showRooms: 001");
		showRooms(holder, position);
		ULog.d("test_start", "showRooms: 002");

		return convertView;
	}

	/**
	 * With showback the blank leading slot adds one: 6 entries give getListSize 5 and (5+2)/2 = 3
	 * rows, holding blank+r0, r1+r2 and r3+r4.
	 */
	@Override
	public int getCount() {
		ULog.d(TAG, "mList.size() = " + mList.size());

		// Two rooms a row, rounded up: with 6 entries, getListSize is 5 and there are 3 rows, the
		// last with one room.
		return showback && getListSize() > 0 ? (getListSize() + 2) / 2 : (getListSize() + 1) / 2;
	}

	/**
	 * Number of displayable rooms, which is the list size minus the skipped first entry, and 0
	 * rather than -1 for an empty list.
	 */
	public int getListSize() {
		return mList.size() == 0 ? 0 : mList.size() - 1;
	}

	/**
	 * Adds one to the display index, so index 0 reads mList element 1; past the end it returns
	 * null instead of throwing.
	 */
	public Room getRoom(int position) {
		return position + 1 < mList.size() ? mList.get(position + 1) : null;
	}

	/**
	 * Per-row cache of both tiles' widgets: the 01 or 1 fields belong to slot 0 and the 02 or 2
	 * fields to slot 1.
	 */
	class ViewHolder {
		View item1;
		View item2;
		ImageView image01;
		ImageView image02;
		ImageView grade01;
		ImageView grade02;
		public ImageView authIcon1;
		public ImageView authIcon2;
		TextView title01;
		TextView title02;
		public TextView peopleNum1;
		public TextView peopleNum2;
		ImageView type01;
		ImageView type02;
		View footer;
	}

	/**
	 * Fills both tiles of one row in three passes: reset the tiles, choose a room for each slot,
	 * then bind each room or hide a slot that has none.
	 */
	private void showRooms(ViewHolder holder, int position) {

		View[] views = { holder.item1, holder.item2 };
		ImageView[] images = { holder.image01, holder.image02 };
		ImageView[] types = { holder.type01, holder.type02 };
		ImageView[] grades = { holder.grade01, holder.grade02 };
		ImageView[] authIcon = { holder.authIcon1, holder.authIcon2 };
		TextView[] titles = { holder.title01, holder.title02 };
		TextView[] peopleNum = { holder.peopleNum1, holder.peopleNum2 };

		int i = 0;
		for (i = 0; i < images.length; i++) {
			views[i].setVisibility(View.VISIBLE);
			// In showback mode row 0 skips this reset, so its tiles keep what the recycled view
			// held until the bind pass below.
			if (!showback || position != 0) {
				images[i].setImageBitmap(null);
				images[i].setBackgroundResource(R.drawable.default_my);
				titles[i].setVisibility(View.GONE);
				grades[i].setVisibility(View.GONE);
				types[i].setVisibility(View.GONE);
			}
		}

		Room[] rooms = new Room[ITEMS];
		int vsize = rooms.length;
		int size = getListSize();
		for (i = 0; i < vsize; i++) {
			// The display index is position*2+i, minus one in showback mode for the blank leading
			// slot. For example, without showback row 2 asks for indices 4 and 5; with 5 rooms,
			// index 5 fails the size test and that slot becomes null.
			if (i == 0 && showback && position == 0) {
				rooms[0] = null;
			} else {
				if (showback) {
					if (position * vsize + i - 1 < size) {
						rooms[i] = getRoom(position * vsize + i - 1);
					} else {
						rooms[i] = null;
					}
				} else {
					if (position * vsize + i < size) {
						rooms[i] = getRoom(position * vsize + i);
					} else {
						rooms[i] = null;
					}
				}
			}
		}

		vsize = rooms.length;
		for (i = 0; i < vsize; i++) {
			Room room = rooms[i];

			if (room == null) {
				// INVISIBLE rather than GONE keeps the empty tile's space, so a lone room stays in
				// its own half of the row.
				views[i].setVisibility(View.INVISIBLE);
			} else {
				titles[i].setVisibility(View.VISIBLE);
				grades[i].setVisibility(View.VISIBLE);

				// Without an owner, any pending level-image load on this recycled view is
				// cancelled and the image is cleared, so a previous room's level does not appear.
				if (room.owner != null) {
					imgLoader.displayImage(room.owner.mLevelImage, grades[i], levelOptions);

					if (!TextUtils.isEmpty(room.owner.auth_info)) {
						authIcon[i].setVisibility(View.VISIBLE);
						ImageLoaderUtil.displayImageBg(authIcon[i], room.owner.authIcon, levelOptions);
					} else {
						authIcon[i].setVisibility(View.GONE);
					}
				} else {
					imgLoader.cancelDisplayTask(grades[i]);
					grades[i].setImageDrawable(null);
					authIcon[i].setVisibility(View.GONE);
				}

				imgLoader.displayImage(room.pic_mid, images[i], options);

				// The tag carries the room to onClick; the grade view is tagged too, but only the
				// image gets a click listener here.
				images[i].setTag(room);
				grades[i].setTag(room);
				titles[i].setText(room.name);
				images[i].setOnClickListener(this);

				// The online count is shown with the character 人 appended as a unit.
				peopleNum[i].setText(room.onlineusers + "人");

				ULog.d(TAG, "room: ");
				showRoomType(room, types[i]);
			}
		}
	}

	/**
	 * Binds one room into the first tile of a holder and hides that holder's footer; a null room
	 * leaves the holder unchanged and the second tile is never touched.
	 */
	public void showRoom(ViewHolder holder, Room room) {
		if (room != null) {
			holder.title01.setVisibility(View.VISIBLE);

			if (room.owner != null) {
				imgLoader.displayImage(room.owner.mLevelImage, holder.grade01, levelOptions);

				if (!TextUtils.isEmpty(room.owner.auth_info)) {
					ImageLoaderUtil.displayImageBg(holder.authIcon1, room.owner.authIcon, levelOptions);
					holder.authIcon1.setVisibility(View.VISIBLE);
				} else {
					holder.authIcon1.setVisibility(View.GONE);
				}
			}

			imgLoader.displayImage(room.pic_mid, holder.image01, options);

			holder.image01.setTag(room);
			holder.title01.setText(room.name);
			holder.image01.setOnClickListener(this);
			holder.peopleNum1.setText(room.onlineusers + "人");
			holder.footer.setVisibility(View.GONE);

			showRoomType(room, holder.type01);
		}
	}

	/**
	 * Rooms with allowVideo 1 get the video icon whatever their class; otherwise only Show-class
	 * rooms get an icon, and the view is hidden for the rest.
	 */
	private void showRoomType(Room room, ImageView view) {
		if (room != null && view != null) {
			view.setVisibility(View.VISIBLE);
			if (room.allowVideo == 1) {
				view.setImageResource(R.drawable.icon_main_room_video);
			} else {
				ULog.d(TAG, "room.match: " + room.mClass);
				if (room.mClass == Room.RoomClass.Show) {
					view.setImageResource(R.drawable.room_show);
				} else {
					view.setVisibility(View.GONE);
				}
			}
		}
	}

	private void initHolderHeight(View convertView) {
		// Integer arithmetic: a 1080-pixel-wide screen gives 1080*188/480 = 423.
		if (item_height < 0) {
			item_height = UIUtil.getInstance().getmScreenWidth() * 188 / 480;
		}

		View view = convertView.findViewById(R.id.hot_item_layout_top);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = item_height;
		view.setLayoutParams(params);

		ULog.d(TAG, "item_height: " + item_height);
	}

	/**
	 * Looks up every tile widget of a two-tile row layout; passing false for initHolderHeight
	 * leaves the tile area's height as inflated.
	 */
	public ViewHolder createHolder(View convertView, boolean initHolderHeight) {
		ViewHolder holder = new ViewHolder();

		if (initHolderHeight) {
			initHolderHeight(convertView);
		}

		holder.item1 = convertView.findViewById(R.id.hot_item_01);
		holder.item2 = convertView.findViewById(R.id.hot_item_02);
		holder.image01 = (ImageView) convertView.findViewById(R.id.hot_item_image_01);
		holder.image02 = (ImageView) convertView.findViewById(R.id.hot_item_image_02);

		holder.grade01 = (ImageView) convertView.findViewById(R.id.hot_item_grade_btn_01);
		holder.grade02 = (ImageView) convertView.findViewById(R.id.hot_item_grade_btn_02);
		holder.authIcon1 = (ImageView) convertView.findViewById(R.id.hot_item_auth_btn_01);
		holder.authIcon2 = (ImageView) convertView.findViewById(R.id.hot_item_auth_btn_02);
		holder.title01 = (TextView) convertView.findViewById(R.id.hot_item_text_01);
		holder.title02 = (TextView) convertView.findViewById(R.id.hot_item_text_02);
		holder.peopleNum1 = (TextView) convertView.findViewById(R.id.hot_item_num_01);
		holder.peopleNum2 = (TextView) convertView.findViewById(R.id.hot_item_num_02);
		holder.type01 = (ImageView) convertView.findViewById(R.id.hot_item_type_01);
		holder.type02 = (ImageView) convertView.findViewById(R.id.hot_item_type_02);

		holder.footer = convertView.findViewById(R.id.listview_item_footer);

		return holder;
	}

	@Override
	public void onClick(View v) {
		// Only the two tile images react. The tag decides which screen opens, and each instanceof
		// test is checked separately, although this adapter only ever tags Room objects.
		final int id = v.getId();
		if (id == R.id.hot_item_image_01 || id == R.id.hot_item_image_02) {
			Object obj = v.getTag();
			if (obj instanceof WeiBo) {
				PlayerActivity.launch(activity, (WeiBo) obj);
			}
			if (obj instanceof Account) {
				ZoneActivity.launch(activity, (Account) obj);
			}
			if (obj instanceof Room) {
				LiveRoomActivity.launch(activity, (Room) obj);
			}
		}
	}
}
