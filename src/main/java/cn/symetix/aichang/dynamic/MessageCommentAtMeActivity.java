/*
 * Shows a single DynamicFragmentItem whose list type comes from the "weibo" extra of the launching
 * intent.
 */
package cn.symetix.aichang.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.symetix.aichang.R;
import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.WeiBoList;

public class MessageCommentAtMeActivity extends BaseFragmentActivity {
	
	/**
	 * The type is put under the key that onCreate reads back.
	 */
	public static void launch(Activity c, WeiBoList.WeiBoListType type) {
		Intent intent = new Intent(c, MessageCommentAtMeActivity.class);
		intent.putExtra("weibo", type);
		c.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hot);
		Fragment fragment = DynamicFragmentItem
				.newInstance((WeiBoList.WeiBoListType) getIntent().getSerializableExtra("weibo"));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.hot_frag, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Allows the commit even after the activity state has been saved. The next line then runs
		// the transaction at once, so the fragment is attached before onCreate returns.
		ft.commitAllowingStateLoss();
		fragment.getFragmentManager().executePendingTransactions();
	}
}
