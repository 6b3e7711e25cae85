/*
 * Shows a row of banner images for GuangChang.Item entries in a gallery-style AdapterView. Each
 * image fills the screen width, and its height follows the width:height ratio given to the
 * constructor. getView reuses or inflates a row, sizes the image only when the row is first
 * created, and then updateView loads the image through the shared ImageLoader. When looping is on,
 * getCount reports Integer.MAX_VALUE and every position is mapped back with modulo. Both click
 * paths, onItemClick and the per-image listener added when touch events are off, end in
 * entryBanner.
 */
package cn.symetix.aichang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.ui.UIUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;

import java.util.List;

public class GuangChangADVItemAdapter extends ArrayListAdapter<GuangChang.Item> implements
		AdapterView.OnItemClickListener {
	public static final String TAG = "ActivityGallyAdapter";
	public static final int viewNum = 3;
	public List<View> galleryViewList;
	ImageLoader imgLoader;

	DisplayImageOptions options = ImageUtil.getDefaultOptionForBanner();
	
	/**
	 * Only the ratio of width to height matters. With the default 320:140 and a 1080 px screen,
	 * the height is 1080 / 320 * 140 = 472.5, truncated to 472.
	 */
	private float width = 320;
	private float height = 140;
	/**
	 * When true, getCount returns Integer.MAX_VALUE so the list appears endless, and getItem,
	 * updateView and onItemClick use position % mList.size() to find the item.
	 */
	private boolean isCirculation = false;

	/**
	 * When false, updateView adds a click listener to each image, so taps reach entryBanner
	 * without going through onItemClick.
	 */
	private boolean isCanOnTouchEvent = true;
	
	private static class ViewHolder {
	    ImageView mImage;
	}
	
	private boolean getmic = false;
	
	/**
	 * 为自定义 Adapter 定义构造函数, context 为应用程序上下文
	 * 图片宽度为屏幕宽度, 宽高比为默认值
	 */
	public GuangChangADVItemAdapter(Activity context) {
		super(context);
		initLoader();
	}
	
	/**
	 * 为自定义 Adapter 定义构造函数, context 为应用程序上下文
	 * 图片宽度为屏幕宽度, 宽高比为width:height
	 */
	public GuangChangADVItemAdapter(Activity context, float width, float height) {
        super(context);
		initLoader();
		
		this.width = width;
		this.height = height;
	}
	
	public GuangChangADVItemAdapter(Activity context, float width, float height, boolean getmic) {
        super(context);
		initLoader();
		
		this.width = width;
		this.height = height;
		
		setGetmic(getmic);
	}
	
	private void initLoader() {
		// The loader is the library's process-wide singleton. If building the config throws
		// ACException, the trace is printed and init is skipped.
		imgLoader = ImageLoader.getInstance();
		try {
			ImageLoaderConfiguration config = ImageUtil.getScreenDipConfig();
			imgLoader.init(config);
		} catch (ACException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 为Gallery 设置的每一个View 定义视图。此方法必须实现
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A view without a tag is inflated fresh. Only fresh views go through initViewParams, so
		// changing width or height later does not resize rows that already exist.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_adv_view, null);
			viewHolder = new ViewHolder();
			viewHolder.mImage = (ImageView) convertView.findViewById(R.id.head_banner_image);
			this.initViewParams(viewHolder.mImage);
			convertView.setTag(viewHolder);
		}
		// Skips binding when the list is empty, because updateView's modulo would otherwise divide
		// by zero.
		if (mList.size() != 0) {
			updateView(position, viewHolder);
		}
		return convertView;
	}
	
	private void initViewParams(View view) {
		int w = (int) (UIUtil.getInstance().getmScreenWidth() - 0
				* UIUtil.getInstance().getDensity());
		// The float division keeps the fraction until the final cast to int.
		int h = (int) (w / width * height);

		// Overwrites both dimensions of the ImageView's existing layout params, then sets them
		// again so the new size is applied.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = h;
		params.width = w;
		view.setLayoutParams(params);
	}
	
	private void updateView(int position, ViewHolder viewHolder) throws OutOfMemoryError {
		if (mList.size() > 0) {
			// The modulo maps a looping position onto the list, e.g. position 7 with 3 items shows
			// index 1.
			GuangChang.Item obj = mList.get(position % mList.size());
			imgLoader.displayImage(obj.image, viewHolder.mImage, options);
			if (!isCanOnTouchEvent) {
				// The position is stored on the image and read back when it is clicked, because
				// the same holder is rebound to other positions as rows are recycled.
				viewHolder.mImage.setTag(position);
				viewHolder.mImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GuangChang.Item obj = mList.get((Integer) v.getTag() % mList.size());
						entryBanner(obj);
					}
				});
			}
		}
	}

	@Override
	public int getCount() {
		return isCirculation ? Integer.MAX_VALUE : mList.size();
	}

	public void setCirculation(boolean isCirculation) {
		this.isCirculation = isCirculation;
	}

	public void setCanOnTouchEvent(boolean isCanOnTouchEvent) {
		this.isCanOnTouchEvent = isCanOnTouchEvent;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list instead of computing a modulo by zero.
		return mList.size() > 0 ? mList.get(position % mList.size()) : null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Maps the looping position back onto the list the same way updateView does.
		GuangChang.Item obj = mList.get(position % mList.size());
		entryBanner(obj);
	}
	
	/**
	 * Null banners are ignored. Others are passed to UIUtils.GuangChangItemEntry with true as the
	 * third argument.
	 */
	public void entryBanner(GuangChang.Item banner) {
		if (banner != null) {
			UIUtils.GuangChangItemEntry(mContext, banner, true);
		}
	}

	public boolean isGetmic() {
		return getmic;
	}

	public void setGetmic(boolean getmic) {
		this.getmic = getmic;
	}

}
