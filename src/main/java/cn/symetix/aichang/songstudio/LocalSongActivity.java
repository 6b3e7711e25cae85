/*
 * Lists .mp3 files from the device media store whose paths fall under
 * CommonUtil.getLocalSongDir(), and lets the user act on one of them. launch passes two extras
 * that decide what a row's button does: in get-mic mode a tap sends a get-mic broadcast through
 * RoomUtil, otherwise it opens the sing-options alert. Every onResume starts GetLocalSongTask,
 * which queries MediaStore off the UI thread and turns each row into a local Song. onPostExecute
 * hands that list to updateLocalSong, which replaces the adapter contents and toggles the empty
 * view. The inner adapter reads isGetMic and getMicStr from the activity, so initData must run
 * before any rows are drawn.
 */
package cn.symetix.aichang.songstudio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.record.RecordFragmentActivity;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.utils.RoomUtil;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalSongActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static final String GETMIC = "getmic";
	public static final String GETMICSTR = "getmicstr";
	/**
	 * Computed once when the class loads, so a later change to the local song directory in the
	 * same process is not seen here.
	 */
	private static final String LOCAL_SONG_PATH = CommonUtil.getLocalSongDir();
	private LocalSongAdapter mAdapter;
	private ListView mListView;
	private boolean isGetMic = false;
	/**
	 * Overwritten in initData with the extra's value, which is null when the caller supplied none;
	 * getView treats null and empty the same way.
	 */
	private String getMicStr = "";

	private TextView mTitle;
	private View mHeadBack;
	private View noResultView;

	public static void launch(Context c, boolean getmic, String getmicstr) {
		Intent intent = new Intent(c, LocalSongActivity.class);
		intent.putExtra(GETMIC, getmic);
		intent.putExtra(GETMICSTR, getmicstr);
		c.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_list_v3);
		initView();
		initData();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.head_title);
		mTitle.setText(R.string.local_song_title);
		mTitle.setOnClickListener(this);
		mHeadBack = findViewById(R.id.head_back);
		mHeadBack.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.public_items_listview);
		noResultView = findViewById(R.id.no_result_layout);
	}

	private void initData() {
		isGetMic = getIntent().getBooleanExtra(GETMIC, false);
		getMicStr = getIntent().getStringExtra(GETMICSTR);
		mAdapter = new LocalSongAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	private void refeshLocalSong() {
		// Each call starts a new task, and every task ends with a full replace in updateLocalSong.
		new GetLocalSongTask().execute();
	}

	private void updateLocalSong(List<Song> list) {
		isNoResult(list);
		if (mAdapter != null) {
			// The adapter is always cleared first, so a null or empty result leaves an empty list
			// rather than stale rows.
			mAdapter.clearItem();
			if (list != null && list.size() > 0) {
				mAdapter.addItem(list);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private void isNoResult(List<Song> list) {
		if (list != null && list.size() > 0) {
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);

			}
		} else {
			// For a null or empty result, shows the empty layout and sets its tip text to the
			// local-song message.
			noResultView.setVisibility(View.VISIBLE);
			TextView noResultMsg = (TextView) noResultView
					.findViewById(R.id.no_result_text_tip);
			noResultMsg.setText(R.string.local_song_empty);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Querying on every resume picks up files that were added or removed while the user was
		// away.
		refeshLocalSong();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_back) {
			finish();
		} else if (id == R.id.head_title) {
			// Tapping the title jumps back to the top of the list; nothing happens when the list
			// is empty.
			if (mAdapter.getCount() > 0) {
				mListView.setSelection(0);
			}
		}
	}

	private class GetLocalSongTask extends AsyncTask<Void, Void, List<Song>> {
		String[] projection = new String[] {
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media._ID, };

		/**
		 * The ? placeholder is bound from selectionArgs, so the directory path is passed as an
		 * argument rather than written into the SQL text.
		 */
		String selection = MediaStore.Audio.Media.DATA + " like ? ";

		// Matches .mp3 files under the local song directory
		String[] selectionArgs = { LOCAL_SONG_PATH + "%.mp3" };

		@Override
		protected List<Song> doInBackground(Void... params) {
			ULog.d(TAG, "do in background");
			try {
				ContentResolver resolver = getContentResolver();
				// A null sort order leaves the row order to the provider.
				Cursor cursor = resolver.query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						projection, selection, selectionArgs, null);

				if (cursor != null) {
					int totalCount = cursor.getCount();
					ULog.d(TAG, "totalCount: " + totalCount);
					// The loop runs getCount() times and reads the current row before calling
					// moveToNext, so each row is read once; with zero rows the body never runs and
					// an empty list is returned.
					cursor.moveToFirst();
					List<Song> list = new ArrayList<Song>();
					for (int i = 0; i < totalCount; i++) {
						// Column indices 0 to 7 follow the projection order above: title, artist,
						// album, duration, size, data path, display name, _ID.
						String mpTitle = cursor.getString(0);
						String mpArtist = cursor.getString(1);
						String mpAlbum = cursor.getString(2);
						String mpDuration = cursor.getString(3);
						String mpSize = cursor.getString(4);
						String mpFilename = cursor.getString(5);
						String mpDisplayName = cursor.getString(6);
						String mpId = cursor.getString(7);

						cursor.moveToNext();

						ULog.d(TAG, "filename: " + mpFilename + "\ntitle: "
								+ mpTitle + "\nartist: " + mpArtist
								+ "\nalbum: " + mpAlbum + "\nduration: "
								+ mpDuration + "\nsize: " + mpSize
								+ "\ndisplayname: " + mpDisplayName + "\nid: "
								+ mpId);
						// The DATA path becomes the song's file location, which the click listener
						// later checks with File.exists.
						Song song = new Song(mpFilename, null);
						// Songs built from the media store always get bzid "-1" and isLocal set to
						// true.
						song.bzid = "-1";
						song.name = mpTitle;
						song.singer = mpArtist;
						song.isLocal = true;
						// The uid combines the media-store _ID with the song's uuid through
						// Song.makeLocalSongUID.
						song.uid = Song.makeLocalSongUID(mpId, song.uuid);
						song.mDuration = mpDuration;
						list.add(song);
					}
					cursor.close();
					return list;
				}
			} catch (Exception e) {
				// Any failure during the query or the conversion is logged, and the task yields
				// null, which updateLocalSong shows as the empty state.
				e.printStackTrace();
				try {
					return null;
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			// This return is also reached when the resolver returns a null cursor.
			return null;
		}

		@Override
		protected void onPostExecute(List<Song> result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so updating views here is allowed.
			updateLocalSong(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	public class LocalSongAdapter extends ArrayListAdapter<Song> {

		class ViewHolder {
			String id;
			RelativeLayout layout;
			ImageView song_pic;
			TextView singer_name;
			TextView song_name;
			Button download_button;
			TextView downloadText;
			ProgressBar download_pbar;
			View song_item_btn_layout;
			ImageView nolyric;
		}

		public LocalSongAdapter(Activity context) {
			super(context);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Song song = (Song) this.getItem(position);
			ViewHolder holder = null;
			// A recycled view without a holder tag is inflated again instead of being reused.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.songlist_item_v3, null);
				holder = createHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is reset on every bind because a recycled row keeps whatever state the
			// previous item left on it.
			initHolder(holder, position);
			holder.singer_name.setText(song.singer);
			holder.song_name.setText(song.name);
			// In get-mic mode the button shows the caller's text, or the room_getmic string when
			// that text is null or empty; otherwise it shows the singing string.
			if (isGetMic) {
				if (TextUtils.isEmpty(getMicStr)) {
					holder.download_button.setText(R.string.room_getmic);
				} else {
					holder.download_button.setText(getMicStr);
				}
			} else {
				holder.download_button.setText(R.string.singing);
			}
			// The row position is stored on the button so that the shared listener can find the
			// song.
			holder.download_button.setTag(position);
			holder.download_button.setOnClickListener(clickListener);
			return convertView;
		}

		private void initHolder(ViewHolder holder, int position) {
			if (holder != null) {
				holder.song_pic.setVisibility(View.GONE);
				holder.download_pbar.setVisibility(View.GONE);
				holder.nolyric.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * One listener serves all rows; it reads whatever song is at the tagged position in mList
		 * at the moment of the tap.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Song song = (Song) mList.get((Integer) v.getTag());
				if (isGetMic) {
					// The media store can still list a file that has since been deleted, so the
					// path is checked on disk first; a missing file gives the same toast in both
					// modes.
					File f = new File(song.fileURL);
					if (f.exists()) {
						RoomUtil.sendGetMicBroadcast(mContext, song);
					} else {
						KShareUtil.showToast(mContext,
								R.string.song_delete_for_error_local);
					}
				} else {
					File f = new File(song.fileURL);
					if (f.exists()) {
						showChangAlert(song);
					} else {
						KShareUtil.showToast(mContext,
								R.string.song_delete_for_error_local);
					}
				}
			}
		};

		private ViewHolder createHolder(View convertView) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.layout = (RelativeLayout) convertView
					.findViewById(R.id.song_item_layout);
			viewHolder.song_pic = (ImageView) convertView
					.findViewById(R.id.song_item_image);
			viewHolder.singer_name = (TextView) convertView
					.findViewById(R.id.song_item_singer);
			viewHolder.song_name = (TextView) convertView
					.findViewById(R.id.song_item_name);
			viewHolder.download_button = (Button) convertView
					.findViewById(R.id.song_item_btn);
			viewHolder.download_pbar = (ProgressBar) convertView
					.findViewById(R.id.song_down_progressbar);
			viewHolder.song_item_btn_layout = convertView
					.findViewById(R.id.song_item_btn_layout);
			viewHolder.nolyric = (ImageView) convertView
					.findViewById(R.id.song_item_no_lyric);
			return viewHolder;
		}

		private void showChangAlert(Song song) {
			// Hides the soft keyboard before the options dialog appears.
			KShareUtil.hideSoftInputFromActivity(this.mContext);
			String[] items = null;
			// Invited songs get the chang_invite_item options and all others get chang_item; the
			// chosen entry is handled by RecordFragmentActivity.AlertSelected.
			if (song.is_invite) {
				items = this.mContext.getResources().getStringArray(
						R.array.chang_invite_item);
			} else {
				items = this.mContext.getResources().getStringArray(
						R.array.chang_item);
			}
			MMAlert.showAlertListView(this.mContext, null, items, null, true,
					new RecordFragmentActivity.AlertSelected(song, this.mContext));
		}
	}
}
