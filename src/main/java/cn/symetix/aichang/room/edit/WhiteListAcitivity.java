/*
 * Shows the users a room allows to queue for the mic, pages through them, removes entries and
 * opens a people search. launch passes the Room as the "room" extra. onCreate reads it, initView
 * binds the header and the pull-to-refresh list, then initData builds the adapter and a UserList
 * request for that room id. Every onResume and every pull-down calls refreshData, which sets
 * isPullDown so the shared mUserRequestListener replaces the rows instead of appending a page.
 * Deleting goes through a confirm alert, a UserRelationship request and removal from the adapter,
 * whose change callback keeps the title count current.
 */
package cn.symetix.aichang.room.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.SimplePeopleAdapter;
import cn.symetix.aichang.room.DialogZone;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.ui.SearchCommonActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

/***
 * 允许排麦用户设置
 */
@SuppressLint("ValidFragment")
public class WhiteListAcitivity extends FragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	public static final String TAG = WhiteListAcitivity.class.getName();
	
	private TextView mTitle;
	private SimplePeopleAdapter mUserAdapter;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private Button headRight;
	private UserList mUserList;
	private View noResultView;
	private UserRelationship userRelationship;
	private ProgressLoadingDialog dialog;
	private Room mRoom = null;
	/**
	 * Starts nothing when room is null, because onCreate and initData read the room id from this
	 * extra.
	 */
	public static void launch(Context context, Room room) {
		Intent intent = new Intent(context, WhiteListAcitivity.class);
		if (room != null) {
			intent.putExtra("room", room);
			context.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ULog.d(TAG, "OnCreate");
		setContentView(R.layout.activity_white_list);
		// Must run before initData, which reads mRoom.rid for the list request.
		mRoom = (Room)getIntent().getSerializableExtra("room");
		initView();
		initData();
	}

	private void initView() {
		dialog = new ProgressLoadingDialog(this, "正在加载...");
		mTitle = (TextView) findViewById(R.id.head_title);		
		// Shows a count of 0 until the adapter's change callback rewrites the title with the real
		// row count.
		mTitle.setText(String.format(getString(R.string.room_white_list_title), 0));
		mTitle.setOnClickListener(this);
		findViewById(R.id.head_back).setOnClickListener(this);
		headRight =  (Button) findViewById(R.id.head_right);
		headRight.setText(R.string.search_people);
		headRight.setVisibility(View.VISIBLE);
		headRight.setOnClickListener(this);
		
		mRefreshListView = (PullToRefreshListView)findViewById(R.id.public_items_listview);
		// initData later switches this to BOTH, which also enables pull-up paging.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshListView.setShowIndicator(false);
		mRefreshListView.setOnRefreshListener(this);
		mListView = mRefreshListView.getRefreshableView();
		noResultView = findViewById(R.id.no_result_layout);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the first page on every resume, including the first one right after
		// onCreate.
		refreshData();
	}
	
	private void refreshData(){
		// Set before the request so onRequestFinished clears the old rows; comRequestEnd resets
		// it, so later pull-up pages append.
		isPullDown = true;
		mUserList.refreshPage();
	}
	
	boolean isPullDown = false;
	/**
	 * Shared end step for finished, failed and cancelled requests: it stops the pull spinner,
	 * hides the loading dialog and updates the empty view.
	 */
	private void comRequestEnd(){
		isPullDown = false;
		mRefreshListView.onRefreshComplete();
		dialog.dismiss();
		isNoResult();
	}
	private void isNoResult(){
		// The hint shows only when the adapter exists and holds zero rows; otherwise it is hidden.
		if(mUserAdapter != null && mUserAdapter.getCount() == 0){
			noResultView.setVisibility(View.VISIBLE);
			((TextView)noResultView.findViewById(R.id.no_result_text_tip)).setText("还没有指定允许排麦用户，快去搜索添加用户吧");
		}else if(noResultView != null){
			noResultView.setVisibility(View.GONE);
		}
	}
	private void initData() {
		mUserAdapter = new SimplePeopleAdapter(this);
		// Every adapter change, deletions included, reformats the title with the current row
		// count; for example, 3 rows put 3 into the title string.
		mUserAdapter.setOnNotifyDataSetChangedListener(new ArrayListAdapter.OnNotifyDataSetChangedListener() {
			
			@Override
			public void onNotifyDataSetChangedEnd() {
				if(mTitle != null){
					mTitle.setText(String.format(getString(R.string.room_white_list_title), mUserAdapter.getCount()));
				}
			}
			
			@Override
			public void onNotifyDataSetChangedBefore() {
			}
		});
		mUserAdapter.isShowAllowedMicBtn = true;
		mListView.setAdapter(mUserAdapter);
		mUserList = new UserList(UserList.UserListType.GetMicsWhiteList);
		mUserList.roomid = mRoom.rid;
		mUserList.setListener(mUserRequestListener);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private SimpleRequestListener mUserRequestListener = new SimpleRequestListener(){
		@Override
		public void onRequestStarted(RequestObj rObj){
			// Skips showing the dialog when it is already visible.
			if (!dialog.isShowing()){
				dialog.setTitle("正在加载...");
				dialog.show();
			}
			
		}
		@Override
		public void onRequestFinished(RequestObj rObj){
			// A refresh replaces the whole list, while a next page is added after the existing
			// rows.
			if(isPullDown)
				mUserAdapter.clearItem();
			mUserAdapter.addItem(mUserList.mUserList);
			comRequestEnd();
		}
		@Override
		public void onRequestFailed(RequestObj rObj){
			comRequestEnd();
		}
		@Override
		public void onRequestCancel(RequestObj rObj){
			comRequestEnd();
		}
		
	};
	
	@Override
	public void onPullDownToRefresh() {
		refreshData();
	}

	@Override
	public void onPullUpToRefresh() {
		// When there is no further page, the spinner is stopped here, because no request will
		// reach comRequestEnd.
		if (mUserList.canDoNext())
			mUserList.getNextPage();
		else
			mRefreshListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_back) {
			finish();
		} else if (id == R.id.head_right) {
			// Opens the people search and passes this room along.
			SearchCommonActivity.launch(this,SearchCommonActivity.SearchType.People,true,mRoom);
		} else if (id == R.id.useritem_add_or_del_btn) {
			addOrDeleteWhiteList(v);
		}
	}
	
	public void addOrDeleteWhiteList(final View view){
		// Asks for confirmation first; only button id 102 from the alert goes on to the delete
		// request, and other choices do nothing.
		MMAlert.showMyAlertDialog(this, "确定删除该用户吗？", new MMAlert.OnAlertSelectId(){
			@Override
			public void onClick(int whichButton) {
				switch(whichButton){
					case 102:
						// The clicked view must be a TextView whose tag holds the row's Account.
						addOrDeleteWhiteList((Account)view.getTag(), (TextView)view);
					break;
				}
			}
		});
	}
	
	private void addOrDeleteWhiteList(final Account account, TextView btn){
		if(userRelationship == null){
			userRelationship = new UserRelationship();
		}
		if(dialog == null){
			dialog = new ProgressLoadingDialog(this, "正在添加");
		}
		// Preset to true so the finished handler removes the row only when the completed request
		// leaves this flag false.
		userRelationship.isAddedWhiteList = true;
		userRelationship.setListener(new SimpleRequestListener(){
			
			@Override
			public void onRequestFinished(RequestObj rObj){
				KShareUtil.dismissAlerDialog(dialog);
				UserRelationship relationship = (UserRelationship)rObj;
				if(!(relationship).isAddedWhiteList){
					if(mUserAdapter != null){
						// Removing from the backing list and notifying also fires the title-count
						// callback set in initData.
						mUserAdapter.getList().remove(account);
						mUserAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onRequestFailed(RequestObj rObj){
				KShareUtil.dismissAlerDialog(dialog);
			}
		});
		dialog.setTitle("正在删除");
		dialog.show();
		// Uses the account's uid and the room id read in onCreate.
		userRelationship.delWhite(account.uid, mRoom.rid);
	}
	
	private void showUserDialog(User user){
		// Does nothing for a null user or for the signed-in account's own entry; any other user
		// opens a DialogZone for this room.
		if(user == null || ((user.mUid != null && user.mUid.equals(Session.getCurrentAccount().uid)))){
			return;
		}
		new DialogZone(this, user, mRoom).showDialog();
	}
}
