/*
 * Runs a keyword search for rooms, people or family clubs, choosing the kind from a key in the
 * launch intent. initView pairs the matching list-request object, used through the CommonSearch
 * interface, with its adapter. Every search then goes through doSearch, which calls commonRefresh
 * for a new first page or commonMore for the next page, and the results arrive in
 * simpleRequestListener, which fills the adapter and sets the pull modes. The isPullDown flag is
 * shared between these steps and decides whether the old items are cleared. Tapping a row opens a
 * live room or a user's zone, and a button in people rows adds that user to the white list of the
 * room passed at launch.
 */
package cn.symetix.aichang.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.SimplePeopleAdapter;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.farmily.FarmilyRoomAdapter;
import cn.symetix.aichang.room.livehall.SearchRoomAdapter;
import cn.symetix.aichang.zone.ZoneActivity;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.ClubList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.List;

/**
 * Raw types are used for the CommonSearch object, the ArrayListAdapter and the result List.
 */
@SuppressWarnings("rawtypes")
public class SearchCommonActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText inputKeyView;

	private PullToRefreshListView mRefreshListView;

	private ListView mListView;

	private RoomList mRoomList;

	private ClubList mClubList;

	private UserList  mUserList;
	
	private SimplePeopleAdapter mUserAdapter;
	
	private SearchRoomAdapter mRoomAdapter = null;

	private FarmilyRoomAdapter mFarmilyAdapter = null;
	
	private ArrayListAdapter mAdapter = null;
	
	/**
	 * The search object for the current type: the RoomList, UserList or ClubList created in
	 * initView. Every request and result goes through it.
	 */
	private CommonSearch mSearchObj = null;
	
	/**
	 * Intent extra key for the SearchType key string; SHOW_BTN carries the allow-mic flag, and the
	 * room travels under the literal "room".
	 */
	private static final String TYPE = "type";

	private static final String SHOW_BTN = "isShowAllowedMicBtn";

	private SearchType mType = SearchType.People;

	private UserRelationship userRelationship;
	
	protected Dialog loadingDialog;

	/**
	 * When true, the people adapter shows its allow-mic button and tapping a person row does not
	 * open the zone screen.
	 */
	private boolean isShowAllowedMicBtn = false;

	/**
	 * Room from the launch intent. It is null with the two-argument launch, and then white-list
	 * adds send no request.
	 */
	private Room mRoom;
	
	public static void launch(Context c, SearchType type) {
		Intent intent = new Intent(c, SearchCommonActivity.class);

		// With a null type no extra is written, and onCreate falls back to People.
		if (type != null) {
			intent.putExtra(TYPE, type.getKey());
		}
		c.startActivity(intent);
	}
	

	public static void launch(Context c, SearchType type,
			Boolean isShowAllowedMicBtn, Room room) {
		Intent intent = new Intent(c, SearchCommonActivity.class);

		if (type != null) {
			intent.putExtra(TYPE, type.getKey());
		}
		// Read back in onCreate, with false as the default.
		intent.putExtra(SHOW_BTN, isShowAllowedMicBtn);
		intent.putExtra("room", room);
		c.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstane) {
		super.onCreate(savedInstane);
		setContentView(R.layout.fragment_search_song_v3);
		String type = getIntent().getStringExtra(TYPE);
		isShowAllowedMicBtn = getIntent().getBooleanExtra(SHOW_BTN, false);
		// A missing or unknown key gives People.
		mType = SearchType.getType(type, SearchType.People);
		mRoom = (Room) getIntent().getSerializableExtra("room");
		initView();
		initData();
	}

	@Override
	public void onPause() {
		KShareUtil.hideSoftInputFromActivity(this);
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void initView() {
		ImageView cancelBtn = (ImageView) findViewById(R.id.search_close_btn);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(this);

		findViewById(R.id.search_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.search_btn)).setTextAppearance(this, R.style.send_normal_text);

		inputKeyView = (EditText) findViewById(R.id.search_edit_text);
		inputKeyView.addTextChangedListener(getTextWatcher());
		inputKeyView.setFocusable(true);
		inputKeyView.requestFocus();
		inputKeyView.setFocusableInTouchMode(true);
		KShareUtil.showSoftInput(this);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		// BOTH lets a pull down rerun the search and a pull up fetch the next page; the result
		// handler narrows this when no pages remain.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setShowIndicator(false);
		mRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mListView = mRefreshListView.getRefreshableView();

		// The switch has no default, but it covers all three SearchType values, so mSearchObj and
		// mAdapter are never null by the time the listener is set below.
		switch (mType) {
		case Room:
			inputKeyView.setHint(R.string.search_room_hint);
			mRoomList = new RoomList(RoomList.RoomListType.Search);
			mRoomAdapter = new SearchRoomAdapter(this);
			mSearchObj = mRoomList;
			mAdapter = mRoomAdapter;
			break;
		case People:
			inputKeyView.setHint(R.string.search_people_hint);
			mUserList = new UserList(UserList.UserListType.Search);
			mUserAdapter = new SimplePeopleAdapter(this);
			mUserAdapter.isShowAllowedMicBtn = isShowAllowedMicBtn;
			mSearchObj = mUserList;
			mAdapter = mUserAdapter;
			break;
		case Farmily:
			inputKeyView.setHint(R.string.search_farmily_hint);
			mClubList = new ClubList(ClubList.ClubListType.Search);
			mFarmilyAdapter = new FarmilyRoomAdapter(this);
			mSearchObj = mClubList;
			mAdapter = mFarmilyAdapter;
			break;
		}

		// Results, failures and cancels for every request from this object go to
		// simpleRequestListener.
		mSearchObj.commonSetListener(simpleRequestListener);
		
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		// Touching the list hides the keyboard; returning false leaves the touch to the list, so
		// scrolling and item clicks still work.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KShareUtil.hideSoftInputFromActivity(SearchCommonActivity.this);
				return false;
			}
		});
	}

	public void initData() {

	}

	private TextWatcher getTextWatcher() {
		TextWatcher mTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The search button looks inactive while the box is empty and active once it holds
				// text.
				if (TextUtils.isEmpty(inputKeyView.getText())) {
					((TextView) findViewById(R.id.search_btn)).setTextAppearance(SearchCommonActivity.this,
							R.style.send_normal_text);
				} else {
					((TextView) findViewById(R.id.search_btn)).setTextAppearance(SearchCommonActivity.this,
							R.style.send_text);
				}
			}
		};

		return mTextWatcher;
	}

	@SuppressLint("DefaultLocale")
	private void doSearch(Boolean isNew) {
		// The key is trimmed and lower-cased, so "  Abc " becomes "abc". A blank key sends no
		// request and only stops the refresh indicator.
		String content = inputKeyView.getText().toString().trim().toLowerCase();
		if ("".equals(content)) {
			comRequestEnd();
			return;
		}

		mSearchObj.setKey(content);

		if (isNew) {
			// Marks a first-page search so the result handler clears the old items before adding
			// the new ones.
			isPullDown = true;
			mSearchObj.commonRefresh();
		} else {
			mSearchObj.commonMore();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.search_close_btn) {
			KShareUtil.hideSoftInputFromActivity(this);
			finish();
		} else if (id == R.id.search_btn) {
			doSearch(true);
		} else if (id == R.id.useritem_add_or_del_btn) {
			// Expects the button's tag to hold the row's Account.
			addOrDeleteWhiteList((Account) v.getTag(), (TextView) v);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSearchObj != null)
			mSearchObj.commonClean();

		if (mAdapter != null) {
			mAdapter.clearItem();
		}
	}
	
	private void addOrDeleteWhiteList(final Account account, final TextView btn) {
		// The relationship request and the dialog are created once and reused. The listener is
		// replaced on each call so its callbacks update the account and button of the latest
		// click.
		if (userRelationship == null) {
			userRelationship = new UserRelationship();
		}
		if (loadingDialog == null) {
			loadingDialog = new ProgressLoadingDialog(this, "正在添加");
		}
		userRelationship.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj rObj) {
				KShareUtil.dismissAlerDialog(loadingDialog);
				// Only a response that reports the user as added changes the button text and marks
				// the row's account, so a repeat tap shows the new state.
				if (((UserRelationship) rObj).isAddedWhiteList) {
					btn.setText(btn.getContext().getString(R.string.has_added));
					account.isAddedWhiteList = ((UserRelationship) rObj).isAddedWhiteList;
				}
			}

			@Override
			public void onRequestFailed(RequestObj rObj) {
				KShareUtil.dismissAlerDialog(loadingDialog);
			}
		});
		
		// Without a launch room nothing is sent and the dialog never shows.
		if(mRoom != null) {
			loadingDialog.setTitle("正在添加");
			loadingDialog.show();
			userRelationship.addWhite(account.uid, mRoom.rid);
		}
	}
	
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			isPullDown = true;
			doSearch(true);
		}

		@Override
		public void onPullUpToRefresh() {
			doSearch(false);
		}
	};

	/**
	 * Set by a new search or a pull down, and cleared in comRequestEnd once a request finishes,
	 * fails or is cancelled.
	 */
	boolean isPullDown = false;

	private SimpleRequestListener simpleRequestListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {
			// A first-page result replaces the list; a next-page result is appended.
			if (isPullDown) {
				mAdapter.clearItem();
			}
			List ls = mSearchObj.commonGetList();
			mAdapter.addItem(ls);
			// An empty result list brings up a centered toast, and the list is left with whatever
			// the clear step left.
			if (mSearchObj.commonGetList() != null && mSearchObj.commonGetList().size() == 0) {
				Toaster.showLongAtCenter(SearchCommonActivity.this, "什么也没有搜到");
			}
			comRequestEnd();
			// When the server reports no more pages, only pull down stays enabled, so a pull up
			// cannot request a page that does not exist.
			if (!mSearchObj.commonHasMore()) {
				mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			// Failures and cancels also end the refresh, so the indicator never keeps spinning.
			comRequestEnd();
			Toaster.showLong(SearchCommonActivity.this, "网络异常");
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			comRequestEnd();
		}
	};

	private void comRequestEnd() {
		// Resetting here keeps a later next-page result from wiping the list.
		isPullDown = false;
		mRefreshListView.onRefreshComplete();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of adapter positions: position 0 is ignored and position 1
		// maps to adapter item 0. Positions past the adapter's count are dropped.
		if ((position - 1) > -1 && (position - 1 < mAdapter.getCount())) {
			Object item = mAdapter.getItem(position - 1);
			switch (mType) {
			case Room:
				if (item != null && item instanceof Room) {
					Room room = (Room) item;
					LiveRoomActivity.launch(this, room);
				}
				break;
			case People:
				// In allow-mic mode a tap on a person row does nothing.
				if (!isShowAllowedMicBtn) {
					if (item != null && item instanceof Account) {
						Account account = ((Account) item);
						ZoneActivity.launch(this, account);
					}
				}
				break;
			case Farmily:
				if (item != null && item instanceof Club) {
					Club club = ((Club) item);
					// A club without a room is ignored.
					if(club.mRoom != null){
						LiveRoomActivity.launch(this, club.mRoom);
					}
				}
				break;
			}
		} 
   }
	
	/**
	 * The contract between this screen and its list requests. setKey must be called before
	 * commonRefresh or commonMore, because doSearch sends the key first.
	 */
	public interface CommonSearch<T> {
		public void commonRefresh();
		public void commonMore();
		public void commonClean();
		public boolean commonHasMore();
		public List<T> commonGetList();	
		public void commonSetListener(RequestObj.RequestListener requestListener);
		public void setKey(String string);
	}
	
	public enum SearchType {
		Room("room"), People("people"), Farmily("farmily");
		private String key;

		private SearchType(String key) {
			this.key = key;
		}

		public String getKey() {
			return this.key;
		}

		/**
		 * Matches the key without regard to case, so "ROOM" gives Room; an empty or unmatched key
		 * returns def.
		 */
		public static SearchType getType(final String key, final SearchType def) {
			SearchType type = def;
			if (!TextUtils.isEmpty(key)) {
				for (SearchType st : SearchType.values()) {
					if (st.key.equalsIgnoreCase(key)) {
						type = st;
						break;
					}
				}
			}
			return type;
		}
	};
}
