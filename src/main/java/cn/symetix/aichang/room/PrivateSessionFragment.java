/*
 * Shows LiveMessage items in a ListView through an adapter that must be passed to setAdapter
 * before the view is created, and keeps the list pinned to the newest message.
 * ListViewOnScrollListener tracks whether the last row is on screen (showEnd). After each data
 * change the list jumps to the last row if the user was already at the bottom. A layout size
 * change jumps to the end after 200 ms. When scrolling stops away from the bottom, the adapter is
 * marked Scorlling, and 5 s after the last such stop it returns to Normal and the list jumps to
 * the end. A touch listener sorts each gesture into one of four kinds and reports it on release to
 * an optional ListViewOnTouch callback.
 */
package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.message.LiveMessage;
import cn.symetix.aichang.ui.SizeChangedRelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.utils.ULog;

public final class PrivateSessionFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemLongClickListener {

	private static final String TAG = "PrivateSessionFragment";

	private ListView mListView;
	private SizeChangedRelativeLayout mLayout;

	private static final String KEY_CONTENT = "Fragment:Content";
	/**
	 * If this is still null when the view is created, initData wires nothing: no adapter, no
	 * touch, scroll or change listeners.
	 */
	private ArrayListAdapter<LiveMessage> mAdapter = null;
	/**
	 * Starts true so the first data change scrolls to the end; afterwards it is kept by the scroll
	 * listener.
	 */
	private boolean showEnd = true;
	private boolean noPostHanler = true;

	public static PrivateSessionFragment newInstance() {
		PrivateSessionFragment fragment = new PrivateSessionFragment();
		return fragment;
	}

