package cn.symetix.aichang.songstudio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.VodCategoryAdapter;

import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Song studio page 0: the song categories, and a search bar that opens the song search over the
 * page (the mic-pick search when picking a song for the room mic).
 */
public class FindSongFragment extends Fragment implements View.OnClickListener {
	private final List<GuangChang.Item> mItems = new ArrayList<GuangChang.Item>();
	private VodCategoryAdapter mAdapter;
	private FrameLayout mSearchResultLayout;
	private boolean mGetMic;

	public static FindSongFragment newInstance(boolean getMic) {
		FindSongFragment f = new FindSongFragment();
		f.mGetMic = getMic;
		Bundle args = new Bundle();
		args.putBoolean("getMic", getMic);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			mGetMic = args.getBoolean("getMic", mGetMic);
		}
		FrameLayout root = new FrameLayout(getActivity());
		LinearLayout page = new LinearLayout(getActivity());
		page.setOrientation(LinearLayout.VERTICAL);
		TextView search = new TextView(getActivity());
		search.setId(R.id.vod_search_layout);
		search.setHint(R.string.search_hint);
		search.setOnClickListener(this);
		ListView list = new ListView(getActivity());
		page.addView(search);
		page.addView(list);
		mSearchResultLayout = new FrameLayout(getActivity());
		mSearchResultLayout.setId(R.id.search_result_layout);
		mSearchResultLayout.setVisibility(View.GONE);
		root.addView(page);
		root.addView(mSearchResultLayout);

		mAdapter = new VodCategoryAdapter(getActivity(), mItems);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(mAdapter);
		GuangChang guangChang = new GuangChang(GuangChang.GUANGCHANG_TYPE.GUANGCHANG_MAIN);
		guangChang.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj rObj) {
				mItems.clear();
				mItems.addAll(((GuangChang) rObj).itemList);
				mAdapter.notifyDataSetChanged();
			}
		});
		guangChang.refresh();
		return root;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.vod_search_layout) {
			mSearchResultLayout.setVisibility(View.VISIBLE);
			Fragment search = mGetMic
					? cn.symetix.aichang.room.getmic.SearchSongFragment.newInstance(mSearchResultLayout)
					: SearchSongFragment.newInstance(mSearchResultLayout);
			KShareUtil.push(getActivity(), search, R.id.search_result_layout);
		}
	}
}
