/*
 * Hosts a three-page ViewPager, fed by GiftFragmentAdapter with the account from the launch
 * intent, under a header RadioGroup of left, middle and right buttons. A button click moves the
 * pager to page 0, 1 or 2, and a page change checks the matching button, so header and pager stay
 * in step whichever one the user moves. The header's back view finishes the activity.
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

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.ULog;

public class GiftActivity extends BaseFragmentActivity {
	private ViewPager mPager;
	private GiftFragmentAdapter mAdapter;
	private RadioButton consumerListRdBtn;
	private RadioButton recentConsumerRdBtn;
	private RadioButton giftBtn;
	private RadioGroup groupHead;
	private Account account;

	public static void launch(Context c, Account account) {
		// A null account starts nothing, so the activity only opens with an account in its
		// "account" extra.
		if (account != null) {
			Intent intent = new Intent(c, GiftActivity.class);
			intent.putExtra("account", account);
			c.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_v4);
		// Without extras the account stays null and is handed to the adapter as null.
		if (getIntent().getExtras() != null)
			account = (Account) getIntent().getExtras().getSerializable(
					"account");
		mAdapter = new GiftFragmentAdapter(getSupportFragmentManager(), account);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(mOnPageChangeListener);
		groupHead = (RadioGroup) findViewById(R.id.head_weibo_rb_group);
		recentConsumerRdBtn = (RadioButton) findViewById(R.id.head_weibo_btn_left);
		recentConsumerRdBtn.setOnClickListener(mOnClickListener);
		consumerListRdBtn = (RadioButton) findViewById(R.id.head_weibo_btn_middle);
		consumerListRdBtn.setOnClickListener(mOnClickListener);
		giftBtn = (RadioButton) findViewById(R.id.head_weibo_btn_right);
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

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			ULog.d(TAG, "onPageSelected ID = " + position);
			// Child index must equal page index: page 2 checks the third child and unchecks the
			// rest. Each child is cast to RadioButton, so the group must hold only radio buttons.
			for (int i = 0; i < groupHead.getChildCount(); i++) {
				if (position == i) {
					((RadioButton) groupHead.getChildAt(position))
							.setChecked(true);
				} else {
					((RadioButton) groupHead.getChildAt(i)).setChecked(false);
				}
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int v_id = v.getId();
			// Page numbers follow the button order from left to right.
			if (v_id == R.id.head_weibo_btn_left) {
				mPager.setCurrentItem(0);
			} else if (v_id == R.id.head_weibo_btn_middle) {
				mPager.setCurrentItem(1);
			} else if (v_id == R.id.head_weibo_btn_right) {
				mPager.setCurrentItem(2);
			} else if (v_id == R.id.head_back) {
				finish();
			}
		}
	};
}