	public void setAdapter(ArrayListAdapter<LiveMessage> adapter) {
		mAdapter = adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_roommessage_item_v3, null);
		initView(root);
		initData();
		return root;
	}

	/**
	 * Counts pending SELECT_AUTO_SCROLL messages: each idle stop away from the bottom adds one and
	 * each delivered message removes one, so only the last pending message resets the status.
	 */
	private int mScrollingCount = 0;
	protected void initView(ViewGroup view) {
		mListView = (ListView) view.findViewById(R.id.public_items_listview);
		mLayout = (SizeChangedRelativeLayout) view
				.findViewById(R.id.room_message_page_item_layout);
		// Every size change of the layout posts SELECT_END, which selects the last row 200 ms
		// later.
		mLayout.setSizeChanged(new SizeChangedRelativeLayout.onSizeChangedListener() {

			@Override
			public void onSizeChanged() {
				mHandler.sendEmptyMessageDelayed(SELECT_END, FAST_SELECT_END);
			}
		});
	}


	@SuppressLint("ClickableViewAccessibility")
	public void initData() {
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
			// Item taps are handled by the adapter only when it is a RoomMessgeAdapter.
			if (mAdapter instanceof RoomMessgeAdapter)
				mListView.setOnItemClickListener((RoomMessgeAdapter) mAdapter);

			mListView.setOnTouchListener(new View.OnTouchListener() {
				// These fields live in the anonymous listener, so the mode and press point carry
				// over from one touch event to the next.
				int mode = NONE;
				int lastX, lastY;
				int scroll;
				int scrollX;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mode = DRAG;
						scroll = 0;
						scrollX = 0;
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						if (mListViewOnTouch == null) {
							mode = NONE;
							break;
						}
						// Returns the callback's answer for the gesture kind. In these cases mode
						// is not reset here, but the next DOWN sets it back to DRAG.
						switch (mode) {
						case DRAG:
							return mListViewOnTouch.OnDrag();
						case DROP_DOWN_MOVE:
							return mListViewOnTouch.OnDragDownMove();
						case DROP_UP_MOVE:
							return mListViewOnTouch.OnDragUpMove();
						case DROP_X_MOVE:
							return mListViewOnTouch.OnDragXMove();
						}
						mode = NONE;
						break;

					case MotionEvent.ACTION_MOVE:
						// lastX and lastY are set only on DOWN, so disX and dis are offsets from
						// the press point, and scroll is that offset: moves at 10 px and then
						// 25 px give 25.
						int disX = (int) event.getRawX() - lastX;
						int dis = (int) event.getRawY() - lastY;
						scroll = dis;
						scrollX = disX;

						// Examples: dy=-50, dx=10 gives UP; dy=20 gives DRAG because 20 is within
						// 30; dx=-60, dy=40 gives X because 60 > 40. The X test runs last, so
						// dx=20, dy=5 also gives X.
						if (dis < 0) {
							mode = DROP_UP_MOVE;
						} else {
							mode = DROP_DOWN_MOVE;
						}
						if (Math.abs(scroll) <= DROP_MIN_DIS) {
							mode = DRAG;
						}

						if (Math.abs(scrollX) - Math.abs(scroll) > 0) {
							mode = DROP_X_MOVE;
						}
						break;
					}

					// Returning false leaves the event to the ListView, so normal scrolling still
					// works.
					return false;
				}
			});

			// Image loading pauses only during flings, not during slow scrolls.
			boolean pauseOnScroll = false; // or true
			boolean pauseOnFling = true; // or false
			PauseOnScrollListener listener = new PauseOnScrollListener(
					ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
			// The wrapper records whether the bottom is visible, then forwards each event to the
			// image loader's pause listener.
			mListView.setOnScrollListener(new ListViewOnScrollListener(
					listener));

			mAdapter.setOnNotifyDataSetChangedListener(new ArrayListAdapter.OnNotifyDataSetChangedListener() {

				@Override
				public void onNotifyDataSetChangedBefore() {
					ULog.d(TAG,
							"last: "
									+ mListView.getLastVisiblePosition()
									+ "; count: "
									+ mListView.getCount());
				}

				@Override
				public void onNotifyDataSetChangedEnd() {

					ULog.d(TAG, "last: End: " + showEnd);
					// Only a list already showing its last row is moved to the new end, so a user
					// reading older messages is not pulled down.
					if (mListView != null && showEnd) {
						mListView.setSelection(mAdapter.getCount() - 1);
					}
				}
			});
		}
	}

	final static int DRAG = 1;
	final static int NONE = 0;
	/**
	 * The minimum vertical distance, in raw screen pixels, before a move counts as an up or down
	 * drag.
	 */
	final static int DROP_MIN_DIS = 30;
	final static int DROP_DOWN_MOVE = 2;
	final static int DROP_UP_MOVE = 3;
	final static int DROP_X_MOVE = 4;

	/**
	 * The delays are in milliseconds.
	 */
	private final long FAST_SELECT_END = 200;
	private final long AUTO_SELECT_END = 5000;
	private final int SELECT_END = 100;
	private final int SELECT_AUTO_SCROLL = 101;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SELECT_END:
				if (mAdapter != null && mListView != null) {
					mListView.setSelection(mAdapter.getCount() - 1);
				}
				break;

			case SELECT_AUTO_SCROLL:
				// Example: stops at 0 s and 2 s raise the count to 2; the message at 5 s leaves 1
				// and does nothing; the one at 7 s reaches 0, resets the status and jumps to the
				// end.
				mScrollingCount--;
				ULog.d(TAG, "handleMessage mScrollingCount: "+mScrollingCount);
				if (mScrollingCount <= 0) {
					if (mAdapter != null) {
						mAdapter.setScorllStatus(ArrayListAdapter.ScorllStatus.Normal);
					}
					if (mAdapter != null && mListView != null) {
						mListView.setSelection(mAdapter.getCount() - 1);
					}
				}
				break;
			}
		}
	};

	public interface ListViewOnTouch {
		public boolean OnDrag();

		public boolean OnDragDownMove();

		public boolean OnDragUpMove();

		public boolean OnDragXMove();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	public class ListViewOnScrollListener implements AbsListView.OnScrollListener {
		private AbsListView.OnScrollListener listen = null;

		public ListViewOnScrollListener(AbsListView.OnScrollListener listen) {
			this.listen = listen;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: first 10, visible 5, total 15 means the last row is on screen; an empty
			// list is never treated as at the end.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				showEnd = true;
			} else {
				showEnd = false;
			}

			if (listen != null) {
				listen.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Status changes happen only when scrolling comes to rest; touch and fling states are
			// just forwarded below.
			if (scrollState == SCROLL_STATE_IDLE) {
				if (showEnd) {
					if (mAdapter != null)
						mAdapter.setScorllStatus(ArrayListAdapter.ScorllStatus.Normal);
				} else {
					mScrollingCount++;
					ULog.d(TAG, "mScrollingCount: "+mScrollingCount);
					if (mAdapter != null)
						mAdapter.setScorllStatus(ArrayListAdapter.ScorllStatus.Scorlling);
					mHandler.sendEmptyMessageDelayed(SELECT_AUTO_SCROLL,
							AUTO_SELECT_END);
				}
			}

			// Every state is passed on to the wrapped listener.
			if (listen != null) {
				listen.onScrollStateChanged(view, scrollState);
			}
		}
	}

	private ListViewOnTouch mListViewOnTouch = null;

	/**
	 * 获取mListViewOnTouch
	 * 
	 * @return mListViewOnTouch
	 */
	public ListViewOnTouch getListViewOnTouch() {
		return mListViewOnTouch;
	}

	/**
	 * 设置mListViewOnTouch
	 * 
	 * @param mListViewOnTouch
	 *            mListViewOnTouch
	 */
	public void setListViewOnTouch(ListViewOnTouch mListViewOnTouch) {
		this.mListViewOnTouch = mListViewOnTouch;
	}

	/**
	 * 获取keyContent
	 * 
	 * @return keyContent
	 */
	public static String getKeyContent() {
		return KEY_CONTENT;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true marks every long press as consumed.
		return true;
	}

	/**
	 * 获取noPostHanler
	 * 
	 * @return noPostHanler
	 */
	public boolean isNoPostHanler() {
		return noPostHanler;
	}

	/**
	 * 设置noPostHanler
	 * 
	 * @param noPostHanler
	 *            noPostHanler
	 */
	public void setNoPostHanler(boolean noPostHanler) {
		this.noPostHanler = noPostHanler;
	}

}
