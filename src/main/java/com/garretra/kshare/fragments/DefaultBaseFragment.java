/*
 * Base class for the app's fragments. onCreateView inflates the subclass layout once, passes it to
 * initView, and then posts initData to run 200 ms later; later calls return the cached root view.
 * Lifecycle callbacks log through ULog, and appearance and pause are also sent as events to
 * MyLogger. onDestroy drops the cached view and inflater and asks the default KQueue to remove its
 * tasks.
 */
package com.garretra.kshare.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.garretra.kshare.KQueue;
import com.garretra.kshare.log.MyLogger;
import com.garretra.kshare.utils.ULog;

public abstract class DefaultBaseFragment extends Fragment {

	/**
	 * Subclasses return the layout resource id that onCreateView inflates into mRootview.
	 */
	protected abstract int preContentView();

	/**
	 * Called once per inflation, right after the layout is inflated, with the new root view; it
	 * always runs before initData.
	 */
	protected abstract void initView(View view);
	
	/**
	 * Posted to a Handler and run about 200 ms after initView, not synchronously inside
	 * onCreateView.
	 */
	protected abstract void initData();
	
	public boolean root = false;

	public int rootId;

	/**
	 * 用户自定义view
	 */
	public View mRootview = null;
	
	public int getRootId() {
		return rootId;
	}

	public void setRootId(int rootId) {
		this.rootId = rootId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Set on each onCreateView call and cleared in onDestroy, so getInflater returns null before
	 * the first view is created and after destroy.
	 */
	public LayoutInflater inflater;

	public static final String LOG_RESUME = "display";
	public static final String LOG_PAUSE = "disappear";
	private static final String TAG = "DefaultBaseFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ULog.i(TAG, "onCreateView");

		MyLogger.getLogger().logEvent(getClass(), LOG_RESUME,
				getClass().getSimpleName() + " - appear");

		this.inflater = inflater;

		// Inflates only on the first call; when the view is created again, the same view object is
		// returned and initView and initData are not run again.
		if (mRootview == null) {
			// attachToRoot is false because the framework adds the returned view to the container
			// itself.
			mRootview = inflater.inflate(preContentView(), container, false);

			initView(mRootview);
			delayIninData();
		} else {
			// 防止重复创建 view 时出现该 view 已有 parent 的错误。
			View v = (View) mRootview.getParent();
			// The view is detached from its current parent, if any, before being returned.
			if (v != null) {
				// A view can have only one parent, so it is removed from its old container before
				// the framework adds it to the new one; adding it would otherwise throw.
				ViewGroup parent = (ViewGroup) v;
				parent.removeView(mRootview);
			}
		}

		return mRootview;
	}
	
	private void delayIninData(){
		// The Handler uses the looper of the calling thread, which is the main thread in
		// onCreateView, so initData runs on the UI thread 200 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 200);
	}

	@Override
	public void onPause() {
		super.onPause();

		ULog.i(TAG, "onPause");

		MyLogger.getLogger().logEvent(getClass(), LOG_PAUSE,
				getClass().getSimpleName() + " - disappear");
	}

	@Override
	public void onResume() {
		super.onResume();
		ULog.i(TAG, "onResume");
		System.out.println("rootId:" + rootId);

	}

	@Override
	public void onDestroy() {
		// Clearing the cached view means the next onCreateView inflates the layout anew instead of
		// returning the old view.
		inflater = null;
		mRootview = null;
		super.onDestroy();
		ULog.i(TAG, "onDestroy");
		// Runs whenever any subclass is destroyed and asks the queue from KQueue.defaultInstance()
		// to drop its tasks.
		KQueue.defaultInstance().removeAllTask();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ULog.i(TAG, "onAttach");
	}

	@Override
	public void onStart() {
		super.onStart();
		ULog.i(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		ULog.i(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ULog.i(TAG, "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		ULog.i(TAG, "onDetach");
	}

	private int mLastFirstVisibleItem;

	public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int currentFirstVisibleItem = view.getFirstVisiblePosition();
			if (currentFirstVisibleItem <= mLastFirstVisibleItem) {
				// scroll up
			} else {
				// scroll down

			}
			// Remembers the first visible position so the next scroll-state change can compare
			// against it.
			mLastFirstVisibleItem = currentFirstVisibleItem;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
}
