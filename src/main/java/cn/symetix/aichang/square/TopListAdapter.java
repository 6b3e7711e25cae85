/*
 * Binds ranking entries to rows with a cycling colour strip, title and image, and, as the list's
 * item-click listener, opens the ranking screen that matches the tapped entry's datatype. Each
 * click builds a request object from the entry and passes it to another activity's launch method.
 * Entries whose access_type is 4 or 5, and datatypes other than 5, 10, 2 and 4, open nothing.
 */
package cn.symetix.aichang.square;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.songstudio.VodCategorySingerClassActivity;
import cn.symetix.aichang.ui.BanzouSimpleActivity;
import cn.symetix.aichang.dynamic.SimpleUserListActivity;
import cn.symetix.aichang.ui.WeiBoListSimpleActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.ImageUtil;

import java.util.List;

public class TopListAdapter extends ArrayAdapter<GuangChang.Item> implements
		AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	DisplayImageOptions options = ImageUtil.getDefaultOption();
	ImageLoader imgLoader = null;

	public TopListAdapter(Context context, List<GuangChang.Item> objects) {
		// Resource ids of 0 are passed because getView inflates its own row layout.
		super(context, 0, 0, objects);
		inflater = LayoutInflater.from(context);
		imgLoader = ImageLoader.getInstance();
	}

	/**
	 * Row strip colours, reused in order by getColor.
	 */
	int colorvalues[] = new int[] { 0xFFFE8595, 0xFFF7D072, 0xFF8EE1C9,
			0xFFB3E954, 0xFFE5A1E3 };

	private int getColor(int position) {
		// The position wraps over the five colours, so position 7 gives index 2, the third colour.
		int index = position % colorvalues.length;
		return colorvalues[index];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row without a ViewHolder tag is inflated anew rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.top_list_v3, null);
			viewHolder = new ViewHolder();
			viewHolder.leftImage = convertView
					.findViewById(R.id.top_list_left_image);
			viewHolder.singerClassImage = (ImageView) convertView
					.findViewById(R.id.top_list_image);
			viewHolder.singerClassName = (TextView) convertView
					.findViewById(R.id.top_list_name);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.leftImage.setBackgroundColor(getColor(position));

		GuangChang.Item item = getItem(position);

		viewHolder.singerClassName.setText(item.title);
		imgLoader.displayImage(item.image, viewHolder.singerClassImage, options);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as the adapter index, so the list this listens to must add
		// no header rows before these items.
		GuangChang.Item item = getItem(position);
		if (item.access_type.equalsIgnoreCase("4")
				|| item.access_type.equalsIgnoreCase("5")) {
			return;
		}

		if (item.datatype.equalsIgnoreCase("5")) {// 排行榜歌曲
			// The entry's keywords and the entry itself go into a rank search Channel for
			// BanzouSimpleActivity.
			Channel rObj = new Channel(Channel.ChannelType.Search,
					Channel.ChannelSearchType.ByRank, item.keywords, item);
			BanzouSimpleActivity.launch(getContext(), rObj);
		}
		if (item.datatype.equalsIgnoreCase("10")) {// 歌手排行
			GuangChang guangchang = new GuangChang(true);
			guangchang.mItem = item;
			guangchang.mTitle = item.title;
			VodCategorySingerClassActivity.launch(getContext(), guangchang);
		}
		if (item.datatype.equalsIgnoreCase("2")) {// 人气数量排行
			// A rank-type UserList built from the entry is handed to SimpleUserListActivity.
			UserList mUsers = new UserList(UserList.UserListType.Rank, item);
			SimpleUserListActivity.launch(getContext(), mUsers);
		}
		if (item.datatype.equalsIgnoreCase("4")) {// 微博数量排行
			WeiBoList mWeiBos = new WeiBoList(WeiBoList.WeiBoListType.WeiBoRank, 20,
					item);
			WeiBoListSimpleActivity.launch(getContext(), mWeiBos);
		}
	}

	class ViewHolder {
		View leftImage;
		ImageView singerClassImage;
		TextView singerClassName;
	}
}
