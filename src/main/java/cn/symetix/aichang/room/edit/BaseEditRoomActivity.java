/*
 * Base activity for editing a room's talk-frequency, flower-frequency and talk-level limits.
 * initView must run after a layout holding these ids is set. It wires the three rows and starts a
 * RoomProperty request for the server's option lists. Tapping a row opens a choice list, using the
 * server list if it is non-empty and otherwise a resource array. The chosen value is shown with
 * its unit and stored as raw text in the matching setting_* field of mRoom, which the caller must
 * set.
 */
package cn.symetix.aichang.room.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomProperty;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.MMAlert;

import java.util.ArrayList;

public class BaseEditRoomActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public Room mRoom;

	public TextView tvTalkFre;
	private TextView tvFlowerFre;
	private TextView tvTalkGrade;
	private RoomProperty mRoomProperty;

	private String[] items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initView() {

		findViewById(R.id.edit_room_talk_frequency_layout)
				.setOnClickListener(this);
		findViewById(R.id.edit_room_send_flower_frequency_layout)
				.setOnClickListener(this);
		findViewById(R.id.edit_room_talk_grade_layout).setOnClickListener(this);

		tvTalkFre = (TextView) findViewById(R.id.edit_room_talk_frequency);
		tvFlowerFre = (TextView) findViewById(R.id.edit_room_send_flower_frequency);
		tvTalkGrade = (TextView) findViewById(R.id.edit_room_talk_grade);

		initDate();
	}

	/**
	 * The finish callback does nothing, so each dialog reads mRoomProperty's lists at the moment
	 * its row is tapped.
	 */
	private SimpleRequestListener listener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj requestObj) {
		}
	};

	private void initDate() {
		mRoomProperty = new RoomProperty();
		mRoomProperty.setListener(listener);
		mRoomProperty.getCommonProperty();

	}

	public void showResultView() {
		// Zero means no limit. For example, talk_fre_time 30 shows "30s" and talk_level 5 shows
		// "5级".
		if (mRoom.talk_fre_time == 0) {
			tvTalkFre.setText(R.string.room_talk_frequency_no_limit);
		} else {
			tvTalkFre.setText(mRoom.talk_fre_time + "s");
		}
		if (mRoom.send_flower_fre_time == 0) {
			tvFlowerFre.setText(R.string.room_talk_frequency_no_limit);
		} else {
			tvFlowerFre.setText(mRoom.send_flower_fre_time + "s");
		}
		if (mRoom.talk_level == 0) {
			tvTalkGrade.setText(R.string.room_talk_frequency_no_limit);
		} else {
			tvTalkGrade.setText(mRoom.talk_level + "级");
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.edit_room_talk_frequency_layout) {
			// The talk and flower frequency rows fall back to the same default array.
			showAlertListView(mRoomProperty.talk_interval,
					getResources()
							.getStringArray(R.array.room_talk_frequency_item),
					getString(R.string.room_talk_frequency_title), tvTalkFre);
		} else if (id == R.id.edit_room_talk_grade_layout) {
			showAlertListView(mRoomProperty.level_restrict,
					getResources()
							.getStringArray(R.array.room_talk_grade_item),
					getString(R.string.room_talk_grade_title), tvTalkGrade);
		} else if (id == R.id.edit_room_send_flower_frequency_layout) {
			showAlertListView(mRoomProperty.flower_interval, getResources()
					.getStringArray(R.array.room_talk_frequency_item),
					getString(R.string.room_send_flower_frequency_title),
					tvFlowerFre);
		}
	}

	private void showAlertListView(ArrayList<String> list,
			String[] defaulItems, String title, final TextView view) {
		// The chosen options are copied into the shared items field, which the dialog callback
		// reads later. Any index at or past items.length is ignored.
		if (list.size() > 0) {
			items = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				items[i] = list.get(i);
			}
		} else {
			items = defaulItems;
		}

		MMAlert.showAlertListView(this, title, items, null, true,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						if (whichButton < items.length) {
							setText(view, items[whichButton]);
						}
					}
				});
	}

	/**
	 * Empty text is ignored, "0" shows 无限制, and other values get an "s" suffix. The grade row
	 * replaces that with "级", so picking "3" there shows "3级". Only the raw text, such as "3", is
	 * stored in mRoom.
	 */
	private void setText(TextView view, String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if ("0".equalsIgnoreCase(text)) {
			view.setText("无限制");
		} else {
			view.setText(text + "s");
		}

		if (view == tvTalkGrade) {
			if (!"0".equalsIgnoreCase(text)) {
				view.setText(text + "级");
			}
			mRoom.setting_talk_level = text;
		} else if (view == tvTalkFre) {
			mRoom.setting_talk_fre_time = text;
		} else if (view == tvFlowerFre) {
			mRoom.setting_send_flower_fre_time = text;
		}
	}
}
