/*
 * Binds Song objects to list rows whose look and actions depend on a channel type. Search and
 * Download rows show a download button with its state and progress. Upload rows show the make
 * time, the upload state and a media-type icon. getView reads each song's state and registers
 * songs still in transfer in mLoadingHash. A 500 ms Timer then posts to refreshHandler, which
 * drops finished entries and redraws the list until none remain. Button, row, image and long-press
 * listeners find their Song from the list position stored as each view's tag, so getView must
 * reset those tags on every bind.
 */
package cn.symetix.aichang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.accompany.SimpleAccompanyActivity;
import cn.symetix.aichang.record.EnjoyOwnWorksActivity;
import cn.symetix.aichang.record.RecordFragmentActivity;
import cn.symetix.aichang.share.OnekeyShare;
import cn.symetix.aichang.ui.BanzouSimpleActivity;
import cn.symetix.aichang.ui.SendMessageActivity;
import cn.symetix.aichang.ui.SongProgressLoadingDialog;
import cn.symetix.aichang.ui.WeiBoListSimpleActivity;
import cn.symetix.aichang.utils.RoomUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class SongLoadingListAdapter extends ArrayListAdapter<Song> {

	private static final String TAG = "SongLoadingListAdapter";

	private Activity context;
	private ImageLoader imgLoader;

	/**
	 * Display options shared by every image load in this adapter.
	 */
	DisplayImageOptions options = ImageUtil.getDefaultOption();

	/**
	 * When false, the row image is hidden and gets no click listener.
	 */
	private boolean showSingerHead = true;
	
	/**
	 * When true, a downloaded song's button sends a get-mic broadcast instead of opening the
	 * singing menu, and row, image and long-press clicks do nothing.
	 */
	private boolean isGetMic = false; // for room get mic ,background control
	
	/**
	 * Label for downloaded rows in get-mic mode; an empty string falls back to
	 * R.string.room_getmic.
	 */
	private String getMicStr = "";

	/**
	 * Selects the branch taken in getView, clickListener, the long-press listener and setProgress.
	 */
	private Channel.ChannelType ctype = Channel.ChannelType.Search;

	/**
	 * Leaves get-mic mode off and shows the singer image.
	 */
	public SongLoadingListAdapter(Activity context, Channel.ChannelType type) {
		super(context);
		this.context = context;
		imgLoader = ImageLoader.getInstance();
		this.ctype = type;
		showSingerHead = true;
	}

	public SongLoadingListAdapter(Activity context, Channel.ChannelType type,
			boolean showSinger) {
		super(context);
		this.context = context;
		imgLoader = ImageLoader.getInstance();
		this.ctype = type;
		showSingerHead = showSinger;
	}
	public SongLoadingListAdapter(Activity context, Channel.ChannelType type,
			boolean showSinger,boolean getmic,String getmicstr) {
		super(context);
		this.context = context;
		imgLoader = ImageLoader.getInstance();
		this.ctype = type;
		showSingerHead = showSinger;
		isGetMic = getmic;
		getMicStr = getmicstr;
	}
	
	/**
	 * Caches a row's child views as the convertView tag; id keeps the uid of the song last bound
	 * to the row.
	 */
	class ViewHolder {
		RelativeLayout layout;
		TextView song_name;
		TextView singer_name;
		ImageView song_pic;
		Button download_button;
		ProgressBar download_pbar;
		TextView downloadText;
		ImageView nolyric;
		TextView song_addtime;
		ImageView songType;
		String id;
		public View song_item_btn_layout;

	}

	int[] colors = { R.color.left_red, R.color.left_yellow, R.color.left_blue,
			R.color.left_green, R.color.left_zi };

	@Override
	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		Song song = (Song) getItem(position);
		ViewHolder holder = null;
		// A recycled view with no tag is also reinflated, since casting a null tag would leave
		// holder null.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.songlist_item_v3, null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.song_item_layout);
			holder.song_pic = (ImageView) convertView
					.findViewById(R.id.song_item_image);
			holder.singer_name = (TextView) convertView
					.findViewById(R.id.song_item_singer);
			holder.song_name = (TextView) convertView
					.findViewById(R.id.song_item_name);
			holder.download_button = (Button) convertView
					.findViewById(R.id.song_item_btn);
			holder.download_pbar = (ProgressBar) convertView
					.findViewById(R.id.song_down_progressbar);
			holder.song_item_btn_layout = convertView.findViewById(R.id.song_item_btn_layout);
			holder.nolyric = (ImageView) convertView
					.findViewById(R.id.song_item_no_lyric);
			holder.song_addtime = (TextView) convertView
					.findViewById(R.id.song_item_add_time);
			holder.songType = (ImageView) convertView
					.findViewById(R.id.song_item_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep their old state, so views that only some branches show are hidden
		// first.
		holder.song_addtime.setVisibility(View.GONE);
		holder.songType.setVisibility(View.GONE);

		// Listeners read this position back to fetch the Song from mList.
		holder.layout.setTag(position);
		holder.layout.setOnClickListener(itemClickListener);
		if (showSingerHead) {
			// The image is reloaded only when the holder's id is not the same String object as
			// this song's uid.
			if (holder.id != song.uid) {
				if(ctype == Channel.ChannelType.Upload && song.uploadCoverImg!=null)
				{
					imgLoader.displayImage("file://" + song.uploadCoverImg, holder.song_pic, options);
				}
				else
				{
					imgLoader.displayImage(song.singer_pic, holder.song_pic, options);
				}
			}
			holder.song_pic.setVisibility(View.VISIBLE);
			holder.song_pic.setTag(position);
			holder.song_pic.setOnClickListener(itemImageClickListener);
		} else {
			holder.song_pic.setVisibility(View.GONE);
		}

		holder.singer_name.setText(song.singer);
		holder.song_name.setText(song.name);

		// The button style, background, bar and no-lyric mark are reset to the normal look here;
		// the branches below override them per state.
		holder.download_button
				.setTextAppearance(mContext, R.style.text_songitem_song_btn_normal);
		holder.download_button.setTag(position);
		holder.download_button.setOnClickListener(clickListener);
		holder.song_item_btn_layout.setTag(position);
		holder.song_item_btn_layout.setOnClickListener(clickListener);
		holder.download_button
				.setBackgroundResource(R.drawable.song_item_btn_v3_normal);
		holder.download_pbar.setVisibility(View.GONE);
		holder.nolyric.setVisibility(View.GONE);

		// newSong starts as the list item; the Search branch swaps it for the local download copy,
		// or sets it to null when none exists.
		Song newSong = song;
		holder.id = newSong.uid;
		switch (ctype) {
		case Search:
			// With no local copy the button shows the begin-download label, and the Download
			// branch below does nothing because newSong is null.
			List<Song> downloadSongs = Channel.getDownloadSongs(newSong.uid);
			holder.download_button.setSelected(false);
			if (downloadSongs == null || downloadSongs.size() == 0) {
				newSong = null;

				holder.download_button.setText(R.string.begin_down);
				holder.download_button
						.setTextAppearance(mContext, R.style.text_songitem_song_btn);
			} else {
				newSong = downloadSongs.get(0);
			}
			// The no-lyric mark is set from the list item itself, because newSong may be null at
			// this point.
			if (song != null) {
				if (song.mLrctype != 1) {
					holder.nolyric.setVisibility(View.VISIBLE);
				}
			}
			// falls through to show the download state of the local copy
		case Download:
			if (newSong != null) {
				if (newSong.mLrctype != 1) {
					holder.nolyric.setVisibility(View.VISIBLE);
				}

				// The states are tested in order (downloaded, downloading, paused, error) and only
				// the first match is applied.
				if (Song.isDownloaded(newSong.uid)) {
					if(isGetMic)
					{
						if(TextUtils.isEmpty(getMicStr))
						{
							holder.download_button.setText(R.string.room_getmic);
						} else {
							holder.download_button.setText(getMicStr);
						}
					} else if(newSong.is_invite){
						holder.download_button.setText(R.string.hechang);
					} else {
						holder.download_button.setText(R.string.singing);
					}
					holder.download_button
							.setBackgroundResource(R.drawable.song_item_btn_v3_press);
					// Removing the song from mLoadingHash stops the timer from refreshing it.
					pauseSong(newSong);
				} else if (Song.isDownLoading(newSong.uid)) {
					// Registering the song keeps the timer redrawing this row, so the progress
					// text updates every 500 ms.
					loadingSong(newSong);
					setProgress(holder.download_button, holder.download_pbar,
							newSong.uid, R.string.downing);
				} else if (Song.isDownloadPaused(newSong.uid)) {
					holder.download_button.setText(R.string.pause_down);
					holder.download_button
							.setBackgroundResource(R.color.btn_xuchuan_bg_c180bf);
					pauseSong(newSong);

				} else if (Song.isDownloadError(newSong.uid)) {
					// An error row still shows the progress text, but the song is dropped from
					// refreshing.
					setProgress(holder.download_button, holder.download_pbar,
							newSong.uid, R.string.downing);
					pauseSong(newSong);
				}

			}
			holder.layout.setOnLongClickListener(mOnItemLongClickListener);
			break;
		case Upload:
			holder.song_addtime.setVisibility(View.VISIBLE);
			holder.song_addtime.setText(DateUtil.converTime(newSong
					.getMakeTime()));
			// These labels match the click branches: an empty tid opens a screen, a set tid opens
			// sharing.
			if (newSong.isUploaded()) {
				if(TextUtils.isEmpty(song.tid))
				{
					holder.download_button.setText(R.string.xinshang);
				}
				else
				{
					holder.download_button.setText(R.string.forward);
				}
				holder.download_button
						.setTextAppearance(mContext,R.style.text_songitem_song_btn);
			} else {
				if(newSong.isLoading()){
					setProgress(holder.download_button, holder.download_pbar,
							newSong.uid, R.string.uploading);
					loadingSong(newSong);
				}else if(newSong.isPaused()){
					holder.download_button.setText(R.string.pause_upload);
					
					holder.download_button.setTextColor(mContext.getResources().getColor(R.color.color_c948bc));
				}else if(newSong.isDefault()){
					holder.download_button.setText(R.string.share);
					holder.download_button.setBackgroundResource(R.drawable.song_item_btn_v3_press);
				}
			}
			holder.layout.setOnLongClickListener(mOnItemLongClickListener);
			holder.songType.setVisibility(View.VISIBLE);
			// The icon chosen is video first, then invite, then hechang, otherwise duchang.
			switch (newSong.getMediaType()) {
			case Video:
				holder.songType.setImageResource(R.drawable.song_type_video);
				break;
			default:
				if (newSong.is_invite) {
					holder.songType.setImageResource(R.drawable.song_type_invite);
				} else if(newSong.is_hechang){
						holder.songType.setImageResource(R.drawable.song_type_hechang);	
				}else{
					holder.songType.setImageResource(R.drawable.song_type_duchang);	
				}
				
				break;
			}
			break;
		}

		return convertView;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The registered download copy, when there is one, replaces the list item, so the
			// click acts on the local state.
			Song newSong = mList.get((Integer) v.getTag());
			Song temp = Channel.getDownloadSong(newSong.uid);
			if (temp != null) {
				newSong = temp;
			}

			switch (ctype) {
			case Search:
			case Download:
				if (newSong.isLoading()) {
					newSong.pauseLoad();
				} else if (newSong.isDownloaded()) {
					// If the downloaded file is gone, a toast is shown and download(false) runs
					// again; the song is put in mLoadingHash directly so its progress is redrawn.
					if (isGetMic) {
						File songFile = new File(newSong.fileURL);
						if (songFile.exists()) {
							RoomUtil.sendGetMicBroadcast(context, newSong);
						} else {
							KShareUtil.showToast(mContext,
									R.string.song_delete_for_error);
							newSong.download(false);
							mLoadingHash.put(newSong.uid, newSong);
							timerStart();
						}
					} else {
						File songFile = new File(newSong.fileURL);
						if (songFile.exists()) {
							showChangAlert(newSong);
						} else {
							KShareUtil.showToast(mContext,
									R.string.song_delete_for_error);
							newSong.download(false);
							mLoadingHash.put(newSong.uid, newSong);
							timerStart();
						}
					}
				} else {
					// download() is called only when a file already exists at fileURL; an empty
					// fileURL or a missing file uses download(false).
					if (TextUtils.isEmpty(newSong.fileURL)) {
						newSong.download(false);
					} else {
						File file = new File(newSong.fileURL);
						if (file.exists()) {
							newSong.download();
						} else {
							newSong.download(false);
						}
					}
					loadingSong(newSong);
				}
				break;
			case Upload:
				// Anonymous accounts get a login prompt and the song's state is left untouched.
				if (Session.getCurrentAccount().isAnonymous()) {
					KShareUtil.tipLoginDialog(context);
					return;
				} else if (newSong.isLoading()) {
					newSong.pauseLoad();
				} else if (newSong.isUploaded()) {
					// An empty tid opens the chorus list for an invite, keyed by fcid, or else an
					// accompaniment screen; a set tid opens the share dialog for the song's weibo.
					if(TextUtils.isEmpty(newSong.tid))
					{
						if(newSong.is_invite)
						{
							WeiBoList weibo = new WeiBoList(WeiBoList.WeiBoListType.ListHeChang);
							weibo.yqid = newSong.fcid;
							weibo.mTitle = "\u5408\u5531\u5217\u8868";
							WeiBoListSimpleActivity.launch(context, weibo);
						}
						else
						{
							// The copy gets bzid as its uid, so the accompaniment screen opens the
							// backing track rather than the uploaded work.
							Song song = Song.copySong(newSong);
							song.uid = newSong.bzid;
							SimpleAccompanyActivity.launch(context, song);
						}
					}
					else
					{
						OnekeyShare oks = new OnekeyShare(newSong.getWeiBo(),context);
						oks.setShowTitle(false);
						oks.show();
					}
				} else {
					// A song in its default state opens SendMessageActivity; any other state
					// starts the upload and registers it for refreshing.
					if(newSong.isDefault())
					{
						SendMessageActivity.launch(context, newSong);
					}
					else
					{
						// A SongUploadListener, and so a progress dialog, is attached only when
						// the song asks for upload loading.
						if(newSong.isShowUploadLoading()){
							newSong.upload(new SongUploadListener(newSong));
						} else {
							newSong.upload(null);
						}
						loadingSong(newSong);
					}
				}
				break;
			}

		}
	};

	View.OnClickListener itemClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// In get-mic mode row clicks are ignored.
			if(!isGetMic)
			{
				Song newSong = mList.get((Integer) v.getTag());
				ULog.i(TAG, "singer:"+newSong.singer+",url:"+newSong.singer_pic);
				switch (ctype) {
				// Every channel type except Upload takes this default branch, even though default
				// is written first.
				default:
					if (newSong.is_invite) {
						WeiBoList weibo = new WeiBoList(WeiBoList.WeiBoListType.ListHeChang);
						weibo.yqid = newSong.fcid;
						weibo.mTitle = "\u5408\u5531\u5217\u8868";
						WeiBoListSimpleActivity.launch(context, weibo);
					} else
					{
						SimpleAccompanyActivity.launch(context, newSong);
					}
					break;
				case Upload:
					EnjoyOwnWorksActivity.launch(context, newSong);
					break;
				}
			}
		}
	};

	View.OnClickListener itemImageClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if(!isGetMic)
			{
				Song newSong = mList.get((Integer) v.getTag());
				switch (ctype) {
				default:
					if (newSong.is_invite) {
						WeiBoList weibo = new WeiBoList(WeiBoList.WeiBoListType.ListHeChang);
						weibo.yqid = newSong.fcid;
						weibo.mTitle = "\u5408\u5531\u5217\u8868";
						WeiBoListSimpleActivity.launch(context, weibo);
					} else
					{
						if (!TextUtils.isEmpty(newSong.singer)) {
							// The split uses & or / with a limit of 2 and keeps the first name:
							// "A&B/C" gives ["A", "B/C"], so the search is by "A".
							String singer = newSong.singer.split("&|/", 2)[0];
							Channel channel = new Channel(
									Channel.ChannelType.Search,
									Channel.ChannelSearchType.BySinger,
									singer);
							channel.title = singer;
							BanzouSimpleActivity.launch(mContext, channel);
						}
					}
					break;
				case Upload:
					EnjoyOwnWorksActivity.launch(context, newSong);
					break;
				}
			}
		}};

	public View.OnLongClickListener mOnItemLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if(!isGetMic)
			{
				switch (ctype) {
				case Download:
				case Upload: {
					// The tag read here is the row position set on holder.layout in getView.
					Song newSong = mList.get((Integer) v.getTag());
					removeSongFile(newSong);
					return true;
				}
				case Search:
					break;
				}
			}
			// Returns false when no dialog was shown, so the long press is not reported as consumed.
			return false;
		}
	};

	/**
	 * 显示删除相关试唱歌曲
	 */
	private void removeSongFile(final Song song) {
		MMAlert.showMyAlertDialog(
				mContext,
				mContext.getString(R.string.alert),
				mContext.getString(R.string.alert_remove_song) + "\""
						+ song.name + "\"" + "?", R.string.ok, R.string.cancel,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 102: {
							// Only whichButton 102 deletes; the local file goes first, then the
							// song leaves its channel list and mList, and the list is redrawn.
							File file = new File(song.fileURL);
							ULog.d(TAG, "song.fileURL=" + song.fileURL);
							if (file.exists()) {
								file.delete();
								ULog.d(TAG, "file.delete=" + song.fileURL);
							}
							// Search rows never get here, because the long-press listener only
							// calls this for Download and Upload.
							if (ctype == Channel.ChannelType.Upload) {
								song.removeUpload();
								Channel.getUploadSongs().remove(song);
							} else if (ctype == Channel.ChannelType.Download) {
								song.removeDownload();
								Channel.getDownloadSongs().remove(song);
							}
							mList.remove(song);
							notifyDataSetChanged();
						}
							break;
						default:
							break;
						}
					}
				});
	}

	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing, the timer is stopped so later ticks do not redraw a
			// closing screen.
			if (context.isFinishing()) {
				timerStop();
				return;
			}
			// Iterator.remove drops songs that are no longer loading while the map is being
			// walked, which a direct map removal inside the loop would not allow.
			Iterator<Song> it = mLoadingHash.values().iterator();
			while (it.hasNext()) {
				if (!it.next().isLoading()) {
					it.remove();
				}
			}
			// Both branches redraw, so the final state of the last transfer is shown before the
			// timer stops.
			if (mLoadingHash.size() > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetChanged();
				timerStop();
			}
		}
	};

	/**
	 * Songs in transfer, keyed by uid; adding a second song with the same uid replaces the first.
	 */
	private HashMap<String, Song> mLoadingHash = new HashMap<String, Song>();
	/**
	 * A null mTimer means no refresh is running; timerStart checks this so at most one Timer
	 * ticks.
	 */
	private Timer mTimer;

	interface OnLoadingListen {
		void onLoading();
	}

	public void loadingSong(Song song) {
		mLoadingHash.put(song.uid, song);
		timerStart();
	}

	public void pauseSong(Song song) {
		mLoadingHash.remove(song.uid);
	}

	private void timerStop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * The first tick fires at once, then every 500 ms. Each tick only posts to refreshHandler,
	 * whose no-arg Handler runs on the thread that built the adapter, so views are not touched
	 * from the Timer thread.
	 */
	private void timerStart() {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					refreshHandler.sendEmptyMessage(0);
				}
			}, 0, 500);
		}
	}

	/**
	 * The session's progress is multiplied by 100 and truncated, so 0.457 becomes 45. That number
	 * fills the integer slot in textRes and sets the bar. The button background is cleared so the
	 * bar shows behind the text.
	 */
	private void setProgress(Button download_button,
			ProgressBar download_pbar, String uid, int textRes) {
		int pro;
		switch (ctype) {
		case Upload:
			pro = (int) (Session.getSharedSession().getUploadProgress(uid) * 100);
			break;
		case Download:
		default:
			pro = (int) (Session.getSharedSession().getDownloadProgress(uid) * 100);
			break;
		}
		String progress = String.format(context.getResources().getString(
				textRes), pro);
		download_button.setText(progress);
		download_button.setBackgroundDrawable(null);
		download_pbar.setVisibility(View.VISIBLE);
		download_pbar.setProgress(pro);
	}

	/**
	 * The soft keyboard is hidden first. Invite songs get their own item list, and
	 * RecordFragmentActivity.AlertSelected handles the chosen item.
	 */
	private void showChangAlert(final Song song) {
		KShareUtil.hideSoftInputFromActivity(context);
		String[] string;
		if(song.is_invite)
		{
			string = mContext.getResources().getStringArray(R.array.chang_invite_item);
		}
		else 
		{
			string = mContext.getResources().getStringArray(R.array.chang_item);
		}
		MMAlert.showAlertListView(mContext, null, string, null, true, 
				new RecordFragmentActivity.AlertSelected(song, mContext));
	}

	/**
	 * Shows a progress dialog for one song's upload, updates it as the request reports progress,
	 * and dismisses it when the request finishes, fails or is cancelled.
	 */
	private class SongUploadListener implements RequestObj.RequestListener
	{
		private SongProgressLoadingDialog mSongUploadProgress = null;
		private Song mSong = null;
		public SongUploadListener(Song song)
		{
			mSong = song;
		}
		@Override
		public void onRequestStarted(final RequestObj rObj) {
			// The dialog is built once per listener and reused if the request starts again before
			// it is dismissed.
			if (mSongUploadProgress == null) {
				mSongUploadProgress = new SongProgressLoadingDialog(mContext);
				mSongUploadProgress.setCancelable(false);
				mSongUploadProgress
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (mSong != null) {
									mSong.pauseLoad();
								}
							}
						});
			}
			// The dialog starts from the song's current progress, so a resumed upload does not
			// restart at zero.
			mSongUploadProgress.setProgress(mSong.progress);
			mSongUploadProgress.show();
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			comendLoading();
			Song song = (Song) rObj;
			if (mContext != null) {
				boolean weixin = song.needWeixin;
				boolean weixinfriends = song.needWeixinFriends;
				boolean needqq = song.needQQClient;
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			comendLoading();
		}

		@Override
		public void onRequesting(RequestObj rObj) {
			if (mSongUploadProgress != null) {
				mSongUploadProgress.setProgress(rObj.progress);
			}
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			comendLoading();
		}
		
		/**
		 * The dialog is dismissed only while the activity is alive; clearing the field makes the
		 * next start build a fresh dialog.
		 */
		private void comendLoading()
		{
			if (SongLoadingListAdapter.this.mContext != null && !SongLoadingListAdapter.this.mContext.isFinishing()
					&& mSongUploadProgress != null) {
				mSongUploadProgress.dismiss();
				mSongUploadProgress = null;
			}
		}
	};
}
