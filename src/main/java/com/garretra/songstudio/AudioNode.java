/*
 * Base node of a pull-style audio graph, in which a consumer calls render to fill a byte buffer
 * with a count of frames and each node returns how many frames it produced. The base render only
 * runs the attached native effect in place and returns the count unchanged. The input, bus and
 * start/stop methods here are empty defaults that subclasses override. The output
 * StreamDescription and its sample size are kept together, and finish and interrupt events go to
 * at most one listener each.
 */
package com.garretra.songstudio;

public class AudioNode {
	
	private AudioEffect mEffect;
	private AudioNodeType mType = AudioNodeType.AudioNodeType_Unknown;
	
	
	public static final int Quality_Default = 0;                           
	public static final int Quality_Low = 1;                             
	public static final int Quality_Medium = 2;                          
	public static final int Quality_High = 3;    

	public interface FinishListener {
		void onFinished(AudioNode n);
	}
	
	public enum InterruptAction {
		NET_Error, Error, No
	}
	
	public interface InterruptListener {
		void onInterrupted(AudioNode n, InterruptAction which);
	}

	enum AudioNodeType {
		AudioNodeType_Unknown,
		AudioNodeType_Speaker,
		AudioNodeType_Mic,
		AudioNodeType_Silence,
		AudioNodeType_Mixer,
		AudioNodeType_Decoder,
		AudioNodeType_Encoder,
		AudioNodeType_Stub,
	}
	
	public interface RenderCallback {
		int renderCallback(int bus, byte[] data, int frames);
	}

	protected LiveSongStudio.SongStudioMod mMod = LiveSongStudio.SongStudioMod.Normal;
	protected InterruptListener mInterruptListener = null;
	protected FinishListener mFinishListener = null;
	
	public void setType(AudioNodeType type) {
		mType = type;
	}

	public AudioNodeType getType() {
		return mType;
	}
	
	public void setFinishListener(FinishListener l) {
		mFinishListener = l;
	}
	
	public void setInterruptListener(InterruptListener l) {
		mInterruptListener = l;
	}
	
	protected void onFinished() {
		if (mFinishListener != null) {
			mFinishListener.onFinished(this);
		}
	}

	protected void onInterrupted(InterruptAction which) {
		if (mInterruptListener != null) {
			mInterruptListener.onInterrupted(this, which);
		}
	}

	protected void setMod(LiveSongStudio.SongStudioMod mod) {
		mMod = mod;
	}
	
	protected native void defaultInit();

	public void setInputBusNumber(int buses) {
	}
	protected StreamDescription m_streamDescription = new StreamDescription();
	
	/**
	 * Replacing the format also refreshes sampleSize so the two stay in step; the shown subclasses
	 * call this through super before their own setup.
	 */
	public void setOutputStreamFormat(StreamDescription sd) {
		m_streamDescription = sd;
		sampleSize = m_streamDescription.getSampleSize();
	}
	

	/**
	 * Java runs field initialisers in source order, so this reads the default StreamDescription
	 * created just above.
	 */
	protected int sampleSize = m_streamDescription.getSampleSize();
	
	public int getSampleSize() {
		return sampleSize;
	}
	
	public StreamDescription getOutputStreamFormat() {
		return m_streamDescription;
	}
	
	public void setInputStreamFormat(int bus, StreamDescription sd) {
	}
	
	/**
	 * The effect is applied in place on data. With no effect attached, the buffer is untouched and
	 * frames comes back as given.
	 */
	public int render(byte[] data, int frames) {
		if (mEffect != null) {
			doEffect(data, frames);
		}
		return frames;
	}
	
	public void startNode() {
		
	}
	
	public void stopNode() {
		
	}
	
	public void setRenderCallback(int bus, RenderCallback callback) {

	}

	public void setInputNode(int bus, AudioNode iNode) {

	}
	
	public void setInputVolume(int bus, float volume) {
	}
	
	/**
	 * The effect is kept so that render knows to run it, and it is also handed to native code for
	 * the output bus.
	 */
	public void attachEffect(AudioEffect eff) {
		mEffect = eff;
		attachOutbusEffect(eff);
	}
	
	private native void attachOutbusEffect(AudioEffect eff);
	private native void doEffect(byte[] data, int size);
	
	protected static native void filter(byte[] data, int size, float rate);
	
	//============================
	// source resample operate
	//============================
    protected native void initResample(int srcChannel, int srcBitDepth,  // source
			                            int dstChannel,                  // destination
									    int srcSampleRate, int dstSampleRate); // both
	protected native void deallocResample();
	protected native void resetResample();
	
	/**
	 * Native resampler state is freed when the node is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		deallocResample();
		super.finalize();
	}
}
