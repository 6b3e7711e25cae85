/*
 * Shows a room's user list as a titled screen with two swipeable pages. Page 0 lists the room's
 * watchers or mic queue and page 1 the matching friends list, chosen by mType. onCreateView
 * inflates the layout and wires the header, then a Handler runs initData 400 ms later to install
 * the pager adapter. The tab buttons and the pager are kept in step: a click moves the pager and
 * checks one radio button, and a page change checks the radio button at the same index. Only the
 * first page's child fragment gets the title listener, so only it can rewrite the header title.
 */
package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.main.FriendsViewPage;

import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

@SuppressLint("ValidFragment")
public class TableUserListFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "TableUserListFragment";
	public static final String USER_LIST_REFRESH_ACTION = "cn.symetix.aichang.userlist.refresh";
	private SocketRouter mRouter = null;
	private Room mRoom = null;
	public UserListType mType = UserListType.Micer_List;
	private TextView mTitle = null;
	private ImageView mHeadBack = null;
	private Button headRight = null;
	private View headTitleView = null;
	private FriendsViewPage mPager;
	private UsersFragmentAdapter mAdapter;
	private RadioGroup groupHead;
	private TextView hottestLiveBtn;
	private TextView listeningLivedBtn;
	private Handler mInitHandler;

	public static enum UserListType {
		Watcher_List, Micer_List
	}

	public TableUserListFragment() {
		super();
	}

	/**
	 * The arguments are only kept in fields and are not put in a Bundle. A fragment rebuilt by the
	 * system through the empty constructor therefore has a null router and room and the default
	 * Micer_List type.
	 */
	public TableUserListFragment(SocketRouter router, Room room, UserListType type) {
		mRouter = router;
		mRoom = room;
		mType = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ULog.d(TAG, "OnCreate");
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.frag_table_roomuser_list_v3, null);
		initView(root);
		delayIninData();
		return root;
	}

	private void initView(ViewGroup view) {
		mTitle = (TextView) view.findViewById(R.id.head_title);
		mTitle.setOnClickListener(this);

		switch (mType) {
		case Watcher_List:
			mTitle.setText(R.string.room_users_title);
			break;
		case Micer_List:
			mTitle.setText(R.string.room_mics_title);
			break;

		default:
			break;
		}

		mHeadBack = (ImageView) view.findViewById(R.id.head_back);
		mHeadBack.setImageResource(R.drawable.bg_btn_close);
		mHeadBack.setOnClickListener(this);

		// For Micer_List the title set by the first switch is replaced here with the mic-queue
		// text. The right header button is shown with padded text and routed to onClick.
		switch (mType) {
		case Micer_List:
			((TextView) view.findViewById(R.id.head_title)).setText(R.string.room_getmic_list);
			headRight = (Button) view.findViewById(R.id.head_right);
			headRight.setVisibility(View.VISIBLE);
			headRight.setText("  " + getString(R.string.begin_down) + "  ");
			headRight.setOnClickListener(this);
			break;

		default:
			break;
		}

		headTitleView = view.findViewById(R.id.head_title_linearLayout);
		headTitleView.setOnClickListener(this);

		mPager = (FriendsViewPage) view.findViewById(R.id.pager);

		mPager.setOnPageChangeListener(mOnPageChangeListener);

		groupHead = (RadioGroup) view.findViewById(R.id.head_rb_group);
		hottestLiveBtn = (TextView)view.findViewById(R.id.btn_hot);
		// Page 0 is the first page shown, so its tab starts selected.
		hottestLiveBtn.setSelected(true);
		hottestLiveBtn.setOnClickListener(mOnClickListener);
		view.findViewById(R.id.head_rb_0).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.head_rb_1).setOnClickListener(mOnClickListener);
		listeningLivedBtn = (TextView)view.findViewById(R.id.btn_listening);
		listeningLivedBtn.setOnClickListener(mOnClickListener);
	}

	@Override
	public void onStart() {
		ULog.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		ULog.d(TAG, "onResume");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ULog.d(TAG, "onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the pending delayed initData so it cannot run against a destroyed view after the
		// fragment leaves the screen.
		if (mInitHandler != null)
			mInitHandler.removeCallbacksAndMessages(null);
		ULog.d(TAG, "onDestroyView");
	}

	@Override
	public void onPause() {
		super.onPause();
		ULog.d(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		ULog.d(TAG, "onStop");
	}

	/**
	 * The Handler binds to the thread calling onCreateView, so initData runs there 400 ms later.
	 * It must follow initView because initData uses mPager.
	 */
	private void delayIninData() {
		mInitHandler = new Handler();
		mInitHandler.postDelayed(new Runnable() {
			public void run() {
				initData();
			}
		}, 400);
	}

	private void initData() {
		ULog.d(TAG, "initData 00");
		// The child fragment manager makes this fragment own the page fragments.
		mAdapter = new UsersFragmentAdapter(getChildFragmentManager());
		mPager.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		int key = v.getId();
		// The back image pops this fragment off the stack through KShareUtil.
		if (key == R.id.head_back) {
			KShareUtil.pop(this);
		} else if (key == R.id.head_right) {
		}
	}

	interface TitleUpdateListener {
		void updateTitle(String text);
	}

	private TitleUpdateListener mUpdateTitleListener = new TitleUpdateListener() {
		@Override
		public void updateTitle(String title) {
			// The null check covers calls made before initView has found the title view.
			if (mTitle != null)
				mTitle.setText(title);
		}
	};

	boolean isPullDown = false;

	/**
	 * Has a fixed count of 2 and caches each page fragment in a field, so each position builds its
	 * fragment at most once per adapter instance.
	 */
	class UsersFragmentAdapter extends FragmentStatePagerAdapter {

		public static final String TAG = "UsersFragmentAdapter";

		private UserListFragmentNoTitle listfragmentUsers = null;
		private UserListFragmentNoTitle listfragmentFriends = null;

		private int mCount = 2;

		public UsersFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			ULog.d(TAG, "getItem = " + position);
			UserListFragmentNoTitle.UserListType type;
			// For example, with mType Micer_List, position 0 yields a Micer_List page that carries
			// the title listener. Position 1 yields a Micer_Friends_List page with a null
			// listener.
			switch (position) {
			case 0:
				if (listfragmentUsers == null) {
					// Presetting Watcher_List gives type a value on the default branch, so it is
					// always assigned before the constructor call.
					type = UserListFragmentNoTitle.UserListType.Watcher_List;
					switch (mType) {
					case Watcher_List:
						type = UserListFragmentNoTitle.UserListType.Watcher_List;
						break;
					case Micer_List:
						type = UserListFragmentNoTitle.UserListType.Micer_List;
						break;
					default:
						break;
					}

					listfragmentUsers = new UserListFragmentNoTitle(mRouter, mRoom, type, mUpdateTitleListener);
				}
				fragment = listfragmentUsers;
				break;
			case 1:
				if (listfragmentFriends == null) {
					type = UserListFragmentNoTitle.UserListType.Watcher_List;
					switch (mType) {
					case Watcher_List:
						type = UserListFragmentNoTitle.UserListType.Watcher_Friends_List;
						break;
					case Micer_List:
						type = UserListFragmentNoTitle.UserListType.Micer_Friends_List;
						break;
					default:
						break;
					}

					listfragmentFriends = new UserListFragmentNoTitle(mRouter, mRoom, type, null);
				}
				fragment = listfragmentFriends;
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mCount;
		}

	}

	/**
	 * viewpager换页事件
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// 重置group显示
			int groupCount = groupHead.getChildCount();
			// Every child of groupHead is cast to RadioButton, so any other child type would
			// throw. For example, selecting page 1 with two children unchecks child 0 and checks
			// child 1.
			for (int i = 0; i < groupCount; i++) {
				if (arg0 == i) {
					((RadioButton) groupHead.getChildAt(arg0)).setChecked(true);
				} else {
					((RadioButton) groupHead.getChildAt(i)).setChecked(false);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};
	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int key = v.getId();
			// The radio button and the text button for a tab both go to the same page. When the
			// page actually changes, setCurrentItem also triggers onPageSelected, which sets the
			// same checked states again.
			if (key == R.id.head_rb_0 || key == R.id.btn_hot) {
				mPager.setCurrentItem(0);
				((RadioButton)groupHead.getChildAt(0)).setChecked(true);
				((RadioButton)groupHead.getChildAt(1)).setChecked(false);
			} else if (key == R.id.head_rb_1 || key == R.id.btn_listening) {
				mPager.setCurrentItem(1);
				((RadioButton)groupHead.getChildAt(1)).setChecked(true);
				((RadioButton)groupHead.getChildAt(0)).setChecked(false);
			}
		}
	};
}
