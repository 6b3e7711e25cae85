package cn.symetix.aichang.rtmpclient;

/**
 * Shows video frames: YUV420 with the chroma interleaved V then U (NV21), width x height.
 */
public interface VideoPlayerInterface {
	void drawFrame(int width, int height, byte[] yuv);
}
