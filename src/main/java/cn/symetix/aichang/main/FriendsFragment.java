/*
 * Shows a three-page friends pager with a row of tab radio buttons and matching header buttons, or
 * a login prompt in its place for anonymous accounts. onCreateView inflates the layout, then posts
 * initView 500 ms later; initView attaches the adapter, the page-change listener and the click
 * listeners. Swipes and clicks both go through setTabChecked, so the radio group stays in step
 * with the pager. onResume chooses between the prompt and the pager every time the fragment
 * resumes.
 */
package cn.symetix.aichang.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.login.LoginByThirdActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

@SuppressLint("InflateParams")
public class FriendsFragment extends Fragment {

	private ViewGroup container;
	private View tv_no_login;
	private Handler mInitHandler;

	public static FriendsFragment newInstance(){
		ULog.d("test_start", "FriendsFragment: 001");
		FriendsFragment fragment = new FriendsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstane) {
		super.onCreate(savedInstane);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup view,
			Bundle savedInstanceState) {
		
		// Inflated with a null root, so the fragment manager attaches the view itself; the passed
		// parent is not used.
		container = (ViewGroup) inflater.inflate(
				R.layout.fragment_friends_dynamic_v4, null, false);
		tv_no_login = container.findViewById(R.id.tv_no_login);
		mPager = (FriendsViewPage) container.findViewById(R.id.pager);
		// pager setup is deferred until after the view is returned
		mInitHandler = new Handler();
		// Until this Runnable runs, mAdapter and groupHead stay null, and the tab and header
		// buttons have no click listeners.
		mInitHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initView(container);		
			}
		}, 500);

		
		return container;
	}

	@Override
	public void onDestroyView() {
		if (mInitHandler != null) {
			// Drops the pending initView post so it cannot run against a view that is being torn
			// down.
			mInitHandler.removeCallbacksAndMessages(null);
		}
        
		super.onDestroyView();
	}
	
	private FriendsViewPage mPager;
	private FriendsFragmentAdapter mAdapter;
	/**
	 * Keeps the radio buttons matched to the page when the user swipes between pages.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			setTabChecked(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
    
	private RadioGroup groupHead;
	private TextView hottestLiveBtn;

	protected void initView(ViewGroup view) {
		mAdapter = new FriendsFragmentAdapter(this.getChildFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(mOnPageChangeListener);
		
		groupHead = (RadioGroup) view.findViewById(R.id.head_rb_group);
		hottestLiveBtn = (TextView) view.findViewById(R.id.btn_hot);
		hottestLiveBtn.setSelected(true);
		hottestLiveBtn.setOnClickListener(mOnClickListener);
		view.findViewById(R.id.head_rb_0).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.head_rb_1).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.head_rb_2).setOnClickListener(mOnClickListener);
		
		view.findViewById(R.id.btn_listening).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.btn_forward).setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Checks only the child at arg0 and unchecks the rest. With three buttons and arg0 = 1, child
	 * 0 is unchecked, child 1 checked and child 2 unchecked. Every child of groupHead must be a
	 * RadioButton, or the cast throws.
	 */
	private void setTabChecked(int arg0) {
		for(int i=0;i<groupHead.getChildCount();i++) {
			if(arg0 == i)
				((RadioButton)groupHead.getChildAt(arg0)).setChecked(true); 
			else
				((RadioButton)groupHead.getChildAt(i)).setChecked(false);  
		}
	}
	
	/**
	 * Sends each radio button and its header button to the same page: head_rb_0 and btn_hot go to
	 * 0, head_rb_1 and btn_listening go to 1, head_rb_2 and btn_forward go to 2. tv_no_login opens
	 * third-party login. setTabChecked is called here as well as from onPageSelected.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.head_rb_0 || id == R.id.btn_hot) {
				mPager.setCurrentItem(0);
				setTabChecked(0);
			} else if(id == R.id.head_rb_1 || id == R.id.btn_listening) {
				mPager.setCurrentItem(1);
				setTabChecked(1);
			} else if(id == R.id.head_rb_2 || id == R.id.btn_forward) {
				mPager.setCurrentItem(2);
				setTabChecked(2);
			} else if(id == R.id.tv_no_login) {
				LoginByThirdActivity.launch(getActivity());
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// tv_no_login gets its click listener only in this branch, and the pager is removed from
		// layout entirely while the account is anonymous.
		if (Session.getCurrentAccount().isAnonymous()) {
			tv_no_login.setVisibility(View.VISIBLE);
			tv_no_login.setOnClickListener(mOnClickListener);
			mPager.setVisibility(View.GONE);
		} else {
			tv_no_login.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
		}
	}
}
