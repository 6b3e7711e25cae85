/*
 * Shows a pull-to-refresh list of hot rooms, with two list headers: an auto-sliding ad banner and
 * a featured-room view that repeats the first room. onCreate inflates the layout once, wires the
 * views, then starts two requests: the room list, which may come from cache, and the ad list,
 * which never does. One shared SimpleRequestListener branches on the API key. Ad results fill the
 * banner; room results go into the adapter and refresh the featured header. Pulling down reloads
 * both requests, while pulling up or reaching the last row fetches the next room page.
 */
package cn.symetix.aichang.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.GuangChangADVItemAdapter;
import cn.symetix.aichang.room.BaseFragment;

import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.GuangChangList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.AutoSlideGallery;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

@SuppressLint("InflateParams")
public class HotRoomFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{
	
	private PullToRefreshListView mHotRefreshListView;
	private ListView mHotListView;
	/**
	 * Request object for hot rooms that also holds the latest page, read by the listener through
	 * getList. It is created in initView, so initView must run before initData.
	 */
	private RoomList mRoomList = null;
	private HotRoomAdapter mAdapter;
	
	/**
	 * True while the shown rows came from a cached response, so the next finished room request
	 * clears them rather than appending after them.
	 */
	private boolean useCache = false;
	/**
	 * Inflated once in onCreate and returned by every onCreateView call, so the same view tree
	 * outlives view recreation.
	 */
	private ViewGroup container;
	
	private View mHeadBannerLayout;
	private AutoSlideGallery advSlideGallery = null;
	private GuangChangADVItemAdapter advItemsAdapter = null;
    
    private View headView;
	private View mHeadBannerView;
	private GuangChangList mGuangChangList;
	
