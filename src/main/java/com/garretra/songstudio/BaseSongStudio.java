/*
 * Abstract base for a song studio: subclasses implement recording, stopping, volume, effects,
 * delay, skip and timing. This class holds the Song objects, the current SongStudioStatus, the
 * finish and interrupt listener fields and the last record exception.
 */
package com.garretra.songstudio;

import com.garretra.kshare.requestobjs.Song;

public abstract class BaseSongStudio {
	
	public enum SongStudioStatus {
		Initted, Stopped,Recording,Previewing,Saving;
	}
	
	public Song song;
	
	public Song mixedSong;
	
	public SongStudioStatus status = SongStudioStatus.Initted;
	
	public abstract void setVolume(int source, float vol);
	
	public abstract void enableEffect(boolean flag);
	
	public abstract void setEffectParam(int prm);
		
	public abstract void record();
	
	public abstract void setDelay(long time,boolean canAdjust);
	
	public abstract void stop();
	
	public abstract void setSkipTime(long time);
	
	public abstract void retry();
	
	public abstract long getDuration();
	
	public long totalDelayTime = 0;
	
	public abstract void onValueChanged(String key, Object value);
	
	public abstract long getCurrentPlaybackTime();
	
	/**
	 * Package-private and null until setOnFinishListener is called; passing null clears it.
	 */
	OnFinishListener onFinishListener = null;
	
	public static interface OnFinishListener{
		public void onFinished(BaseSongStudio studio);
	}
	
	public void setOnFinishListener(OnFinishListener l){
		onFinishListener = l;
	}
	
	OnInterruptListener onInterruptListener = null;
	
	public int savingQuitCount = 3;
	
	public static interface OnInterruptListener{
		public void OnInterrupted(BaseSongStudio studio,AudioNode.InterruptAction action);
	}
	
	public void setOnInterruptListener(OnInterruptListener l){
		onInterruptListener = l;
	}
	
	public AudioNodeMic.RecordException mRecordException = null;
	
	/**
	 * A null argument is ignored, so a stored exception stays until another non-null one replaces
	 * it.
	 */
	public void setRecordException(AudioNodeMic.RecordException recordException){
		if(recordException != null){
			this.mRecordException = recordException;
		}
	}

}
