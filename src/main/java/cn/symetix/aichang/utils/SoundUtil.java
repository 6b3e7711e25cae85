/*
 * Plays short sound effects through an Android SoundPool. Three bundled raw clips are indexed by
 * SoundType, and sound files on disk are cached under the MD5 of their path. A file is loaded on
 * its first request, and until the pool's load-complete callback marks it loaded, the bundled clip
 * for the given type plays instead. mSoundHitsMap maps the MD5 key to the sample and its load
 * flag, and mSoundHitPerMap maps a sample id string back to that key so the callback can find the
 * entry. After clean() releases the pool, every play call does nothing.
 */
package cn.symetix.aichang.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import cn.symetix.aichang.R;

import com.garretra.kshare.utils.MD5;

import java.io.File;
import java.util.HashMap;

public class SoundUtil {
	public enum SoundType {
		/**
		 * The mType values 0 to 2 match the indices of mSoundHits filled in initSound.
		 */
		ZhangSheng(0), ShangMai(1), Kiss(2);
		int mType = 0;
		SoundType(int type) {
			mType = type;
		}
		static public int IntValue(SoundType type ) {
			// Returns -1 for null, which is outside the 0 to 2 range of real types.
			return (type != null) ? type.value() : -1;
		}
		
		public int value() {
			return mType;
		}
	}
	
	private SoundPool mSoundPool = null;	
	
	/**
	 * sounds need to play
	 */
	private int[] mSoundHits = new int[3];
	
	/**
	 * Keyed by the MD5 of the file path; an entry is removed when its load fails, so the next
	 * request for that file loads it again.
	 */
	private HashMap<String, SoundHitObject> mSoundHitsMap;
	/**
	 * Reverse lookup from sample id, as a string from getSoundIdStr, to the MD5 key used in
	 * mSoundHitsMap.
	 */
	private HashMap<String, String> mSoundHitPerMap;
	
	public SoundUtil(Context context) {
		initSound(context);
	}
	
	private void initSound(Context context) {
		// Sample ids belong to the pool that issued them, so a new pool starts with both maps
		// empty; on construction the pool is still null and this block is skipped.
		if ( mSoundPool != null ) {
			mSoundPool.release();
			mSoundPool = null;
			mSoundHitsMap.clear();
			mSoundHitsMap = null;
			mSoundHitPerMap.clear();
			mSoundHitPerMap = null;
		}
		
		mSoundHitPerMap = new HashMap<String, String>();
		mSoundHitsMap = new HashMap<String, SoundHitObject>();
		// At most five streams play at once on the music stream; the last argument is the
		// sample-rate converter quality.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);	
		if ( null != mSoundPool ) {
			mSoundHits[0] = mSoundPool.load(context, R.raw.zhangsheng, 1);
			mSoundHits[1] = mSoundPool.load(context, R.raw.shangmai, 1);
			mSoundHits[2] = mSoundPool.load(context, R.raw.kiss, 1);
			// Bundled clips have no entry in mSoundHitPerMap, so their callbacks fall through and
			// only file samples get marked or dropped.
			mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					if ( mSoundHitPerMap != null ) {
						String soundStr = mSoundHitPerMap.get(SoundUtil.this.getSoundIdStr(sampleId));
						if ( !TextUtils.isEmpty(soundStr) && mSoundHitsMap != null ) {
							// SoundPool reports status 0 for a successful load.
							if ( status == 0 ) {
								SoundHitObject sho = mSoundHitsMap.get(soundStr);
								if ( sho != null  ) {
									sho.setloaded(true);
									mSoundHitsMap.put(soundStr, sho);
								}
							} else {
								mSoundHitsMap.remove(soundStr);
							}
						}
					}
				}
			});		
		}
	}
	
	public void playSound(SoundType showType) {
		if ( showType != null && mSoundPool != null ) {
			int type = showType.value();
			// The modulo keeps the index within the three loaded clips, e.g. Kiss has value 2 and
			// plays mSoundHits[2], at half volume on both channels, priority 0, no loop, normal
			// rate.
			mSoundPool.play(mSoundHits[type%mSoundHits.length], 0.5F, 0.5F, 0, 0, 1.0F);
		}
	}
	
	public String getSoundIdStr(int sid) {
		return "" + sid;
	}
	
	public void playSound(Context context, String sound, SoundType showType) {
		if ( mSoundPool != null && mSoundHitsMap != null && mSoundHitPerMap != null ) {
			File f = new File(sound);
			// A missing file falls back to the bundled clip for showType.
			if ( f != null && f.exists() ) {
				String key = MD5.md5sum(sound);
				SoundHitObject sho = mSoundHitsMap.get(key);
				if ( sho != null && sho.isloadedOk() ) {
					mSoundPool.play(sho.getSoundId(), 0.5F, 0.5F, 0, 0, 1.0F);
				} else {
					// The file sample is not queued to play after it loads, so it is heard only on
					// a later call.
					playSound(showType);
					// A present but unloaded entry means a load is still pending, so it is not
					// requested again.
					if ( sho == null ) {
						int soundId = mSoundPool.load(sound, 1);
						SoundHitObject preObj = new SoundHitObject(soundId);
						mSoundHitsMap.put(key, preObj);
						mSoundHitPerMap.put(this.getSoundIdStr(soundId), key);						
					}
				}
			} else {
				playSound(showType);
			}
		}
	}
	
	public void clean() {
		// Only the pool is released; both maps keep their entries.
		if ( mSoundPool != null ) {
			mSoundPool.release();
			mSoundPool = null;		
		}
	}
	
	private class SoundHitObject {
		private int soundid = 0;
		private boolean loaded = false;

		public SoundHitObject(int id) {
			soundid = id;
			loaded = false;
		}

		public int getSoundId() {
			return soundid;
		}

		public boolean isloadedOk() {
			return loaded;
		}

		public void setloaded(boolean load) {
			loaded = load;
		}
	}
}
