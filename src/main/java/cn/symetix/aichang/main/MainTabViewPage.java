package cn.symetix.aichang.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MainTabViewPage extends ViewPager {

	public MainTabViewPage(Context context) {
		super(context);
	}

	public MainTabViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
