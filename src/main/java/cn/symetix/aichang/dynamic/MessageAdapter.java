/*
 * Renders a conversation as chat rows, putting each message on the self or other side by comparing
 * its sender id with the logged-in uid. Each row shows a timestamp when more than a minute has
 * passed since the previous message, and a spinner or failure icon depending on message status.
 * Avatar taps are handled here, opening a live room for family broadcasts or the sender's zone
 * otherwise. Failure-icon clicks and text long-presses go to the owning MessageActivity, with the
 * row position as the view tag. A message still sending after six seconds is marked failed in
 * memory, then in the database after a short delay.
 */
package cn.symetix.aichang.dynamic;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.db.DBManager;
import cn.symetix.aichang.emoji.EmojiTextView;
import cn.symetix.aichang.message.model.Message;
import cn.symetix.aichang.message.model.Talk;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;

public class MessageAdapter extends ArrayListAdapter<Message> implements View.OnClickListener {
	/**
	 * One minute in milliseconds. Neighbouring messages further apart than this get a visible
	 * timestamp.
	 */
	private static final long MIN_SHOW_TIME = 1 * 60 * 1000;
    private DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
    private ImageLoader imgLoader = ImageLoader.getInstance();
	private MessageActivity context;
	private String mUid;
	private Talk talk;
	
	public MessageAdapter(MessageActivity context,Talk talk) {
		super(context);
		this.context = context;
		// Read once at construction, so rows are placed on the self or other side by the account
		// active when the adapter was built.
		mUid = Session.getCurrentAccount().uid;
		this.talk = talk;
	}
	
	private ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.itemOtherLayout = (RelativeLayout) convertView.findViewById(R.id.sms_item_other_layout);
		holder.itemSelfLayout = (RelativeLayout) convertView.findViewById(R.id.sms_item_self_layout);
		holder.textOtherView = (EmojiTextView) convertView.findViewById(R.id.sms_TextView01);
		holder.textSelfView = (EmojiTextView) convertView.findViewById(R.id.sms_TextView02);
		holder.otherHead = (ImageView) convertView.findViewById(R.id.sms_UserHead01);
		holder.selfHead = (ImageView) convertView.findViewById(R.id.sms_UserHead02);
		holder.textTime = (TextView) convertView.findViewById(R.id.sms_send_time);
		holder.failIcon = (ImageView) convertView.findViewById(R.id.sms_fail);
		holder.sendingBar = (ProgressBar) convertView.findViewById(R.id.sms_sending);
		// Listeners are attached only when a row is inflated; recycled rows keep them through the
		// reused holder.
		holder.otherHead.setOnClickListener(this);
		holder.selfHead.setOnClickListener(this);
		return holder;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only avatar clicks are handled here; the other listeners set in getView belong to the
		// activity.
		if (id == R.id.sms_UserHead01 || id == R.id.sms_UserHead02) {
			// Avatar taps in SYSTEM conversations do nothing.
			switch (talk.getBroadcastType()) {
			case SYSTEM:
				break;
			case FAMILY:
			{
				Room mRoom = new Room();
				mRoom.rid = talk.getRId();
				LiveRoomActivity.launch(mContext, mRoom);
			}
				break;
			default:
			{
				// The sender id stored on the avatar by getView.
				String uid = (String) v.getTag();
				Account account = new Account();
				account.uid = uid;
				ZoneActivity.launch(mContext, account);
			}
				break;
			}
			
		}
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a holder tag is inflated again rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.smsitem, null);
			holder = initHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Message prev_message = null;
        if (position > 0) {
            prev_message = mList.get(position - 1);
        }
        
		Message message = mList.get(position);
		
		// Reset first because a recycled row may still show the previous item's timestamp.
		holder.textTime.setVisibility(View.GONE);
        if (prev_message != null) {
            long prev_time = prev_message.getCreatedAt();
            long time = message.getCreatedAt();
			// Example: messages at 10:00:00 and 10:01:30 differ by 90000 ms, which is above 60000,
			// so the time shows; a 30-second gap keeps it hidden. The time is divided by 1000 to
			// pass seconds to DateUtil.
			if (Math.abs(prev_time - time) > MIN_SHOW_TIME) {
                holder.textTime.setVisibility(View.VISIBLE);
				holder.textTime.setText(DateUtil.convertTimeTime(message.getCreatedAt() / 1000));
			}
		} else {
            // The first row has no predecessor and always shows its time.
            holder.textTime.setVisibility(View.VISIBLE);
			holder.textTime.setText(DateUtil.convertTimeTime(message.getCreatedAt() / 1000));
		}
		
		// Reset both indicators so a recycled row keeps no stale spinner or failure icon.
		holder.failIcon.setVisibility(View.GONE);
		holder.sendingBar.setVisibility(View.GONE);
		switch (message.getStatus()) {
		// Status -1 means failed. The position tag lets the activity find the message to act on.
		case -1:
			holder.failIcon.setVisibility(View.VISIBLE);
			holder.failIcon.setTag(position);
			holder.failIcon.setOnClickListener(this.context);
			break;
		case 1:
			// a message still sending after 6 seconds is marked as failed
			if (System.currentTimeMillis() - message.getCreatedAt() > 6000) {
				holder.failIcon.setVisibility(View.VISIBLE);
				holder.failIcon.setTag(position);
				holder.failIcon.setOnClickListener(this.context);
				// Changing the in-memory status makes later renders take the failed branch
				// directly.
				message.setStatus(-1);
				updateMessageStatus(String.valueOf(message.getId()));
			} else {
				holder.sendingBar.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		
		EmojiTextView textview = null;
		ImageView userhead = null;
		// Compares the sender id with the current uid, ignoring case.
		if (mUid.equalsIgnoreCase(message.getFromId())) {
			holder.itemOtherLayout.setVisibility(View.GONE);
			holder.itemSelfLayout.setVisibility(View.VISIBLE);
			textview = holder.textSelfView;
			userhead = holder.selfHead;
			imgLoader.displayImage(Session.getCurrentAccount().face, userhead, options);
		} else {
			holder.itemOtherLayout.setVisibility(View.VISIBLE);
			holder.itemSelfLayout.setVisibility(View.GONE);
			textview = holder.textOtherView;
			userhead = holder.otherHead;
			imgLoader.displayImage(talk.getFaceUrl(), userhead, options);
		}
		userhead.setTag(message.getFromId());
		textview.setText(message.getSummary());
		// The position tag is read by the activity's long-click handler.
		textview.setTag(position);
		textview.setOnLongClickListener(this.context);
		return convertView;
	}

	private static class ViewHolder {
		private RelativeLayout itemOtherLayout;
		private RelativeLayout itemSelfLayout;
		private EmojiTextView textOtherView;
		private EmojiTextView textSelfView;
		private ImageView otherHead;
		private ImageView selfHead;
		private TextView textTime;
		private ImageView failIcon;
		private ProgressBar sendingBar;
	}
	
	/**
	 * Writes the failed status for the given message id after 100 ms, on the looper of the thread
	 * that calls this method (the thread running getView).
	 */
	private void updateMessageStatus(final String mId) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				DBManager.getInstance(mContext).updateMessageStatus(mId, -1);
			}
		}, 100);
	}

}
