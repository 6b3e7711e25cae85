/*
 * Adapts a list of singers into gallery rows, each showing the singer's picture and name, and
 * opens a singer-filtered search when a row is clicked. Rows are reused through a holder kept in
 * the view tag. Pictures go through the shared image loader with one set of display options made
 * in the constructor.
 */
package cn.symetix.aichang.songstudio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.ui.BanzouSimpleActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.SingerList;
import com.garretra.kshare.utils.ImageUtil;

public class SearchSingerAdapter extends ArrayListAdapter<SingerList.Singer> implements AdapterView.OnItemClickListener
{
	/**
	 * Caches a row's two child views so a reused row skips findViewById on every bind.
	 */
	class ViewHolder
	{
		ImageView face;
		TextView name;
	}
	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	public SearchSingerAdapter(Activity context)
	{
		super(context);
		imgLoader = ImageLoader.getInstance();
		// Built once and shared by every row, so all singer pictures use the same default
		// scale-animation display settings.
		options = ImageUtil.getDefaultScaleAnimationOption();
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A reused view that carries no tag is inflated afresh, so the cast in the else branch
		// only ever sees views this adapter tagged itself.
		if(convertView == null || convertView.getTag() == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.search_singer_item_v3, null);
			holder.face = (ImageView)convertView.findViewById(R.id.singer_face);
			holder.name = (TextView)convertView.findViewById(R.id.singer_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// Both the picture and the name are set on every call, so a reused row never keeps the
		// previous singer's data.
		imgLoader.displayImage(((SingerList.Singer) this.getItem(position)).picURL, holder.face, options);
		holder.name.setText(((SingerList.Singer) this.getItem(position)).name);
		return convertView;
	}

	/**
	 * Opens the singer's songs.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		SingerList.Singer singer = (SingerList.Singer) getItem(position);
		// Builds a Search channel of type BySinger keyed on the singer's name, and sets the same
		// name as its title for the screen that BanzouSimpleActivity opens.
		Channel channel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.BySinger, singer.name);
		channel.title = singer.name;
		BanzouSimpleActivity.launch(mContext, channel);
	}
}
