package com.rennora.tool.core.util;

import android.os.AsyncTask;

/** AsyncTask that runs on the thread pool, so several tasks run at once. */
public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> parallelExecute(Params... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
}
