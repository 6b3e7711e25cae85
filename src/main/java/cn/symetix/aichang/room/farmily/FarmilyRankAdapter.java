/*
 * Binds a list of `User` entries into numbered rows, each showing that user's room. Each row shows
 * the room name, a "rank.name" label, a colored left stripe, the user's portrait, the online count
 * and a padlock when the room needs a password. Portraits load asynchronously through the shared
 * Universal Image Loader instance. Row views are reused, and their child-view lookups are cached
 * in a `ViewHolder` stored as the view tag.
 */
package cn.symetix.aichang.room.farmily;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.message.User;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ImageUtil;

public class FarmilyRankAdapter extends ArrayListAdapter<User> {

	DisplayImageOptions options = ImageUtil.getDefaultOption();
	DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();

	/**
	 * Stripe colors as ARGB ints; `getColor` cycles through these five entries in order.
	 */
	int[] colorvalues = new int[] { -96875, -536462, -7413303,
			-4986540, -1728029 };

	/**
	 * Picks the stripe color by position modulo the array length, so the pattern repeats every
	 * five rows; e.g. position 7 gives 7 % 5 = 2, the third entry.
	 */
	private int getColor(int position) {
		int item = position % colorvalues.length;
		return colorvalues[item];
	}

	int i = 0;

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
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		User user = (User) getItem(position);
		final FarmilyRankAdapter.ViewHolder holder;
		// A recycled row is reused only when it carries a holder tag; otherwise a new row is
		// inflated, and its `findViewById` lookups run once and are kept in the tag.
		if (ret != null && ret.getTag() != null) {
			holder = (FarmilyRankAdapter.ViewHolder) ret.getTag();
		} else {
			ret = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_farmily_room_hot, null);
			holder = createHolder(ret);
			ret.setTag(holder);
		}
		// With a null user or a user without a room, the row is returned without rebinding, so a
		// recycled row keeps its previous content.
		if (user == null || user.mRoom == null) {
			return ret;
		}
		Room room = user.mRoom;
		holder.mTvRoomNotice.setText(room.name);
		// The label uses a 1-based rank, so position 0 shows "1." followed by the full name.
		holder.mTvUserName.setText(new StringBuilder().append(position + 1)
				.append(".").append(user.getFullName()).toString());
		holder.mLeftView.setBackgroundColor(getColor(position));
		imgLoader.displayImage(user.mFace, holder.mImgUserPortrait, options);
		holder.mImgUserPortrait.setTag(position);
		holder.mTvRoomUserNum.setText(room.onlineusers + "人");
		// Both branches set the icon, so a recycled row never keeps a padlock left by the item it
		// showed before.
		if (room.needpwd) {
			holder.mRoomIsNeedPassword
					.setImageResource(R.drawable.icon_livehall_needpwd);
		} else {
			holder.mRoomIsNeedPassword.setImageDrawable(null);
		}

		return ret;
	}

	private ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();

		holder.mLeftView = convertView.findViewById(R.id.item_left_back);
		holder.mImgUserPortrait = (ImageView) convertView
				.findViewById(R.id.room_img_usericon);
		holder.mRoomIsNeedPassword = (ImageView) convertView
				.findViewById(R.id.room_is_need_password);
		holder.mTvRoomNotice = (TextView) convertView
				.findViewById(R.id.room_tv_user_notice);
		holder.mTvUserName = (TextView) convertView
				.findViewById(R.id.room_user_name);
		holder.mTvRoomUserNum = (TextView) convertView
				.findViewById(R.id.room_tv_user_num);
		return holder;
	}

	private static class ViewHolder {
		public ImageView mImgUserPortrait;
		public ImageView mRoomIsNeedPassword;
		public TextView mTvRoomNotice;
		public TextView mTvUserName;
		public TextView mTvRoomUserNum;
		public View mLeftView;
	}

	public FarmilyRankAdapter(Activity c) {
		super(c);
	}

	/**
	 * Field initializers run before the constructor body, so this loader is set before any
	 * `getView` call despite its place in the file.
	 */
	private ImageLoader imgLoader = ImageLoader.getInstance();

}
