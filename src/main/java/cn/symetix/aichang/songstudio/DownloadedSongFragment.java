/*
 * Shows the song list held by Channel.getDownloadSongs() in a pull-down-to-refresh list, and keeps
 * the download-count badge on the host activity's notify_count_middle button in step with
 * KShareApplication.downingSongCount. onCreateView builds the list and adapter through initView.
 * Each onResume then schedules initData to push the current download list into the adapter and
 * sets the empty-result layout's visibility. Pulling down repeats the same refresh synchronously.
 * retDowningNotify resets the shared static count and broadcasts the change so other screens can
 * update their badge.
 */
package cn.symetix.aichang.songstudio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.SongLoadingListAdapter;
import cn.symetix.aichang.ui.UIUtils;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class DownloadedSongFragment extends Fragment implements View.OnClickListener {
	private final static String TAG = "DownloadedSongFragment";
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private SongLoadingListAdapter mSongAdapter;
	private View no_result_layout;
	private FrameLayout searchResultLayout;
	
	public static DownloadedSongFragment newInstance() {
		DownloadedSongFragment newFragment = new DownloadedSongFragment();
		return newFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_download_song_v3, null);
		initView(root);
		// The badge is looked up on the activity rather than on this fragment's root, so the
		// button must already exist in the host layout when this view is created.
		KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, (Button) getActivity()
				.findViewById(R.id.notify_count_middle));
		no_result_layout = root.findViewById(R.id.no_result_layout);
		return root;
	}

	/**
	 * Clears the downloading badge count, as SongStudioFragment does when this page is selected.
	 */
	public void retDowningNotify() {
		// The counter is static, so zeroing it affects every reader of
		// KShareApplication.downingSongCount; the broadcast with action
		// "update_download_notify_broadcast" lets listeners redraw without polling.
		KShareApplication.downingSongCount = 0;
		getActivity().sendBroadcast(new Intent("update_download_notify_broadcast"));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the adapter's items when the view goes away; initView makes a new adapter on
		// the next onCreateView.
		if (this.mSongAdapter != null)
			this.mSongAdapter.clearItem();
	}

	protected void initView(ViewGroup view) {
		this.mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.public_items_listview);
		this.mRefreshListView.setOnRefreshListener(this.mOnRefreshListener);
		this.mListView = this.mRefreshListView.getRefreshableView();
		// The adapter is bound to the Download channel type, and the GET_MIC values from UIUtils
		// are passed through unchanged.
		this.mSongAdapter = new SongLoadingListAdapter(getActivity(), Channel.ChannelType.Download, true, UIUtils.GET_MIC, UIUtils.GET_MIC_STR);
		this.mListView.setAdapter(this.mSongAdapter);
		this.mRefreshListView.setShowIndicator(false);
		// Only pull-down is enabled, so the empty onPullUpToRefresh below is not reached through
		// this mode.
		this.mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH); // 设置下拉刷新
		
	}

	@Override
	public void onResume() {
		super.onResume();
		delayIninData();
		if (getActivity() != null) {
			// The badge is refreshed only for positive counts; a zero count leaves whatever the
			// button last showed.
			if (KShareApplication.downingSongCount > 0) {
				KShareUtil.setNumUpIcon(KShareApplication.downingSongCount,
						(Button) getActivity().findViewById(
								R.id.notify_count_middle));
			}
			
			isNoResult();
		}
	}
	
	private void delayIninData() {
		// The Handler is created on the main thread, so initData runs on the UI thread 200 ms
		// after resume; isNoResult runs right away and does not wait for it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 200);
	}
	
	private void isNoResult() {
		// Visibility changes only when Channel.getUploadSongs() is non-null; in that case the
		// empty layout is shown exactly when the download list has zero entries.
		if (Channel.getUploadSongs() != null) {
			if (Channel.getDownloadSongs().size() == 0) {
				this.no_result_layout.setVisibility(View.VISIBLE);
			} else {
				this.no_result_layout.setVisibility(View.GONE);
			}
		} 
	}

	public void initData() {
		// Skips the refresh when initView has not yet built the adapter.
		if (this.mSongAdapter != null) {
			this.mSongAdapter.refreshUI(Channel.getDownloadSongs());
			ULog.d(TAG, "getDownloadSongs" + Channel.getDownloadSongs().size());
		}
	}

	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			mSongAdapter.refreshUI(Channel.getDownloadSongs());
			ULog.d(TAG, "getDownloadSongs" + Channel.getDownloadSongs().size());
			// The reload is synchronous, so the refresh indicator is closed straight after it.
			mRefreshListView.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh() {
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_close_btn) {
			KShareUtil.hideSoftInputFromActivity(getActivity());
			KShareUtil.pop(this);
			searchResultLayout.setVisibility(View.GONE);
		}
	}

}
