package com.rennora.tool.core.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A manager whose work runs on its own looper thread: messages sent through internalSendMessage*
 * arrive in handleMessage on that thread. Sending may start right after start(); it waits for the
 * looper.
 */
public abstract class AbstractManagerWithHandlerThread extends HandlerThread implements Handler.Callback {
	protected Handler mHandler;

	public AbstractManagerWithHandlerThread(String name) {
		super(name);
	}

	@Override
	protected void onLooperPrepared() {
		handler();
	}

	private synchronized Handler handler() {
		if (mHandler == null) {
			mHandler = new Handler(getLooper(), this);
		}
		return mHandler;
	}

	protected void internalSendMessage(int what, int arg) {
		handler().obtainMessage(what, arg, 0).sendToTarget();
	}

	protected void internalSendMessage(int what, Object obj) {
		handler().obtainMessage(what, obj).sendToTarget();
	}

	protected void internalSendMessageDelayed(int what, int delay, int arg1, int arg2) {
		Handler h = handler();
		h.sendMessageDelayed(h.obtainMessage(what, arg1, arg2), delay);
	}

	@Override
	public abstract boolean handleMessage(Message msg);
}
