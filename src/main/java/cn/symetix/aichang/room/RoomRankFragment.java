package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.message.User;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomRank;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;

/**
 * A match room's rank page: where the current user stands in this room, and the best score. Shown
 * over the room, or inside RoomRankActivity elsewhere.
 */
@SuppressLint("ValidFragment")
public class RoomRankFragment extends BaseFragment implements View.OnClickListener {
	private Room mRoom;
	private TextView mMyRank;

	public RoomRankFragment() {
	}

	public RoomRankFragment(Room room) {
		mRoom = room;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setClickable(true);
		Button back = new Button(getActivity());
		back.setId(R.id.head_back);
		back.setText(R.string.back);
		back.setOnClickListener(this);
		TextView title = new TextView(getActivity());
		title.setId(R.id.head_title);
		title.setText(R.string.rank);
		mMyRank = new TextView(getActivity());
		mMyRank.setId(R.id.face_page_user_rank);
		root.addView(back);
		root.addView(title);
		root.addView(mMyRank);

		RoomRank rank = new RoomRank(Session.getCurrentAccount().uid, mRoom.rid, "");
		rank.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj rObj) {
				User user = ((RoomRank) rObj).mUser;
				if (user != null && user.mRank > 0) {
					mMyRank.setText(user.mRankString + "  " + user.mHighScore);
				} else {
					mMyRank.setText(R.string.room_rank_50);
				}
			}
		});
		rank.getSongScore();
		return root;
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public boolean onBackPressed() {
		if (getActivity() instanceof RoomRankActivity) {
			getActivity().finish();
		} else {
			KShareUtil.pop(this);
		}
		return true;
	}
}
