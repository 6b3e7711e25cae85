/*
 * Plays a pulled PCM audio stream through an AudioTrack on a high-priority thread. An optional
 * second thread keeps the native side fetching and tracks the playback position. The playback loop
 * pulls data from manager or manager2, writes it to the track, and calls the listener for loading,
 * playing, error and finish. Both threads read sid and cid from mFinger and run until stopChannel
 * sets shouldStop. Only the playback loop stops and releases the player.
 */
package cn.symetix.aichang.rtmpclient;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.talmelor.media.AudioSubscriber;
import com.garretra.kshare.utils.ULog;

public class AudioChannel extends Channel implements Runnable {
	boolean isRunning = false;
	Thread mThread;
	Thread mGetDataThread;
	AudioTrack mPlayer;
	public AudioSubscriber.OnSubscriberListener mListener = null;
	public AudioChannel(String name, String[] params) {
		super(name, params);
	}
	public void setListener(AudioSubscriber.OnSubscriberListener l) {
		mListener = l;
	}
	public void prepare() {
		if(isRunning)
			return;
	}
    enum Status {
        STOP,
        PLAY,
        Load,
        NORMAL
    }
	/**
	 * With getData true, the fetch thread starts before the playback thread. The no-argument form
	 * starts playback only, so mPlayTime is never advanced.
	 */
	public void startChannel(boolean getData) {
		if(getData) {
			mGetDataThread = new Thread(getDataRun);
			mGetDataThread.start();
		}
		mThread = new Thread(this);
		mThread.setPriority(Thread.MAX_PRIORITY);
		mThread.start();
	}
	@Override
	public void startChannel() {
		startChannel(false);
	}
	/**
	 * These are static, so every AudioChannel shares one play position and start time. run resets
	 * them to 0 and -1.
	 */
	private static long mPlayTime = 0;
	private static long mBeginTime = 0;
	public static  long getPlayTime() {
		return mPlayTime;
	}
	private int initPlayer() {
		// The format is fixed at 24000 Hz, stereo, 16-bit, which is 96000 bytes per second. The
		// track buffer is six times the platform minimum, and that minimum sets the read size.
		int minSize=AudioTrack.getMinBufferSize(24000,AudioFormat.CHANNEL_CONFIGURATION_STEREO,  
                AudioFormat.ENCODING_PCM_16BIT); 
		mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 24000, AudioFormat.CHANNEL_CONFIGURATION_STEREO,  
            AudioFormat.ENCODING_PCM_16BIT, minSize * 6, AudioTrack.MODE_STREAM);  
		return minSize;
	}
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		int minSize = initPlayer();
        mPlayTime = 0;
        mBeginTime = -1;
		int tryTimes = -1;
		// Each pull asks for three minimums, which is half the track buffer.
		byte[] buffer = new byte[minSize * 3];

		int sid = 0;
		int cid = 0;
		// A missing or non-numeric sid or cid leaves the id at 0.
		if(!TextUtils.isEmpty(mFinger.get("sid"))) {
			try {
				sid = Integer.parseInt(mFinger.get("sid"));
			} catch(Exception e) {}
		}
		if(!TextUtils.isEmpty(mFinger.get("cid"))) {
			try {
				cid = Integer.parseInt(mFinger.get("cid"));
			} catch(Exception e) {}
		}

        int initTryTimes = 0;

		int num = 0;
        Status status = Status.NORMAL;
		// status starts as NORMAL, so OnLoading is always sent once before the first pull.
		if(mListener != null && status != Status.Load) {
			mListener.OnLoading(null);
		}
        status = Status.Load;

        try {
            Thread.sleep(500);
        } catch (Exception e) {
        }
		
        while(!shouldStop) {
			int num1 = 0;
			int size = minSize * 3;
			if(manager != null)
				num1 = manager.pulldata(sid, buffer, size);
			// When both managers are set, the manager2 count replaces the manager count. The first
			// positive time it reports becomes mBeginTime, the base of mPlayTime.
			if(manager2 != null) {
				DataSizeTime datatime  = manager2.pulldatatime(cid, sid, buffer, size, true);
                // num runs from 0 to 51 and then wraps, so this log fires on the first pass and
                // then once every 52 passes.
                if(num == 0)
                    ULog.d("luolei", "jni_pulldatatime end: " + datatime);
				if(datatime != null) {
					num1 = datatime.size;
                    if(datatime.time > 0 && mBeginTime < 0) {
                        mBeginTime = datatime.time;
                    }
				}
			}
			if(num > 50)
				num = 0;
			else
				num += 1;
			
			// Each empty pull sleeps 100 ms. After more than 5 in a row (about 0.6 s), OnLoading
			// is sent once on entering Load. After more than 250 (about 25 s), OnError(null, 0) is
			// sent on every further empty pass.
			if(num1 == 0) {
				tryTimes += 1;
	            try {
	                Thread.sleep(100);
	            } catch (Exception e) {
	            }
	            if(tryTimes > 5 || tryTimes == -1) {
	        		if(mListener != null && status != Status.Load) {
	        			mListener.OnLoading(null);
	        		}
	                status = Status.Load;
	            }
	            if(tryTimes > 250) {
	            	if(mListener != null)
	            		mListener.OnError(null, 0);
	            }
				continue;
			}
			// Data pulled while the track is not initialized is dropped, and each such pass sleeps
			// 100 ms. On the twelfth consecutive pass the track is rebuilt and OnError(null, 100)
			// is sent.
			if(mPlayer.getState() != AudioTrack.STATE_INITIALIZED) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
				// recreate the player after repeated failed initialization checks
				if(initTryTimes > 10) {
					mPlayer.release();
					minSize = initPlayer();
					initTryTimes = 0;
					if(mListener != null)
						 mListener.OnError(null, 100);
				} else {
					initTryTimes += 1;
				}
			} else {
				// OnPlaying fires only on the change into PLAY, and tryTimes resets so the
				// empty-pull count starts over.
				if(mListener != null && status != Status.PLAY) {
					mListener.OnPlaying(null);
				}
				tryTimes = 0;
				status = Status.PLAY;
				if(num1 > 0) {
	                // Writing before play() means the track starts with samples already queued.
	                if(mPlayer.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
	                	mPlayer.write(buffer, 0, num1);
	                	mPlayer.play();
	                } else {
	                	mPlayer.write(buffer, 0, num1);
	                }
				} else {
		            // A negative count from the pull ends up here and backs off for 200 ms.
		            try {
		                Thread.sleep(200);
		            } catch (InterruptedException e) {
		                e.printStackTrace();
		            }
				}
			}
		}
		if(mListener != null) {
			mListener.OnFinish(null);
		}
		// The track is stopped and released.
		mPlayer.stop();
		mPlayer.release();
	}
	
	@Override
	public void stopChannel() {
		// Only raises the flag; the track is released later, by the playback loop.
		shouldStop = true;
	}
	private Runnable getDataRun = new Runnable() {
		
		@Override
		public void run() {
			int sid = 0;
			int cid = 0;
			if(!TextUtils.isEmpty(mFinger.get("sid"))) {
				try {
					sid = Integer.parseInt(mFinger.get("sid"));
				} catch(Exception e) {}
			}
			if(!TextUtils.isEmpty(mFinger.get("cid"))) {
				try {
					cid = Integer.parseInt(mFinger.get("cid"));
				} catch(Exception e) {}
			}
			Log.d("luolei", "xxxxxx audio track runget data");
            try {
                Thread.sleep(150);
            } catch (Exception e) {
            }
			while(!shouldStop) {
				if(manager2 != null)
					manager2.rungetdata(cid, sid, true);
				
		        if (mPlayer != null && mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
		        	int count = mPlayer.getPlaybackHeadPosition();
		        	// Head position in frames divided by the rate gives milliseconds. For example,
		        	// 48000 frames at 24000 Hz is 2000 ms, which is added to mBeginTime.
		        	long time = (long) ((float)count /(float) (mPlayer.getPlaybackRate()) * 1000f);
		            mPlayTime = mBeginTime + time;
		        }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
			}
		}
	};

}
