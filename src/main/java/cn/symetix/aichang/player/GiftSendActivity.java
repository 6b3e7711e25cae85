package cn.symetix.aichang.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.aichang.room.RoomGiftSendFragment;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

/**
 * Sends a gift outside a live room: hosts RoomGiftSendFragment, which finishes this activity once
 * the gift is sent.
 */
public class GiftSendActivity extends BaseFragmentActivity {
	private static final int CONTENT_ID = 1;

	public static void launch(Context c, User touser, String rid) {
		Intent intent = new Intent(c, GiftSendActivity.class);
		intent.putExtra("touser", touser);
		intent.putExtra("rid", rid);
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
		User touser = (User) getIntent().getSerializableExtra("touser");
		KShareUtil.push(this, new RoomGiftSendFragment(touser, true,
				getIntent().getStringExtra("rid")), CONTENT_ID);
	}
}
