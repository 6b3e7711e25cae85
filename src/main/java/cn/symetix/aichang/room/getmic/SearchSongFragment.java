/*
 * Song search screen for the pick-song flow. Each edit in the search box sends the trimmed,
 * lower-cased text as the key of a search Channel and refreshes it. When that request finishes,
 * the shared listener pushes the Channel's singer list into the gallery adapter and its song list
 * into the list adapter. The Channel, both adapters and the input box are all created in initView,
 * which runs from onCreateView, so the text watcher and listener depend on that having happened
 * first. The close button pops the fragment and hides the outer result layout given to
 * newInstance, and onDestroyView clears the Channel and both adapters.
 */
package cn.symetix.aichang.room.getmic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.SongLoadingListAdapter;
import cn.symetix.aichang.songstudio.RotationGallery;
import cn.symetix.aichang.songstudio.SearchSingerAdapter;

import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

/**
 * 点歌界面搜索Fragment
 */
public class SearchSongFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "SearchSongFragment";
	private EditText inputKeyView;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private SongLoadingListAdapter mSongAdapter;
	private SearchSingerAdapter mSingerAdapter;
	private Channel mChannel;
	private RotationGallery singerGallery;
	private FrameLayout searchResultLayout;

	/**
	 * Empty callback, so a pull gesture on the list starts no reload; results change only through
	 * typing.
	 */
	private PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
		}
	};

	/**
	 * The layout is stored straight into the field rather than in an arguments Bundle, so a
	 * fragment recreated by the framework has it null; onClick checks for null before using it.
	 */
	public static SearchSongFragment newInstance(
			FrameLayout searchResultLayout) {
		SearchSongFragment f = new SearchSongFragment();
		f.searchResultLayout = searchResultLayout;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstane) {
		super.onCreate(savedInstane);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, which the SuppressLint allows, so the layout root's XML
		// layout params are not applied against a container.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_search_song_v3, null);
		initView(rootView);
		initData();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// 搜索界面关闭时销毁本地数据
		if (mChannel != null) {
			mChannel.clear();
		}
		if (mSingerAdapter != null) {
			mSingerAdapter.clearItem();
		}
		if (mSongAdapter != null) {
			mSongAdapter.clearItem();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	protected void initView(ViewGroup view) {
		// head
		ImageView cancelBtn = (ImageView) view
				.findViewById(R.id.search_close_btn);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(this);

		// The separate search button is hidden because searching is started by text changes
		// instead.
		view.findViewById(R.id.search_btn).setVisibility(View.GONE);
		// 搜索框
		inputKeyView = (EditText) view.findViewById(R.id.search_edit_text);
		inputKeyView.addTextChangedListener(getTextWatcher());
		inputKeyView.setFocusable(true);
		// Focus is requested here and the soft keyboard is shown at once, so the user can type as
		// soon as the screen opens.
		inputKeyView.requestFocus();
		inputKeyView.setFocusableInTouchMode(true);
		KShareUtil.showSoftInput(getActivity()); // 弹出软键盘

		// 歌曲显示列表
		mRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.public_items_listview);
		mRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mListView = mRefreshListView.getRefreshableView();

		mSongAdapter = new SongLoadingListAdapter(getActivity(),
				Channel.ChannelType.Search, true, true, "");
		mChannel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByAll);
		// The listener must be attached before any text change calls refresh, or the first results
		// would never reach the adapters.
		mChannel.setListener(simpleRequestListener);// 设置搜索监听

		mListView.setAdapter(mSongAdapter);
		// Any touch on the song list hides the keyboard; returning false leaves the event
		// unconsumed, so scrolling and item clicks still work.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KShareUtil.hideSoftInputFromActivity(getActivity());
				return false;
			}
		});

		mSingerAdapter = new SearchSingerAdapter(getActivity());
		singerGallery = (RotationGallery) view
				.findViewById(R.id.listview_search_result_singer);
		singerGallery.setAdapter(mSingerAdapter);
	}

	public void initData() {

	}

	private TextWatcher getTextWatcher() {
		return new TextWatcher() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field rather than the changed span s; for example "  Hello "
				// becomes "hello". Text that is empty after trimming sends no request, so the
				// lists keep showing the previous results.
				String content = inputKeyView.getText().toString().trim()
						.toLowerCase();
				ULog.i(TAG, "key-search:" + content);
				if (!"".equals(content)) {
					// Every non-empty keystroke sets the key and issues a new refresh, with no
					// delay or batching between them.
					mChannel.key = content;
					mChannel.refresh();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}

	/**
	 * Initialised with the fragment instance, so it already exists when initView passes it to the
	 * Channel.
	 */
	private SimpleRequestListener simpleRequestListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			// singer 数据加载完成
			mSingerAdapter.refreshUI(mChannel.getSingerList());
			// song数据加载完成
			mSongAdapter.refreshUI(mChannel.getList());
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The keyboard is hidden before the fragment is popped, while getActivity still returns
		// the host activity.
		if (id == R.id.search_close_btn) {
			KShareUtil.hideSoftInputFromActivity(getActivity());
			KShareUtil.pop(this);
			if (searchResultLayout != null) {
				searchResultLayout.setVisibility(View.GONE);
			}
		}
	}
}
