/*
 * Runs a native FFmpeg decoder as an audio graph node. setDataSource opens a source and sets up
 * resampling from the codec's sample rate to the node's output format. startNode launches a thread
 * that keeps asking the native side to decode frames, and render copies the decoded PCM into the
 * caller's buffer. Each status change is stored in mStatus and posted to mHandler. In Normal mode
 * the handler stops the node on Completed or Error, then tells the listener.
 */
package com.garretra.songstudio;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.garretra.kshare.utils.ULog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

@SuppressLint("Assert")
public class FFAudioDecoder extends AudioNode {
    private static final String TAG = "FFAudioDecoder";

    /**
     * Routes OutputStream writes into mDBuffer. Each overload hands DBuffer a fresh array plus a
     * second argument: -1 for the whole-array forms, the caller's offset for the ranged form.
     */
    private class AudioDecoderOutputStream extends OutputStream {
        @Override
        public void write(int oneByte) throws IOException {
            byte[] bs = {(byte)oneByte};
            mDBuffer.write(bs, -1);
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            mDBuffer.write(buffer, -1);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            byte[] bs = new byte[count];
            for (int i=0;i<count;i++){
                bs[i] = buffer[offset+i];
            }
            mDBuffer.write(bs, offset);
        }

        @Override
        public void flush() throws IOException {
            super.flush();
        }

        @Override
        public void close() throws IOException {
            super.close();
        }
    }

    /**
     * A null listener is ignored, so the default listener, which only logs the status, stays in
     * place.
     */
    public void setDecodeListener(DecodeListener listen) {
        if (listen != null) {
            mListener = listen;
        }
    }

    public DBuffer getDBuffer() {
        return mDBuffer;
    }

    Thread mThread;
    RenderCallback callback;
    private native void ffmpegDecoderPrepare();
    private native void ffmpegDecoderStart();
    private native int ffmpegDecodeFrame(int num);
    private native void ffmpegDecoderStop();
    private native void ffmpegDecoderReset();
    private native void ffmpegDecoderRelease();
    private native void ffmpegSetDataSource(String url, StreamDescription sd);
    public native double getDuration();

    public native void seek(double time);
    public native double currentPlaybackTime();
    private native void getCodecFormat(StreamDescription sd);

    private native byte[] ffmpegDecoderGetData(int num);
    public native byte[] getDecodedData(int numSample);
    public native int getDecodedData(byte[] dst, int numSample);

    public native int getBufferRemainSize();

    public native int getBufferUsedSize();

    public native void setRawFile(String url);

    public final static int Idle = 0;
    public final static int Prepared = 1;
    public final static int Playing = 2;
    public final static int Completed = 3;
    public final static int Full = 4;
    public final static int Error = 5;
    public final static int Stopped = 6;
    /**
     * Any value below 1.0 makes render pass the buffer through filter; 1.0 or above skips that
     * step.
     */
    private float volume =0.80f;;
    static public interface DecodeListener {
        void onStatusChanged(FFAudioDecoder decoder);
    }

