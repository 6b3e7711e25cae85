/*
 * Shows the same song search as a fragment laid over a host FrameLayout. Each text change with
 * non-blank, trimmed, lowercased input sets the key of one Channel and refreshes it. There is no
 * search button, since it is hidden, and no paging, since the pull listener does nothing. Results
 * reach simpleRequestListener, which fills the singer gallery, the song list and the "other"
 * section. Closing hides the keyboard, pops the fragment and hides the host layout.
 */
package cn.symetix.aichang.songstudio;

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
import cn.symetix.aichang.adapter.SongAllLoadingListAdapter;

import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class SearchSongFragment extends Fragment implements View.OnClickListener
{
	private static final String TAG = "SearchSongFragment";
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private SongAllLoadingListAdapter mSongAdapter;
	private SearchSingerAdapter mSingerAdapter;
	private RotationGallery singerGallery;
	private Channel mChannel;
	private FrameLayout searchResultLayout;

	private EditText inputKeyView;

	/**
	 * The host layout is kept only in a plain field and may be null; onClick checks it before
	 * hiding it.
	 */
	public static SearchSongFragment newInstance(FrameLayout layout)
	{
		SearchSongFragment f = new SearchSongFragment();
		f.searchResultLayout = layout;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstane)
	{
		super.onCreate(savedInstane);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated with no parent and returned for the fragment manager to attach.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_search_song_v3, null);
		initView(root);
		initData();
		return root;
	}

	/**
	 * The pull listener is empty, so a pull gesture starts no request; initView also hides its
	 * indicator.
	 */
	private PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener()
	{
		@Override
		public void onRefresh()
		{
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	protected void initView(ViewGroup view)
	{
		ImageView cancelBtn = (ImageView) view.findViewById(R.id.search_close_btn);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(this);
		view.findViewById(R.id.search_btn).setVisibility(View.GONE);

		inputKeyView = (EditText) view.findViewById(R.id.search_edit_text);
		inputKeyView.addTextChangedListener(getTextWatcher());
		inputKeyView.setFocusable(true);
		inputKeyView.requestFocus();
		inputKeyView.setFocusableInTouchMode(true);
		KShareUtil.showSoftInput(getActivity());

		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.public_items_listview);
		mRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mRefreshListView.setShowIndicator(false);
		mListView = mRefreshListView.getRefreshableView();
		// The adapter is built with two arguments, unlike the three-argument form the activity
		// version uses.
		mSongAdapter = new SongAllLoadingListAdapter(getActivity(), Channel.ChannelType.Search);
		// One channel serves every search made in this view; each query only overwrites its key.
		mChannel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByAll);
		mChannel.setListener(simpleRequestListener);

		mListView.setAdapter(mSongAdapter);
		// Returning false keeps list scrolling and clicks working while any touch on the list
		// dismisses the keyboard.
		mListView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				KShareUtil.hideSoftInputFromActivity(getActivity());
				return false;
			}
		});
		mSingerAdapter = new SearchSingerAdapter(getActivity());

		singerGallery = (RotationGallery) view.findViewById(R.id.listview_search_result_singer);
		singerGallery.setAdapter(mSingerAdapter);
	}

	public void initData()
	{
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Channel and adapter data are cleared with the view; initView builds new ones the next
		// time the view is created.
		if (mChannel != null)
		{
			mChannel.clear();
		}
		if (mSingerAdapter != null)
		{
			mSingerAdapter.clearItem();
		}
		if (mSongAdapter != null)
		{
			mSongAdapter.clearItem();
		}
	}

	private SimpleRequestListener simpleRequestListener = new SimpleRequestListener()
	{
		@Override
		public void onRequestFinished(RequestObj rObj)
		{
			// The singer adapter is refreshed on every result, and the gallery's visibility is
			// never changed here.
			mSingerAdapter.refreshUI(mChannel.getSingerList());
			mSongAdapter.refreshUI(mChannel.getList());
			// With no other channel, an empty title and a null list clear any earlier "other"
			// section.
			if (mChannel.mOtherChannel != null)
			{
				mSongAdapter.addOtherMore(mChannel.title, mChannel.mOtherChannel.getList());
			} else
			{
				mSongAdapter.addOtherMore("", null);
			}
		}
	};

	private TextWatcher getTextWatcher()
	{
		return new TextWatcher()
		{
			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String content = inputKeyView.getText().toString().trim().toLowerCase();
				ULog.i(TAG, "key-search:" + content);
				// Blank input makes no request, so the previous results stay on screen.
				if (!"".equals(content))
				{
					mChannel.key = content;
					// Here refresh is called without a cancel first, unlike doSearch in the
					// activity.
					mChannel.refresh();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.search_close_btn)
		{
			KShareUtil.hideSoftInputFromActivity(getActivity());
			// The fragment is popped first, then the host layout it sat in is hidden.
			KShareUtil.pop(this);
			if (searchResultLayout != null)
			{
				searchResultLayout.setVisibility(View.GONE);
			}
		}
	}
}
