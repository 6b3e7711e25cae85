/*
 * Loads the native rtmpclient library and wraps its init, pull and data calls. startManager starts
 * a max-priority thread that calls init and then idles in 50 ms steps while mStop is false.
 * Clients added with addClient receive this manager. A Handler maps incoming RtmpClientMessage
 * strings to MessageType values.
 */
package cn.symetix.aichang.rtmpclient;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RtmpClientManager implements Runnable {
    static {
        // Runs once when the class loads; if the library is absent, UnsatisfiedLinkError is thrown
        // then.
        System.loadLibrary("rtmpclient_shared");
    }
    private native void init(String s);

    private native void getmessage();

    public native byte[] getdata(int cid);
    public native int pulldata(int sid, byte[] data, int len);

    private native void start(String s);

    public enum MessageType {
        OnStreamCreate("stream_create"),
        NoSurpport("_____no_surpport");
        private String key = "";
        MessageType(String k) {
            key = k;
        }

        public String getKey() {
            return key;
        }
        /**
         * Matches keys ignoring case, so "STREAM_CREATE" gives OnStreamCreate. A null, empty or
         * unknown key gives NoSurpport.
         */
        public static MessageType getMessageType(String k) {
            if(!TextUtils.isEmpty(k)) {
                MessageType[] types = MessageType.values();
                for(MessageType type : types) {
                    if(k.equalsIgnoreCase(type.getKey())) {
                        return type;
                    }
                }
            }
            return NoSurpport;
        }
    }

    private class RtmpClientMessage {
        public String msg;
    }

    List<Client> mClients = new ArrayList<Client>();
    /**
     * Null is ignored. The client receives this manager before it is listed, and duplicates are
     * not checked.
     */
    public void addClient(Client c) {
        if(c != null) {
            c.updateManager(this);
            mClients.add(c);
        }
    }

    Thread mThread = null;
    public void initManager() {

        init("");
    }

    private boolean mStop = false;


    public void startManager() {
        mStop = false;
        mThread = new Thread(this);
        mThread.setPriority(Thread.MAX_PRIORITY);
        mThread.start();
    }
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj != null && msg.obj instanceof RtmpClientMessage) {
                RtmpClientMessage rmsg = (RtmpClientMessage) msg.obj;
                MessageType type = MessageType.getMessageType(rmsg.msg);
                switch(type) {
                    case OnStreamCreate:
                        for (int i = 0; i < mClients.size(); i++) {

                        }
                        break;
                    default:
                        break;
                }
            }
        }

    };
    @Override
    public void run() {
        Log.d("luolei", "run start");
        init("");
        Log.d("luolei", "init end");
        // init runs on this worker thread. The loop then checks mStop every 50 ms, and
        // startManager clears mStop before each start.
        while(!mStop) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
