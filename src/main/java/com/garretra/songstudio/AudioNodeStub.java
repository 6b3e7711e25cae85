package com.garretra.songstudio;

/**
 * A source whose data comes only from its render callback (bus 0); the attached effect is
 * applied to what the callback gives.
 */
public class AudioNodeStub extends AudioNode {
	RenderCallback callback;

	public AudioNodeStub() {
		super();
		setType(AudioNodeType.AudioNodeType_Stub);
	}

	@Override
	public int render(byte[] outputData, int frames) {
		int ret = frames;
		if (callback != null)
			ret = callback.renderCallback(0, outputData, frames);
		return super.render(outputData, ret);
	}

	@Override
	public void setRenderCallback(int bus, RenderCallback callback) {
		this.callback = callback;
	}
}
