/*
 * Binds songs into a sectioned list: section 0 shows the main list, and an optional section 1
 * shows a titled second list. Each row shows the singer picture, the names and one action button
 * whose label follows the song's download or upload state. The channel type given at construction
 * decides which progress the rows report and what the button, row, picture and long press do.
 * Songs in progress are kept in a map keyed by uid. While that map has entries, a Timer posts to a
 * Handler every 500 ms and the list is redrawn, and rebinding each row adds its song to the map or
 * drops it, so the timer stops itself once no bound row is loading.
 */
package cn.symetix.aichang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.accompany.SimpleAccompanyActivity;
import cn.symetix.aichang.pinnedheaderlistview.SectionedBaseAdapter;
import cn.symetix.aichang.record.EnjoyOwnWorksActivity;
import cn.symetix.aichang.record.RecordFragmentActivity;
import cn.symetix.aichang.ui.BanzouSimpleActivity;
import cn.symetix.aichang.ui.SendMessageActivity;
import cn.symetix.aichang.ui.SongProgressLoadingDialog;
import cn.symetix.aichang.ui.WeiBoListSimpleActivity;
import cn.symetix.aichang.utils.RoomUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class SongAllLoadingListAdapter extends SectionedBaseAdapter {
	private static final String TAG = "SongLoadingListAdapter";
	/**
	 * Section and row pair stored as a view tag, so the click listeners can find the song again
	 * through getItem after the row has been recycled.
	 */
	class PositionTag {
		public PositionTag(int section, int position) {
			this.section = section;
			this.position = position;
		}

		int section;
		int position;
	};
	DisplayImageOptions options = ImageUtil.getDefaultOption();
	public Activity mContext;
	protected LayoutInflater mInflater;
	protected List<Song> mList;

	private boolean showSingerHead = true;
	/**
	 * When true, downloaded songs get a mic-request button that broadcasts through RoomUtil, and
	 * row, picture and long-press clicks do nothing.
	 */
	private boolean isGetMic = false;
	/**
	 * Button label for mic mode; an empty value falls back to the room_getmic string.
	 */
	private String getMicStr = "";

	/**
	 * Title and songs of the optional second section; section 1 exists only while mOtherList is
	 * non-null and non-empty.
	 */
	private String mOtherTitle = "";
	private List<Song> mOtherList = null;
	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mLoadingHash.size() > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetChanged();
				timerStop();
			}
		};
	};
	/**
	 * Songs currently uploading or downloading, keyed by uid so that binding the same song twice
	 * keeps one entry; filled by loadingSong and emptied by pauseSong.
	 */
	private HashMap<String, Song> mLoadingHash = new HashMap<String, Song>();
	private ImageLoader imgLoader;
	/**
	 * Search, Download or Upload; decides which progress Session reports, how rows are labelled
	 * and what clicks do.
	 */
	private Channel.ChannelType ctype = Channel.ChannelType.Search;
	int[] colors = { R.color.left_red, R.color.left_yellow, R.color.left_blue,
			R.color.left_green, R.color.left_zi };
	private Timer mTimer;
	private Activity context;
	/**
	 * Shows singer pictures and leaves mic mode off.
	 */
	public SongAllLoadingListAdapter(Activity context, Channel.ChannelType type) {
		initBaseContext(context);
		this.context = context;
		this.imgLoader = ImageLoader.getInstance();
		this.ctype = type;
		this.showSingerHead = true;
	}

	public SongAllLoadingListAdapter(Activity context, Channel.ChannelType type,
			boolean showSinger) {
		initBaseContext(context);
		this.context = context;
		this.imgLoader = ImageLoader.getInstance();
		this.ctype = type;
		this.showSingerHead = showSinger;
	}
	/**
	 * The only constructor that can turn mic mode on.
	 */
	public SongAllLoadingListAdapter(Activity context, Channel.ChannelType type,
			boolean showSinger,boolean getmic,String getmicstr) {
		initBaseContext(context);
		this.context = context;
		this.imgLoader = ImageLoader.getInstance();
		this.ctype = type;
		this.showSingerHead = showSinger;
		this.isGetMic = getmic;
		this.getMicStr = getmicstr;
	}

	/*
	 * 增加其他所有歌曲
	 */
	public void addOtherMore(String title,List<Song> songs){
		// Replaces any earlier second section and its title; a null or empty list removes section
		// 1 on the next redraw.
		mOtherTitle = title;
		mOtherList = songs;
		notifyDataSetChanged();
	}
	
	/**
	 * Every constructor calls this, because mList, mContext and mInflater are used by all the
	 * binding and click code.
	 */
	private void initBaseContext(Activity context) {
		mList = new ArrayList<Song>();

		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh or add items afterwards.
	 */
	public void clearItem() {
		mList.clear();
	}

	public void addItem(Song item, boolean update) {
		if (item != null) {
			mList.add(item);
		}
		if (update)
			notifyDataSetChanged();
	}

	/**
	 * A null list is ignored, but an empty list still triggers a redraw.
	 */
	public void addItem(List<Song> list) {
		if (list != null) {
			if (list.size() > 0) {
				mList.addAll(list);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * index must lie between 0 and the current size, because List.addAll(int, ...) throws
	 * IndexOutOfBoundsException otherwise.
	 */
	public void addItem(int index, List<Song> list) {
		if (list != null) {
			if (list.size() > 0) {
				mList.addAll(index, list);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the main section; a null list leaves both the data and the display unchanged.
	 */
	public void refreshUI(List<Song> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Reads the fraction for uid from the shared Session (upload progress for Upload, download
	 * progress for every other type) and scales it to a whole percent. It writes that percent into
	 * the button text through the format string resource and into the progress bar. For example, a
	 * fraction of 0.427 gives 42, since the int cast truncates.
	 */
	private void setProgress(Button download_button, ProgressBar download_pbar,
			String uid,int text) {
		int pro = 0;
		switch (ctype) {
		case Upload:
			pro = (int) (Session.getSharedSession().getUploadProgress(uid) * 100);
			break;
		case Download:
		case Search:
		default:
			pro = (int) (Session.getSharedSession().getDownloadProgress(uid) * 100);
			break;
		}
		String progress = String.format(
				context.getResources().getString(text), pro);
		download_button.setText(progress);
		download_button.setBackgroundDrawable(null);

		download_pbar.setVisibility(View.VISIBLE);
		download_pbar.setProgress(pro);
	}

	/**
	 * Invite songs get the chang_invite_item options and all others get chang_item;
	 * RecordFragmentActivity.AlertSelected handles the choice for this song.
	 */
	private void showChangAlert(Song song) {
		KShareUtil.hideSoftInputFromActivity(context);
		String str[] = null;
		if (song.is_invite) {
			str = this.mContext.getResources().getStringArray(
					R.array.chang_invite_item);
		} else {
			str = this.mContext.getResources().getStringArray(R.array.chang_item);
		}
		MMAlert.showAlertListView(this.mContext, null, str, null, true,
				new RecordFragmentActivity.AlertSelected(song, this.mContext));
	}

	/**
	 * Asks before deleting, and only button id 102 acts. It deletes the local file at fileURL when
	 * one exists, drops the song from the upload or download registry that matches ctype (Search
	 * removes from neither), then removes it from mList and redraws.
	 */
	private void removeSongFile(final Song song) {
		MMAlert.showMyAlertDialog(
				mContext,
				mContext.getString(R.string.alert),
				new StringBuilder(mContext.getString(R.string.alert_remove_song))
						.append("\"").append(song.name).append("\"")
						.append("?").toString(), R.string.ok, R.string.cancel,
				new MMAlert.OnAlertSelectId() {
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 102: // confirm button
							File file = new File(song.fileURL);
							ULog.d(TAG, "song.fileURL=" + song.fileURL);
							if (file.exists()) {
								file.delete();
								ULog.d(TAG, "file.delete=" + song.fileURL);
							}
							if (ctype == Channel.ChannelType.Upload) {
								song.removeUpload();
								Channel.getUploadSongs().remove(song);
							} else if (ctype == Channel.ChannelType.Download) {
								song.removeDownload();
								Channel.getDownloadSongs().remove(song);
							}
							mList.remove(song);
							notifyDataSetChanged();
						default:
							break;
						}
					}
				});
	}

	/**
	 * Tracks the song and makes sure the refresh timer runs; timerStart does nothing if a timer is
	 * already scheduled.
	 */
	public void loadingSong(Song song) {
		mLoadingHash.put(song.uid, song);
		timerStart();
	}

	/**
	 * Only untracks the song; the timer stops on the next tick that finds the map empty.
	 */
	public void pauseSong(Song song) {
		mLoadingHash.remove(song.uid);
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so the field is cleared and timerStart creates
	 * a new one.
	 */
	private void timerStop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void timerStart() {
		if (mTimer == null) {
			mTimer = new Timer();
			// The first tick runs at once, then one runs every 500 ms at a fixed rate.
			mTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					refreshHandler.sendEmptyMessage(0);
				}
			}, 0, 500);
		}
	}

	/**
	 * Maps section 0 to mList and section 1 to mOtherList. A negative position, an index past the
	 * end, a missing second list or any other section number yields null.
	 */
	public Object getItem(int section, int position) {
		if (position >= 0) {
			switch (section) {
			case 0:
				if (mList != null && mList.size() > position)
					return mList.get(position);
				break;
			case 1:
				if(mOtherList != null&& mOtherList.size() > position){
					return mOtherList.get(position);
				}
				break;
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// There are two sections only while the second list holds songs.
		return mOtherList != null && mOtherList.size() > 0 ? 2 : 1;
	}

	@Override
	public int getCountForSection(int section) {
		int count = 0;
		switch (section) {
		case 0:
			count = mList.size();
			break;
		case 1:
			if (mOtherList != null && mOtherList.size() > 0) {
				count = mOtherList.size();
			}
			break;
		default:
			break;
		}
		return count;
	}
	
	@SuppressLint("InflateParams")
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// When getItem yields null, convertView is returned untouched, and it may be null.
		View lView = convertView;
		Song song = (Song) getItem(section,position);
		if (song != null) {
			Song s = song;
			ViewHolder holder = null;
			// A new row and holder are inflated only when no tagged view came in; otherwise the
			// holder saved as the view's tag is reused.
			if (lView == null || lView.getTag() == null) {
				LayoutInflater inflate = LayoutInflater.from(mContext);
				lView = inflate.inflate(R.layout.songlist_item_v3,
						null);

				holder = new ViewHolder();
				holder.layout = (RelativeLayout) lView
						.findViewById(R.id.song_item_layout);

				holder.song_pic = (ImageView) lView
						.findViewById(R.id.song_item_image);

				holder.singer_name = (TextView) lView
						.findViewById(R.id.song_item_singer);

				holder.song_name = (TextView) lView
						.findViewById(R.id.song_item_name);

				holder.download_button = (Button) lView
						.findViewById(R.id.song_item_btn);

				holder.download_pbar = (ProgressBar) lView
						.findViewById(R.id.song_down_progressbar);
				holder.song_item_btn_layout = lView.findViewById(R.id.song_item_btn_layout);

				holder.nolyric = (ImageView) lView.findViewById(R.id.song_item_no_lyric);
				lView.setTag(holder);
			} else {
				holder = (ViewHolder) lView.getTag();
			}
			
			// Tags are set on every bind, not only on inflate, because a recycled row must point
			// at its new section and position.
			holder.layout.setTag(new PositionTag(section, position));
			holder.layout.setOnClickListener(itemClickListener);
			if (showSingerHead) {
				// The picture is requested only when holder.id is not the same String object as
				// song.uid, so rebinding a row for the same song does not restart the image load.
				if (holder.id != song.uid) {
					if (ctype == Channel.ChannelType.Upload
							&& song.uploadCoverImg != null) {
						// 显示用户刚上传的图片
						imgLoader.displayImage("file://" + song.uploadCoverImg,
								holder.song_pic, options);
					} else
						imgLoader.displayImage(song.singer_pic,
								holder.song_pic, options);
				}

				holder.song_pic.setVisibility(View.VISIBLE);
				holder.song_pic.setTag(new PositionTag(section, position));
				holder.song_pic
						.setOnClickListener(itemImageClickListener);
			} else
				holder.song_pic.setVisibility(View.GONE);

			holder.singer_name.setText(song.singer);
			holder.song_name.setText(song.name);
			// Style, background, progress bar and lyric icon are reset on every bind, so state
			// left from the row's previous song does not carry over before the switch below sets
			// them again.
			holder.download_button
					.setTextAppearance(mContext,
							R.style.text_songitem_song_btn_normal);

			holder.download_button.setTag(new PositionTag(section, position));
			holder.download_button.setOnClickListener(clickListener);
			holder.song_item_btn_layout.setTag(new PositionTag(section, position));
			holder.song_item_btn_layout.setOnClickListener(clickListener);
			holder.download_button
					.setBackgroundResource(R.drawable.song_item_btn_v3_normal);

			holder.download_pbar.setVisibility(View.GONE);
			holder.nolyric.setVisibility(View.GONE);
			// Records which song this row now shows, for the picture check above.
			holder.id = s.uid;
			switch (ctype) {
			case Search:
				// For Search, the listed song is looked up in the download registry by uid. If an
				// entry exists, its first element drives the state below. Otherwise the button
				// reads begin_down and s becomes null, so the Download case skips its state
				// checks.
				List<Song> sl = Channel.getDownloadSongs(song.uid);
				holder.download_button.setSelected(false);
				if (sl != null && sl.size() != 0) {
					s = sl.get(0);
				} else {
					holder.download_button.setText(R.string.begin_down);
					holder.download_button
							.setTextAppearance(
									mContext,
									R.style.text_songitem_song_btn);
					s = null;
				}
				// The no-lyric icon appears whenever mLrctype is not 1.
				if(song != null && song.mLrctype != 1){
					holder.nolyric.setVisibility(View.VISIBLE);
				}
			// Search rows arrive here as well, since the case above has no break, with s holding
			// either the registry copy or null.
			case Download:
				if (s != null) {
					if(s.mLrctype != 1){
						holder.nolyric.setVisibility(View.VISIBLE);
					}
					// The states are checked in order (downloaded, downloading, paused, error) and
					// only the first match applies. Downloaded, paused and error rows are
					// untracked with pauseSong; only a row that is still downloading is added
					// through loadingSong, which keeps the refresh timer running.
					if (Song.isDownloaded(s.uid)) {
						// In mic mode the label is getMicStr, or room_getmic when that is empty;
						// otherwise it is hechang for invites and singing for all other songs.
						if(isGetMic){
							if(TextUtils.isEmpty(getMicStr)){
								holder.download_button.setText(R.string.room_getmic);
							}else{
								holder.download_button.setText(getMicStr);
							}
						}else{
							if(s.is_invite){
								holder.download_button.setText(R.string.hechang);
							}else{
								holder.download_button.setText(R.string.singing);
							}
							
						}
						holder.download_button
								.setBackgroundResource(R.drawable.song_item_btn_v3_press);
						pauseSong(s);
					} else if (Song.isDownLoading(s.uid)) {
						loadingSong(s);
						setProgress(holder.download_button,
								holder.download_pbar, s.uid,R.string.downing);
					} else if (Song.isDownloadPaused(s.uid)) {
						holder.download_button.setText(R.string.pause_down);
						holder.download_button
								.setBackgroundResource(R.color.btn_xuchuan_bg_c180bf);
						pauseSong(s);
					} else if (Song.isDownloadError(s.uid)) {
						setProgress(holder.download_button,
								holder.download_pbar, s.uid,R.string.downing);
						pauseSong(s);
					}
				}
				// Search rows also get this listener through the fall-through, but the listener
				// takes no action for Search.
				holder.layout.setOnLongClickListener(mOnItemLongClickListener);
				break;
			// Upload uses the listed song itself. Uploaded rows read xinshang; loading rows show
			// their upload percent and stay tracked; paused rows read pause_upload; default rows
			// read share.
			case Upload:
				if (s.isUploaded()) {
					holder.download_button.setText(R.string.xinshang);
					holder.download_button
							.setTextAppearance(
									mContext,
									R.style.text_songitem_song_btn);
				} else if (s.isLoading()) {
					setProgress(holder.download_button, holder.download_pbar,s.uid,R.string.uploading);
					loadingSong(s);
				} else if (s.isPaused()) {
					holder.download_button.setText(R.string.pause_upload);
				} else if (s.isDefault()) {
					holder.download_button.setText(R.string.share);
					holder.download_button
							.setBackgroundResource(R.drawable.song_item_btn_v3_press);
				}
				holder.layout.setOnLongClickListener(mOnItemLongClickListener);
				break;
			default:
				break;
			}
		}

		return lView;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;

		// The header is inflated once, and convertView is reused afterwards.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		
		// Only sections after the first, and only with a non-empty mOtherTitle, show header text;
		// the text for section 0 is always hidden.
		if(section > 0 && !TextUtils.isEmpty(mOtherTitle)) {
			((TextView) layout.findViewById(R.id.textItem)).setText(mOtherTitle);
			layout.findViewById(R.id.textItem).setVisibility(View.VISIBLE);
		}else{
			layout.findViewById(R.id.textItem).setVisibility(View.GONE);
		}
		return layout;
	}

	/**
	 * Views looked up once per inflated row and stored as the row's tag, plus id, the uid last
	 * bound to that row.
	 */
	class ViewHolder {
		String id;
		Button download_button;
		TextView downloadText;
		ProgressBar download_pbar;
		ImageView song_pic;
		TextView song_name;
		TextView singer_name;
		RelativeLayout layout;
		ImageView nolyric;
		public View song_item_btn_layout;
	}

	
	/**
	 * Handles the action button and the layout around it. The tag gives the song either as an
	 * index into mList or as a PositionTag resolved through getItem. If the download registry
	 * holds an entry for that uid, that entry is used instead, so the state checks read its
	 * current status.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object mpos = v.getTag();
			Song song = null;
			if (mpos != null) {
				if (mpos instanceof Integer) {
					Integer pos = (Integer) mpos;
					song = mList.get(pos);
				} else if(mpos instanceof PositionTag) {
					PositionTag ptag = (PositionTag) mpos;
					song = (Song) getItem(ptag.section, ptag.position);
				}
				if (song != null) {
					Song sl = Channel.getDownloadSong(song.uid);
					if (sl != null) {
						song = sl;
					}
					// A loading song is paused. A downloaded song whose file still exists either
					// broadcasts a mic request or opens the sing options. If the file is gone, a
					// toast is shown and download(false) restarts it with tracking. A song that is
					// not downloaded yet is downloaded and tracked.
					switch (ctype) {
					case Search:
					case Download:
						if (song.isLoading()) {
							song.pauseLoad();
						} else {
							if (song.isDownloaded()) {
								if(isGetMic){
									File file =new File(song.fileURL);
									if(file.exists()){
										RoomUtil.sendGetMicBroadcast(context, song);
									}else{
										KShareUtil.showToast(mContext,R.string.song_delete_for_error);
										song.download(false);
										mLoadingHash.put(song.uid, song);
										timerStart();
									}
								}else{
									File file =new File(song.fileURL);
									if(file.exists()){
										showChangAlert(song);
									}else{
										KShareUtil.showToast(mContext,R.string.song_delete_for_error);
										song.download(false);
										mLoadingHash.put(song.uid, song);
										timerStart();
									}
								}
							} else {
								// The no-argument download() is called only when fileURL names an
								// existing file; an empty fileURL or a missing file leads to
								// download(false).
								if (!TextUtils.isEmpty(song.fileURL)) {
									File file = new File(song.fileURL);
									if (!file.exists()) {
										song.download(false);
									} else {
										song.download();
									}
								} else {
									song.download(false);
								}
								loadingSong(song);
							}
						}
						break;
					// Anonymous accounts only get the login prompt. Otherwise a loading upload is
					// paused, and an uploaded invite opens its chorus list by fcid. Any other
					// uploaded song opens the accompaniment screen with a copy whose uid is set to
					// bzid, and a default song opens SendMessageActivity. Every remaining state
					// starts the upload, with a dialog listener only when isShowUploadLoading is
					// true, and tracks it.
					case Upload:
						if (Session.getCurrentAccount().isAnonymous()) { // 匿名用户登录
							KShareUtil.tipLoginDialog(context);
						} else {
							if (song.isLoading()) {
								song.pauseLoad();
							} else {
								if (song.isUploaded()) {
									if (song.is_invite) {
										WeiBoList weibos = new WeiBoList(
												WeiBoList.WeiBoListType.ListHeChang);
										weibos.yqid = song.fcid;
										weibos.mTitle = "合唱列表";
										WeiBoListSimpleActivity.launch(context,
												weibos);
									} else {
										Song copy = Song.copySong(song);
										copy.uid = song.bzid;
										SimpleAccompanyActivity.launch(
												context, copy);
									}
								} else if (song.isDefault()) {
									SendMessageActivity.launch(
											context, song);
								} else {
									if (song.isShowUploadLoading()) {
										song.upload(new SongUploadListener(song));
									} else {
										song.upload(null);
									}
									loadingSong(song);
								}
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}
	};

	/**
	 * Shows a progress dialog during one upload. The dialog is built on the first start callback
	 * and is not cancelable; if it is ever cancelled, its listener pauses the upload. Progress
	 * callbacks update the dialog, and finish, failure and cancel each close it through
	 * comendLoading.
	 */
	private class SongUploadListener implements RequestObj.RequestListener {
		private SongProgressLoadingDialog mSongUploadProgress = null;
		private Song mSong = null;
		public SongUploadListener(Song song) {
			mSong = song;
		}
		@Override
		public void onRequestStarted(RequestObj rObj) {
			if (mSongUploadProgress == null) {
				mSongUploadProgress = new SongProgressLoadingDialog(
						mContext);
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
			// Starts the dialog at the progress the song already has, so a resumed upload does not
			// begin at zero.
			mSongUploadProgress.setProgress(mSong.progress);
			mSongUploadProgress.show();
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			comendLoading();
			Song song = (Song) rObj;
			if (SongAllLoadingListAdapter.this.mContext != null) {
				boolean needWeixin = song.needWeixin;
				boolean needWeixinFriends = song.needWeixinFriends;
				boolean needQQClient = song.needQQClient;
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			comendLoading();
		}

		@Override
		public void onRequesting(RequestObj rObj) {
			if (mSongUploadProgress != null)
				mSongUploadProgress.setProgress(rObj.progress);
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			comendLoading();
		}

		/**
		 * Dismisses only while the activity is not finishing, and clears the field so a later
		 * start callback builds a new dialog.
		 */
		private void comendLoading() {
			if (SongAllLoadingListAdapter.this.mContext != null && !mContext.isFinishing()) {
				if (mSongUploadProgress != null) {
					mSongUploadProgress.dismiss();
					mSongUploadProgress = null;
				}
			}
		}
	}

	/**
	 * Opens a screen for the tapped row unless in mic mode. Upload rows open
	 * EnjoyOwnWorksActivity; for every other type, invites open their chorus list and all other
	 * songs open the accompaniment screen.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!isGetMic) {
				Object mpos = v.getTag();
				Song song = null;
				if (mpos != null) {
					if (mpos instanceof Integer) {
						Integer pos = (Integer) mpos;
						song = mList.get(pos);
					} else if(mpos instanceof PositionTag) {
						PositionTag ptag = (PositionTag) mpos;
						song = (Song) getItem(ptag.section, ptag.position);
					}
					if (song != null) {
						ULog.i(TAG, "singer:" + song.singer + ",url:"
								+ song.singer_pic);
						switch (ctype) {
						case Upload:
							EnjoyOwnWorksActivity.launch(context, song);
							break;
						default:
							if (song.is_invite) {
								WeiBoList weibos = new WeiBoList(
										WeiBoList.WeiBoListType.ListHeChang);
								weibos.yqid = song.fcid;
								weibos.mTitle = "合唱列表";
								WeiBoListSimpleActivity.launch(context, weibos);
							} else {
								SimpleAccompanyActivity.launch(context, song);
							}
							break;
						}
					}
				}
			}
		}
	};

	/**
	 * Uses the same lookup as the row click, but a non-invite song outside Upload opens a search
	 * by singer. The singer text is split on & or / into at most two parts, and only the first
	 * part is searched, so "A&B/C" searches "A".
	 */
	View.OnClickListener itemImageClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!isGetMic) {
				Object mpos = v.getTag();
				Song song = null;
				if (mpos != null) {
					if (mpos instanceof Integer) {
						Integer pos = (Integer) mpos;
						song = mList.get(pos);
					} else if(mpos instanceof PositionTag) {
						PositionTag ptag = (PositionTag) mpos;
						song = (Song) getItem(ptag.section, ptag.position);
					}
					if (song != null) {
						switch (ctype) {
						case Upload:
							EnjoyOwnWorksActivity.launch(context, song);
							break;
						default:
							if (song.is_invite) {
								WeiBoList weibos = new WeiBoList(
										WeiBoList.WeiBoListType.ListHeChang);
								weibos.yqid = song.fcid;
								weibos.mTitle = "合唱列表";
								WeiBoListSimpleActivity.launch(context, weibos);
							} else {
								if (!TextUtils.isEmpty(song.singer)) {
									String singers[] = song.singer.split("&|/",
											2);
									String singer = singers[0];
									Channel rObj = new Channel(Channel.ChannelType.Search,
											Channel.ChannelSearchType.BySinger, singer);
									rObj.title = singer;
									BanzouSimpleActivity.launch(mContext, rObj);
								}
							}
							break;
						}
					}
				}
			}
		}
	};

	/**
	 * Offers deletion only for Upload and Download and only outside mic mode; it returns true once
	 * the confirm dialog has been shown.
	 */
	public View.OnLongClickListener mOnItemLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (!isGetMic) {
				switch (ctype) {
				case Upload:
				case Download:
					// the item layout carries a PositionTag
					Object mpos = v.getTag();
					Song song = null;
					if (mpos instanceof Integer) {
						song = mList.get((Integer) mpos);
					} else if (mpos instanceof PositionTag) {
						PositionTag ptag = (PositionTag) mpos;
						song = (Song) getItem(ptag.section, ptag.position);
					}
					if (song != null) {
						removeSongFile(song);
						return true;
					}
					break;
				case Search:
				default:
					break;
				}
			}
			// When no delete dialog was shown, returning false leaves the long press unconsumed,
			// so the item's click listener can still fire on release.
			return false;
		}
	};

	interface OnLoadingListen {
		public void onLoading();
	}

}
