/*
 * Shows a filtered list of items from a GuangChang request handed over in the launching Intent. On
 * each start, initView looks up the header and list views, then initData reads the request, binds
 * an adapter over mItems, sets a cache policy and listener, and calls refresh. When the listener
 * receives the finished GuangChang, updateList filters its items into mItems and redraws the list.
 * The header back button closes the activity.
 */
package cn.symetix.aichang.songstudio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.VodCategoryAdapter;
import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class VodCategorySingerClassActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{
	GuangChang mGuangChang;
	VodCategoryAdapter mAdapter;
	private ListView mListView;
	private TextView mTitle;
	private View mHeadBack;

	/**
	 * The extra key "guangchang" must match the key read back in initData.
	 */
	public static void launch(Context from, GuangChang item){
		Intent i = new Intent(from, VodCategorySingerClassActivity.class);
		i.putExtra("guangchang", item);
		from.startActivity(i);
	}

	/**
	 * Shared with the adapter, which is built over this same list, so updateList changes it in
	 * place rather than replacing it.
	 */
	private List<GuangChang.Item> mItems = new ArrayList<GuangChang.Item>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vodsingerclass_list_v3);
	}

	protected void initView() {
		mTitle = (TextView) findViewById(R.id.head_title);
		mHeadBack = findViewById(R.id.head_back);
		mHeadBack.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.public_items_listview);
	}

	private void initData() {
		mGuangChang = (GuangChang) getIntent().getSerializableExtra("guangchang");
		if (mGuangChang != null) {
			if (!TextUtils.isEmpty(mGuangChang.mTitle)) {
				mTitle.setText(mGuangChang.mTitle);
			}

			mAdapter = new VodCategoryAdapter(this, mItems);
			// The adapter also handles item taps.
			mListView.setOnItemClickListener(mAdapter);
			mListView.setAdapter(mAdapter);

			// The cache policy and listener must be set before refresh so the result is delivered
			// to requestListen.
			mGuangChang.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
			mGuangChang.setListener(requestListen);

			mGuangChang.refresh();
		}
	}
	
	private void updateList(GuangChang gc) {
		this.mGuangChang = gc;
		List<GuangChang.Item> items = new ArrayList<GuangChang.Item>();
		items.addAll(gc.itemList);
		// An empty result leaves mItems untouched, so the previously shown items stay visible.
		if (items.size() > 0) {
			mItems.clear();
			// keep only items of datatype "1" or "5"
			for(int i = 0; i < items.size(); i++) {
				// For datatypes "1", "3", "5" in that order, the first and third items are kept,
				// in their original order.
				if (items.get(i).datatype.equalsIgnoreCase("1")) {
					mItems.add(items.get(i));
				}
				if (items.get(i).datatype.equalsIgnoreCase("5")) {
					mItems.add(items.get(i));
				}
				
			}
			
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Views must be found before initData, which writes the title and binds the list.
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh() {
	}

	@Override
	public void onPullUpToRefresh() {
	}
	
	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			// Only GuangChang results update the list; any other request type is ignored.
			if (rObj instanceof GuangChang) {
				updateList((GuangChang)rObj);
			}
		}
	};

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.head_back) {
			finish();
		}
	}
}
