/*
 * An async task that, in the background, calls CrashAction.sendCrashMessage and returns its int
 * result. The constructor stores a toast id, a finish flag and a type, either SEND_FEEDBACK or
 * SEND_CRASH.
 */
package com.rennora.tool.setting.biz;

import com.rennora.tool.core.util.ParallelAsyncTask;

public class SendFeedBackMsg extends ParallelAsyncTask<String, Void, Integer> {
    public static final int SEND_CRASH = 2;
    public static final int SEND_FEEDBACK = 1;
    private boolean mFinish;
    private int mToastOk;
    private int mType;

    public SendFeedBackMsg(int toastok, boolean finish, int type) {
        this.mToastOk = toastok;
        this.mFinish = finish;
        this.mType = type;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The String params are not read.
        int result = new CrashAction().sendCrashMessage();
        return Integer.valueOf(result);
    }

    @Override
    protected void onPostExecute(Integer result) {
    }
}
