package cn.symetix.aichang.zone;

import static cn.symetix.aichang.login.UserSteps.waitFor;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.symetix.aichang.R;

import com.garretra.kshare.requestobjs.RequestObj;

/** Steps in My zone shared by the tests of the screens it opens. */
public final class ZoneSteps {
	private ZoneSteps() {
	}

	/**
	 * My zone (the main screen's current tab) has loaded my account and album: the photo count is
	 * shown and no request of the page is still out (a tap meanwhile would not be sent).
	 */
	public static void loaded(FragmentActivity main) {
		TextView photos = (TextView) main.findViewById(R.id.zone_pic_count);
		MyZoneFragment zone = (MyZoneFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
		waitFor("my zone loaded", () -> photos.getText().length() > 0
				&& zone.account.getStatus() != RequestObj.RequestStatus.Requesting
				&& zone.accountAlbums.getStatus() != RequestObj.RequestStatus.Requesting);
	}
}
