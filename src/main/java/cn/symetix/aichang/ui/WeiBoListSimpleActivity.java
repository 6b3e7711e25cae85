package cn.symetix.aichang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.WeiBoAdapterV6;

import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

/**
 * Shows a paged song-post list handed over by launch (chorus list, favourites, rankings). Pulling
 * down reloads the first page, pulling up appends the next one; a row opens the player.
 */
public class WeiBoListSimpleActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	public static final String WEIBOLIST = "weibolist";

	private WeiBoList mWeiBoList;
	private PullToRefreshListView mRefreshListView;
	private WeiBoAdapterV6 mAdapter;

	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (rObj instanceof WeiBoList) {
				if (mWeiBoList.isMore) {
					mAdapter.addItem(mWeiBoList.getList());
				} else {
					mAdapter.refreshUI(mWeiBoList.getList());
				}
			}
			comRequestEnd();
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			comRequestEnd();
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			comRequestEnd();
		}
	};

	public static void launch(Context context, WeiBoList weibolist) {
		Intent intent = new Intent(context, WeiBoListSimpleActivity.class);
		intent.putExtra(WEIBOLIST, weibolist);
		context.startActivity(intent);
	}

	/**
	 * The mic-pick flags already live in UIUtils.GET_MIC / GET_MIC_STR; a row here opens the
	 * player either way.
	 */
	public static void launch(Context context, WeiBoList weibolist, boolean getMic, String getMicStr) {
		launch(context, weibolist);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_simplebanzou_list_v3);
		TextView title = (TextView) findViewById(R.id.head_title);
		findViewById(R.id.head_back).setOnClickListener(this);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		ListView listView = mRefreshListView.getRefreshableView();
		mAdapter = new WeiBoAdapterV6(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(mAdapter);

		mWeiBoList = (WeiBoList) getIntent().getSerializableExtra(WEIBOLIST);
		if (mWeiBoList != null) {
			if (mWeiBoList.item != null) {
				title.setText(mWeiBoList.item.title);
			}
			if (!TextUtils.isEmpty(mWeiBoList.mTitle)) {
				title.setText(mWeiBoList.mTitle);
			}
			mWeiBoList.setListener(requestListen);
			mRefreshListView.setRefreshing(true);
			mWeiBoList.getNew();
		}
	}

	private void comRequestEnd() {
		mRefreshListView.onRefreshComplete();
		findViewById(R.id.no_result_layout).setVisibility(
				mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_back) {
			finish();
		}
	}

	@Override
	public void onPullDownToRefresh() {
		if (mWeiBoList != null) {
			mWeiBoList.getNew();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh() {
		if (mWeiBoList != null && mWeiBoList.hasMoreData()) {
			mWeiBoList.getNextPage();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}
}