	private static final float WIDTH = 320; 
    private static final float HEIGHT = 44;
	public static HotRoomFragment newInstance() {
		ULog.d("test_start", "HotRoomFragment: 001");
		HotRoomFragment fragment = new HotRoomFragment();
		
		return fragment;
	}
	

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ULog.d("test_start", "HotRoomFragment: 001");
		super.onCreate(savedInstanceState);
        // The view is inflated here rather than in onCreateView, so getActivity must already be
        // non-null when onCreate runs.
        container = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.public_pulllistview_v3, null);
        ULog.d("test_start", "HotRoomFragment: 002");
		// initView must come first because initData and the listener use mRoomList and mAdapter,
		// which initView creates.
		initView(container);
		ULog.d("test_start", "HotRoomFragment: 003");
		initData();
		ULog.d("test_start", "HotRoomFragment: 004");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
		// The content view is built once in onCreate and reused
		return container;
	}
	
	/**
	 * 当Fragment被销毁，不是暂停的时候会调用此方法
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	    // A reused view that is still attached to its old parent would throw when it is added to a
	    // new parent, so it is detached here.
	    ViewGroup mGroup = (ViewGroup) container.getParent();
	    if (null != mGroup) {
	    	mGroup.removeView(container);
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@SuppressLint("InflateParams")
	private void initView(ViewGroup rootView){
		
		mHotRefreshListView = (PullToRefreshListView)rootView.findViewById(R.id.public_items_listview);
		mHotRefreshListView.setOnRefreshListener(this);
		// Reaching the last row loads the next page through the same path as a pull-up gesture.
		mHotRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				onPullUpToRefresh();
			}
		});
		mHotListView = mHotRefreshListView.getRefreshableView();
		mHotListView.setDividerHeight(0);
		mHeadBannerView =LayoutInflater.from(getActivity()).inflate(R.layout.public_adv_head, null);
		//头部广告条View
		initHeadADVView(mHeadBannerView);
		// Both headers are added before setAdapter at the end of initView: the banner first, then
		// the featured room.
		mHotListView.addHeaderView(mHeadBannerView);
		addHeaderView();
		mAdapter = new HotRoomAdapter(getActivity());
		mRoomList = new RoomList(RoomList.RoomListType.HOT);
		mHotListView.setAdapter(mAdapter);
	}
	
	   @SuppressLint("InflateParams")
		private void addHeaderView(){
	        LayoutInflater mInflater =  LayoutInflater.from(getActivity());
	        headView = mInflater.inflate(R.layout.item_hot_room_v4  , null);
	        // The featured header stays hidden until a room page arrives. The second item slot is
	        // hidden so the header shows only one room.
	        headView.setVisibility(View.GONE);
	        headView.findViewById(R.id.hot_item_02).setVisibility(View.GONE);
	        ((ImageView)headView.findViewById(R.id.hot_item_image_01)).setBackgroundResource(R.drawable.default_my);
	       
	    	 View mView = headView.findViewById(R.id.hot_item_layout_top);
			 ViewGroup.LayoutParams params = mView
					.getLayoutParams();
	         // The height is 5/8 of the screen width; for example, a 720 px wide screen gives 450
	         // px.
	         params.height = UIUtil.getInstance().getmScreenWidth() *5/8;
			 mView.setLayoutParams(params);
	        
	        mHotListView.addHeaderView(headView);
	    }

		private void initHeadADVView(View banner) {
			mHeadBannerLayout = banner.findViewById(R.id.headbanner_top_layout);
			// The banner stays hidden until ad data with at least one item arrives.
			mHeadBannerLayout.setVisibility(View.GONE);
			advSlideGallery = (AutoSlideGallery)banner.findViewById(R.id.advs_gallery);
			// Four seconds between slides.
			advSlideGallery.setDelay(4 * 1000);
			advSlideGallery.setAutoSlide(true);
			advSlideGallery.setCanOnTouchEvent(true);
			
			banner.findViewById(R.id.advs_pos_fi).setVisibility(View.GONE);
			
			advItemsAdapter = new GuangChangADVItemAdapter(getActivity(), WIDTH, HEIGHT);
			advItemsAdapter.setCirculation(true);
			advItemsAdapter.setCanOnTouchEvent(true);
			advSlideGallery.setAdapter(advItemsAdapter);
			
			// The banner adapter also handles item clicks.
			advSlideGallery.setOnItemClickListener(advItemsAdapter);
		}
	
	
	
	private SimpleRequestListener mRequestListener = new SimpleRequestListener() {
		@Override
		public void onRequestStarted(RequestObj rObj) {
			super.onRequestStarted(rObj);
			// Only the room request shows the refresh indicator; the ad request starts silently.
			switch (rObj.getAPIKey()) {
			case APIKey_HotRoomList:
				mHotRefreshListView.setRefreshing(true);
				ULog.d("test_start", "mRequestListener start: 001");
				break;
			default:
				break;
			}
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			switch (rObj.getAPIKey()) {
			case APIKey_Hot_Room_Page_AD:
				updateAdData((GuangChangList) rObj);
				break;
				
			case APIKey_HotRoomList:
				
				mHotRefreshListView.onRefreshComplete();

				// A pull-down that returns a non-empty page replaces the old rows. If the new page
				// is empty, the old rows are kept.
				if (mHotRefreshListView.getCurrentMode() == com.garretra.kshare.widget.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH && mRoomList.getList().size() > 0) {
					mAdapter.clearItem();
				}
				
				// Rows that came from cache are cleared in any mode, so fresh data replaces them.
				if (useCache) {
					mAdapter.clearItem();
				}
				
				// Records whether this response was cached, which decides whether the next room
				// result clears the rows first.
				if (rObj.isCache()) {
					useCache = true;
				} else {
					useCache = false;
				}
				ULog.d("test_start", "mRequestListener end: 001");
				// Appends the latest page held by mRoomList, not the whole list.
				mAdapter.addItem(mRoomList.getList());
				
				// The first adapter row is also shown in the featured header; with 20 loaded
				// rooms, room 0 appears twice, in the header and as the first row.
				if (mAdapter.getList().size() > 0) {
					adapterHeaderView((Room) mAdapter.getList().get(0));
				} else {
					adapterHeaderView(null);
				}
				ULog.d("test_start", "mRequestListener end: 002");
				break;
			default:
				break;
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			// This runs when either request fails, ad or room, so it ends the indicator and shows
			// a toast in both cases.
			mHotRefreshListView.onRefreshComplete();
			KShareUtil.showToastJsonStatus(getActivity(), rObj);
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			mHotRefreshListView.onRefreshComplete();
		}
	};

	   /**
     * 处理头部广告的返回数据
     */
    private void updateAdData(GuangChangList rObj) {
        // Ad data is used only when errno equals -1000; otherwise the banner keeps its current
        // state. Each section whose type matches "adv" is passed to initAdData, so if there are
        // several, the last one wins.
        if (rObj.getErrno() == -1000) {
            for (int i = 0; i < rObj.mGuangChangs.size(); i++) {
                GuangChang guangchang = rObj.mGuangChangs.get(i);
                if (guangchang.mType.equalsIgnoreCase("adv")) {
                	initAdData(guangchang);
                }
            }
        } 
    }


	private void initAdData(GuangChang adv) {
		if (adv == null || adv.itemList.size() == 0) {
			mHeadBannerLayout.setVisibility(View.GONE);
		} else {
			mHeadBannerLayout.setVisibility(View.VISIBLE);
			advItemsAdapter.clearItem();
			advItemsAdapter.addItem(adv.itemList);
			// A single item does not auto-slide. Cancelling and then starting restarts the timer
			// for the new items.
			advSlideGallery.setAutoSlide(adv.itemList.size() != 1);
			advSlideGallery.cancelAutoSlide();
			advSlideGallery.startAutoSlide();
		}
	}

	
	private void initData(){
		// The first load may show cached rooms, so useCache is set to make the next result replace
		// them.
		mRoomList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
		useCache = true;
		mRoomList.setListener(mRequestListener);
		mRoomList.getNextPage();
		
		mGuangChangList = new GuangChangList(GuangChangList.GuangChangListType.HOT_ROOM_PAGE_AD);
		mGuangChangList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
		mGuangChangList.setListener(mRequestListener);
		mGuangChangList.refresh();
	}
	
	private void adapterHeaderView(Room room){
		// The null check guards calls made before addHeaderView has created the header.
		if (headView != null) {
			if (room != null) {
				headView.setVisibility(View.VISIBLE);
				mAdapter.showRoom(mAdapter.createHolder(headView,false), room);
			} else {
				headView.setVisibility(View.GONE);
			}
		}
	}
	

	@Override
	public void onPullDownToRefresh() {
		// On pull-down, the cache is used only as a fallback when the request fails.
		mRoomList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
		mRoomList.refreshPage();
		
		mGuangChangList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
		mGuangChangList.refresh();
	}

	@Override
	public void onPullUpToRefresh() {
		// When there is no next page, a toast says so and the indicator is closed, since nothing
		// else will end it. Later pages never use the cache.
		if(mRoomList.canDoNext()){
			mRoomList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
			mRoomList.getNextPage();
		}else{
			Toaster.showShort(getActivity(), R.string.listview_no_more);
			mHotRefreshListView.onRefreshComplete();
		}
		
	}
}
