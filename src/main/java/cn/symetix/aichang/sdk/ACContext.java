package cn.symetix.aichang.sdk;

import android.app.Application;

import com.garretra.kshare.KShareApplication;

/** Entry of the karaoke client inside a host application. */
public class ACContext {
	private static TabItemInfo sMainItem;

	/** Sets the client up on the host's Application; call from Application.onCreate. */
	public static void initContext(Application app) throws ACException {
		KShareApplication.createInstance(app);
	}

	/** The host's own first tab of the main screen; null means the client's default. */
	public static TabItemInfo getMainItem() {
		return sMainItem;
	}
}
