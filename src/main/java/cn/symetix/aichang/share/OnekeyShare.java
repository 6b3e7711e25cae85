package cn.symetix.aichang.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.symetix.aichang.ui.SendMessageActivity;

import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.WeiBo;

/**
 * Share sheet: lists the share targets. The pick goes to the listener when one is set; otherwise
 * a song goes to the send screen to be published, a post to the send screen to be forwarded, and
 * a room or share object to the room share screen, where the platforms are picked. A song or a
 * post is told the target picked. With finish set, the activity closes after the pick.
 */
public class OnekeyShare {
	public interface ShareTypeOnClickListener {
		public void onClick(Platform plat, String shareTypeName);
	}

	private Activity mActivity;
	private Song mSong;
	private WeiBo mWeiBo;
	private ShareObject mShareObject;
	private boolean mFinish = false;
	private boolean mShowTitle = true;
	private ShareTypeOnClickListener mListener;

	public OnekeyShare(Room room, Activity activity) {
		this(new ShareObject(room, ThirdConfig.ThirdInfoType.RoomInfo, "", null, null), activity);
	}

	public OnekeyShare(ShareObject shareObject, Activity activity) {
		mShareObject = shareObject;
		mActivity = activity;
	}

	public OnekeyShare(WeiBo weibo, Activity activity) {
		mWeiBo = weibo;
		mActivity = activity;
	}

	public OnekeyShare(Song song, Activity activity, ShareTypeOnClickListener listener, boolean finish) {
		mSong = song;
		mActivity = activity;
		mListener = listener;
		mFinish = finish;
	}

	public void setShowTitle(boolean showTitle) {
		mShowTitle = showTitle;
	}

	public void setShareTypeOnClickListener(ShareTypeOnClickListener listener) {
		mListener = listener;
	}

	public void show() {
		final PlatformGridView.SharePlatformType[] types = PlatformGridView.SharePlatformType.values();
		String[] labels = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			labels[i] = types[i].mLabel;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		if (mShowTitle) {
			builder.setTitle("分享到");
		}
		builder.setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(types[which]);
			}
		}).show();
	}

	private void share(PlatformGridView.SharePlatformType type) {
		if (mListener != null) {
			mListener.onClick(new Platform(type), type.name());
		} else if (mSong != null) {
			SendMessageActivity.launch(mActivity, mSong, false, false, type.name());
		} else if (mWeiBo != null) {
			SendMessageActivity.launch(mActivity, mWeiBo, WeiBo.WeiBoType.WriteForward, null, type.name());
		} else {
			ShareRoomActivity.launch(mActivity, mShareObject);
		}
		if (mFinish) {
			mActivity.finish();
		}
	}
}
