package cn.symetix.aichang.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.KShareUtil;

/**
 * A user's zone page. BaseZoneFragment reads the "account" extra from this activity's intent.
 */
public class ZoneActivity extends BaseFragmentActivity {
	private static final int CONTENT_ID = 1;

	public static void launch(Context c, Account account) {
		Intent intent = new Intent(c, ZoneActivity.class);
		intent.putExtra("account", account);
		c.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(CONTENT_ID);
		setContentView(frame, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		KShareUtil.push(this, new ZoneFragment(), CONTENT_ID);
	}

	/**
	 * The zone of the passed user: his header, how he and the viewer relate (follow and block
	 * button), the more menu (report, block) and his songs. Pull down loads them again.
	 */
	public static class ZoneFragment extends BaseZoneFragment {
		private WeiBoList mSongs = new WeiBoList(WeiBoList.WeiBoListType.MyRelease);

		private SimpleRequestListener mListener = new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj rObj) {
				mRefreshListView.onRefreshComplete();
				if (rObj == mSongs) {
					zoneAdapter.refreshUI(mSongs.getMySendList());
				} else {
					showInfoView(account);
				}
			}

			@Override
			public void onRequestFailed(RequestObj rObj) {
				mRefreshListView.onRefreshComplete();
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
			super.onCreateView(inflater, view, savedInstanceState);
			((TextView) container.findViewById(R.id.head_title)).setText(account.getFullName());
			container.findViewById(R.id.head_back).setOnClickListener(this);
			container.findViewById(R.id.zone_head_right).setVisibility(View.VISIBLE);
			container.findViewById(R.id.zone_head_right).setOnClickListener(this);
			mListView.setAdapter(zoneAdapter);
			showInfoView(account);
			refreshView();
			return container;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.head_back) {
				getActivity().finish();
			} else if (v.getId() == R.id.zone_head_right) {
				showPopupWindow();
			} else {
				super.onClick(v);
			}
		}

		@Override
		public void refreshView() {
			account.setListener(mListener);
			account.refresh();
			// None for the viewer's own zone.
			if (userRelationship != null) {
				userRelationship.getRelationShipWithMe(account.uid);
			}
			mSongs.uid = account.uid;
			mSongs.setListener(mListener);
			mSongs.getNew();
		}
	}
}
