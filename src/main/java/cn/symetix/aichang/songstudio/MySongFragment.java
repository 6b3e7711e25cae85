package cn.symetix.aichang.songstudio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.SongLoadingListAdapter;

import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

/**
 * Song studio page 2: my finished recordings (the local upload list), reloaded on every resume and
 * on pull-down.
 */
public class MySongFragment extends Fragment implements PullToRefreshBase.OnRefreshListener {
	private PullToRefreshListView mRefreshListView;
	private SongLoadingListAdapter mSongAdapter;
	private View mNoResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_download_song_v3, null);
		mRefreshListView = (PullToRefreshListView) root.findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshListView.setOnRefreshListener(this);
		mSongAdapter = new SongLoadingListAdapter(getActivity(), Channel.ChannelType.Upload);
		mRefreshListView.getRefreshableView().setAdapter(mSongAdapter);
		mNoResult = root.findViewById(R.id.no_result_layout);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		showSongs();
	}

	@Override
	public void onRefresh() {
		showSongs();
		mRefreshListView.onRefreshComplete();
	}

	private void showSongs() {
		if (mSongAdapter != null) {
			mSongAdapter.refreshUI(Channel.getUploadSongs());
			mNoResult.setVisibility(mSongAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
