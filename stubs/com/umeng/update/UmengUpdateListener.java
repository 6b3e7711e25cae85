// Stand-in for the Umeng update SDK's listener (com.umeng.update.UmengUpdateListener), which no registry here serves.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
