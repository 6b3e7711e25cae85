/*
 * Shows a list of WeiBo entries two to a row, and always skips the list's first entry. getCount
 * turns the entry count into a row count. For each row, getView reuses or inflates the row view
 * and passes it to showWeibos. showWeibos maps the row and cell to a list index and fills in the
 * avatar, name, song text, gender, level, auth icon and video icon. When showback is set, the
 * first cell of row 0 stays blank and every entry moves one cell to the right. Tapping an avatar
 * reads the tag stored during binding and opens the screen that matches the tag's type.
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
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public class HotWeiboAdapter extends ArrayListAdapter<WeiBo> implements
		View.OnClickListener {
	private static final String TAG = "HotWeiboAdapter";
	/**
	 * Number of cells per row; it is both the divisor in getCount and the size of the per-row
	 * arrays in showWeibos.
	 */
	private static final int ITEMS = 2;
	DisplayImageOptions options = ImageUtil.getDefaultPlayerImageAminOption(1);
	DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
	private ImageLoader imgLoader;
	/**
	 * When true, row 0 cell 0 holds no entry, so entry k goes to overall cell k+1 instead of cell
	 * k.
	 */
	private boolean showback = false;
	private Activity activity;
	/**
	 * -1 means the height has not been computed yet; initHolderHeight fills it on the first
	 * inflate and reuses it after that.
	 */
	private int item_height = -1;

	public HotWeiboAdapter(Activity activity) {
		super(activity);
		this.activity = activity;
		imgLoader = ImageLoader.getInstance();
	}

	public HotWeiboAdapter(Activity activity, boolean showback) {
		super(activity);
		this.activity = activity;
		imgLoader = ImageLoader.getInstance();
		this.showback = showback;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A recycled view with no tag has no holder, so it is inflated again rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_hot_weibo_v4, null);
			mHolder = createHolder(convertView, true);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Reset to GONE first, because a recycled view may last have been the final row, where the
		// footer was made visible.
		mHolder.footer.setVisibility(View.GONE);
		if (position == this.getCount() - 1) {
			mHolder.footer.setVisibility(View.VISIBLE);
		}

		showWeibos(mHolder, position);

		return convertView;
	}

	@Override
	public int getCount() {
		ULog.d(TAG, "mList.size() = " + mList.size());
		// Two entries a row, rounded up: 6 items give listsize 5 and 3 rows, the last with one
		// entry.
		int slots = getListSize();
		// For example, 6 items with showback give 5 entries plus the blank slot, so 6 slots and
		// (6+1)/2 = 3 rows.
		if (showback && slots > 0)
			slots++; // the blank first slot of row 0
		return (slots + ITEMS - 1) / ITEMS;
	}

	public int getListSize() {
		// An empty list gives 0 rather than -1, so getCount returns 0 rows.
		return mList.size() == 0 ? 0 : mList.size() - 1;
	}

	/**
	 * Takes an index into the list with its first entry removed and returns null when that index
	 * runs past the end.
	 */
	public WeiBo getWeibo(int position) {
		// the first list entry is skipped
		return (position + 1 < mList.size()) ? mList.get(position + 1) : null;
	}

	/**
	 * Without showback, row p cell i shows entry p*2+i. With showback it shows p*2+i-1, so row 1
	 * cell 0 shows entry 1, and row 0 cell 0 would be -1 and is forced to null.
	 */
	private void showWeibos(ViewHolder holder, int position) {
		View item[] = new View[] { holder.item1, holder.item2 };
		ImageView img[] = new ImageView[] { holder.image01, holder.image02 };
		ImageView sex[] = new ImageView[] { holder.sex01, holder.sex02 };
		ImageView grade[] = new ImageView[] { holder.grade01, holder.grade02 };
		ImageView authIcon[] = new ImageView[] {holder.authIcon1, holder.authIcon2};
		ImageView videoIcon[] = new ImageView[] {holder.videoIcon1, holder.videoIcon2};
		TextView text[] = new TextView[] { holder.title01, holder.title02 };
		TextView num[] = new TextView[] { holder.peopleNum1, holder.peopleNum2 };

		for (int i = 0; i < img.length; i++) {
			item[i].setVisibility(View.VISIBLE);
			// With showback, the reset is skipped for both cells of row 0. Cell 0 is hidden below,
			// and cell 1 is overwritten only if its entry exists.
			if (!showback || position != 0) {
				img[i].setImageBitmap(null);
				img[i].setBackgroundResource(R.drawable.default_my);
				text[i].setVisibility(View.GONE);
				sex[i].setVisibility(View.GONE);
				grade[i].setVisibility(View.GONE);
			}
		}

		WeiBo[] weibos = new WeiBo[ITEMS];
		int listsize = getListSize();
		for (int i = 0; i < weibos.length; i++) {
			if (i == 0 && showback && position == 0) { // position == 0 and show back
				weibos[0] = null;
			} else if (showback) {
				// The bound is listsize, the entry count after the skip. For example, 5 entries
				// with showback put entry 4 on row 2 cell 1 (2*2+1-1).
				if((position *ITEMS + i -1) < listsize)
					weibos[i] = getWeibo(position * ITEMS + i -1);
				else
					weibos[i] = null;
			} else{ // not showing back
				if((position * ITEMS + i) < listsize) 
					weibos[i] = getWeibo(position * ITEMS + i);
				else
					weibos[i] = null;
			}
		}

		for (int i = 0; i < weibos.length; i++) {
			WeiBo wb = weibos[i];
			// INVISIBLE rather than GONE, so the empty cell still takes up its space in the row
			// layout.
			if (wb == null)
				item[i].setVisibility(View.INVISIBLE);
			else {
				text[i].setVisibility(View.VISIBLE);
				sex[i].setVisibility(View.VISIBLE);
				grade[i].setVisibility(View.VISIBLE);
				setSex(sex[i], wb);
				imgLoader.displayImage(Level.getLevelStaticImage(
						Level.ImageSize.SIM, Integer.valueOf(wb.level)), grade[i]);

				imgLoader.displayImage(wb.face, img[i], options);
				String song_name = wb.song_name;
				// Entries of type INVITE or HECHANG get the hot_invate or hot_hechang string put
				// before the song name. Every other type shows the song name unchanged.
				switch (wb.getFanChangType()) {
				case INVITE:
					song_name = mContext.getResources().getString(
							R.string.hot_invate) + song_name;
					break;
				case HECHANG:
					song_name = mContext.getResources().getString(
							R.string.hot_hechang) + song_name;
					break;
				default:
					break;
				}
				// The tag carries the entry to onClick, which opens the player for a WeiBo tag.
				img[i].setTag(wb);
				text[i].setText(wb.getFullName());
				img[i].setOnClickListener(this);
				num[i].setText(song_name);
				// 显示认证图标
				if(!TextUtils.isEmpty(wb.auth_info)){
					ImageLoaderUtil.displayImageBg(authIcon[i], wb.authIcon, levelOptions);
					authIcon[i].setVisibility(View.VISIBLE);
				}else{
					authIcon[i].setVisibility(View.GONE);
				}
				// 显示视频图标
				if(wb.getMediaType() == WeiBo.MediaType.Video){
					videoIcon[i].setVisibility(View.VISIBLE);
				}else{
					videoIcon[i].setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Gender 1 selects the boy image, and any other value, including 0, selects the girl image.
	 */
	private void setSex(ImageView iv, WeiBo weibo) {
		if (weibo.gender == 1) {
			iv.setImageResource(R.drawable.zone_image_boy);
		} else {
			iv.setImageResource(R.drawable.zone_image_girl);
		}
	}

	/**
	 * Binds one entry into the first cell of a holder and hides the footer; a null entry leaves
	 * the holder untouched. Unlike showWeibos, it never changes item1 or sex01 visibility, and it
	 * passes levelOptions for the grade image.
	 */
	public void showWeibo(ViewHolder holder, WeiBo wb) {
		if (wb != null) {
			holder.title01.setVisibility(View.VISIBLE);
			setSex(holder.sex01, wb);
			imgLoader.displayImage(Level.getLevelStaticImage(
					Level.ImageSize.SIM, Integer.valueOf(wb.level)), holder.grade01,levelOptions);
			imgLoader.displayImage(wb.face, holder.image01, options);
			String song_name = wb.song_name;
			switch (wb.getFanChangType()) {
			case INVITE:
				song_name = mContext.getResources().getString(
						R.string.hot_invate) + song_name;
				break;
			case HECHANG:
				song_name = mContext.getResources().getString(
						R.string.hot_hechang) + song_name;
				break;
			default:
				break;
			}
			holder.image01.setTag(wb);
			holder.title01.setText(wb.getFullName());
			holder.peopleNum1.setText(song_name);
			holder.image01.setOnClickListener(this);
			holder.footer.setVisibility(View.GONE);
			// 显示认证图标
			if(!TextUtils.isEmpty(wb.auth_info)){
				ImageLoaderUtil.displayImageBg(holder.authIcon1, wb.authIcon, levelOptions);
				holder.authIcon1.setVisibility(View.VISIBLE);
			}else{
				holder.authIcon1.setVisibility(View.GONE);
			}
			// 显示视频图标
			if(wb.getMediaType() == WeiBo.MediaType.Video){
				holder.videoIcon1.setVisibility(View.VISIBLE);
			}else{
				holder.videoIcon1.setVisibility(View.GONE);
			}
		}
	}

	private void initHolderHeight(View convertView){
		// 设置高度
		if(item_height < 0)
			item_height = UIUtil.getInstance().getmScreenWidth() * 188 / 480;
		View mView = convertView.findViewById(R.id.hot_item_layout_top);
		ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
		layoutParams.height = item_height;
		mView.setLayoutParams(layoutParams);
		ULog.d(TAG, "item_height: "+item_height);
	}

	/**
	 * Looks up every child view once, so getView can rebind recycled rows without searching again.
	 * isInitHolderHeight is unboxed, so it must not be null.
	 */
	public ViewHolder createHolder(View view, Boolean isInitHolderHeight) {
		ViewHolder holder = new ViewHolder();
		// 设置高度
		if(isInitHolderHeight)
			initHolderHeight(view);
		holder.item1 = view.findViewById(R.id.hot_item_01);
		holder.item2 = view.findViewById(R.id.hot_item_02);
		holder.image01 = (ImageView) view.findViewById(R.id.hot_item_image_01);
		holder.image02 = (ImageView) view.findViewById(R.id.hot_item_image_02);

		holder.grade01 = (ImageView) view.findViewById(R.id.hot_item_grade_btn_01);
		holder.grade02 = (ImageView) view.findViewById(R.id.hot_item_grade_btn_02);
		holder.authIcon1 = (ImageView) view.findViewById(R.id.hot_item_auth_btn_01);
		holder.authIcon2 = (ImageView) view.findViewById(R.id.hot_item_auth_btn_02);

		holder.sex01 = (ImageView) view.findViewById(R.id.hot_item_sex_btn_01);
		holder.sex02 = (ImageView) view.findViewById(R.id.hot_item_sex_btn_02);
		holder.title01 = (TextView) view.findViewById(R.id.hot_item_text_01);
		holder.title02 = (TextView) view.findViewById(R.id.hot_item_text_02);
		holder.peopleNum1 = (TextView) view.findViewById(R.id.hot_item_num_01);
		holder.peopleNum2 = (TextView) view.findViewById(R.id.hot_item_num_02);
		holder.videoIcon1 = (ImageView)view.findViewById(R.id.weibo_video_icon_01);
		holder.videoIcon2 = (ImageView)view.findViewById(R.id.weibo_video_icon_02);

		holder.footer = view.findViewById(R.id.listview_item_footer);

		return holder;
	}

	@Override
	public void onClick(View v) {
		int nId = v.getId();
		// Only the two avatar ids are handled. The branches are checked in turn by the tag's type:
		// WeiBo opens the player, Account opens the zone screen, and Room opens the live room.
		if (nId == R.id.hot_item_image_01 || nId == R.id.hot_item_image_02) {
			Object o = v.getTag();
			if (o instanceof WeiBo) {
				PlayerActivity.launch(activity, (WeiBo) o);
			}  
			if(o instanceof Account) {
				ZoneActivity.launch(activity, (Account)o);
			}
			if(o instanceof Room) {
				LiveRoomActivity.launch(activity, (Room)o);
			}		
		}

	}

	/**
	 * Fields ending in 1 or 01 belong to the left cell, and those ending in 2 or 02 to the right
	 * cell.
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
		ImageView sex01;
		ImageView sex02;

		TextView title01;
		TextView title02;

		public TextView peopleNum1;
		public TextView peopleNum2;
		public ImageView videoIcon1;
		public ImageView videoIcon2;

		View footer;
	}
}
