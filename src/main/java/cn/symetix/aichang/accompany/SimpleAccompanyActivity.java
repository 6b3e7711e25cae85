package cn.symetix.aichang.accompany;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.WeiBoAdapterV6;
import cn.symetix.aichang.record.RecordFragmentActivity;
import cn.symetix.aichang.ui.BanzouSimpleActivity;
import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.io.File;

public class SimpleAccompanyActivity extends BaseFragmentActivity implements View.OnClickListener,RequestObj.RequestListener,PullToRefreshBase.OnRefreshListener2{

	private ImageLoader imageloader;
	private View headView;
	private ImageView mSingerHead;
	private ListView mListView;
	private PullToRefreshListView mRefreshListView;
	private View mHeadBack;
	private TextView mSongName,mDownload;
	
	protected final int DOWNLOAD_PROGRESS = 301;
	protected final int DOWNLOAD_START    = 302;
	protected final int DOWNLOAD_FINISH   = 303;
	public String bzid;
	private Song mSong;
	private WeiBoList mList;
	private WeiBoAdapterV6 mAdapter;
	private boolean noDownloaded = false;
	
	private SimpleRequestListener downListener = new SimpleRequestListener(){
        public void onRequestFinished(RequestObj rObj) {
        	// A finished refresh with no fileURL means the song is not downloaded yet. Setting
        	// noDownloaded lets the next click in downSong start the download instead of
        	// refreshing again.
        	if(mSong.fileURL == null){
        		noDownloaded = true;
        		updateView(mSong);
        	}
        	else{
        		handleMessage(DOWNLOAD_FINISH , 0);
        	}
        };
        public void onRequestFailed(RequestObj rObj) {
        	KShareUtil.showToastJsonStatus(SimpleAccompanyActivity.this, rObj);
        };
        public void onRequesting(RequestObj rObj) {
            // Progress is only reported for Song requests, and not while the action is Refresh, so
            // the refresh done in initData never shows a buffering percentage.
            if(rObj.getClass() == Song.class) {
            	
            	// Only report progress for download requests, not refreshes
            	if(mSong.mAction != Song.SongActionType.Refresh){
            		float progress = Session.getSharedSession().getDownloadProgress(mSong.uid) * 100;
                	handleMessage(DOWNLOAD_PROGRESS , progress);
            	}
            }
        };
    };
	
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case DOWNLOAD_PROGRESS:
				int progresss = msg.arg1;
				mDownload.setText("缓冲.." + progresss + "%");
				break;
			case DOWNLOAD_START:
				mDownload.setText("缓冲..0%");
				break;
			case DOWNLOAD_FINISH:
				// The finish message checks the download state again, and the label changes only
				// if the song is really marked as downloaded.
				if (Song.isDownloaded(mSong.uid)) {
					if(mSong.is_invite){
						mDownload.setText(R.string.playmusic_hechang);
					}
					else {
						mDownload.setText(R.string.playmusic_sing);
					}
					mDownload.setTextColor(getResources().getColor(R.color.white));
					mDownload.setBackgroundResource(R.drawable.song_item_btn_v3_press);
				}
				break;
	        default:
	            break;
		}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Start the Activity
	 * @param context
	 * @param song
	 */
	public static void launch(Context context,Song song){
		Intent intent = new Intent(context,SimpleAccompanyActivity.class);
		// The song is stored under the "song" key, which initData reads back with getParcelable.
		intent.putExtra("song", (Parcelable) song);
		context.startActivity(intent);
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These values are only a fallback. initData replaces mSong with the intent's "song" extra
		// whenever the intent has extras, and then sets bzid from mSong.
		if(mSong == null && savedInstanceState != null) mSong = (Song) savedInstanceState.get("song");
		if(bzid == null && savedInstanceState != null) bzid = (String) savedInstanceState.get("bzid"); 
		setContentView(R.layout.activity_simple_accompany_v3);
		initView();
		initData();
	}

	@SuppressLint("InflateParams") 
	private void initView(){
		imageloader = ImageLoader.getInstance();
		mHeadBack = findViewById(R.id.head_back);
		((TextView)findViewById(R.id.head_title)).setText(R.string.accompany_title);
		mHeadBack.setOnClickListener(this);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		// Only pull-up is enabled, which loads the next page through onPullUpToRefresh.
		// onPullDownToRefresh does nothing.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mRefreshListView.setShowIndicator(false);
		mRefreshListView.setOnRefreshListener(this);
		mListView = mRefreshListView.getRefreshableView();
	
		
		headView = LayoutInflater.from(this).inflate(R.layout.headview_accompany_listview,null);
		mSingerHead = (ImageView) headView.findViewById(R.id.zone_userhead_image);
		mSingerHead.setOnClickListener(this);
		mDownload = (TextView) headView.findViewById(R.id.btn_remote_music);
		mDownload.setOnClickListener(this);
		mSongName = (TextView)headView.findViewById(R.id.song_name);

		mListView.addHeaderView(headView);
		
	}
	
	private void updateView(Song song){
		if (song != null) {
			String songinfo = String.format("%s - %s", song.name, song.singer);
			mSongName.setText(songinfo);
			String url = song.getSingerPic();
			// Invite songs always use singer_pic. Other songs fall back to singer_pic only when
			// getSingerPic returns an empty value.
			if(song.is_invite){
				url = song.singer_pic;
			}
			else if (TextUtils.isEmpty(url)) {
				url = song.singer_pic;
			}
			imageloader.loadImage(url, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// 圆角处理
					new CreateOvaleImageTask(loadedImage).execute();
					// 高斯模糊
					new CreateBlurImageTask(loadedImage).execute();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}
	
	}
	
	private void initData(){

		if(getIntent().getExtras() != null){
			mSong = (Song) getIntent().getExtras().getParcelable("song");
		}
		if(mSong != null){
			updateView(mSong);
			bzid = mSong.bzid;
			// Invite songs that are not uploaded list chorus entries by fcid. Every other song
			// lists hot records by bzid.
			if(mSong.is_invite && !Song.isUploaded(mSong.uid)){
				mList = new WeiBoList(WeiBoList.WeiBoListType.ListHeChang);
				mList.yqid = mSong.fcid;
			}
			else{
				mList = new WeiBoList(WeiBoList.WeiBoListType.HotRecordHistory);
				mList.bzid = bzid;
			}
			mSong.setListener(downListener);
			mSong.refresh();
			mList.setListener(this);
			
			mAdapter = new WeiBoAdapterV6(this);
			// The header view added in initView occupies list rows, so the adapter is told how
			// many header rows come before its first item.
			mAdapter.setOffset(mListView.getHeaderViewsCount());
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(mAdapter);
			// Image loading pauses only during a fling, not during a normal scroll.
			boolean pauseOnScroll = false; // or true
			boolean pauseOnFling = true; // or false
			PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
			mListView.setOnScrollListener(listener);
			
			mList.getNew();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showSongStatus();
	};

	@Override
	public void onPause() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onPause();
	}

	@Override
	public void onRequestStarted(RequestObj rObj) {
		
	}

	@Override
	public void onRequestFinished(RequestObj rObj) {
	    // The refresh indicator is reset on finish, failure and cancel, so a failed page load
	    // never leaves it spinning.
	    mRefreshListView.onRefreshComplete();
	    // When isMore is true the next page is appended at the end; otherwise the fresh list is
	    // inserted at the top.
	    if (mList.isMore) {
	        mAdapter.addItem(mList.getList());
	    } else {
	        mAdapter.addItem(0, mList.getList());
	    }
	}

	@Override
	public void onRequestFailed(RequestObj rObj) {
	    mRefreshListView.onRefreshComplete();
	}

	@Override
	public void onRequesting(RequestObj rObj) {
		
	}

	@Override
	public void onRequestCancel(RequestObj rObj) {
	    mRefreshListView.onRefreshComplete();
	}
	
	private void downSong(){
		// 已下载
		if (Song.isDownloaded(mSong.uid)) {
			// The local path is the songs directory plus the uid. If the song is flagged as
			// downloaded but that file is gone, it is downloaded again.
			mSong.fileURL = CommonUtil.getSongsDir() + "/" + mSong.uid;
			File file = new File(mSong.fileURL); 

			if(file.exists()){
				showChangAlert(mSong);
			}
			else{
				mSong.download();
				handleMessage(DOWNLOAD_PROGRESS , 0);
				KShareUtil.showToast(this, "文件异常，重新下载中");
			}
		} else {// 未下载
			// noDownloaded is only set after a refresh has finished. Until then a click shows the
			// network toast and retries the refresh rather than downloading.
			if(noDownloaded){
				mSong.download();
				handleMessage(DOWNLOAD_PROGRESS , 0);
			}
			else{
				KShareUtil.showToast(this, "网络异常稍后重试！");
				mSong.refresh();
			}
		}
	}
	
	/**
	 * Posts through mHandler instead of touching the views directly, so the label updates run on
	 * the thread that created the handler, even when called from request callbacks.
	 */
	private void handleMessage(int what,float progress){
		Message message = mHandler.obtainMessage();
		message.what = what;
		// arg1 is an int, so the fractional part of the progress is dropped: a download progress
		// of 0.579 becomes 57.9 and is shown as 57%.
		message.arg1 = (int) progress;
		ULog.d(TAG,"downprogress" + message.arg1 + "=" + progress);
		mHandler.sendMessage(message);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.head_back:
			this.finish();
			break;
		case R.id.btn_remote_music:
			downSong();
			break;
		case R.id.zone_userhead_image:
			entrySingerList();
			break;
		}

	}
	
	/**
	 * Entry the singer list
	 */
	private void entrySingerList(){
		if(!TextUtils.isEmpty(mSong.singer)){
			
			// Only the first singer is searched: "A&B" and "A/B&C" both give "A". The limit of 2
			// avoids splitting the remainder.
			String singer = mSong.singer.split("&|/", 2)[0];
			Channel channel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.BySinger, singer);
			channel.title = singer;
			BanzouSimpleActivity.launch(this,channel);
		}
	}
	
	
	private void showSongStatus(){
		if(updateSongStatus(mSong)){
			// Removing pending callbacks first keeps repeated onResume calls from stacking several
			// copies of the 300 ms poll.
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask , 300);
		}
	}
	
	
	/**
	 * Update the song status for download/play
	 */
	private boolean updateSongStatus(Song song){
		boolean need_refresh = false;
		if(song != null){
			if (Song.isDownloaded(song.uid)) {
				if(song.is_invite){
					mDownload.setText(R.string.playmusic_hechang);
				}
				else {
					mDownload.setText(R.string.playmusic_sing);
				}
				mDownload.setTextColor(getResources().getColor(R.color.white));
				mDownload.setBackgroundResource(R.drawable.song_item_btn_v3_press);
			} else {
				if (Song.isDownLoading(song.uid)){
					// 获取当前下载进度
					float progress = Session.getSharedSession().getDownloadProgress(song.uid) * 100;
					handleMessage(DOWNLOAD_PROGRESS , progress);
					need_refresh = true;
				} 
				else {
					if(song.is_invite){
						mDownload.setText(R.string.playmusic_wanthechang);
					}
					else {
						mDownload.setText(R.string.begin_down);
					}
				}
			}
		}
		// True only while the song is still downloading, which is the only case where the label
		// needs polling.
		return need_refresh;
	}
	
	/**
	 * run reposts itself every 300 ms only while updateSongStatus returns true, so the poll
	 * stops once the download is no longer in progress.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			boolean needRefresh = false;
			if(mDownload != null){
				needRefresh = updateSongStatus(mSong);
			}
			ULog.d(TAG,"mUpdateTimeTask");
			if(needRefresh){
				mHandler.postDelayed(this, 300);
			}
		}
	};
	
	/**
	 * Show the sing options dialog
	 */
	private void showChangAlert(Song mSong){
		String[] items = null;
		if(mSong.is_invite){
			items = (String[]) getResources().getStringArray(R.array.chang_invite_item);
		}
		else {
			items = (String[]) getResources().getStringArray(R.array.chang_item);
		}
		MMAlert.showAlertListView(this, null, items, null, true, new RecordFragmentActivity.AlertSelected(mSong,this));
	}
	

	@Override
	public void onPullDownToRefresh() {
	}

	@Override
	public void onPullUpToRefresh() {
	    mList.getNextPage();
	}
	
	/**
	 * Create Oval image
	 *
	 */
	private class CreateOvaleImageTask extends AsyncTask<Void, Void, Bitmap> {

		private Bitmap mBitmap;

		public CreateOvaleImageTask(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;

			if (mBitmap != null) {
				bitmap = ImageUtil.getOvaledCornerBitmap(mBitmap,
						mSingerHead.getWidth(), mSingerHead.getHeight());
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				mSingerHead.setImageBitmap(result);
			}
		}
	}
	
	/**
	 * Create Blur Image
	 *
	 */
	private class CreateBlurImageTask extends
			AsyncTask<Void, Void, Bitmap> {

		private Bitmap mBitmap;

		public CreateBlurImageTask(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;

			if (mBitmap != null) {
				// 高斯模糊
				int cutRation = 2;
				Bitmap cutBitmap = ImageUtil.cutReflectImage(mBitmap,
						cutRation);
				bitmap = ImageUtil.blurImageAmeliorate(cutBitmap,
						1);
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				headView.setBackgroundDrawable(new BitmapDrawable(
						result));
			}
		}
	}
}
