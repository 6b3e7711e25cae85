package com.garretra.songstudio;

/**
 * PCM format: sample rate, channels, and mAudioFormat 0 for 8-bit else 16-bit samples. The native
 * nodes read the three fields by name. A frame is one sample of every channel.
 */
public class StreamDescription {
	public int mSampleRate = 24000;
	public int mChannels = 2;
	public int mAudioFormat = 1;

	public StreamDescription() {
	}

	public StreamDescription(int sampleRate, int channels, int audioFormat) {
		mSampleRate = sampleRate;
		mChannels = channels;
		mAudioFormat = audioFormat;
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	public int getChannels() {
		return mChannels;
	}

	/**
	 * Bytes per frame, e.g. 4 for 16-bit stereo.
	 */
	public int getSampleSize() {
		return mChannels * (mAudioFormat == 0 ? 1 : 2);
	}

	public long getMillsByFrame(long frames) {
		return frames * 1000 / mSampleRate;
	}

	/**
	 * Frames in ms; negative ms give negative frames.
	 */
	public long getSamples(long ms) {
		return ms * mSampleRate / 1000;
	}

	/**
	 * Bytes of whole frames in ms, e.g. 1000 ms of 24 kHz 16-bit stereo is 96000.
	 */
	public int getByteSize(long ms) {
		return (int) (getSamples(ms) * getSampleSize());
	}

	public long getMillsByByte(long bytes) {
		return getMillsByFrame(bytes / getSampleSize());
	}
}
