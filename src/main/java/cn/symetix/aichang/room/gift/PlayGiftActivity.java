/*
 * Hosts a three-page pager for gifts tied to one WeiBo passed in the launching intent. Page 0
 * sends a gift, page 1 shows a GiftFragment and page 2 recent consumers, all built by
 * PlayGiftFragmentAdapter. Three header radio buttons and the pager stay in step both ways: a
 * button click sets the pager's current item, and a page change checks the button at the same
 * index. The header back control finishes the activity.
 */
package cn.symetix.aichang.room.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.symetix.aichang.R;
import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ULog;

/**
 * 礼物界面
 */
public class PlayGiftActivity extends BaseFragmentActivity {
	private RadioButton recentConsumerRdBtn, consumerListRdBtn, giftBtn;
	private RadioGroup groupHead;
	private WeiBo weibo;

	/**
	 * Does nothing when weibo is null, so the activity only starts with a recipient. The WeiBo
	 * travels as a serializable extra under the key weibo, which onCreate reads back.
	 */
	public static void launch(Context context, WeiBo weibo) {
		if (weibo == null)
			return;

		Intent intent = new Intent(context, PlayGiftActivity.class);
		intent.putExtra("weibo", weibo);
		context.startActivity(intent);
	}
	
	private ViewPager mPager;
	private PlayGiftFragmentAdapter mAdapter;
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			ULog.d(TAG, "onPageSelected ID = " + position);
			// Relies on the radio group's children being exactly the three RadioButtons in page
			// order. Checking the one at position and clearing the rest mirrors a swipe onto the
			// header; for example, swiping to page 2 checks the right button.
			for (int i = 0; i < groupHead.getChildCount(); i++) {
				if (position == i)
					((RadioButton) groupHead.getChildAt(position))
							.setChecked(true);
				else
					((RadioButton) groupHead.getChildAt(i)).setChecked(false);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.head_weibo_btn_left) {
				// The left button, labelled room_send_gift, maps to the send page at index 0. The
				// middle and right buttons map to pages 1 and 2.
				mPager.setCurrentItem(0);
			} else if (id == R.id.head_weibo_btn_middle) {
				mPager.setCurrentItem(1);
			} else if (id == R.id.head_weibo_btn_right) {
				mPager.setCurrentItem(2);
			} else if (id == R.id.head_back) {
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_v4);
		if(getIntent().getExtras()!=null)
		{
			weibo = (WeiBo) getIntent().getExtras().getSerializable("weibo");
		}
		// The adapter reads weibo whenever it builds a page, so a start through launch() is
		// expected to have set it.
		mAdapter = new PlayGiftFragmentAdapter(getSupportFragmentManager(), weibo);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(mOnPageChangeListener);
		groupHead = (RadioGroup) findViewById(R.id.head_weibo_rb_group);
		recentConsumerRdBtn = (RadioButton) findViewById(R.id.head_weibo_btn_left);
		recentConsumerRdBtn.setText(R.string.room_send_gift);
		recentConsumerRdBtn.setOnClickListener(mOnClickListener);
		consumerListRdBtn = (RadioButton) findViewById(R.id.head_weibo_btn_middle);
		consumerListRdBtn.setText(R.string.player_gift_list);
		consumerListRdBtn.setOnClickListener(mOnClickListener);
		giftBtn = (RadioButton) findViewById(R.id.head_weibo_btn_right);
		giftBtn.setText(R.string.player_gift_recent);
		giftBtn.setOnClickListener(mOnClickListener);
		findViewById(R.id.head_back).setOnClickListener(mOnClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
