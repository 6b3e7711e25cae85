package cn.symetix.aichang.room;

import android.support.v4.app.Fragment;

/**
 * Base of the room's overlay fragments. The host asks the top one whether it takes the back key.
 */
public class BaseFragment extends Fragment {

	/** Returns true when the fragment handled the back key itself. */
	public boolean onBackPressed() {
		return false;
	}
}
