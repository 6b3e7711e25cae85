/*
 * Runs a song search as a full screen. Typing, the search button and pull gestures all go through
 * doSearch, which trims and lowercases the text, stores it as the key of one reused Channel, and
 * either restarts the search or asks for the next page. The Channel reports back to
 * simpleRequestListener, which fills the song list, the "other" section and the singer gallery,
 * and switches pull-up paging on or off from hasMore. The soft keyboard opens on creation and is
 * hidden on list touch, on pause and on close. onDestroy clears the channel and both adapters.
 */
package cn.symetix.aichang.songstudio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.SongAllLoadingListAdapter;
import cn.symetix.aichang.pinnedheaderlistview.PinnedHeaderListView;
import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshPinnedHeaderListView;

public class SearchSongActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private PullToRefreshPinnedHeaderListView mRefreshListView;
	private PinnedHeaderListView mListView;
	private SongAllLoadingListAdapter mSongAdapter;
	private SearchSingerAdapter mSingerAdapter;
	private RotationGallery singerGallery;
	private Channel mChannel;

	private EditText inputKeyView;

	/**
	 * The intent carries no extras, so the screen always opens with an empty search box.
	 */
	public static void launch(Context c)
	{
		Intent intent = new Intent(c, SearchSongActivity.class);
		c.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstane)
	{
		super.onCreate(savedInstane);
		// The layout must be set before initView looks up its views, and initView must create
		// mChannel before any search runs.
		this.setContentView(R.layout.fragment_search_song_pinner_v3);
		initView();
		initData();
	}

	@Override
	public void onPause()
	{
		KShareUtil.hideSoftInputFromActivity(this);
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * Pulling down starts the search again from scratch, while pulling up loads the next page for
	 * the same key.
	 */
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2()
	{
		@Override
		public void onPullDownToRefresh()
		{
			doSearch(true);
		}

		@Override
		public void onPullUpToRefresh()
		{
			doSearch(false);
		}

	};

	@SuppressLint("ClickableViewAccessibility")
	protected void initView()
	{
		ImageView cancelBtn = (ImageView)findViewById(R.id.search_close_btn);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.search_btn)).setTextAppearance(SearchSongActivity.this,
				R.style.send_normal_text);

		inputKeyView = (EditText) findViewById(R.id.search_edit_text);
		inputKeyView.addTextChangedListener(getTextWatcher());
		inputKeyView.setFocusable(true);
		inputKeyView.requestFocus();
		inputKeyView.setFocusableInTouchMode(true);
		KShareUtil.showSoftInput(this);

		mRefreshListView = (PullToRefreshPinnedHeaderListView) findViewById(R.id.public_items_listview);
		mRefreshListView.setOnRefreshListener(mOnRefreshListener);
		// Reaching the last row takes the same path as a pull-up, so scrolling to the end also
		// loads more.
		mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{
			@Override
			public void onLastItemVisible()
			{
				mOnRefreshListener.onPullUpToRefresh();
			}
		});
		mListView = mRefreshListView.getRefreshableView();
		mSongAdapter = new SongAllLoadingListAdapter(this, Channel.ChannelType.Search, false);
		// One channel serves every search; each new query only overwrites its key.
		mChannel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByAll);
		mChannel.setListener(simpleRequestListener);

		mListView.setAdapter(mSongAdapter);
		mListView.setOnTouchListener(new View.OnTouchListener()
		{
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				KShareUtil.hideSoftInputFromActivity(SearchSongActivity.this);
				// Returning false leaves the touch to the list, so scrolling and clicks still work
				// after the keyboard is hidden.
				return false;
			}
		});
		mSingerAdapter = new SearchSingerAdapter(this);

		singerGallery = (RotationGallery) findViewById(R.id.listview_search_result_singer);
		singerGallery.setAdapter(mSingerAdapter);
	}

	public void initData()
	{
	}

	private SimpleRequestListener simpleRequestListener = new SimpleRequestListener()
	{
		@Override
		public void onRequestFinished(RequestObj rObj)
		{
			// The refresh animation is stopped first, so it ends whichever result branches follow.
			mRefreshListView.onRefreshComplete();
			if (mChannel.mOtherChannel != null)
			{
				// With no other channel, an empty title and a null list are passed so that any
				// earlier "other" section is cleared.
				mSongAdapter.addOtherMore(mChannel.mOtherChannel.title, mChannel.mOtherChannel.getList());
			} else
			{
				mSongAdapter.addOtherMore("", null);
			}

			// The singer gallery is shown only when the search found at least one singer;
			// otherwise it is removed from the layout.
			if (mChannel.getSingerList().size() > 0)
			{
				singerGallery.setVisibility(View.VISIBLE);
				mSingerAdapter.refreshUI(mChannel.getSingerList());
			} else
			{
				singerGallery.setVisibility(View.GONE);
			}

			mSongAdapter.refreshUI(mChannel.getList());

			// The toast appears only when both the main list and the other channel come back
			// empty.
			if (mChannel.getList().size() == 0 && mChannel.mOtherChannel == null)
			{
				Toaster.showLongAtCenter(SearchSongActivity.this, "什么也没有搜到");
			}

			// Without more pages the list allows only pull-down, so pull-up cannot ask for a page
			// that does not exist; otherwise both directions are on.
			if (!mChannel.hasMore)
			{
				mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}else {
				mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj)
		{
			// A failed or cancelled request only stops the spinner and leaves the earlier results
			// on screen.
			mRefreshListView.onRefreshComplete();
		}

		@Override
		public void onRequestCancel(RequestObj rObj)
		{
			mRefreshListView.onRefreshComplete();
		}
	};

	private TextWatcher getTextWatcher()
	{
		return new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Each edit starts a fresh search, so the results follow the text as it is typed.
				doSearch(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{

				// The button style reflects whether the box holds any text: the normal style when
				// it is empty, the active style when it is not.
				if (TextUtils.isEmpty(inputKeyView.getText()))
					((TextView) findViewById(R.id.search_btn))
							.setTextAppearance(SearchSongActivity.this, R.style.send_normal_text);
				else
					((TextView) findViewById(R.id.search_btn))
							.setTextAppearance(SearchSongActivity.this, R.style.send_text);
			}
		};
	}

	@SuppressLint("DefaultLocale")
	private void doSearch(Boolean isNew)
	{
		// For example "  Love Song " becomes "love song"; the lowercasing uses the default locale.
		String content = inputKeyView.getText().toString().trim().toLowerCase();
		ULog.i(TAG, "key-search:" + content);
		// Blank input sends no request, but the refresh animation is still ended so a pull on an
		// empty box does not keep spinning.
		if (!"".equals(content))
		{
			mChannel.key = content;
			if (isNew)
			{
				// A new search calls cancel and then refresh on the channel, while paging calls
				// more with the key already stored.
				mChannel.cancel();
				mChannel.refresh();
			} else
				mChannel.more();
		} else
			mRefreshListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.search_close_btn)
		{
			// The keyboard is hidden before finish so it does not stay open over the screen
			// underneath.
			KShareUtil.hideSoftInputFromActivity(this);
			this.finish();
		} else if (id == R.id.search_btn)
		{
			doSearch(true);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The channel and both adapters are cleared when the screen is destroyed; each is
		// null-checked first.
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
}
