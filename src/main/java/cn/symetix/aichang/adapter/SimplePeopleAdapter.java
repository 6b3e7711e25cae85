/*
 * Shows compact Account rows with a portrait, gender icon, name, level badge, authentication icon
 * and an optional add/delete button. The button's clicks go to the hosting activity. showProcess
 * sets a busy flag; while it is set, binds show a fixed default portrait instead of loading the
 * image. The name's maximum width is computed once from screen width and density, and it is
 * narrower when the authentication icon is present. Row clicks open ZoneActivity, with the list
 * position shifted back by one.
 */
package cn.symetix.aichang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.edit.WhiteListAcitivity;
import cn.symetix.aichang.ui.SearchCommonActivity;
import cn.symetix.aichang.utils.ImageLoaderUtil;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;

public class SimplePeopleAdapter extends ArrayListAdapter<Account> implements
		AdapterView.OnItemClickListener {
	DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	DisplayImageOptions optionsNoDefault = ImageUtil.getNoDefaultOption();
	/**
	 * Read on each bind. Rows already on screen only change after they are rebound.
	 */
	private boolean mBusy = false;


	/**
	 * Pixel limits for the name, one for rows with the authentication icon and one for rows
	 * without it. Both are set in the constructor.
	 */
	private int maxWidthWithAuth;
	private int maxWidthNoAuth;
	
	/**
	 * Read on every bind. After changing it, the rows must be rebound before the button appears or
	 * disappears.
	 */
	public boolean isShowAllowedMicBtn;
	
	/**
	 * Kept so getView can check which activity type will handle the button clicks.
	 */
	private Activity activity;

	int i = 0;
	private ImageLoader imgLoader1 = ImageLoader.getInstance();

	public static class ViewHolder {
		public String mImageUrl;
		public ImageView mImgUserPortrait;
		public ImageView mImgGender;
		public TextView mTvNickname;
		public ImageView mImgLevel;
		public View authIcon;
		public boolean mBusy = false;
		public TextView addBtn;
	}

	public SimplePeopleAdapter(Activity c) {
		super(c);
		activity = c;
		initUserNameMaxWidth();
	}

	public void showProcess(boolean busy) {
		mBusy = busy;
	}

	public void loadImageView(ImageView view, String url) {
		imgLoader1.displayImage(url, view, options);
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Account account = (Account) getItem(position);
		ViewHolder viewHolder = null;
		// A recycled view without a tag is inflated again rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_simple_user_v3, null);
			viewHolder = createHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/*
		 * 初始化convertView的数据。
		 */
		viewHolder.mTvNickname.setText(account.getFullName());
		setUserNameMaxWidth(viewHolder.mTvNickname, account);

		// The busy flag and the portrait URL are copied into the holder on every bind.
		viewHolder.mBusy = mBusy;
		viewHolder.mImageUrl = account.face;
		// while busy, show the default portrait instead of loading the image
		if (viewHolder.mBusy) {
			viewHolder.mImgUserPortrait
					.setImageResource(R.drawable.default_my);
		} else {
			imgLoader1.displayImage(account.face, viewHolder.mImgUserPortrait,
					options);
		}
		if (account.gender == 1) {
			viewHolder.mImgGender.setImageResource(R.drawable.zone_image_boy);
		} else {
			viewHolder.mImgGender.setImageResource(R.drawable.zone_image_girl);
		}

		// Only positive levels show a badge. The badge image comes from the static URL that Level
		// builds for that level.
		if (account.mLevel > 0) {
			viewHolder.mImgLevel.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					Level.getLevelStaticImage(Level.ImageSize.SIM,
							Level.ImageType.Level, account.mLevel),
					viewHolder.mImgLevel, optionsNoDefault);
		} else {
			viewHolder.mImgLevel.setVisibility(View.GONE);
		}
		
		// A non-empty auth_info both shows the authentication icon here and selects the narrower
		// name width in setUserNameMaxWidth.
		if (!TextUtils.isEmpty(account.auth_info)) {
			ImageLoaderUtil.displayImageBg(viewHolder.authIcon, account.authIcon, optionsNoDefault);
			viewHolder.authIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.authIcon.setVisibility(View.GONE);
		}

		if (isShowAllowedMicBtn) {
			viewHolder.addBtn.setVisibility(View.VISIBLE);
			// The account is stored on the button so the activity's click handler can tell which
			// row was tapped.
			viewHolder.addBtn.setTag(account);
			
			// In a SearchCommonActivity, the label shows whether the account is already on the
			// white list. In other hosts besides WhiteListAcitivity, the button is shown with no
			// listener or text set here, so it keeps whatever a previous bind or the layout gave
			// it.
			if (activity instanceof SearchCommonActivity) {
				viewHolder.addBtn.setOnClickListener((SearchCommonActivity)activity);
				if (account.isAddedWhiteList) {
					viewHolder.addBtn.setText(R.string.has_added);
				}else {
					viewHolder.addBtn.setText(R.string.setting_account_add);
				}
			}
			
			if (activity instanceof WhiteListAcitivity) {
				viewHolder.addBtn.setOnClickListener((WhiteListAcitivity)activity);
				// In WhiteListAcitivity every row's button is labelled as delete.
				viewHolder.addBtn.setText(R.string.delete);
			}
			

		} else {
			viewHolder.addBtn.setVisibility(View.GONE);
		}

		showLBS(viewHolder, account);

		return convertView;
	}

	
	private void showLBS(ViewHolder holder, Account account) {
	}

	private void initUserNameMaxWidth() {
		int screen = UIUtil.getInstance().getmScreenWidth();
		// On a 1080 px screen with density 3, this gives 1080 - 408 = 672 px with the
		// authentication icon and 1080 - 345 = 735 px without it.
		maxWidthWithAuth = (int) (screen - 136.0 * UIUtil.getInstance().getDensity());
		maxWidthNoAuth = (int) (screen - 115.0 * UIUtil.getInstance().getDensity());
	}
	
	private void setUserNameMaxWidth(TextView text, Account account) {
		if (!TextUtils.isEmpty(account.auth_info)) {
			text.setMaxWidth(maxWidthWithAuth);
		} else {
			text.setMaxWidth(maxWidthNoAuth);
		}
	}
	
	private ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.mImgUserPortrait = (ImageView) convertView
				.findViewById(R.id.useritem_img_usericon);
		holder.mTvNickname = (TextView) convertView
				.findViewById(R.id.useritem_tv_username);
		holder.mImgGender = (ImageView) convertView
				.findViewById(R.id.useritem_img_gender);

		holder.addBtn = (TextView) convertView
				.findViewById(R.id.useritem_add_or_del_btn);
		holder.mImgLevel = (ImageView) convertView.findViewById(R.id.useritem_img_level);
		
		holder.authIcon = (ImageView) convertView.findViewById(R.id.useritem_img_auth);

		return holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Accepts only positions from 1 to getCount(): position 0 is ignored, and position 1 opens
		// mList.get(0).
		if ((position - 1) > -1 && (position - 1) < getCount()) {
			Account account = mList.get(position - 1);
			ZoneActivity.launch(mContext, account);
		}
	}

}
