/*
 * Lists the entries of one GuangChang category that is passed in the launch Intent as a
 * serializable extra. onStart looks up the views and then loads data. Loading sets the title,
 * binds the adapter to the shared mItems list, sets an all-cache policy and the listener, and then
 * refreshes. When the request finishes, updateList keeps only items whose datatype is "1" or "5".
 * The pull-to-refresh callbacks are empty.
 */
package cn.symetix.aichang.room.getmic;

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

public class VodCategorySingerClassActivity extends BaseFragmentActivity
		implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2 {

	/** top导航 */
	private TextView mTitle; // 标题
	private View mHeadBack;
	
	private ListView mListView;
	VodCategoryAdapter mAdapter;
	/**
	 * The adapter is given this same list instance, so updateList changes it in place and then
	 * calls notifyDataSetChanged instead of creating a new adapter.
	 */
	private List<GuangChang.Item> mItems = new ArrayList<GuangChang.Item>();
	
	GuangChang mGuangChang;

	public static void launch(Context c, GuangChang guangchang) {
		Intent intent = new Intent(c, VodCategorySingerClassActivity.class);
		intent.putExtra("guangchang", guangchang);
		c.startActivity(intent);
	}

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
		// If the extra is missing, no adapter is bound and no request is made, so the screen stays
		// empty with its default title.
		mGuangChang = (GuangChang) getIntent().getSerializableExtra("guangchang");
		if(mGuangChang != null){
			if(!TextUtils.isEmpty(mGuangChang.mTitle))
				mTitle.setText(mGuangChang.mTitle);
			mAdapter = new VodCategoryAdapter(this, mItems);
			mListView.setOnItemClickListener(mAdapter);
			mListView.setAdapter(mAdapter);
			// The cache policy and listener are set before refresh, so the first result, cached or
			// fresh, is delivered to requestListen.
			mGuangChang.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
			mGuangChang.setListener(requestListen);
			mGuangChang.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.head_back){
			this.finish();
		}		
	}
	
	private SimpleRequestListener requestListen = new SimpleRequestListener(){
		@Override
		public void onRequestFinished(RequestObj rObj) {
			// Ignores any finished request that is not a GuangChang.
			if(rObj instanceof GuangChang){
				GuangChang guangchang = (GuangChang) rObj;
				updateList(guangchang);
			}
		}
	};
	
	private void updateList(GuangChang guangchang) {
		mGuangChang = guangchang;
		// If the new item list is empty, mItems is left untouched, so the previously shown entries
		// stay on screen.
		List<GuangChang.Item> lists = new ArrayList<GuangChang.Item>();
		lists.addAll(guangchang.itemList);
		if(lists.size() > 0){
			mItems.clear();
			for(int i = 0; i < lists.size(); i ++){
				// The comparison ignores case; for datatypes ["1", "3", "5"], the first and third
				// items are kept and the "3" item is dropped.
				if(lists.get(i).datatype.equalsIgnoreCase("1")){	//内置歌手
					mItems.add(lists.get(i));
				}
				if(lists.get(i).datatype.equalsIgnoreCase("5")){	//歌曲
					mItems.add(lists.get(i));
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
		// Both calls run on every onStart, so coming back to this screen finds the views again,
		// builds a new adapter over mItems and starts another refresh.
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
}
