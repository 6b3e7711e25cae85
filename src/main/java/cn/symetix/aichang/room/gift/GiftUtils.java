/*
 * Lazily caches gift definitions by gid in a static map, filled from a saved GiftList read through
 * SharedPreferencesUtil the first time getGift finds the map empty. resetHash clears the map so
 * that the next lookup reads the file again.
 */
package cn.symetix.aichang.room.gift;

import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.utils.SharedPreferencesUtil;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;

import java.util.HashMap;

public class GiftUtils {

	public static HashMap<String, Gift> mHashGifts = null;
	
	public static GiftList mGifts = null;
	
	public static String fileName = "gift_classic_file";
	
	private static void InitGifts() {
		if (mHashGifts == null) {
			mHashGifts = new HashMap<String, Gift>();
		}
		// Loads only while the map is empty, so an empty or failed read is retried on the next
		// getGift.
		if (mHashGifts.size() == 0) {
			GiftList gifts = null;
			try {
				gifts = SharedPreferencesUtil.getObjectFromFile(KShareApplication.getInstance().getApp(), fileName);
			} catch (ACException e) {
				// A read error leaves the map empty.
				e.printStackTrace();
			}
			if (gifts != null) {
				for (int i = 0; i < gifts.length(); i++) {
					Gift g = gifts.get(i);
					if (g != null) {
						// A repeated gid keeps the later gift.
						mHashGifts.put(g.gid, g);
					}
				}
			}
		}
	}
	
	public static void resetHash() {
		if (mHashGifts != null) {
			mHashGifts.clear();
		}
	}
	
	public static Gift getGift(String gid) {
		InitGifts();
		// An unknown gid returns null.
		return mHashGifts.get(gid);
	}
}
