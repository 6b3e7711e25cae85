/*
 * Shows the song list of a Channel from the launching Intent in a pinned-header list that loads
 * further pages on pull-up. initData reads the Channel, sets the title, attaches requestListen and
 * starts the first load with more() when hasMore is set. Each finished request hands the
 * other-channel section and the channel's songs to the adapter. Failures and cancels only end the
 * refresh spinner.
 */
package cn.symetix.aichang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.SongAllLoadingListAdapter;
import cn.symetix.aichang.pinnedheaderlistview.PinnedHeaderListView;

import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshPinnedHeaderListView;

public class BanzouSimpleActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	public static final String GETMIC = "getmic";
	/**
	 * Intent extra key for the Channel; launch stores it and initData reads it back as a
	 * Parcelable.
	 */
	public static final String PROGREM = "channel";
	private Channel mChannel;
	private PullToRefreshPinnedHeaderListView mRefreshListView;
	private SongAllLoadingListAdapter mSongAdapter;
	private PinnedHeaderListView mListView;
	private TextView mTitle;
	private View mHeadBack;
	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			mRefreshListView.onRefreshComplete();
			if (rObj instanceof Channel) {
				// addOtherMore is called on every success, with an empty title and a null list
				// when there is no other channel, before refreshUI receives the channel's songs.
				if (mChannel.mOtherChannel != null) {
					mSongAdapter
							.addOtherMore(mChannel.mOtherChannel.title,
									mChannel.mOtherChannel
											.getList());
				} else {
					mSongAdapter.addOtherMore("",
							null);
				}
				mSongAdapter.refreshUI(((Channel) rObj)
						.getList());
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			mRefreshListView.onRefreshComplete();
		}

		@Override	
		public void onRequestCancel(RequestObj rObj) {
			mRefreshListView.onRefreshComplete();
		}
	};

	public static void launch(Context context, Channel channel) {
		Intent intent = new Intent(context, BanzouSimpleActivity.class);
		intent.putExtra(PROGREM, channel);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_simplebanzou_pinnerheaderlist_v3);
		initView();
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	protected int preContentView() {
		return R.layout.frag_simplebanzou_list_v3;
	}

	protected void initView() {
		mTitle = (TextView) findViewById(R.id.head_title);
		mHeadBack = findViewById(R.id.head_back);
		mHeadBack.setOnClickListener(this);

		mRefreshListView = (PullToRefreshPinnedHeaderListView) findViewById(R.id.public_items_listview);
		// Only pull-up is enabled, which is why onPullDownToRefresh does nothing;
		// setRefreshing(true) shows the spinner for the first load.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mRefreshListView.setOnRefreshListener(this);
		mRefreshListView.setRefreshing(true);

		mListView = mRefreshListView.getRefreshableView();
	}

	protected void initData() {
		mChannel = (Channel) getIntent().getParcelableExtra(PROGREM);
		if (mChannel != null && mChannel != null) {
			// The item title is applied first, and a non-empty channel title then replaces it.
			if (mChannel.item != null) {
				mTitle.setText(mChannel.item.title);
			}
			if (!TextUtils.isEmpty(mChannel.title)) {
				mTitle.setText(mChannel.title);
			}
			mChannel.setListener(requestListen);
			if (mChannel.hasMore) {
				mChannel.more();
			}

			boolean showImage = true;
			// Singer searches list songs without images; every other search type shows them.
			if(mChannel.searchType == Channel.ChannelSearchType.BySinger){
				showImage = false;	
			}
			mSongAdapter = new SongAllLoadingListAdapter(this,
					Channel.ChannelType.Search, showImage,
					UIUtils.GET_MIC, UIUtils.GET_MIC_STR);

			mListView.setAdapter(mSongAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.head_back) {
			finish();
		}
	}

	@Override
	public void onPullDownToRefresh() {
	}

	@Override
	public void onPullUpToRefresh() {
		// With no more pages the spinner is closed here, as no request will reach requestListen to
		// do it.
		if (mChannel.hasMore) {
			mChannel.more();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}
}
