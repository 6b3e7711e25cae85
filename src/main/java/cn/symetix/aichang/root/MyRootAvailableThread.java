package cn.symetix.aichang.root;

import android.content.Context;

/**
 * Checks on its own thread whether root commands can run, then reports the answer to doSomething.
 */
public abstract class MyRootAvailableThread extends Thread {
	protected Context mContext;

	public MyRootAvailableThread(Context context) {
		mContext = context;
	}

	@Override
	public void run() {
		doSomething(Root.isRootAvailable());
	}

	public abstract void doSomething(boolean isRoot);
}
