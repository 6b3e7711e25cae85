/*
 * Pass-through node whose own thread drives the graph. startNode launches a loop that renders 512
 * frames at a time into a fresh buffer, until stopNode sets shouldStop or a render comes back
 * short. render fills the buffer from the input node and then from the bus 0 callback.
 */
package com.garretra.songstudio;

import android.annotation.SuppressLint;

import com.garretra.kshare.utils.ULog;

@SuppressLint("Assert")
public class AudioNodeSilence extends AudioNode implements Runnable {

	AudioNode mInputNode;
	RenderCallback callback;
	boolean shouldStop;
	Thread mThread;
	boolean isRunning = false;
	
	public AudioNodeSilence() {
		super();
		setType(AudioNodeType.AudioNodeType_Silence);
	}
	
	@Override
	public int render(byte[] outputData, int frames) {
		int ret = 0;
		if (mInputNode != null) {
			ret = mInputNode.render(outputData, frames);
		} 
		
		if (callback != null) {
			// The callback is asked for the full frames, and its result replaces the node's
			// result. With neither set, 0 is returned and the thread loop ends after one pass.
			ret = callback.renderCallback(0, outputData, frames);
		} 
		
		int r = super.render(outputData, ret);
		
		return  r;
	}
	
	@Override
	public void startNode() {
		if (!isRunning) {
			shouldStop = false;
			mThread = new Thread(this);
			mThread.start();
			isRunning = true;
		}
	}
	
	@Override
	public void stopNode() {
		if (isRunning) {
			shouldStop = true;
			try {
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			shouldStop = false;
			isRunning = false;
		}
	}
	
	@SuppressLint("Assert")
	@Override
	public void setRenderCallback(int bus, RenderCallback callback) {
		assert(bus == 0);
		this.callback = callback;
	}

	@SuppressLint("Assert")
	@Override
	public void setInputNode(int bus, AudioNode iNode) {
		assert(bus == 0);
		mInputNode = iNode;
	}

	@Override
	public void run() {
		ULog.d("AudioNodeSilence", "Thread running");
		while (true) {
			if (shouldStop) break;

			int frames = 512;
			// sampleSize serves here as bytes per frame.
			byte[] audioData = new byte[frames * sampleSize];
			int ret = render(audioData, frames);
			if (ret < frames) break;
		}
		ULog.d("AudioNodeSilence", "Thread exit");
	}
	
}
