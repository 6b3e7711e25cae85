/*
 * A list-backed base adapter for Android list views that keeps items in mList and leaves view
 * creation to subclasses. Adds can be capped to a maximum size that trims either the tail or the
 * head. While scroll buffering is on, adds made during scrolling are parked in mBufferList and are
 * flushed in order once setScorllStatus reports Normal. notifyDataSetChanged is wrapped so that an
 * optional listener hears before and after each refresh.
 */
package com.garretra.kshare.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;

	public Activity mContext;

	protected List<T> mList = new ArrayList<T>();

	private OnNotifyDataSetChangedListener mNotifyListener = null;

	public static final int DEFAULT_MAX = 100;
	/**
	 * The cap takes effect only after setLimit. keepHead decides whether the oldest or the newest
	 * items survive trimming.
	 */
	private int mMax = DEFAULT_MAX;
	private boolean isLimit = false;
	private boolean keepHead = false;
	private boolean useBufferForScorll = false;
	private ScorllStatus mScorllStatus = ScorllStatus.Normal;
	/**
	 * Created lazily on the first buffered call. It holds items added while the status is
	 * Scorlling or ScorllStep.
	 */
	protected List<T> mBufferList;
	
	private int mOffset = 1;

	public ArrayListAdapter(Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setLimit(int max, boolean keepHead) {
		this.isLimit = true;
		this.mMax = max;
		this.keepHead = keepHead;
	}

	public void setOnNotifyDataSetChangedListener(OnNotifyDataSetChangedListener listener) {
		this.mNotifyListener = listener;
	}

	public List<T> getList() {
		return mList;
	}

	public void clearItem() {
		mList.clear();
	}

	/**
	 * Replaces mList wholesale and bypasses the scroll buffer. A null list leaves everything
	 * unchanged and sends no notification.
	 */
	public void refreshUI(List<T> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
			processLimit();
			notifyDataSetChanged();
		}
	}

	/**
	 * Example: max 100 and 130 items. With keepHead, indices 100 to 129 are dropped; without it,
	 * the first 30 are dropped.
	 */
	private void processLimit() {
		if (isLimit) {
			if (mList.size() > mMax) {
				if (this.keepHead) {
					mList.subList(mMax, mList.size()).clear();
				} else {
					mList.subList(0, mList.size() - mMax).clear();
				}
			}
		}
	}

	public void addItem(T item, boolean mUpdate) {
		if (item != null) {
			if(!processScorllBuffer(null, item)) { // 滚动时，不处理
				mList.add(item);
			}
			processLimit();
		}
		if (mUpdate) {
			notifyDataSetChanged();
		}
	}

	public void removeItem(T item, boolean mUpdate) {
		if (item != null) {
			mList.remove(item);
		}
		if (mUpdate) {
			notifyDataSetChanged();
		}
	}

	public void addItem(List<T> list) {
		if (list != null) {
			if (list.size() > 0) {
				if(!processScorllBuffer(list, null)) { // 滚动时，不处理
					mList.addAll(list);
				}
				processLimit();
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Inserts at index directly, without passing through the scroll buffer.
	 */
	public void addItem(int index, List<T> list) {
		if (list != null) {
			if (list.size() > 0) {
				mList.addAll(index, list);
				processLimit();
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns true whenever buffering is enabled, because in that case it has already placed the
	 * items itself. Callers must then skip their own add, or the items would be added twice.
	 */
	private boolean processScorllBuffer(List<T> list, T item) { // 为了避免滚动时错位，先缓冲再一次性加入到List里
		boolean needReturn = false;
		if(useBufferForScorll) {
			if(mBufferList == null) {
				mBufferList = new ArrayList<T>();
			}
			switch (mScorllStatus) {
			// The buffer is flushed before the new items, so items keep their arrival order.
			case Normal:
				if(mBufferList != null && mBufferList.size() > 0) {
					mList.addAll(mBufferList);
					mBufferList.clear();
				}
				if(list != null && list.size() > 0) {
					mList.addAll(list);
				}
				if(item != null) {
					mList.add(item);
				}
				break;
			case Scorlling:
			case ScorllStep:
				if(list != null && list.size() > 0) {
					mBufferList.addAll(list);
				}
				if(item != null) {
					mBufferList.add(item);
				}
				break;

			default:
				break;
			}
			needReturn = true;
		}
		return needReturn;
	}

	public interface OnNotifyDataSetChangedListener {
		public void onNotifyDataSetChangedBefore();

		public void onNotifyDataSetChangedEnd();
	}

	public int getItemNum() {
		return mList != null ? mList.size() : 0;
	}
	
	public int getOffset() {
		return mOffset;
	}
	
	public void setOffset(int offset) {
		this.mOffset = offset;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView,
			ViewGroup parent);

	@Override
	public void notifyDataSetChanged() {
		if (this.mNotifyListener != null) {
			this.mNotifyListener.onNotifyDataSetChangedBefore();
		}
		super.notifyDataSetChanged();
		if (this.mNotifyListener != null) {
			this.mNotifyListener.onNotifyDataSetChangedEnd();
		}
	}
	
	public enum ScorllStatus {
		Normal,
		Scorlling,
		ScorllStep
	}
	
	public void setUseBufferForScorll(boolean isUse) {
		this.useBufferForScorll = isUse;
	}
	
	/**
	 * Passing nulls flushes the buffer only when the new status is Normal. No change notification
	 * is sent here.
	 */
	public void setScorllStatus(ScorllStatus status) {
		mScorllStatus = status;
		processScorllBuffer(null, null);
		processLimit();
	}

}
