package cn.symetix.aichang.sdk;

/** One tab of the main screen: label, icon, and the activity or fragment it shows. */
public class TabItemInfo {
	public String mName;
	public int mResId;
	public Class<?> mAddActivity;
	public Class<?> mAddFragment;

	public TabItemInfo(String name, int resId, Class<?> addActivity, Class<?> addFragment) {
		mName = name;
		mResId = resId;
		mAddActivity = addActivity;
		mAddFragment = addFragment;
	}
}
