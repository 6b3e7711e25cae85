package cn.symetix.aichang.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FriendsViewPage extends ViewPager {

	public FriendsViewPage(Context context) {
		super(context);
	}

	public FriendsViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
