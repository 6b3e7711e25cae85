/*
 * Mixes up to two input buses into one output buffer. Each bus is pulled from an AudioNode, a
 * RenderCallback or both into its own 32768-byte scratch slot. Native doMix then combines the
 * slots with per-bus volumes in the output format, before the base effect pass runs. Disabled
 * buses are still rendered but are left out of the mix.
 */
package com.garretra.songstudio;

import android.annotation.SuppressLint;

import com.garretra.kshare.utils.ULog;

@SuppressLint("Assert")
public class AudioNodeMixer extends AudioNode {
	AudioNode mInputNodes[] = new AudioNode[2];
	RenderCallback callbacks[] = new RenderCallback[2];
	int buses = 2;
	float volumes[] = new float[]{1.0f, 1.0f};
	boolean[] disabled = new boolean[2];
	
	public boolean isDebug = false;
	byte[][] inputDatas;
	
	public AudioNodeMixer() {
		super();
		inputDatas = new byte[2][32768];
		
		setType(AudioNodeType.AudioNodeType_Mixer);
		initMix(m_streamDescription);
	}
	
	public AudioNodeMixer(StreamDescription outputformat) {
		super();
		inputDatas = new byte[2][32768];
		
		setType(AudioNodeType.AudioNodeType_Mixer);
		setOutputStreamFormat(outputformat);
		initMix(outputformat);
	}
	
	@Override
	public void setInputBusNumber(int buses) {
		assert(buses <= 2);
		this.buses = buses;
	}
	
	public void disableBus(int i, boolean disable) {
		assert(i <= buses - 1);
		disabled[i] = disable;
	}
	
	/**
	 * Buses with neither a node nor a callback are skipped. A disabled bus still renders into slot
	 * j, but j does not advance, so the next bus overwrites that slot. For example, with bus 0
	 * disabled and a node on bus 1, _buses is 1, bus 1 fills slot 0 and its volume goes into
	 * _volumes[0].
	 */
	@Override
	public int render(byte[] outputData, int frames) {
		assert(buses > 0);
		
		int ret = frames;
		int _buses = buses;
		
		for (int i = 0; i < buses; i++) {
			if (disabled[i]) {
				_buses--;
				continue;
			}
			if (mInputNodes[i] == null && callbacks[i] == null) {
				_buses--;
			}
		}
		float[] _volumes = new float[buses];
		
		for (int i = 0, j = 0; i < buses; i++) {	
			if (mInputNodes[i] == null && callbacks[i] == null) {
				continue;
			}
			
			if (isDebug) {
				ULog.d("mixer: luoleirender: ", i + ": render size: " + frames);
			}
			if (mInputNodes[i] != null) {
				ret = mInputNodes[i].render(inputDatas[j], frames);
			}
			// A callback that follows a node receives the node's frame count and may replace it.
			if (callbacks[i] != null) {
				ret = callbacks[i].renderCallback(i, inputDatas[j], ret);
			}
			if (!disabled[i]) {
				_volumes[j] = volumes[i];
				j++;
			}
			// A short bus ends the pass: only the j slots filled so far are mixed, over the
			// shorter length, and that length is returned.
			if (ret < frames) {
				ULog.d("Mixer", "break " + ret + " < " + frames);
				_buses = j;
				break;
			}
		}
		doMix(outputData, _buses, inputDatas, ret, m_streamDescription, _volumes);
		return super.render(outputData, ret);
	}

	@SuppressLint("Assert")
	@Override
	public void setRenderCallback(int bus, RenderCallback callback) {
		assert(bus <= buses - 1);
		callbacks[bus] = callback;
	}
	
	@SuppressLint("Assert")
	@Override
	public void setInputNode(int bus, AudioNode iNode) {
		assert(bus <= buses - 1);
		mInputNodes[bus] = iNode;
	}

	@SuppressLint("Assert")
	@Override
	public void setInputVolume(int bus, float volume) {
		assert(bus <= buses - 1);
		volumes[bus] = volume;
	}

	/**
	 * The native mixer is initialised again for each new format.
	 */
	@Override
	public void setOutputStreamFormat(StreamDescription sd) {
		super.setOutputStreamFormat(sd);
		initMix(sd);
	}
	
	@Override
	protected void finalize() throws Throwable {
		destroyMix();
		super.finalize();
	}
	
	private native void initMix(StreamDescription outputFormat);
	private native void doMix(byte[] data, int buses, byte[][] inputDatas, int size, StreamDescription inputformat, float[] volumes);
	private native void destroyMix();
}
