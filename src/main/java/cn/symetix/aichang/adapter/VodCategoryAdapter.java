package cn.symetix.aichang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.songstudio.SearchSingerActivity;
import cn.symetix.aichang.ui.UIUtils;

import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.SingerList;
import com.garretra.kshare.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of a song category: singer groups (datatype "1") open the singer index, every other entry
 * opens through UIUtils.GuangChangItemEntry.
 */
public class VodCategoryAdapter extends ArrayAdapter<GuangChang.Item> implements
		AdapterView.OnItemClickListener {

	private Activity mActivity;

	public VodCategoryAdapter(Activity context, List<GuangChang.Item> objects) {
		super(context, 0, 0, objects);
		mActivity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.top_list_v3, null);
		}
		GuangChang.Item item = getItem(position);
		((TextView) convertView.findViewById(R.id.top_list_name)).setText(item.title);
		ImageLoader.getInstance().displayImage(item.image,
				(ImageView) convertView.findViewById(R.id.top_list_image), ImageUtil.getDefaultOption());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GuangChang.Item item = getItem(position);
		if (item.datatype.equalsIgnoreCase("1")) {
			SingerList singerList = new SingerList(item.getAccessUrl());
			singerList.title = item.title;
			SearchSingerActivity.launch(mActivity, singerList);
		} else {
			UIUtils.GuangChangItemEntry(mActivity, item, false);
		}
	}
}
