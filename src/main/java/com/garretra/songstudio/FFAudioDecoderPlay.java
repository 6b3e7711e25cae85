/*
 * Wraps the same native decoder as FFAudioDecoder, but its decode thread keeps polling after
 * native decoding returns a negative result and exits only when stopNode raises mShoudStop. render
 * post-processes a buffer only when the native side filled the whole request. The handler stops
 * the node on Completed or Error without checking any mode.
 */
package com.garretra.songstudio;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garretra.kshare.utils.ULog;

import java.io.IOException;
import java.io.OutputStream;

@SuppressLint("Assert")
public class FFAudioDecoderPlay extends AudioNode {
    private static final String TAG = "FFAudioDecoderPlay";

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
    private float volume =0.80f;;
    static public interface DecodeListener {
        void onStatusChanged(FFAudioDecoderPlay decoder);
    }

    /**
     * Written by setStatus from the caller and the decode thread; the handler reads the current
     * value rather than one carried in the message.
     */
    int mStatus = Idle;
    DecodeListener mListener = new DecodeListener() {
        @Override
        public void onStatusChanged(FFAudioDecoderPlay decoder) {
            ULog.d(TAG, "onStatusChanged " + mStatus);
        }
    };
    DBuffer mDBuffer = new DBuffer(0);

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // Runs on the thread that created the node. On Completed or Error it stops the node
        // without a native reset before the listener is told.
        public void handleMessage(Message msg) {
            if (mStatus == Completed
                    || mStatus == Error) {
                stopNode(false);
            }
            mListener.onStatusChanged(FFAudioDecoderPlay.this);
        }
    };
    /**
     * volatile so the decode thread sees the write made by stopNode. It is the only condition that
     * ends the thread's second loop.
     */
    private volatile boolean mShoudStop = false;

    public FFAudioDecoderPlay() {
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
        
        StreamDescription codeSd = new StreamDescription();
        getCodecFormat(codeSd);
        // Bit depth is sample size times 8 over channels: a sample size of 4 with 2 channels gives
        // 16. The input rate comes from the codec.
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
        int ret = getDecodedData(data, numSamples);
        // A short read returns the native count untouched, e.g. 300 for a 512-sample request, with
        // no callback, volume or base render applied.
        if (ret >= numSamples  ) {
            if (callback != null ) {
                ret = callback.renderCallback(0, data, numSamples);
            }

            Log.d("FFAudioDecoderPlay", "decorder render ret = " + ret);
            if (volume < 1.0  ) {
                filter(data, numSamples, volume);
            }

            ret = super.render(data, ret);
        }

        return ret;
    }

    @Override
    public void startNode() {
        if (mStatus != Playing) {
            super.startNode();
            ffmpegDecoderReset();
            ffmpegDecoderStart();
            // Cleared before the thread is created so a node stopped earlier can decode again.
            mShoudStop = false;
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ULog.d(TAG, "decode thread started");
                    // Until the first negative result or a stop request, each pass sets Playing if
                    // the status differs.
                    while (!mShoudStop && ffmpegDecodeFrame(4) >= 0) {
                        if (mStatus != Playing) {
                            setStatus(Playing);
                        }
                    }
                    // keep decoding, backing off briefly whenever no frame is available
                    while (!mShoudStop) {
                        // Here a negative result no longer ends the thread; it only delays the
                        // next attempt by 10 ms.
                        if (ffmpegDecodeFrame(4) < 0) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        ULog.d(TAG, "decode thread run");
                        // The status is set back to Playing on every pass where it differs,
                        // including after Idle or Stopped was posted elsewhere.
                        if (mStatus != Playing) {
                            setStatus(Playing);
                        }
                    }
                }
            });
            mThread.setPriority(Thread.MAX_PRIORITY);
            mThread.start();
        }
    }
    
    /**
     * The flag is raised after the native stop and optional reset but before the join. Since the
     * thread loops until mShoudStop, the join could not return without it.
     */
    private void stopNode(boolean reset) {
        if (mStatus != Stopped) {
            ffmpegDecoderStop();
            if (reset) {
                reset();
            }
            try {
                mShoudStop = true;
                if (mThread != null) {
                    mThread.join();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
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

    /**
     * Resets native state and posts Idle without touching the decode thread.
     */
    public void reset() {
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
