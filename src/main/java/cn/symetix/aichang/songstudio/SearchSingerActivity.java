/*
 * Shows a list of singers grouped by index keys, with a side letter bar for jumping to a group and
 * a floating overlay that briefly shows the current key. The SingerList comes from saved state or
 * from the launch extra. initData attaches the request listener and calls refresh, and
 * onRequestFinished builds alphaIndexer and sections from the grouped map, passes the keys to the
 * side bar and adds the singers to the adapter. onResume adds the overlay TextView to the
 * WindowManager and onPause removes it, so the two calls must stay paired. Touching the list sets
 * the side bar's isshow flag, which makes scrolling update the overlay and makes letter changes be
 * ignored until onPause clears the flag.
 */
package cn.symetix.aichang.songstudio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SingerList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.IndexWordsListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchSingerActivity extends BaseFragmentActivity implements
		View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
		IndexWordsListView.OnTouchingLetterChangedListener {

	public final static String TAG = "SearchSingerFragment";

	private SearchSingerAdapter adapter;

	private ListView singerListView;
	private IndexWordsListView indexWordsView;

	private TextView overlay;
	private OverlayThread overlayThread;
	private Handler handler = new Handler();
	private String[] sections;
	private String[] indexPinyin;
	private Map<String, Integer> alphaIndexer;

	private ProgressLoadingDialog dialog;
	public SingerList singerList;

	private TextView mTitle;
	private View mHeadBack;
	private WindowManager wm;
	

	private RequestObj.RequestListener listener = new RequestObj.RequestListener() {
		@Override
		public void onRequestStarted(RequestObj rObj) {
			// The loading dialog is shown or hidden only while the activity is not finishing.
			if (!dialog.isShowing() && SearchSingerActivity.this != null
					&& !SearchSingerActivity.this.isFinishing())
			dialog.show();
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (dialog.isShowing() && SearchSingerActivity.this != null
					&& !SearchSingerActivity.this.isFinishing())
				dialog.cancel();
			// index_num counts from 1, so index_num - 1 is the list position of each group's first
			// singer; for example, groups A with 3 singers and B with 2 give A→0 and B→3, with
			// sections[0]="A" and sections[3]="B".
			int index_num = 1;
			Map<String, List<SingerList.Singer>> singerMap = ((SingerList) rObj).getMap();
			// LinkedHashMap keeps the map's iteration order; the stored positions match the
			// adapter only if getSingerList lists singers in that same group order.
			alphaIndexer = new LinkedHashMap<String, Integer>();
			ULog.i(TAG, "MAXNUM:" + (((SingerList) rObj).length() + 1));
			// sections is indexed by list position, so only the slots at group starts are filled
			// and the rest stay null.
			sections = new String[((SingerList) rObj).length() + 20];
			for (Map.Entry<String, List<SingerList.Singer>> entry : singerMap.entrySet()) {
				ULog.d(TAG,
						"key: " + entry.getKey() + "; value: "
								+ entry.getValue().size());
				alphaIndexer.put(entry.getKey(), index_num - 1);
				ULog.i(TAG, "index_num" + index_num);
				sections[index_num - 1] = entry.getKey();
				index_num += entry.getValue().size();
			}
			indexPinyin = ((SingerList) rObj).getPinYin();
			indexWordsView.setKeyWordAndRefresh(indexPinyin);
			adapter.addItem(((SingerList) rObj).getSingerList());
			// The map returned by getMap is cleared once the index has been built.
			singerMap.clear();
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			if (dialog.isShowing() && SearchSingerActivity.this != null
					&& !SearchSingerActivity.this.isFinishing())
				dialog.cancel();
			// On failure, a toast based on the response status is shown.
			KShareUtil.showToastJsonStatus(SearchSingerActivity.this, rObj);
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			
		}

		@Override
		public void onRequesting(RequestObj rObj) {
			
		}
	};
	
	public static void launch(Context c, SingerList singerList) {
		Intent intent = new Intent(c, SearchSingerActivity.class);
		intent.putExtra("singerlist", singerList);
		c.startActivity(intent);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.singerList != null) {
			// Saved under "singer_list", while launch uses "singerlist"; onCreate reads each key
			// from its own source.
			outState.putSerializable("singer_list", this.singerList);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// singerList is restored before super.onCreate; when a saved bundle exists, it takes
		// priority over the intent extra.
		if (singerList == null)
		if (savedInstanceState != null) {
			singerList = (SingerList) savedInstanceState.get("singer_list");
		} else {
			singerList = (SingerList) getIntent().getSerializableExtra("singerlist");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_indexsearch_list_v3);
		initView();
		initData();
	}

	public void initView() {
		mTitle = (TextView) findViewById(R.id.head_title);
		mHeadBack = findViewById(R.id.head_back);
		mHeadBack.setOnClickListener(this);
		singerListView = (ListView) findViewById(R.id.listview_main);
		indexWordsView = (IndexWordsListView) findViewById(R.id.listview_indexword);
	}

	public void initData() {
		// Falls back to the intent extra once more; if there is still no list, nothing below is
		// set up, including the adapter, the dialog and the listeners.
		if (singerList == null) {
			singerList = (SingerList) getIntent().getSerializableExtra("singerlist");
		}
		if (singerList != null) {
			if (!TextUtils.isEmpty(singerList.title)) {
				mTitle.setText(singerList.title);
			}
			
			singerList.setListener(listener);
			singerList.refresh();
			
			adapter = new SearchSingerAdapter(this);
			overlayThread = new OverlayThread();
			dialog = new ProgressLoadingDialog(this, "装载中...");
			singerListView.setAdapter(adapter);
			// The adapter also handles item clicks.
			singerListView.setOnItemClickListener(adapter);
			indexWordsView.setOnTouchingLetterChangedListener(this);

			singerListView.setOnTouchListener(this);
			singerListView.setOnScrollListener(this);
		}
	}

	@Override
	public void onResume() {
		// A new overlay is created and added on every resume.
		initOverlay();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Removes the overlay added in onResume, and clears isshow so that letter changes take
		// effect again after returning.
		wm.removeView(overlay);
		indexWordsView.isshow = false;
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_back) {
			finish();
		}
	}

	@SuppressLint("InflateParams")
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay is non-touchable and non-focusable, so it never takes input away from the
		// list underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.addView(overlay, lp);
	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// Hides the overlay; it is scheduled 1000 ms after the last scroll or letter change.
			overlay.setVisibility(View.GONE);
		}

	}

	// listview滚动时的监听事件，可以让用于滑动时实现右侧本索引随着移动的效果
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the list handle the touch normally.
		indexWordsView.isshow = true;

		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The bounds check protects getItem; the overlay shows the pinYinKey of the first visible
		// singer.
		if (indexWordsView.isshow && firstVisibleItem < this.adapter.getCount()) {
			SingerList.Singer singer = (SingerList.Singer) this.adapter.getItem(firstVisibleItem);
			String pinyinKey = singer.pinYinKey;

			overlay.setText(pinyinKey);
			overlay.setVisibility(View.VISIBLE);
			// Removing the pending hide restarts the 1000 ms timer, so the overlay stays visible
			// while events keep arriving.
			handler.removeCallbacks(overlayThread);
			handler.postDelayed(overlayThread, 1000);
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onTouchingLetterChanged(String s) {

		if ((alphaIndexer != null) && (indexWordsView != null)) {
			// Letters with no group are ignored; otherwise the list jumps to the group's first row
			// and the overlay shows the key stored at that position.
			if ((alphaIndexer.get(s) != null) && !indexWordsView.isshow) {
				int position = alphaIndexer.get(s);

				singerListView.setSelection(position);
				overlay.setText(sections[position]);

				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
			}
		}

	}

}
