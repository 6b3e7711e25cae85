package cn.symetix.aichang.dynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.emoji.EmojiTextView;
import cn.symetix.aichang.message.model.Talk;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.message.ChatMessage;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;

public class TalkListAdapter extends ArrayListAdapter<Talk> implements AdapterView.OnItemClickListener {
	DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	ImageLoader imgLoader = ImageLoader.getInstance();

	public TalkListAdapter(FragmentActivity fragment) {
		super(fragment);
		activity = fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null || v.getTag() == null) {
			v = mInflater.inflate(R.layout.messageitem, null);
			holder = initHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		Talk talk = mList.get(position);
		holder.message.setText(talk.getSummary());
		holder.time.setText(DateUtil.converTime(talk.getLastTime().longValue() / 1000));
		holder.messagenum.setVisibility(View.GONE);
		try {
			int count = talk.getUnread();
			if (count > 0) {
				holder.messagenum.setVisibility(View.VISIBLE);
				if (count < 100) {
					holder.messagenum.setText(new StringBuilder(String.valueOf(count)).toString());
				} else {
					holder.messagenum.setText("99+");
				}
			}
		} catch (Exception e) {

		}
		switch (talk.getBroadcastType()) {
		case SYSTEM:
			imgLoader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.head, options);
			break;
		default:
			if(!TextUtils.isEmpty(talk.getFaceUrl())) {
				imgLoader.displayImage(talk.getFaceUrl(), holder.head, options);
			}
			break;
		}
		holder.nickname.setText(talk.getName());
		holder.head.setTag(position);
		return v;
	}

	private ViewHolder initHolder(View v) {
		ViewHolder h = new ViewHolder();
		h.head = (ImageView) v.findViewById(R.id.userheadImage);
		h.head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				if(position < mList.size()) {
					Talk talk = mList.get(position);
					switch (talk.getBroadcastType()) {
					case SYSTEM:
						break;
					case FAMILY:
						Room mRoom = new Room();
						mRoom.rid = talk.getRId();
						LiveRoomActivity.launch(mContext, mRoom);
						break;
					default:
						Account account = new Account();
						account.uid = talk.getId();
						ZoneActivity.launch(mContext, account);
						break;
					}
				}
			}
		});
		h.nickname = (TextView) v.findViewById(R.id.username);
		h.messagenum = (TextView) v.findViewById(R.id.post_num);
		h.message = (EmojiTextView) v.findViewById(R.id.message_content);
		h.time = (TextView) v.findViewById(R.id.posttime);
		return h;
	}

	private static class ViewHolder {
		ImageView head;
		TextView nickname;
		TextView messagenum;
		EmojiTextView message;
		TextView time;
	}

	private FragmentActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position - getOffset() > -1 && position - getOffset() < mList.size()) {
			Talk talk = mList.get(position - getOffset());

			int count = talk.getUnread();
			if (count > 0) {
				ViewHolder holder = (ViewHolder) view.getTag();
				talk.setUnread(0);
				if (holder != null && holder instanceof ViewHolder) {
					holder.messagenum.setVisibility(View.GONE);
				}
				int new_count = Session.getSharedSession().getNotifyNum().notifyMessage;
				if (new_count - count > 0) {
					new_count = new_count - count;
				} else {
					new_count = 0;
				}
				Session.getSharedSession().getNotifyNum().notifyMessage = new_count;
				activity.sendBroadcast(new Intent("update_notifymessage_broadcast"));
			}
			MessageActivity.launch(activity, talk);
		}
	}
}
