/*
 * Video counterpart of the local audio publisher. It pushes to manager2's local path by sid with
 * the flag set to false. Pushes are dropped after stop or without manager2.
 */
package cn.symetix.aichang.rtmpclient;

import android.text.TextUtils;

public class LocalVideoPubChannel extends Channel implements PubInterface {

    public LocalVideoPubChannel(String name, String[] params) {
        super(name, params);
    }

    @Override
    public void startChannel() {
    }

    @Override
    public void stopChannel() {
        if (!TextUtils.isEmpty(mFinger.get("sid"))) {
        }
        if (!TextUtils.isEmpty(mFinger.get("cid"))) {
        }
        shouldStop = true;
    }

    @Override
    public void pushdata(byte[] data, int size) {
    }

    @Override
    public void pushdata(byte[] data, int size, long timestamp, boolean flush) {
        // A missing or non-numeric sid sends to sid 0, and the cid is not used.
        int sid = 0;
        if (!TextUtils.isEmpty(mFinger.get("sid"))) {
            try {
                sid = Integer.parseInt(mFinger.get("sid"));
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(mFinger.get("cid"))) {
        }
        if (manager2 != null && !shouldStop) {
            manager2.localpushdata(sid, false, data, size, timestamp, flush);
        }
    }

    @Override
    public void stop() {
        stopChannel();
    }

    @Override
    public void start() {
        startChannel();
    }

    @Override
    public boolean isConnected() {
        // Needs only manager2 to be set, so an unset cid counts as connected.
        boolean ret = false;
        if (manager2 == null) {
            return ret;
        }
        if (!TextUtils.isEmpty(mFinger.get("cid"))) {
            // a cid that is set but not numeric counts as not connected
            try {
                Integer.parseInt(mFinger.get("cid"));
            } catch (Exception e) {
                return ret;
            }
        }
        ret = true;
        return ret;
    }
}