    /**
     * Written from both the caller's thread and the decode thread. The posted message carries no
     * status, so the handler reads whatever value is current when it runs.
     */
    int mStatus = Idle;
    DecodeListener mListener = new DecodeListener() {
        @Override
        public void onStatusChanged(FFAudioDecoder decoder) {
            ULog.d(TAG, "onStatusChanged " + mStatus);
        }
    };
    @SuppressLint("HandlerLeak")
    DBuffer mDBuffer = new DBuffer(0);

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only Normal mode stops on Completed or Error. stopNode(false) keeps native state
            // unreset and ends by setting Stopped, which posts one more message.
            switch (mMod) {
                case Normal:
                    if (mStatus == Completed
                            || mStatus == Error) {
                        stopNode(false);
                        }
                    break;
                    default:
                        break;
            }
            mListener.onStatusChanged(FFAudioDecoder.this);
        }
    };
    private boolean mShoudStop = false;

    public FFAudioDecoder() {
        super();
        setType(AudioNodeType.AudioNodeType_Decoder);
    }

    @Override
    public void setRenderCallback(int bus, RenderCallback callback) {
        assert bus == 0;
        this.callback = callback;
    }

    public void setInputVolume(int bus, float num) {
            volume = num;
    }

    public void setDataSource(String url, StreamDescription sd) {
        if (sd == null) {
            sd = m_streamDescription;
        }
        else {
            // 解码节点的输出必须设置
            this.setOutputStreamFormat(sd);
        }
        ffmpegSetDataSource(url, sd);
        
        // Read only after ffmpegSetDataSource, and used solely for its sample rate as the
        // resampler's input rate.
        StreamDescription codeSd = new StreamDescription();
        getCodecFormat(codeSd);
        ULog.d(TAG, "jsmith: in: " + codeSd.getSampleRate());
        ULog.d(TAG, "jsmith: out: " + sd.getSampleRate());
        // The bit depth argument is sample size times 8 split over channels, so a sample size of 4
        // with 2 channels gives 16.
        this.initResample(2, sd.getSampleSize() * 8 / sd.getChannels(), sd.getChannels(), sd.getSampleRate(), codeSd.getSampleRate());
    }

    public void setStatus(int s) {
        mStatus = s;
        mHandler.sendEmptyMessage(0);
    }

    public int getStatus() {
        return mStatus;
    }

    public void prepare() {
        setStatus(Prepared);
    }
    
    private boolean checkStatus() {
        return true;
    }

    @Override
    public int render(byte[] data, int numSamples) {
        // ret is the number of samples the native buffer actually copied into data.
        int ret = getDecodedData(data, numSamples);
        if (ret < numSamples ) {
            // On a short read, Perform zeroes the whole buffer, including samples just copied, and
            // reports it full: 300 of 512 becomes 512 samples of silence. Normal returns 300 at
            // once, skipping callback, volume and base render.
            switch (mMod) {
                case Perform:
                    ret = numSamples;
                    Arrays.fill(data, (byte)0);
                    break;
                case Normal:
                    return ret;
                default:
                    break;
            }

        }
        if (callback != null ) {
            // The callback's return value replaces the count passed on to the base render.
            ret = callback.renderCallback(0, data, numSamples);
        }

        if (volume < 1.0  ) {
            filter(data, numSamples, volume);
        }

        ret = super.render(data, ret);

        return ret;
    }

    @Override
    public void startNode() {
        if (mStatus != Playing) {
            super.startNode();
            ffmpegDecoderReset();
            ffmpegDecoderStart();
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ULog.d(TAG, "decode thread started");
                    // Each pass asks for up to 4 frames. The loop ends on the first negative
                    // result, and the first non-negative one sets Playing, which also keeps
                    // startNode from spawning a second thread.
                    while (ffmpegDecodeFrame(4) >= 0) {
                        if (mStatus != Playing) {
                            setStatus(Playing);
                        }
                    }
                    
                    ULog.d(TAG, "decode thread finished");
                }
            });
            mThread.setPriority(Thread.MAX_PRIORITY);
            mThread.start();
        }
    }
    
    /**
     * With reset true, native state is reset and Idle posted before the thread is joined. Either
     * way the status ends as Stopped and onFinished runs, but only if the node was not already
     * Stopped. In that case a reset request just resets native state.
     */
    private void stopNode(boolean reset) {
        if (mStatus != Stopped) {
            ffmpegDecoderStop();
            if (reset) {
                reset();
            }
            if (mThread != null) {
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            setStatus(Stopped);
            onFinished();
        }
        else {
            if (reset) {
                ffmpegDecoderReset();
            }
        }
    }

    @Override
    public void stopNode() {
        stopNode(true);
    }

    public void reset() {
        ffmpegDecoderReset();
        setStatus(Idle);
    }

    public void stopDecoder() {
        ffmpegDecoderStop();
        if (mThread != null && mThread.isAlive()) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With stopDecode false, only native state is reset and Idle posted; a running decode thread
     * is left alone.
     */
    public void reset(boolean stopDecode) {
        if (stopDecode) {
            ffmpegDecoderStop();
            if (mThread != null && mThread.isAlive()) {
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        ffmpegDecoderReset();
        setStatus(Idle);
    }

    public void release() {
        ffmpegDecoderRelease();
    }

    protected void finalize() throws Throwable {
        ffmpegDecoderRelease();
        super.finalize();
    }
}
