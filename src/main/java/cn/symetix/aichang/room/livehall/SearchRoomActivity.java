/*
 * Runs a keyword search for rooms and lists the results in a pull-to-refresh list. The search
 * button and a pull-down both start a new search; a pull-up asks for the next page. doSearch
 * writes the trimmed key into a search-type RoomList and asks it for a page. Results come back
 * through simpleRequestListener, which fills a ListeningLiveAdapter and closes the progress
 * dialog. It also narrows pulling to pull-down once there are no further pages. Tapping a row
 * opens LiveRoomActivity for that room. The soft keyboard opens with the screen and is hidden on
 * list touch, pause and close.
 */
package cn.symetix.aichang.room.livehall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class SearchRoomActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ListView mListView;
	private ListeningLiveAdapter mAdapter = null;
	private PullToRefreshListView mRefreshListView;
	private EditText inputKeyView;// key input-edittext
	private ProgressLoadingDialog dialog;
	/**
	 * Created once in initView and reused for every search; only its search key changes between
	 * requests.
	 */
	private RoomList mRoomList;

	/**
	 * Starts the screen with a plain intent carrying no extras.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, SearchRoomActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstane) {
		super.onCreate(savedInstane);

		setContentView(R.layout.fragment_search_song_v3);

		// initView must run after setContentView, because it looks up views by id in that layout.
		initView();
		initData();
	}

	@Override
	public void onPause() {
		// The keyboard is hidden before the activity leaves the foreground.
		KShareUtil.hideSoftInputFromActivity(SearchRoomActivity.this);
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void initView() {
		ImageView cancelBtn = (ImageView) this.findViewById(R.id.search_close_btn);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(this);
		this.findViewById(R.id.search_btn).setOnClickListener(this);
		inputKeyView = (EditText) this.findViewById(R.id.search_edit_text);
		inputKeyView.setHint(R.string.search_room_hint);
		inputKeyView.addTextChangedListener(getTextWatcher());
		inputKeyView.setFocusable(true);
		// Focus is requested and the soft input shown, so the screen opens ready for typing.
		inputKeyView.requestFocus();
		inputKeyView.setFocusableInTouchMode(true);
		KShareUtil.showSoftInput(this);

		mRefreshListView = (PullToRefreshListView) this.findViewById(R.id.public_items_listview);
		// BOTH allows pull-down and pull-up. onRequestFinished narrows this to pull-down only when
		// no further page exists.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setShowIndicator(false);
		mRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(listener);
		mAdapter = new ListeningLiveAdapter(this);
		mRoomList = new RoomList(RoomList.RoomListType.Search);
		// The listener is registered before any search can start, so every response reaches
		// simpleRequestListener.
		mRoomList.setListener(simpleRequestListener);
		mListView.setAdapter(mAdapter);
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KShareUtil.hideSoftInputFromActivity(SearchRoomActivity.this);
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// delivers item clicks after the keyboard is hidden.
				return false;
			}
		});
		this.findViewById(R.id.listview_search_result_singer).setVisibility(View.GONE);
		// One dialog is reused across all searches and paging requests.
		dialog = new ProgressLoadingDialog(this, "正在搜索...");
	}

	public void initData() {
	}

	private TextWatcher getTextWatcher() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// list positions are offset by one for the pull-to-refresh header
			if (((position - 1) > -1) && ((position - 1) < mAdapter.getCount())) {
				Room room = (Room) mAdapter.getItem(position - 1);
				LiveRoomActivity.launch(SearchRoomActivity.this, room);
			}
		}
	};

	private SimpleRequestListener simpleRequestListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {
			// On success the refresh indicator is stopped and the adapter is handed the RoomList's
			// current list. A toast is shown when that list is empty.
			if (mAdapter != null) {
				mRefreshListView.onRefreshComplete();
				mAdapter.refreshUI(mRoomList.getList());
				if (mRoomList.getList().size() == 0) {
					Toaster.showLongAtCenter(SearchRoomActivity.this, "什么也没有搜到");
				}

				// Once no next page exists, pull-up is disabled, so a pull-up cannot request a
				// page past the end.
				if (mRoomList.canDoNext() == false) {
					mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				if (dialog.isShowing()) {
					dialog.cancel();
				}
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			// Failure and cancellation both stop the refresh indicator and close the dialog,
			// leaving the list as it was.
			mRefreshListView.onRefreshComplete();
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			mRefreshListView.onRefreshComplete();
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			doSearch(true);
		}

		@Override
		public void onPullUpToRefresh() {
			doSearch(false);
		}

	};

	/**
	 * isNew true restarts paging with refreshPage; false asks for the following page. Input "  abc
	 * " is trimmed to "abc" before use.
	 */
	private void doSearch(Boolean isNew) {
		String str = inputKeyView.getText().toString().trim();
		ULog.i(TAG, "key-search:" + str);

		if (!"".equals(str)) {// 不为空
			// The dialog is shown only if not already visible, so repeated triggers do not open it
			// twice.
			if (!dialog.isShowing()) {
				dialog.show();
			}
			mRoomList.mSearchKey = str;
			if (isNew) {
				mRoomList.refreshPage();
			} else {
				mRoomList.getNextPage();
			}
		} else {
			// With an empty key no request is sent, so the refresh indicator is stopped here;
			// otherwise the pull gesture would stay in its refreshing state.
			mRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.search_close_btn) {
			KShareUtil.hideSoftInputFromActivity(SearchRoomActivity.this);
			finish();
		} else if (id == R.id.search_btn) {
			// The search button always starts again from the first page.
			doSearch(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both are cleared when the screen is destroyed, each guarded against null.
		if (mAdapter != null)
			mAdapter.clearItem();
		if (mRoomList != null)
			mRoomList.clear();
	}
}
