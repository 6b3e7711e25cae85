/*
 * Shows a UserList passed in the intent and lets the user filter it with a search box. Every
 * finished list request and every keystroke starts an UpdateUserListTask: it copies the loaded
 * accounts on the UI thread, filters them in the background by substring match on full name, and
 * then replaces the adapter's contents. Tapping a row does one of four things: returns the account
 * to the caller, opens a message screen, opens a zone screen, or, for a blacklist, offers
 * unblocking or viewing the zone. initView must run before initData, because initData writes to
 * the title, list and search views.
 */
package cn.symetix.aichang.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.SimplePeopleAdapter;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.zone.ZoneActivity;

import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

public class SimpleUserListActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "UserListSimpleActivity";

	private TextView mTitle;
	private View headTitleView;
	private ImageView head_arrows;
	private View mHeadBack;
	private ListView mListView;
	private EditText mSearchEdit;

	private UserList mUserList;
	private UserList mShowUserList;
	private SimplePeopleAdapter mUserAdapter;

	/**
	 * Runs only when the returned list is non-null. It reapplies the current search text, so a
	 * refresh keeps the user's filter. Failure and cancel callbacks leave the shown list as it is.
	 */
	private SimpleRequestListener requestListen = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {
			if(rObj instanceof UserList) {
				if( ((UserList)rObj).getList() != null) {
					new UpdateUserListTask().execute(mSearchEdit.getText().toString().trim());
				}
			}
		}
		
		@Override
		public void onRequestFailed(RequestObj rObj) {
			
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			
		}
	};

	private String[] items = null;
	private boolean isSms = false;
	
	private TextWatcher getTextWatcher() {
		return new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Reads the EditText itself rather than s. The text is trimmed, so typing only
				// spaces shows the whole list.
				String content = mSearchEdit.getText().toString().trim();
				ULog.i(TAG, "key-search:" + content);
				if(content == null) {
					content = "";
				}
				new UpdateUserListTask().execute(content);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
	}
	
	/**
	 * Fills items with one title per guangChangHead entry and reveals the arrow only when there is
	 * at least one entry. The title comes from the field mUserList, not the argument, so mUserList
	 * must already be set.
	 */
	protected void MonthHeadParse(UserList userlist){
		if (userlist != null && userlist.guangChangHead != null && userlist.guangChangHead.itemList.size()>0) {
			items = null;
			items = new String[userlist.guangChangHead.itemList.size()];
			 for(int i = 0; i<userlist.guangChangHead.itemList.size(); i++) {
   			  items[i] = userlist.guangChangHead.itemList.get(i).title;
			 }
			 head_arrows.setVisibility(View.VISIBLE);
		}
		if (mUserList.item != null){
			mTitle.setText( ((UserList)mUserList).item.title);
		}
	}
	  
	public static void launch(Activity context, UserList userlist,
			boolean isSms) {
		Intent intent = new Intent(context, SimpleUserListActivity.class);
		// When "issms" is true, tapping a row opens a message screen and closes this one.
		intent.putExtra("issms", isSms);
		intent.putExtra("user_list", userlist);
		context.startActivity(intent);
	}
	
	public static void launch(boolean isNeedSearch,Activity context, UserList userlist) {
		Intent intent = new Intent(context, SimpleUserListActivity.class);
		intent.putExtra("user_list", userlist);
		// Passing false hides the search box. Without this extra, initData defaults to showing it.
		intent.putExtra("isNeedSearch", isNeedSearch);
		context.startActivity(intent);
	}
	
	public static void launch(Context context, UserList userlist) {
		Intent intent = new Intent(context, SimpleUserListActivity.class);
		intent.putExtra("user_list", userlist);
		context.startActivity(intent);
	}
	
	/**
	 * Used as the request code when launching and also as the result code passed to setResult in
	 * onItemClick.
	 */
	public static final int requestCode = 101;
	
	/**
	 * The caller receives an account only if the passed list has isStartForResult set. This method
	 * does not set it.
	 */
	public static void launchActivityForResult(Activity context, UserList userlist) {
		Intent intent = new Intent(context, SimpleUserListActivity.class);
		intent.putExtra("user_list", userlist);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firends_list_v3);
		initView();
		initData();
	}
	@Override
	public void onStart(){
		super.onStart();
	}
	protected int preContentView() {
		return R.layout.frag_simplebanzou_list_v3;
	}

	protected void initView() {
		mTitle = (TextView) findViewById(R.id.head_title);
		mHeadBack = findViewById(R.id.head_back);
		mHeadBack.setOnClickListener(this);
		headTitleView = findViewById(R.id.head_title_linearLayout);
		headTitleView.setOnClickListener(this);
		head_arrows = (ImageView) findViewById(R.id.head_arrows);
		
		mListView = (ListView) findViewById(R.id.firends_listview);
		// Hides the soft keyboard on any touch of the list. It returns false so scrolling and item
		// clicks still work.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility") 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KShareUtil.hideSoftInputFromActivity(SimpleUserListActivity.this);
				return false;
			}
		});
		
		mSearchEdit = (EditText) findViewById(R.id.search_user_edit);
		mSearchEdit.addTextChangedListener(getTextWatcher());
	}

	protected void initData() {
		mUserList = (UserList) getIntent().getSerializableExtra("user_list");
		isSms = getIntent().getBooleanExtra("issms", false);
		if (mUserList != null) {
			if (mUserList.item != null) {
				mTitle.setText(mUserList.item.title);
			}
			if (! TextUtils.isEmpty(mUserList.mTitle))
				mTitle.setText(mUserList.mTitle);
			// The listener is attached before refreshPage so the first result triggers the filter
			// task.
			mUserList.setListener(requestListen);
			// Every list type except BlackList is given Cache_Policy_UseALL. A blacklist keeps its
			// default policy.
			if ((mUserList != null)&&(mUserList.type != UserList.UserListType.BlackList)) {
				mUserList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
			}
			mUserList.refreshPage();
			mUserAdapter = new SimplePeopleAdapter(this);
			mListView.setAdapter(mUserAdapter);
			mListView.setOnItemClickListener(this);
			
			// Empty placeholder of the same type. Each successful filter run replaces it.
			mShowUserList = new UserList(mUserList.type);
		}
		boolean isNeedSearch = getIntent().getBooleanExtra("isNeedSearch", true);
		if(!isNeedSearch) {
			mSearchEdit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ULog.d(TAG,"POSITION:"+position+",id:"+id);
		
		// The position indexes the adapter, which holds the filtered subset, not mUserList.
		final Account account = (Account) mUserAdapter.getItem(position);
		if(mUserList != null && mUserList.type == UserList.UserListType.BlackList) {
			// Choice 0 removes the user from the blacklist. Choice 1 opens the user's zone.
			com.garretra.kshare.widget.MMAlert.showAlertListView(SimpleUserListActivity.this, null, getResources().getStringArray(R.array.blacked_list_item) , null , true, new MMAlert.OnAlertSelectId() {
				@Override
				public void onClick(int whichButton) {
					switch (whichButton) {
					case 0:
						blackOrCancelBlack(account);
						break;
					case 1:
						ZoneActivity.launch(SimpleUserListActivity.this, account);
						break;
					}
				}
			});
		}else {
			// Returns the chosen account under "account" with result code 101 and closes, skipping
			// the message and zone paths.
			if(mUserList.isStartForResult) {
				Intent intent = new Intent();
				intent.putExtra("account", account);
				setResult(requestCode,intent);
				finish();
				return;
			}
			if (isSms) {
				MessageActivity.launch(this, account);
				
				finish();
			} else {
				ZoneActivity.launch(this, account);
			}
		}
	}
	
	/**
	 * Takes the search text as its single parameter. Snapshot, filtering and adapter update are
	 * split across the UI and background threads.
	 */
	private class UpdateUserListTask extends AsyncTask<String, Void, Void> {
		private boolean mShow = false;
		private List<Account> mSource;
		private UserList mResult;
		@Override
		protected void onPreExecute() {
			if (mUserList != null) {
				// The copy is made on the UI thread, so the background loop never iterates the
				// live list that blackOrCancelBlack edits.
				mSource = new ArrayList<Account>(mUserList.getList());
				mResult = new UserList(mUserList.type);
			}
		}
		@Override
		protected Void doInBackground(String... params) {
			mShow = false;
			// If mUserList was null, mSource stays null, mShow stays false and the adapter is left
			// unchanged.
			if (mSource != null && params.length > 0) {
				String search = params[0];
				
				// An empty search copies every account. Otherwise matching is case-sensitive: "li"
				// matches "Alice", but "Li" does not.
				if (TextUtils.isEmpty(search)) {
					mShow = true;
					mResult.getList().addAll(mSource);
				} else {
					mShow = true;
					// keep only users whose full name contains the search text
					for (Account account : mSource) {
						if ( !TextUtils.isEmpty(account.getFullName()) && account.getFullName().indexOf(search) > -1) {
							mResult.add(account);
						}
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Replaces the whole adapter contents rather than merging, so results from the latest
			// finished task are what show.
			if (mShow) {
				mShowUserList = mResult;
				mUserAdapter.clearItem();
				mUserAdapter.addItem(mShowUserList.getList());
				mUserAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Asks the server to remove the account's uid from the blacklist. The outcome is handled
	 * asynchronously in the listener below.
	 */
	private void blackOrCancelBlack(final Account account) {
		UserRelationship userRelationship = new UserRelationship();
		userRelationship.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj rObj) {
				// Removes the account from both the adapter and mUserList, so a later search,
				// which filters from mUserList, won't bring it back. The isFinishing check skips
				// the toast and list edits once the activity is closing.
				if(mUserAdapter!= null && SimpleUserListActivity.this != null && !SimpleUserListActivity.this.isFinishing()) {
					Toaster.showLong(SimpleUserListActivity.this, "操作成功");
					mUserAdapter.getList().remove(account);
					if (mUserList != null) {
						mUserList.getList().remove(account);
					}
					mUserAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onRequestFailed(RequestObj rObj) {
				if((SimpleUserListActivity.this != null && ! SimpleUserListActivity.this.isFinishing())) {
					// The message shown is looked up from the request's error number and error
					// object.
					Toaster.showLong(SimpleUserListActivity.this, ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
				}
			}
		});
		userRelationship.delBlack(account.uid);
	}
}
