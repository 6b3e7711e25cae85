/*
 * Encodes PCM pulled through the audio graph into a file with a native FFmpeg encoder. startNode
 * runs two threads. A render thread pulls 512-sample blocks from the input node and hands each to
 * the encoder. An encode thread keeps asking the native side to encode frames until it returns a
 * negative value. A short block from the input ends the data: the render thread posts a message
 * tagged with the run's signature, and the handler stops with STOP_FLUSH.
 */
package com.garretra.songstudio;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.garretra.kshare.utils.ULog;

@SuppressLint("Assert")
public class FFAudioEncoder extends AudioNode {
    private static final String TAG = "FFAudioEncoder";
    Thread mThread;
    Thread mRenderThread;
    AudioNode mInputNode;
    volatile boolean shouldStop = false;
    boolean isRunning = false;
    
    RenderCallback callback;
    
    private native void ffmpegEncoderSetFile(String filename, StreamDescription isd, StreamDescription osd);
    private native int ffmpegEncodeFrame(int num);
    private native void ffmpegEncoderSetData(byte[] data, int numSample);
    private native void ffmpegEncoderStart();
    private native void ffmpegEncoderStop(int flag);
    private native void ffmpegEncoderRelease();
    
    public native void setRawFile(String url);

    public native int getBufferRemainSize();
    public native int getBufferUsedSize();

    public final static int STOP_RIGHTNOW = 0;
    public final static int STOP_FLUSH = 1;

    /**
     * Incremented on each start. The handler only acts on a message whose what equals it, so an
     * end-of-input message left over from an earlier run is ignored.
     */
    private int signature = 0;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == signature) {
                stop(STOP_FLUSH);
            }
        }
    };

    public FFAudioEncoder() {
        super();
        setType(AudioNodeType.AudioNodeType_Encoder);
    }

    public void setFile(String path, StreamDescription osd) {
        StreamDescription isd;
        // The input format is read from the input node, so setInputNode must come first for its
        // rate to reach the resampler.
        if (mInputNode != null) {
            isd = mInputNode.getOutputStreamFormat();
        }
        else {
            ULog.d(TAG, "must set input stream format");
            // Without an input node, the input is taken to match the output, so the resampler gets
            // equal rates.
            isd = osd;
        }
        setOutputStreamFormat(osd);
        ffmpegEncoderSetFile(path, isd, osd);
        this.initResample(2, osd.getSampleSize() * 8 / osd.getChannels(), osd.getChannels(), osd.getSampleRate(), isd.getSampleRate());
    }

    @Override
    public int render(byte[] data, int numSamples) {
        // With no input node, the buffer passes through unchanged and counts as a full block.
        int ret = numSamples;

        if (mInputNode != null) {
            ret = mInputNode.render(data, numSamples);
        }

        // Only a full block gets the callback and base render; a short count is returned as is and
        // ends the render loop.
        if (ret >= numSamples) {
            if (callback != null ) {
                ret = callback.renderCallback(0, data, numSamples);
            }

            ret = super.render(data, ret);
        }

        return ret;
    }

    @Override
    public void setRenderCallback(int bus, RenderCallback callback) {
        assert bus == 0;
        this.callback = callback;
    }

    @Override
    public void setInputNode(int bus, AudioNode node) {
        assert bus == 0;
        this.mInputNode = node;
    }

    @Override
    public void startNode() {
        ULog.d(TAG, "isRunning = " + isRunning);
        if (!isRunning) {
            signature++;
            ffmpegEncoderStart();
            
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ULog.d(TAG, "encode thread started");
                    while (ffmpegEncodeFrame(4) >= 0) {
                    }

                    ULog.d(TAG, "encode thread finished");
                    // Nulled on exit so stop skips joining a thread that has already finished.
                    mThread = null;
                }
            });
            mThread.setPriority(Thread.MAX_PRIORITY);
            mThread.start();
            
            mRenderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ULog.d(TAG, "encode render thread started");
                    
                    while (!shouldStop) {
                        int samples = 512;
                        // Sized as samples times the inherited sampleSize, so each call hands the
                        // encoder a 512-sample block.
                        byte[] data = new byte[samples * sampleSize];
                        int ret = render(data, samples);
                        if (ret < samples) {
                            mHandler.sendEmptyMessage(signature);
                            break;
                        }

                        ffmpegEncoderSetData(data, samples);
                    }
                    
                    ULog.d(TAG, "encode render thread finished");
                    mRenderThread = null;
                }
            });
            mRenderThread.setPriority(Thread.MAX_PRIORITY);
            mRenderThread.start();
            
            isRunning = true;
        }
    }
    
    @Override
    public void stopNode() {
        stop(STOP_RIGHTNOW);
    }
    
    public void stop(int flag) {
        if (isRunning) {
            mHandler.removeMessages(0);
            try {
                ULog.d(TAG, "action = " + flag);
                // STOP_FLUSH leaves shouldStop clear, so the render thread runs until its input
                // comes up short; the handler calls it only after the render thread has already
                // broken out.
                if (flag == STOP_RIGHTNOW) {
                    shouldStop = true;
                    ULog.d(TAG, "shouldStop = " + shouldStop);
                }
                // Copied to locals because each thread nulls its own field as it exits.
                Thread renderThread = mRenderThread;
                if (renderThread != null) {
                    renderThread.join();
                }
                ULog.d(TAG, "Render Thread stopped");
                
                // The render thread is joined first so no data reaches the encoder after this
                // call. The encode thread is joined afterwards, once ffmpegEncodeFrame has
                // returned a negative value.
                ffmpegEncoderStop(flag);
                ULog.d(TAG, "stop after ffmpegEncoderStop action flag:" + flag);

                Thread encodeThread = mThread;
                if (encodeThread != null) {
                    encodeThread.join();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Both flags are cleared so a later startNode can launch new threads.
            shouldStop = false;
            isRunning = false;
            onFinished();
            ULog.d(TAG, "stop bye");
        }
    }

    /**
     * Hands samples straight to the native encoder, bypassing render, the callback and the render
     * thread.
     */
    public void setData(byte data[],int numSamples){
        ffmpegEncoderSetData(data,numSamples);
    }
    
    @Override
    protected void finalize() throws Throwable {
        ffmpegEncoderRelease();
        super.finalize();
    }
}
